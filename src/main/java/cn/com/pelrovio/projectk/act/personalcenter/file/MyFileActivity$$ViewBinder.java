/*
 * Binds the three views MyFileActivity needs from its layout and wires its back button: each view
 * is found by id through ButterKnife's finder and then cast to the type of its field.
 */
package cn.com.pelrovio.projectk.act.personalcenter.file;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.pelrovio.projectk.act.memberselect.PagerTab;
import cn.com.xinwang.projectk.act.R;

public class MyFileActivity$$ViewBinder<T extends MyFileActivity> implements ButterKnife.ViewBinder<T>
{

	@SuppressWarnings("unchecked")
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source)
	{
		View view;
		view = (View) finder.findRequiredView(source, R.id.pagertab, "field 'mPagerTab'");
		target.mPagerTab = (PagerTab) finder.castView(view, R.id.pagertab, "field 'mPagerTab'");
		view = (View) finder.findRequiredView(source, R.id.viewpager, "field 'mViewpager'");
		target.mViewpager = (ViewPager) finder.castView(view, R.id.viewpager, "field 'mViewpager'");
		// The same view that fills img_back also gets a debounced click listener, which calls
		// target.back().
		view = (View) finder.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'back'");
		target.img_back = (ImageView) finder.castView(view, R.id.img_back, "field 'img_back'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.back();
			}
		});
	}

	@Override
	public void unbind(T target)
	{
		// Clears the three view references so the activity no longer holds its views; the click
		// listener set in bind is left on the view.
		target.mPagerTab = null;
		target.mViewpager = null;
		target.img_back = null;
	}
}

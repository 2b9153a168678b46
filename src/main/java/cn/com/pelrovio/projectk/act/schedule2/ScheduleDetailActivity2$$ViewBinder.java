/*
 * Binds the schedule detail screen's layout views to the activity's fields and clears them again.
 * bind first lets the parent binder fill the inherited fields. It then finds each view by id and
 * casts it to its field's type. unbind follows the same order, parent first, then sets each field
 * to null.
 */
package cn.com.pelrovio.projectk.act.schedule2;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity$$ViewBinder;
import cn.com.xinwang.projectk.act.R;

/**
 * T is the detail activity or a subclass, so the binder can write the activity's package-visible
 * fields directly.
 */
public class ScheduleDetailActivity2$$ViewBinder<T extends cn.com.pelrovio.projectk.act.schedule2.ScheduleDetailActivity2> extends FrameActivity$$ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        // findRequiredView fails with an error naming the field when the id is missing from the
        // inflated layout, so every id bound here must exist in the content view.
        view = (View) finder.findRequiredView(source, R.id.txt_content, "field 'mTxtContent'");
        target.mTxtContent = finder.castView(view, R.id.txt_content, "field 'mTxtContent'");

        view = (View) finder.findRequiredView(source, R.id.txt_finish_status, "field 'mTxtFinishStatus'");
        target.mTxtFinishStatus = finder.castView(view, R.id.txt_finish_status, "field 'mTxtFinishStatus'");

        view = (View) finder.findRequiredView(source, R.id.txt_date, "field 'mTxtDate'");
        target.mTxtDate = finder.castView(view, R.id.txt_date, "field 'mTxtDate'");

        view = (View) finder.findRequiredView(source, R.id.txt_repeat, "field 'mTxtRepeat'");
        target.mTxtRepeat = finder.castView(view, R.id.txt_repeat, "field 'mTxtRepeat'");

        view = (View) finder.findRequiredView(source, R.id.txt_remind, "field 'mTxtRemind'");
        target.mTxtRemind = finder.castView(view, R.id.txt_remind, "field 'mTxtRemind'");
        // No castView call here, because the field is declared as a plain View.
        view = (View) finder.findRequiredView(source, R.id.progressbar_wrapper, "field 'mProgressBar'");
        target.mProgressBar = view;


    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        // Setting the fields to null releases the views so the activity no longer holds them after
        // unbinding.
        target.mTxtContent = null;
        target.mTxtFinishStatus = null;
        target.mTxtDate = null;
        target.mTxtRepeat = null;
        target.mTxtRemind = null;
        target.mProgressBar = null;
    }
}

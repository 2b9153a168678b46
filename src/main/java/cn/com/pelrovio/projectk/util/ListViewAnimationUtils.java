/*
 * Loads the listview_layoutanimation layout animation and sets it on the list, so the list's
 * children animate as it lays them out.
 */
package cn.com.pelrovio.projectk.util;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import cn.com.xinwang.projectk.act.R;

public class ListViewAnimationUtils {
	public static void setListViewAnimation(Context context, ListView listView){
		LayoutAnimationController controller=AnimationUtils.loadLayoutAnimation(context, R.anim.listview_layoutanimation);
		listView.setLayoutAnimation(controller);
	}
}

/*
 * Wires the views of CreateEventActivity's layout into its annotated fields and clears them again.
 * bind lets the parent binder fill the inherited fields first, then looks up each of fourteen ids
 * in source and casts each view to its field's widget type. unbind nulls the same fields after the
 * parent has unbound. The two methods must list the same fields, and each field must be reachable
 * from this package, which is why the activity declares them without private.
 */
package cn.com.pelrovio.projectk.act.schedule2;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity$$ViewBinder;
import cn.com.xinwang.projectk.act.R;

public class CreateEventActivity$$ViewBinder<T extends CreateEventActivity> extends FrameActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The parent binder runs first so that fields declared by FrameActivity are set before
        // this class's own lookups.
        super.bind(finder, target, source);

        // A single local is reused for every lookup; each pair of lines finds a view by id and
        // then stores it in the matching field.
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is absent from
        // source, so a layout lacking any of these ids stops binding here instead of leaving a
        // null field; castView reports a view of the wrong type using the same description.
        view = (View) finder.findRequiredView(source, R.id.edit_content, "field 'mEditContent'");
        target.mEditContent = (EditText) finder.castView(view, R.id.edit_content, "field 'mEditContent'");
        view = (View) finder.findRequiredView(source, R.id.switch_all_day, "field 'mSwitchAllDay'");
        target.mSwitchAllDay = (ImageView) finder.castView(view, R.id.switch_all_day, "field 'mSwitchAllDay'");
        view = (View) finder.findRequiredView(source, R.id.txt_startdate, "field 'mTxtStartdate'");
        target.mTxtStartdate = (TextView) finder.castView(view, R.id.txt_startdate, "field 'mTxtStartdate'");
        view = (View) finder.findRequiredView(source, R.id.txt_starttime, "field 'mTxtStarttime'");
        target.mTxtStarttime = (TextView) finder.castView(view, R.id.txt_starttime, "field 'mTxtStarttime'");
        view = (View) finder.findRequiredView(source, R.id.start_datetime_picker, "field 'mStartDatetimePicker'");
        target.mStartDatetimePicker = (LinearLayout) finder.castView(view, R.id.start_datetime_picker, "field 'mStartDatetimePicker'");
        view = (View) finder.findRequiredView(source, R.id.txt_enddate, "field 'mTxtEnddate'");
        target.mTxtEnddate = (TextView) finder.castView(view, R.id.txt_enddate, "field 'mTxtEnddate'");
        view = (View) finder.findRequiredView(source, R.id.txt_endtime, "field 'mTxtEndtime'");
        target.mTxtEndtime = (TextView) finder.castView(view, R.id.txt_endtime, "field 'mTxtEndtime'");
        view = (View) finder.findRequiredView(source, R.id.end_datetime_picker, "field 'mEndDatetimePicker'");
        target.mEndDatetimePicker = (LinearLayout) finder.castView(view, R.id.end_datetime_picker, "field 'mEndDatetimePicker'");
        view = (View) finder.findRequiredView(source, R.id.img_repeat_arrow, "field 'mImgRepeatArrow'");
        target.mImgRepeatArrow = (ImageView) finder.castView(view, R.id.img_repeat_arrow, "field 'mImgRepeatArrow'");
        view = (View) finder.findRequiredView(source, R.id.txt_repeat, "field 'mTxtRepeat'");
        target.mTxtRepeat = (TextView) finder.castView(view, R.id.txt_repeat, "field 'mTxtRepeat'");
        view = (View) finder.findRequiredView(source, R.id.repeat_wraper, "field 'mRepeatWraper'");
        target.mRepeatWraper = (RelativeLayout) finder.castView(view, R.id.repeat_wraper, "field 'mRepeatWraper'");
        view = (View) finder.findRequiredView(source, R.id.img_remind_arrow, "field 'mImgRemindArrow'");
        target.mImgRemindArrow = (ImageView) finder.castView(view, R.id.img_remind_arrow, "field 'mImgRemindArrow'");
        view = (View) finder.findRequiredView(source, R.id.txt_remind, "field 'mTxtRemind'");
        target.mTxtRemind = (TextView) finder.castView(view, R.id.txt_remind, "field 'mTxtRemind'");
        view = (View) finder.findRequiredView(source, R.id.remind_wrapper, "field 'mRemindWrapper'");
        target.mRemindWrapper = (RelativeLayout) finder.castView(view, R.id.remind_wrapper, "field 'mRemindWrapper'");
    }

    @Override
    public void unbind(T target) {
        // Dropping the references after the parent unbinds lets the views be released with the
        // layout; any later use of these fields sees null.
        super.unbind(target);

        target.mEditContent = null;
        target.mSwitchAllDay = null;
        target.mTxtStartdate = null;
        target.mTxtStarttime = null;
        target.mStartDatetimePicker = null;
        target.mTxtEnddate = null;
        target.mTxtEndtime = null;
        target.mEndDatetimePicker = null;
        target.mImgRepeatArrow = null;
        target.mTxtRepeat = null;
        target.mRepeatWraper = null;
        target.mImgRemindArrow = null;
        target.mTxtRemind = null;
        target.mRemindWrapper = null;
    }
}

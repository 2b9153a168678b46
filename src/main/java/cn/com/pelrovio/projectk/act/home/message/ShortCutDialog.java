/*
 * A dialog of shortcut buttons: new chat, SmallTaklUtil.newChat, new friends list, a new event
 * starting now, and new meeting, plus a close button. Every click, whichever button it was on,
 * ends by dismissing the dialog. Callers may set enter and exit animation resources before it
 * shows. onCreateView plays the enter animation on the inflated root, and dismiss plays the exit
 * animation on that same root before the dialog really goes.
 */
package cn.com.pelrovio.projectk.act.home.message;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.com.pelrovio.projectk.act.contactHome.NewFriendsListActivity;
import cn.com.pelrovio.projectk.act.im.selectmember.NewChattingActivity;
import cn.com.pelrovio.projectk.act.meetingmanager1.MeetingCreatNewAct;
import cn.com.pelrovio.projectk.act.schedule2.CreateEventActivity;
import cn.com.pelrovio.projectk.act.schedule2.Event;
import cn.com.pelrovio.projectk.act.small_talk.SmallTaklUtil;
import cn.com.xinwang.projectk.act.R;

public class ShortCutDialog extends DialogFragment {

    /**
     * Set in onCreateView. While it is null, dismiss skips the exit animation.
     */
    private View mRootView;
    /** Animation resources of the panel as it shows and as it goes; 0 for none. */
    private int mEnterAnim, mExitAnim;

    /**
     * mEnterAnim is read only in onCreateView, so it must be set before the view is created to
     * have any effect.
     */
    public void setEnterTransition(int anim) {
        mEnterAnim = anim;
    }

    public void setExitTransition(int anim) {
        mExitAnim = anim;
    }

    /** Plays the exit animation before the dialog goes. */
    @Override
    public void dismiss() {
        // With no exit animation, or before the view exists, the dialog goes at once.
        if (mExitAnim == 0 || mRootView == null) {
            super.dismiss();
            return;
        }
        Animation exit = AnimationUtils.loadAnimation(getActivity(), mExitAnim);
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls dismissAllowingStateLoss rather than dismiss, since the overridden dismiss
                // would start the exit animation again. Allowing state loss also covers an
                // animation that ends after the host has saved its state.
                dismissAllowingStateLoss();
            }
        });
        mRootView.startAnimation(exit);
    }


    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // img_close reaches the default case and only falls through to the shared dismiss.
            switch (v.getId()) {
                case R.id.new_chat:
                    Intent intent = new Intent(getActivity(), NewChattingActivity.class);
                    startActivity(intent);
                    break;

                case R.id.new_weiliao:
                    SmallTaklUtil.newChat(getActivity());
                    break;

                case R.id.add_friend:
                    intent = new Intent(getActivity(), NewFriendsListActivity.class);
                    startActivity(intent);
                    break;

                case R.id.new_schedule:
                    intent = new Intent(getActivity(), CreateEventActivity.class);
                    Event event = new Event();
                    // Event start is in whole seconds, so 12,345,678 ms becomes 12,345.
                    event.start = System.currentTimeMillis() / 1000;
                    intent.putExtra("event", event);
                    startActivity(intent);
                    break;

                case R.id.new_meeting:
                    intent = new Intent(getActivity(), MeetingCreatNewAct.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }

            // Runs after the new screen has been started, so the exit animation plays over the
            // transition.
            dismiss();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Backdrop is black with alpha 0xdb of 0xff, about 86 percent opaque.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0xdb000000));
        mRootView = inflater.inflate(R.layout.shortcut_layout, container, false);
        initListener();
        if (mEnterAnim != 0) mRootView.startAnimation(AnimationUtils.loadAnimation(getActivity(), mEnterAnim));
        return mRootView;
    }

    private void initListener() {
        mRootView.findViewById(R.id.new_chat).setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.new_weiliao).setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.add_friend).setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.new_schedule).setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.new_meeting).setOnClickListener(mOnClickListener);
        mRootView.findViewById(R.id.img_close).setOnClickListener(mOnClickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must be called before the dialog is created, which is why it is done in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.shortcut_dialog);
    }

}

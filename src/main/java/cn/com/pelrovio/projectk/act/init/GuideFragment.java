/*
 * Shows one full-screen guide image as a fragment whose picture and role come from its arguments
 * bundle. newInstance stores the drawable id and the first and last flags. onViewCreated then
 * binds the image views, reads those flags, wires the start image and chooses which overlays are
 * visible. On the last page the start image appears. Tapping it opens the home screen or the login
 * screen according to GlobalVar.IS_LOGIN_SUCCESS, and finishes the host activity.
 */
package cn.com.pelrovio.projectk.act.init;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.pelrovio.projectk.act.home.HomeActivity;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.xinwang.projectk.act.R;

public class GuideFragment extends Fragment {
    private ImageView mImgBg;
    private ImageView mImgSkip;
    private ImageView mImgStart;
    private ImageView mImgNext;
    private ImageView mImgNextPrompt;
    private View mRootView;
    private int resId;
    private boolean isFirst;
    private boolean isEnd;

    /**
     * Values travel through setArguments rather than a constructor, so the system can rebuild the
     * fragment from the same bundle. The keys "res_id", "first" and "end" must match the ones read
     * in initVariable.
     */
    public static GuideFragment newInstance(int resId, boolean isFirst, boolean isEnd) {
        Bundle args = new Bundle();
        args.putInt("res_id", resId);
        args.putBoolean("first", isFirst);
        args.putBoolean("end", isEnd);
        GuideFragment fragment = new GuideFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.guide_fragment_layout, null);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because every later step dereferences the looked-up image views.
        // initVariable must run before setView, which reads resId and both flags.
        initView();
        initVariable();
        initListener();
        setView();
    }

    private void initListener() {
        mImgStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalVar.IS_LOGIN_SUCCESS) {
                    redirectToMain();
                } else
                    redirectToLogin();
            }
        });
    }

    private void initVariable() {
        Bundle bundle = getArguments();
        resId = bundle.getInt("res_id");
        isFirst = bundle.getBoolean("first");
        isEnd = bundle.getBoolean("end");
    }

    private void initView() {
        mImgBg = (ImageView) mRootView.findViewById(R.id.img_guide);
        mImgSkip = (ImageView) mRootView.findViewById(R.id.img_skip);
        mImgStart = (ImageView) mRootView.findViewById(R.id.img_start);
        mImgNext = (ImageView) mRootView.findViewById(R.id.img_next);
        mImgNextPrompt = (ImageView) mRootView.findViewById(R.id.img_next_prompt);
    }

    private void setView() {
        mImgBg.setImageResource(resId);
        // The first page shows the next prompt. The last page swaps the next arrow for the start
        // image. Middle pages keep the layout's defaults, and a page flagged as both first and end
        // is treated as first.
        if (isFirst) {
            mImgNextPrompt.setVisibility(View.VISIBLE);
        } else if (isEnd) {
            mImgNext.setVisibility(View.GONE);
            mImgNextPrompt.setVisibility(View.GONE);
            mImgStart.setVisibility(View.VISIBLE);
        }

        //开启逐帧动画
        AnimationDrawable animationDrawable = (AnimationDrawable) mImgNext.getDrawable();
        animationDrawable.start();
    }


    /**
     * Finishing the host after starting the next screen keeps the guide off the back stack. The
     * transition override comes right after startActivity so that it applies to this launch.
     */
    private void redirectToMain() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), HomeActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.translate_show,
                R.anim.translate_hide);
        getActivity().finish();
    }

    private void redirectToLogin() {
        Intent intent = new Intent(getActivity(), Login.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.translate_show,
                R.anim.translate_hide);
        getActivity().finish();
    }
}

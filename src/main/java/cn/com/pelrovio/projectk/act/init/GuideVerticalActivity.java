/*
 * Runs the guide as a vertical pager of eight image pages, each a fragment that the adapter builds
 * from the static mImgRes array. The adapter flags index 0 as first and the last index as end, and
 * each fragment uses those flags to pick its overlays. Fragments move the pager through the static
 * mViewPager when the next arrow is tapped. The skip and start images leave the guide for the home
 * or login screen, depending on GlobalVar.IS_LOGIN_SUCCESS. The static pager reference is set in
 * onCreate and cleared in onDestroy.
 */
package cn.com.pelrovio.projectk.act.init;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.pelrovio.projectk.act.home.HomeActivity;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.xinwang.projectk.act.R;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class GuideVerticalActivity extends FragmentActivity {
    /**
     * Static so the static nested fragment can reach it; it points at the pager of the most
     * recently created activity until that activity is destroyed.
     */
    private static VerticalViewPager mViewPager;
    /**
     * This array sets the page order, and its length fixes both the page count and the index
     * treated as last.
     */
    private static int[] mImgRes = {R.drawable.guide1,
            R.drawable.guide2, R.drawable.guide3,
            R.drawable.guide4, R.drawable.guide5,
            R.drawable.guide6, R.drawable.guide7,
            R.drawable.guide8
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_vertical_layout);
        mViewPager = (VerticalViewPager) findViewById(R.id.verticalviewpager);
        // The adapter is given the support fragment manager, so the guide pages are attached to
        // this activity.
        mViewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void onDestroy() {
        // The static is cleared only when it still holds this activity's own pager. An older
        // instance destroyed after a newer one was created therefore leaves the newer pager
        // reference in place.
        if (mViewPager == findViewById(R.id.verticalviewpager)) mViewPager = null;
        super.onDestroy();
    }

    /**
     * The class is static so the system can re-create it without an outer instance. It reaches the
     * pager and the image list only through the outer class's static fields.
     */
    public static class GuideFragment extends Fragment {
        private ImageView mImgBg;
        private ImageView mImgSkip;
        private ImageView mImgStart;
        private ImageView mImgNext;
        private ImageView mImgNextPrompt;
        private View mRootView;
        private int resId;
        private boolean isFirst;
        private boolean isEnd;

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
            // Views must be looked up before the listeners and setView use them, and the arguments
            // must be read before setView.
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

            mImgNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reads the shared static pager, so it steps whichever guide activity
                    // last set it. With eight images it does nothing on index 7; otherwise, for
                    // example from index 2, it smooth-scrolls to index 3.
                    int position = mViewPager.getCurrentItem();
                    if (position == mImgRes.length - 1) return;
                    mViewPager.setCurrentItem(position + 1, true);
                }
            });
            // Skip works from any page and makes the same home-or-login choice as the start image.
            mImgSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GlobalVar.IS_LOGIN_SUCCESS) {
                        redirectToMain();
                    } else redirectToLogin();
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
            // The first page shows the next prompt. The end page hides the arrow and prompt and
            // shows the start image. Pages in between keep the layout's visibility.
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


        private void redirectToMain() {
            Intent intent = new Intent();
            intent.setClass(getActivity(), HomeActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.translate_show,
                    R.anim.translate_hide);
            // Finishing the guide after the launch means back does not return to it. The same
            // transition and finish follow the login launch below.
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


    private class GuidePagerAdapter extends FragmentPagerAdapter {
        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Worked example with eight images: position 0 gives guide1 with isFirst, position 7
            // gives guide8 with isEnd, and positions 1 to 6 get neither flag.
            int resId = mImgRes[position];
            boolean isFirst = false;
            boolean isEnd = false;
            if (position == 0) isFirst = true;
            else if (position == mImgRes.length - 1) isEnd = true;
            return GuideFragment.newInstance(resId, isFirst, isEnd);
        }

        @Override
        public int getCount() {
            // The page count equals the array length, so every index passed to getItem stays
            // inside mImgRes.
            return mImgRes.length;
        }
    }
}

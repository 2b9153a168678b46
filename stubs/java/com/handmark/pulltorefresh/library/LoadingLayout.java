// Stand-in for the PullToRefresh library, written for this project: only the members the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The header (or footer) row: an arrow or spinner beside a label and a "last updated" line. */
class LoadingLayout extends FrameLayout {

    static final int HIDDEN = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

    private final LinearLayout inner;
    private final ImageView icon;
    private final ProgressBar progress;
    private final TextView label;
    private final TextView subLabel;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel = "Loading...";
    private int state;

    LoadingLayout(Context context, boolean start) {
        super(context);
        // The labels are fixed English text here, whereas the library takes them from its string
        // resources, so there they follow the device language.
        pullLabel = start ? "Pull to refresh..." : "Pull up to load more...";
        releaseLabel = start ? "Release to refresh..." : "Release to load more...";
        int pad = Math.round(10 * getResources().getDisplayMetrics().density);
        inner = new LinearLayout(context);
        inner.setGravity(Gravity.CENTER);
        inner.setPadding(pad, pad, pad, pad);
        icon = new ImageView(context);
        icon.setImageResource(start ? android.R.drawable.arrow_down_float : android.R.drawable.arrow_up_float);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(pad, 0, 0, 0);
        label = new TextView(context);
        subLabel = new TextView(context);
        subLabel.setTextSize(12);
        subLabel.setVisibility(GONE);
        texts.addView(label);
        texts.addView(subLabel);
        inner.addView(icon);
        inner.addView(progress);
        inner.addView(texts);
        addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setState(HIDDEN);
    }

    /** HIDDEN collapses the row to no height; the others show it with the matching label. */
    void setState(int state) {
        this.state = state;
        inner.setVisibility(state == HIDDEN ? GONE : VISIBLE);
        icon.setVisibility(state == REFRESHING ? GONE : VISIBLE);
        icon.setRotation(state == RELEASE ? 180 : 0);
        progress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
        label.setText(state == RELEASE ? releaseLabel : state == REFRESHING ? refreshingLabel : pullLabel);
    }

    void setPullLabel(CharSequence text) {
        pullLabel = text;
        setState(state);
    }

    void setReleaseLabel(CharSequence text) {
        releaseLabel = text;
        setState(state);
    }

    void setRefreshingLabel(CharSequence text) {
        refreshingLabel = text;
        setState(state);
    }

    void setLastUpdatedLabel(CharSequence text) {
        subLabel.setText(text);
        subLabel.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    void setLoadingDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }
}

/*
 * A no-title dialog fragment that shows a caller-chosen layout with a confirm button and an
 * optional cancel button. newInstance stores the layout id and the button flag in the arguments
 * and keeps the click and view-created listeners in fields. onCreateView inflates the dialog, adds
 * the caller's layout to the frame, wires both buttons to onClick and then reports the content
 * view. Cancel dismisses before forwarding the click, while confirm is only forwarded.
 */
package cn.com.pelrovio.projectk.act.schedule2;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.xinwang.projectk.act.R;

public class ConfirmDialog extends DialogFragment implements View.OnClickListener {

    @Bind(R.id.btn_cancel)
    Button btnCancel;
    @Bind(R.id.btn_confirm)
    Button btnConfirm;
    @Bind(R.id.divider)
    View mDivider;
    @Bind(R.id.frame_content)
    FrameLayout frameLayout;
    View.OnClickListener onClickListener;
    OnCreateViewListener onCreateViewListener;
    /**
     * Read from the arguments in onCreateView; false hides the cancel button and the divider.
     */
    boolean mShowPositiveButton = true;

    /**
     * Instances come from newInstance, which stores the layout id and the button flag in the
     * arguments. The empty constructor is public so the system can restore the dialog.
     */
    public ConfirmDialog() {

    }

    /**
     * Listeners are held only in fields, not in the arguments, so an instance made by the public
     * constructor has none; onClick and onCreateView check for null before using them.
     */
    private ConfirmDialog(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private ConfirmDialog(View.OnClickListener onClickListener, OnCreateViewListener onCreateViewListener) {
        this.onClickListener = onClickListener;
        this.onCreateViewListener = onCreateViewListener;
    }

    public interface OnCreateViewListener {
        void onCreateViewFinish(View view);
    }

    public static ConfirmDialog newInstance(int frame, View.OnClickListener onClickListener) {
        return newInstance(frame, onClickListener, null, true);
    }

    public static ConfirmDialog newInstance(int frame, boolean showPositiveButton, View.OnClickListener onClickListener) {
        return newInstance(frame, onClickListener, null, showPositiveButton);
    }

    public static ConfirmDialog newInstance(int frame, View.OnClickListener onClickListener, OnCreateViewListener onCreateViewListener, boolean showPositiveButton) {
        Bundle args = new Bundle();
        ConfirmDialog fragment = new ConfirmDialog(onClickListener, onCreateViewListener);
        // setArguments keeps this same Bundle, so the values put after it still reach
        // getArguments.
        fragment.setArguments(args);
        args.putInt("frame_content", frame);
        args.putBoolean("show_positive_button", showPositiveButton);
        return fragment;
    }

    public static ConfirmDialog newInstance(int frame, View.OnClickListener onClickListener, OnCreateViewListener onCreateViewListener) {
        return newInstance(frame, onClickListener, onCreateViewListener, true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.confirm_dialog_layout, container);
        ButterKnife.bind(this, view);
        // A missing flag defaults to true, matching the field's initial value.
        mShowPositiveButton = getArguments().getBoolean("show_positive_button", true);
        if (!mShowPositiveButton) {
            mDivider.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        }
        // getInt gives 0 when the key is missing.
        int frame = getArguments().getInt("frame_content");
        // Inflated with attachToRoot false and then added to frameLayout, so the content's layout
        // params are built against frameLayout.
        View frameView = LayoutInflater.from(getActivity()).inflate(frame, frameLayout, false);
        frameLayout.addView(frameView);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        if (onCreateViewListener != null) {
            onCreateViewListener.onCreateViewFinish(frameView);
        }
        return view;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate so the style is set before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.no_title_dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the dialog itself and then forwards the click; confirm is only forwarded,
        // so the listener decides whether to dismiss.
        if (v.getId() == R.id.btn_cancel) {
            dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        } else if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    /**
     * Returns the holder the caller's layout was added to, not that layout; it is null before
     * binding and after onDestroyView.
     */
    public View getContentView() {
        return frameLayout;
    }
}

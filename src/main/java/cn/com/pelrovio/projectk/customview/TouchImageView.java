package cn.com.pelrovio.projectk.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * An image view that zooms with a pinch or a double tap: the gallery's PhotoView.
 */
public class TouchImageView extends PhotoView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // a tap reaches the view's click listener, as on a plain ImageView
        setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                performClick();
            }
        });
    }
}

/*
 * Feeds a grid with one square ImageView per image string. Each string is turned into a URL the
 * shared image loader accepts, and the default_error drawable shows while loading, for empty
 * values and on failure.
 */
package cn.com.pelrovio.projectk.act.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;

/** Square thumbnails of pictures: local paths ("/..."), URLs, or paths on the server. */
public class GridGalleryAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<String> mImages;

    public GridGalleryAdapter(Context context, ArrayList<String> images) {
        mContext = context;
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public String getItem(int position) {
        return mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(mContext);
            // The side is a third of the parent's width, so three fit in a row; before layout,
            // when the width is 0, a fixed 200 px is used. Only new views are sized, so recycled
            // ones keep their first size.
            int side = parent.getWidth() > 0 ? parent.getWidth() / 3 : 200;
            image.setLayoutParams(new AbsListView.LayoutParams(side, side));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        String url = getItem(position);
        if (url != null && url.startsWith("/")) url = "file://" + url;
        else if (url != null && !url.toLowerCase().startsWith("http")) url = HttpAddress.GL_ADDRESS + url;
        BaseApplication.getImageLoader().displayImage(url, image, BaseApplication.getImageOptions(R.drawable.default_error));
        return image;
    }
}

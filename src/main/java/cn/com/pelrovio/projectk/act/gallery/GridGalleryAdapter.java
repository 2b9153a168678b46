package cn.com.pelrovio.projectk.act.gallery;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.im.base.SimpleBaseAdapter;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;

/**
 * Thumbnails of chat images: local paths, full URLs, or paths on the server.
 */
public class GridGalleryAdapter extends SimpleBaseAdapter<String> {

    public GridGalleryAdapter(Context context, ArrayList<String> images) {
        super(context, images);
    }

    @Override
    public int getItemResource() {
        return R.layout.grid_gallery_item;
    }

    @Override
    public View getItemView(int position, View convertView) {
        String path = getItem(position);
        String url = path.startsWith("/") ? "file://" + path
                : path.toLowerCase().startsWith("http") ? path : HttpAddress.GL_ADDRESS + path;
        ImageView image = ViewHolderUtils.get(convertView, R.id.grid_gallery_img);
        BaseApplication.getImageLoader().displayImage(url, image, BaseApplication.getImageOptions(R.drawable.default_error));
        return convertView;
    }
}

/*
 * Queries the media store's external video table for path, display name and album, sorted by date
 * added descending, and turns each cursor row into a Video.
 */
package cn.com.pelrovio.projectk.act.document;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos in the device's media store, newest first.
 */
public class VideoProvider implements AbstructProvider {
    private final Context context;

    public VideoProvider(Context context) {
        this.context = context;
    }

    @Override
    public List<Video> getList() {
        List<Video> list = new ArrayList<Video>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.ALBUM},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor yields an empty list rather than an error.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Indexes 0 to 2 follow the projection's order; a value may be null where the
                // store has none.
                list.add(new Video(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
            cursor.close();
        }
        return list;
    }
}

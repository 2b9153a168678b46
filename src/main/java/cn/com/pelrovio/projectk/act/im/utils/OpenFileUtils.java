/*
 * Starts a view intent for the file, typed by its extension.
 */
package cn.com.pelrovio.projectk.act.im.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

/** Opens a local file in the app that shows its type. */
public class OpenFileUtils {

    public static void openFile(Context context, String path, String ext) {
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), type != null ? type : "*/*");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}

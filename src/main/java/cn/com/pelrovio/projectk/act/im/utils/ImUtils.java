package cn.com.pelrovio.projectk.act.im.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImUtils {

    /** Bytes of an AMR-NB frame after its header byte, by mode. */
    private static final int[] AMR_FRAME_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
    private static final int MAX_SIDE = 1280;

    /** Length of an AMR file in whole seconds (20 ms a frame); 0 when it can't be read. */
    public static int calculateVoiceTime(String path) {
        int frames = 0;
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            byte[] head = new byte[6];
            in.readFully(head);
            if (!"#!AMR\n".equals(new String(head, "ISO-8859-1"))) return 0;
            while (true) {
                int size = AMR_FRAME_BYTES[(in.readUnsignedByte() >> 3) & 0x0f];
                in.skipBytes(size);
                frames++;
            }
        } catch (EOFException e) {
            return frames * 20 / 1000;
        } catch (IOException e) {
            return 0;
        }
    }

    /** Writes the picture at srcPath to dstPath as a PNG, at most MAX_SIDE pixels a side. */
    public static void compressImage(String srcPath, String dstPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) return;
        try (OutputStream out = new FileOutputStream(dstPath)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

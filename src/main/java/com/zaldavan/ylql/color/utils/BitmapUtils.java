package com.zaldavan.ylql.color.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a laid-out view into a picture and saves pictures as JPEG files.
 */
public final class BitmapUtils {

    /**
     * Draws the view into a bitmap of the view's current size, on white so that transparent parts
     * do not turn black in a JPEG. A view that has not been laid out (width or height 0) gives
     * null.
     */
    public static Bitmap viewToBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG named fileName into dir, creating dir when it is missing, and
     * tells the media scanner about the new file. Returns true only when the file was written; a
     * null bitmap or any write failure returns false.
     */
    public static boolean saveBitmap(Bitmap bitmap, Context context, String dir, String fileName) {
        if (bitmap == null) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        File file = new File(folder, fileName);
        boolean written;
        try (FileOutputStream out = new FileOutputStream(file)) {
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (!written) {
            file.delete();
            return false;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        return true;
    }
}

/*
 * Static file helpers: one renders a view into a PNG inside a folder, the other deletes a file by
 * its path.
 */
package com.bramerel.blender.template.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Helper {

    /** Writes what the view shows as a PNG file in the folder, made when missing. */
    public static void SavePic(String folderPath, View view, Context context) {
        File folder = new File(folderPath);
        folder.mkdirs();
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw IllegalArgumentException.
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        // Names come from the current time in milliseconds, so successive saves add new files
        // rather than replace one.
        File file = new File(folder, "blend_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("Helper", "could not save " + file, e);
        }
    }

    public static void deleteImageFile(Context context, String path) {
        new File(path).delete();
    }
}

/*
 * Shrinks a photo in two decode passes: the first reads only its size, the second decodes it at a
 * power-of-two reduction. The result is written as JPEG at the given quality.
 */
package com.velvoza.dalu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photos made small enough to upload: scaled down to about width x height, saved as JPEG.
 */
public class BitmapUtils {

    public static void compressImage(String srcPath, String destPath, int quality, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Halving continues while both sides stay at least the target. For 4000x3000 to 1000x750:
        // 2000x1500 fits, 1000x750 fits, 500x375 does not, so sample is 4. A source already
        // smaller keeps sample 1.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // An unreadable source decodes to null, and nothing is written.
        if (bitmap == null) {
            return;
        }
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(dest)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Recycled in finally, so the pixels are released whether or not the write succeeded.
            bitmap.recycle();
        }
    }
}

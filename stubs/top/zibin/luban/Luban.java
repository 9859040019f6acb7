package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the Luban picture compressor, which no registry here serves: a file of at most
 * ignoreBy KB comes back as it is; a larger picture is decoded down-sampled (its long side at
 * most 1280 px) and written as a JPEG into the target folder.
 */
public class Luban {
    private static final int MAX_SIDE = 1280;
    private int mIgnoreBy = 100;
    private String mTargetDir;

    public static Luban with(Context context) {
        return new Luban();
    }

    public Luban ignoreBy(int size) {
        mIgnoreBy = size;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        mTargetDir = targetDir;
        return this;
    }

    public File get(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        if (file.length() <= mIgnoreBy * 1024L) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // This stub halves the picture until the long side is at most 1280 px (1600 gives 800);
        // Luban chooses the sample size by its own aspect-ratio steps.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + path);
        }
        File target = File.createTempFile("luban_", ".jpg", new File(mTargetDir));
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        }
        return target;
    }
}

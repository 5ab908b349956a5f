// Stand-in for the Luban image compressor (top.zibin.luban.Luban), written from the project's
// caller Luban.with(ctx).load(file).get(): decodes the image scaled down to about 1280 px on its
// longer side and writes it as a JPEG into the app's cache dir, returning the new file.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private File file;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    public File get() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) throw new IOException("not an image: " + file);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // Unlike Luban, which rotates JPEGs to follow their EXIF orientation, this stub decodes
        // the pixels without any rotation.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) throw new IOException("cannot decode " + file);
        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        dir.mkdirs();
        File out = File.createTempFile("luban_", ".jpg", dir);
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os)) throw new IOException("cannot write " + out);
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}

// Stand-in for Fresco's imagepipeline.core.ImagePipelineFactory: builds the image loading that
// stands in for Fresco's pipeline -- Picasso 2.5.2 (served) with a memory cache, downloading
// through the main disk cache folder (getCacheDir()/image_cache).
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.net.Uri;

import com.facebook.cache.disk.FileCache;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImagePipelineFactory {
    private final FileCache mMainFileCache;
    private final ImagePipeline mImagePipeline;
    private final Picasso mPicasso;

    /**
     * Built here from a Context, with Picasso and a plain file folder behind it; Fresco's own
     * factory is built from an ImagePipelineConfig and runs Fresco's own decoding and caching
     * pipeline.
     */
    public ImagePipelineFactory(Context context) {
        mMainFileCache = new FileCache(new File(context.getCacheDir(), "image_cache"));
        LruCache memoryCache = new LruCache(context);
        mImagePipeline = new ImagePipeline(memoryCache, mMainFileCache);
        mPicasso = new Picasso.Builder(context).memoryCache(memoryCache)
                .downloader(new FileCacheDownloader(mMainFileCache)).build();
    }

    public FileCache getMainFileCache() {
        return mMainFileCache;
    }

    public ImagePipeline getImagePipeline() {
        return mImagePipeline;
    }

    /** Stand-in plumbing: the loader SimpleDraweeView hands its images to. */
    public Picasso getPicasso() {
        return mPicasso;
    }

    /** Serves http(s) images from the disk cache folder, downloading them there first if missing. */
    private static class FileCacheDownloader implements Downloader {
        private final FileCache mCache;

        FileCacheDownloader(FileCache cache) {
            mCache = cache;
        }

        @Override
        public Response load(Uri uri, int networkPolicy) throws IOException {
            File file = mCache.fileFor(uri.toString());
            if (file.length() > 0 && NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                return new Response(new FileInputStream(file), true, file.length());
            }
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) throw new IOException("not in the disk cache: " + uri);
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(20000);
            try {
                int code = connection.getResponseCode();
                if (code >= 300) throw new IOException(code + " " + connection.getResponseMessage() + ": " + uri);
                // The body goes to a side file that is renamed only after a full copy, so a failed
                // download never leaves a partial image under the name the cache serves.
                File part = new File(file.getPath() + ".part");
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                }
                if (!part.renameTo(file)) throw new IOException("cannot write " + file);
            } finally {
                connection.disconnect();
            }
            return new Response(new FileInputStream(file), false, file.length());
        }

        @Override
        public void shutdown() {
        }
    }
}

// Stand-in for Fresco's cache.disk.FileCache (the main disk cache): a folder of downloaded image
// files under the app's cache dir, one file per URL, that can be sized, trimmed and cleared.
package com.facebook.cache.disk;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class FileCache {
    /** The size trimToMinimum() brings the cache down to. */
    private static final long MIN_SIZE = 10L * 1024 * 1024;

    private final File mDir;

    public FileCache(File dir) {
        mDir = dir;
    }

    /** Stand-in plumbing: the file that holds (or will hold) the image downloaded from url. */
    public File fileFor(String url) {
        mDir.mkdirs();
        return new File(mDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    public long getSize() {
        long size = 0;
        for (File f : files()) size += f.length();
        return size;
    }

    /** Removes the least recently written files until the cache is at most its minimum size. */
    public void trimToMinimum() {
        File[] files = files();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long size = getSize();
        for (File f : files) {
            if (size <= MIN_SIZE) break;
            long length = f.length();
            if (f.delete()) size -= length;
        }
    }

    /** Stand-in plumbing: removes every cached file. */
    public void clearAll() {
        for (File f : files()) f.delete();
    }

    private File[] files() {
        File[] files = mDir.listFiles();
        return files == null ? new File[0] : files;
    }
}

/*
 * Stores strings and serialized objects as one file per key under an ACache folder in the app's
 * internal cache directory. A single shared instance is built from the first Context passed to
 * get. The put methods encode a value to bytes and write it whole; the getters read the file back
 * and decode it, returning null on a miss or a decoding failure. Strings and objects share the
 * same files, so an object read of a key written as a string yields null.
 */
package cn.oa.android.support.app.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 简单的文件缓存：每个 key 一个文件，存字符串或可序列化对象
 */
public class ACache {

    private static final String CACHE_DIR = "ACache";
    private static ACache instance;

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static synchronized ACache get(Context context) {
        if (instance == null) {
            // Only the first context's cache directory is used; later calls return the same
            // instance whatever context they pass.
            instance = new ACache(new File(context.getCacheDir(), CACHE_DIR));
        }
        return instance;
    }

    private File newFile(String key) {
        // Re-created on each access because the folder can vanish after construction, for example
        // when FileUtil.clearAllCache deletes the cache directory's children.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The file name is the key's hashCode in decimal: key "a" becomes file "97", and negative
        // hashes give names such as "-5".
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    /**
     * key 对应的缓存文件，没有缓存时返回 null
     */
    public File file(String key) {
        File f = newFile(key);
        // Returns null rather than a File when nothing is cached, which read treats as a miss.
        return f.exists() ? f : null;
    }

    public void put(String key, String value) {
        // A null key or value is ignored, leaving any existing entry untouched.
        if (key == null || value == null) {
            return;
        }
        try {
            // Overwrites any earlier value for the key; I/O errors are only printed.
            write(newFile(key), value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, Serializable value) {
        if (key == null || value == null) {
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            // Closed before toByteArray so buffered object data is flushed into bos.
            oos.close();
            write(newFile(key), bos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        if (key == null) {
            return null;
        }
        byte[] data = read(file(key));
        if (data == null) {
            return null;
        }
        try {
            // An empty cache file decodes to an empty string, not null.
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public Object getAsObject(String key) {
        if (key == null) {
            return null;
        }
        byte[] data = read(file(key));
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            // Covers ClassNotFoundException and stream errors alike; a key stored with put(String,
            // String) fails the stream header check and lands here.
            return null;
        }
    }

    public boolean remove(String key) {
        File f = key == null ? null : file(key);
        // false both when no file exists and when the deletion fails.
        return f != null && f.delete();
    }

    private static void write(File f, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(f);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private static byte[] read(File f) {
        if (f == null) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(f);
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // Reads until end of stream, where read returns -1.
                while ((n = in.read(buf)) > 0) {
                    bos.write(buf, 0, n);
                }
                return bos.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}

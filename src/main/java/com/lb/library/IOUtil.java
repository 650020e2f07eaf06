/*
 * Reads and writes whole files and assets as UTF-8 strings, and creates files together with their
 * parent directories. readString and readAsset both drain their stream through readStream. Every
 * stream is closed in a finally block by close, which ignores errors on close. Other failures are
 * logged through LogUtil.
 */
package com.lb.library;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers; each returns null or false on error.
 */
public class IOUtil {

    public static boolean createFile(String path, boolean recreate) {
        try {
            File file = new File(path);
            // With recreate, an existing file is deleted first, so createNewFile below makes an
            // empty one.
            if (recreate && file.exists()) {
                file.delete();
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Without recreate, an existing file is kept as it is and counts as success.
            return file.exists() || file.createNewFile();
        } catch (Exception e) {
            LogUtil.logError("IOUtil", e);
            return false;
        }
    }

    public static boolean writeString(String content, File file) {
        OutputStream out = null;
        try {
            // FileOutputStream truncates the file, so the content replaces what was there instead
            // of being appended.
            out = new FileOutputStream(file);
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (Exception e) {
            LogUtil.logError("IOUtil", e);
            return false;
        } finally {
            close(out);
        }
    }

    public static String readString(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readStream(in);
        } catch (Exception e) {
            LogUtil.logError("IOUtil", e);
            return null;
        } finally {
            close(in);
        }
    }

    public static String readAsset(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return readStream(in);
        } catch (Exception e) {
            LogUtil.logError("IOUtil", e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Reads to the end of the stream in 4096-byte chunks and decodes all the bytes at once, so a
     * multi-byte character split across two chunks still decodes; the caller closes the stream.
     */
    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

/*
 * Produces privacy-policy text for one asset name and URL, running on a background thread and
 * reporting once to a callback on the main thread. With a URL, it keeps a per-URL cache file under
 * an external cache directory and downloads afresh when that file is missing or older than seven
 * days. If the download fails it falls back to the cached copy and then to the bundled asset;
 * without a URL it reads the asset directly. Every path ends in deliverResult, which strips the
 * HTML wrapper, clears pending and posts the text to the current callback.
 */
package com.prisario.privacy;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.lb.library.ApplicationHolder;
import com.lb.library.IOUtil;
import com.lb.library.LogUtil;
import com.lb.library.MainHandler;
import com.lb.library.net.HttpUtil;

import java.io.File;

public class PolicyDownloadTask implements Runnable {
    private String assetName;
    private String url;
    private PrivacyPolicyLoader.LoadCallback callback;
    /**
     * Stays true until deliverResult runs; PrivacyPolicyLoader reuses a task only while this is
     * true.
     */
    private boolean pending = true;

    public PolicyDownloadTask(String assetName, String url) {
        this.assetName = assetName;
        this.url = url;
    }

    private String getCacheDirectory(Context context) {
        File dirFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
                + "/Android/data/" + context.getPackageName() + "/cache/");
        // Switches to Context.getExternalCacheDir only when the directory is missing and cannot be
        // created; if that returns null, the original path is kept.
        if (!dirFile.exists() && !dirFile.mkdirs()) {
            try {
                File externalCacheDir = context.getExternalCacheDir();
                if (externalCacheDir != null) {
                    dirFile = externalCacheDir;
                }
            } catch (Exception e) {
                LogUtil.logError("GiftUtils", e);
            }
        }
        return dirFile.getAbsolutePath() + "/privacy/";
    }

    /**
     * Returns the text between the first opening span tag and the last closing span. If the tag is
     * absent, indexOf gives -1 and start becomes tag.length() - 1; the check then fails and
     * content is returned unchanged.
     */
    public static String extractContent(String content) {
        if (content != null) {
            String tag = "<span style=\"white-space:pre-line;\">";
            int start = content.indexOf(tag) + tag.length();
            int end = content.lastIndexOf("</span>");
            if (start >= tag.length() && end > start) {
                content = content.substring(start, end);
            }
        }
        return content;
    }

    private void deliverResult(String content) {
        final String safeContent = extractContent(content);
        // pending is cleared on the worker thread before posting, so a load arriving now starts a
        // new task instead of attaching to this finished one.
        pending = false;
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The callback is read on the main thread, so a setCallback before the post runs
                // decides who gets the result. Clearing it afterwards limits delivery to one call.
                if (callback != null) {
                    callback.onResult(safeContent);
                    callback = null;
                }
            }
        });
    }

    public String getUrl() {
        return url;
    }

    public PrivacyPolicyLoader.LoadCallback getCallback() {
        return callback;
    }

    public boolean isPending() {
        return pending;
    }

    public void setCallback(PrivacyPolicyLoader.LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        String content = null;
        Application context = ApplicationHolder.getInstance().getApplication();
        if (context != null) {
            if (url != null) {
                // url存在时从网络获取
                String dirPath = getCacheDirectory(context);
                // Named by url.hashCode(), so each URL has its own cache file in the shared
                // directory.
                File netFile = new File(dirPath, String.valueOf(url.hashCode()));
                long updateTime = 0; // 文件上次更新时间
                if (netFile.exists()) {
                    updateTime = netFile.lastModified();
                }

                // 1. 每隔7天网络获取一次政策内容
                // 2. 网络获取失败则取上次缓存内容
                if (System.currentTimeMillis() - updateTime > 7 * 24 * 3600 * 1000L) {
                    // Seven days is 604,800,000 ms; with no cache file, updateTime is 0 and the
                    // download always runs. The text is written to a ".download" temp file and
                    // replaces the cache only if that write succeeds.
                    File tempFile = new File(dirPath, url.hashCode() + ".download");
                    String result = HttpUtil.request(url);
                    if (result != null) {
                        content = result;
                        IOUtil.createFile(tempFile.getAbsolutePath(), true);
                        if (IOUtil.writeString(content, tempFile)) {
                            netFile.delete();
                            tempFile.renameTo(netFile);
                        }
                        // A fresh download is delivered even when writing it to the cache failed.
                        deliverResult(content);
                        return;
                    }
                }

                // Reached when the cache is still fresh or the download returned null; an empty
                // file is treated as missing.
                if (netFile.exists() && netFile.length() > 0) {
                    content = IOUtil.readString(netFile);
                    if (content != null) {
                        deliverResult(content);
                        return;
                    }
                }
            }

            // Last resort, and the only source when url is null. If no application is available,
            // content stays null and null is delivered.
            content = IOUtil.readAsset(context, assetName);
        }
        deliverResult(content);
    }
}

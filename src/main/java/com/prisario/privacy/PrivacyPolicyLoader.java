/*
 * Keeps one shared PolicyDownloadTask, so a repeated load of the same URL while a download is
 * pending attaches to it instead of starting another. Any other case starts a new task on the
 * network executor. cancel detaches the callback only if it is the one the current task holds.
 */
package com.prisario.privacy;

import com.lb.library.ObjectUtil;
import com.lb.library.thread.ThreadPools;

public class PrivacyPolicyLoader {
    private static PolicyDownloadTask currentTask;

    public static void cancel(LoadCallback callback) {
        if (currentTask != null && currentTask.getCallback() == callback) {
            currentTask.setCallback(null);
        }
    }

    public static void load(String assetName, String url, LoadCallback callback) {
        if (currentTask == null || !currentTask.isPending() || !ObjectUtil.isEqual(url, currentTask.getUrl())) {
            currentTask = new PolicyDownloadTask(assetName, url);
            currentTask.setCallback(callback);
            ThreadPools.getNetExecutor().execute(currentTask);
        } else {
            // Replaces rather than adds the callback, so only the latest caller gets the result.
            currentTask.setCallback(callback);
        }
    }

    public interface LoadCallback {
        void onResult(String content);
    }

}

/*
 * Runs Runnables on the main thread after a delay, keyed by string, so scheduling a key again
 * replaces its pending task and a key can be cancelled. A registry maps each key to an integer id.
 * That id is the Message what code on one shared Handler bound to the main looper. An id is
 * dropped on cancel, or once its task runs with nothing else pending for it.
 */
package com.lb.library.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lb.library.CollectionUtils;

import java.util.LinkedList;
import java.util.List;

/***
 *
 * 延时加载任务的处理器。
 *
 */
public class DelayedTaskHandler extends Handler {

    /**
     * Pairs a key with an id from the static counter; ids start at 0 and only grow, so a key that
     * comes back after release gets a new id.
     */
    private static class TaskToken {

        private final int id;
        private final String key;

        public TaskToken(String key) {
            super();
            this.key = key;
            this.id = tokenCount++;
        }

        public int getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

    }

    private static class TokenRegistry {

        private final List<TaskToken> tokens = new LinkedList<>();

        /**
         * Linear search under the list lock; a null key maps to -2, so every null key shares one
         * message code and never enters the list.
         */
        public int getOrCreateId(final String key) {
            if (key == null) {
                return -2;
            }
            synchronized (tokens) {
                TaskToken token = CollectionUtils.find(tokens, new CollectionUtils.Predicate<TaskToken>() {
                    @Override
                    public boolean test(TaskToken object) {
                        return key.equals(object.getKey());
                    }
                });
                if (token == null) {
                    token = new TaskToken(key);
                    tokens.add(token);
                    return token.getId();
                }
                return token.getId();
            }
        }

        public void release(final int id) {
            synchronized (tokens) {
                CollectionUtils.remove(tokens, new CollectionUtils.Predicate<TaskToken>() {
                    @Override
                    public boolean test(TaskToken object) {
                        return object.getId() == id;
                    }
                });
            }
        }
    }


    private static int tokenCount = 0;
    private static final DelayedTaskHandler instance = new DelayedTaskHandler();
    private static final TokenRegistry registry = new TokenRegistry();

    private DelayedTaskHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * For a key with no token this creates an id only to drop it at once; removeMessages then
     * finds nothing to remove.
     */
    public static void cancel(String key) {
        int id = registry.getOrCreateId(key);
        registry.release(id);
        instance.removeMessages(id);
    }

    /**
     * Pending messages with this id are removed first, so only the latest runnable for a key stays
     * queued; the delay is in milliseconds.
     */
    public static void scheduleDelayed(String key, Runnable runnable, long duration) {
        int id = registry.getOrCreateId(key);
        instance.removeMessages(id);
        instance.sendMessageDelayed(instance.obtainMessage(id, runnable), duration);
    }

    @Override
    public void handleMessage(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof Runnable) {
            ((Runnable) obj).run();
        }
        // Released after the run unless the run (or another thread) scheduled the key again, so
        // cancel still finds the pending task; otherwise the next call with this key gets a new id.
        if (!hasMessages(msg.what)) {
            registry.release(msg.what);
        }
    }
}

/*
 * Fetches a URL with a blocking GET that has 10-second connect and read timeouts, and turns every
 * failure into a logged null. It must run off the main thread, where Android rejects network
 * calls.
 */
package com.lb.library.net;

import com.lb.library.IOUtil;
import com.lb.library.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    /**
     * Blocking GET. Returns the UTF-8 body on a 2xx answer, else null.
     */
    public static String request(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return IOUtil.readStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Catches malformed URLs, timeouts and I/O errors, as well as the ClassCastException
            // thrown for a URL that is not HTTP.
            LogUtil.logError("HttpUtil", e);
            return null;
        } finally {
            // Runs after either return, so the connection is released even when reading the body
            // fails.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

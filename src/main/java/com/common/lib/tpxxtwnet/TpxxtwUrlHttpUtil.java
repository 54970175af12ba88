/*
 * Four public entry points all lead into request and differ only in method: both post overloads
 * and postParams send POST, and get sends GET. request builds the URL and form text on the
 * caller's thread. It then starts a new thread for each call, which opens an HttpURLConnection,
 * writes the form as the body or appends it to the URL, reads the status and body, and posts the
 * outcome to one shared main-looper Handler. Calls share no other state besides that Handler and
 * the base URL read at call time.
 */
package com.common.lib.tpxxtwnet;

import android.os.Handler;
import android.os.Looper;

import com.common.lib.tpxxtwmodel.TpxxtwDataStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求：地址为调用时 TpxxtwDataStore 的 baseUrl 加上接口路径，参数以表单编码发送。
 * 请求在后台线程执行，回调在主线程执行：HTTP 200 的应答原文交给 onResponseData，
 * 其余状态码或 I/O 错误交给 onFailureData。
 */
public class TpxxtwUrlHttpUtil {

    /**
     * In milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15000;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(String path, Map<String, String> params, TpxxtwCallBackUtil.CallBackStringWarp callBack) {
        request("POST", path, params, callBack);
    }

    /**
     * Sends an empty POST body, since encode(null) returns "".
     */
    public static void post(String path, TpxxtwCallBackUtil.CallBackStringWarp callBack) {
        request("POST", path, null, callBack);
    }

    public static void postParams(String path, Map<String, String> params, TpxxtwCallBackUtil.CallBackStringWarp callBack) {
        request("POST", path, params, callBack);
    }

    public static void get(String path, Map<String, String> params, TpxxtwCallBackUtil.CallBackStringWarp callBack) {
        request("GET", path, params, callBack);
    }

    private static void request(final String method, String path, Map<String, String> params,
                                final TpxxtwCallBackUtil.CallBackStringWarp callBack) {
        // The base URL is read now, on the calling thread, so a change made after this call does
        // not affect this request. A null base URL becomes the text "null" in front of path.
        final String url = TpxxtwDataStore.getInstance().getBaseUrl() + path;
        final String form = encode(params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 if the connection fails before a status is read, which routes the
                // result to onFailureData.
                int code = -1;
                String body;
                try {
                    String target = url;
                    // GET puts the form in the query: url "a/b" with form "x=1" becomes "a/b?x=1",
                    // while "a/b?k=2" becomes "a/b?k=2&x=1".
                    if ("GET".equals(method) && form.length() > 0) {
                        target = url + (url.contains("?") ? "&" : "?") + form;
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                    connection.setRequestMethod(method);
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    if ("POST".equals(method)) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = connection.getOutputStream();
                        // With no params, the body is zero bytes.
                        out.write(form.getBytes("UTF-8"));
                        out.close();
                    }
                    code = connection.getResponseCode();
                    // Only 200 takes the success stream. Any other status, including other 2xx
                    // codes, reads the error stream and later goes to onFailureData.
                    InputStream in = code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
                    // The error stream can be null when the server sent no body, so the status
                    // line's message is used instead.
                    body = in == null ? connection.getResponseMessage() : read(in);
                    connection.disconnect();
                } catch (Exception e) {
                    // getMessage may be null, and String.valueOf then passes the text "null" to
                    // the callback.
                    body = String.valueOf(e.getMessage());
                }
                // Final copies are needed so the anonymous Runnable below can capture them.
                final int resultCode = code;
                final String result = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == HttpURLConnection.HTTP_OK) {
                            callBack.onResponseData(result);
                        } else {
                            callBack.onFailureData(resultCode, result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Joins entries as key=value pairs with '&', in the map's iteration order, URL-encoding both
     * parts as UTF-8 (a space becomes '+'). A null value becomes empty, so {a=1, b=null} gives
     * "a=1&b=".
     */
    private static String encode(Map<?, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
                sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (IOException e) {
            // URLEncoder.encode declares a checked exception for the charset name. Java always
            // supports UTF-8, so this branch does not run for it.
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Reads the whole stream into memory in 4 KB chunks, closes it, and decodes it as UTF-8
     * whatever charset the response declares.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}

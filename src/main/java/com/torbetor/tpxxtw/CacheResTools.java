/*
 * Downloads resources over HTTP with OkHttp and writes them under CacheManager.rootPath. download
 * stores the caller's DownloadCb under the relative URL, tags the request with that URL and
 * enqueues it. The shared httpCallback uses the tag to find and remove the entry, saves a 200 body
 * through saveFile and then calls back. saveFile refuses paths that resolve outside the cache root
 * and reports write failures to CacheManager.saveFileError.
 */
package com.torbetor.tpxxtw;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class CacheResTools {

    private static final String TAG = "ResourceUtils";

    /**
     * Keyed by relative URL, so only one request per path runs at a time. OkHttp calls back on its
     * worker threads, so the map is synchronized.
     */
    private static final Map<String, DownloadCb> callbackMap = Collections.synchronizedMap(new HashMap<>());
    private static final OkHttpClient httpClient = new OkHttpClient();
    private static final Callback httpCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // The tag set in download is the relative URL, which is also the map key.
            String url = (String)call.request().tag();
            DownloadCb cb =  callbackMap.get(url);
            if (cb != null) {
                // The entry is removed before the callback runs, so the same path can be requested
                // again.
                callbackMap.remove(url);
                cb.callback(url, false);
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String url = (String)call.request().tag();
            DownloadCb cb =  callbackMap.get(url);
            if (cb != null) {
                callbackMap.remove(url);
                boolean isOk = false;
                // Only HTTP 200 is saved. Any other code, or a body cut off while it is read,
                // reports failure.
                try {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        isOk = saveFile(url, response.body().bytes());
                    }
                } catch (IOException e) {
                    // isOk stays false: the body was cut off.
                } finally {
                    response.close();
                }
                cb.callback(url, isOk);
            }
        }
    };

    public static void download(String url, DownloadCb cb) {
        String relativeUrl = ConstData.getRelativeURL(url);
        // While a request for this path is pending, a new request is dropped and its cb is never
        // called.
        if(callbackMap.get(relativeUrl) != null){
            return;
        }
        callbackMap.put(relativeUrl, cb);
        // Stripping and re-adding HOST_USE means full and relative URLs reach the same file: both
        // HOST_USE + a/b.png and a/b.png fetch HOST_USE + a/b.png.
        String fullUrl = ConstData.HOST_USE + relativeUrl;
        Request request = new Request.Builder()
                .url(fullUrl)
                .tag(relativeUrl)
                .build();
        httpClient.newCall(request).enqueue(httpCallback);
    }

    public static Boolean saveFile(String url, byte[] bytes) {
        // An empty body counts as a failure, but unlike a write error it is not passed to
        // saveFileError.
        if(url == null || bytes == null || bytes.length == 0){
            return false;
        }
        String relativeUrl = ConstData.getRelativeURL(url);
        String path = CacheManager.rootPath + relativeUrl;
        try{
            File file = new File(path);
            // Rejects a relative URL with segments such as ../ that would resolve outside the
            // cache root.
            if(!isInsideRoot(file)){
                Log.d(TAG, "保存文件失败:" + path);
                return false;
            }
            // An existing file is deleted before it is rewritten; otherwise any missing parent
            // folders are created.
            if(file.exists()){
                file.delete();
            }
            else{
                String dirPath = file.getParent();
                File dir = new File(dirPath);
                if(!dir.exists()){
                    dir.mkdirs();
                }
            }
            try (FileOutputStream outStream = new FileOutputStream(file)) {
                outStream.write(bytes);
                outStream.flush();
            }
            return true;
        }
        catch (Exception e){
            Log.d(TAG, "保存文件失败:" + path);
            CacheManager.saveFileError();
            return false;
        }
    }

    private static boolean isInsideRoot(File file) throws IOException {
        String basePath = new File(CacheManager.rootPath).getCanonicalPath();
        // The trailing separator stops a sibling folder such as root2 from matching root.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }
}

/*
 * Manages a disk cache of game resources under the app's external cache directory and reports its
 * state to the game through GameToNative. initCacheUrl must run first: it sets context, which the
 * asset reads use, and rootPath and cacheDir, on which every cache path is built. cacheSetup then
 * makes sure the named md5 list is present, downloading it through CacheResTools if neither the
 * assets nor the cache hold it, and updateRes downloads single resources. All state is static, and
 * once canCache is false this code never sets it back to true.
 */
package com.torbetor.tpxxtw;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheManager {

    private static final String TAG = "UpdateProxy";
    /**
     * Gate for all caching. It is cleared by a missing permission, unmounted storage, a bundled
     * native md5 file, a directory failure, an empty md5 name or repeated save errors.
     */
    static Boolean canCache = true;

    static MainActivity context;
    static File cacheDir;
    static String rootPath;
    static String local_md5 = "resource_zh_hant/local_md5.json";
    static String native_md5_file = "resource_zh_hant/native_md5_file.json";
    static Boolean isSetUp = false;
    /**
     * Counts the failed file saves that CacheResTools reports; see saveFileError.
     */
    static int errorCount = 0;

    public static void initCacheUrl(MainActivity activity){
        context = activity;
        if (context == null || !context.hasSdcardPermissions()) {
            canCache = false;
            Log.d(TAG, "缓存目录初始化失败, 权限不足!");
            return;
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            canCache = false;
            Log.d(TAG, "未找到sdcard!");
            return;
        }
        // When the app's assets already hold the native md5 file, caching is turned off and the
        // cache directory is never created, so rootPath and cacheDir stay null.
        if(checkAssetExists(native_md5_file) == true){
            canCache = false;
            return;
        }
        initCacheDir();
        // Any copy of the native md5 file already in the cache is deleted here.
        if(checkCacheExists(native_md5_file) == true){
            deleteCacheFile(native_md5_file);
        }
    }

    private static void initCacheDir(){
        try{
            File basepath = context.getExternalCacheDir();
            if(basepath != null){
                // Without an external cache directory, the default base path in
                // ConstData.preloadUrl is kept.
                ConstData.preloadUrl = basepath.getPath() + "/";
            }
            // The base path gets a folder derived from the host, so each host has its own tree;
            // see getFileDirByUrl.
            rootPath = ConstData.preloadUrl + getFileDirByUrl(ConstData.HOST_USE);
            cacheDir = new File(rootPath);
            if (!cacheDir.exists()){
                cacheDir.mkdirs();
            }
            Log.d(TAG, "缓存目录：" + rootPath);
        }
        catch(Exception e){
            canCache = false;
            Log.d(TAG, "创建缓存目录失败！" + e.getMessage());
        }
    }

    public static void cacheSetup(String md5FileName){
        // Only the first call does the work; later calls just resend the current canCache value.
        if(isSetUp == true) {
            sendSetupResult(SendToGameType.cache_setup, canCache);
            return;
        }
        isSetUp = true;
        if(md5FileName == null || md5FileName.equals("")){
            canCache = false;
            sendSetupResult(SendToGameType.cache_setup, canCache);
            return;
        }

        // Looks in the bundled assets first and then in the cache; a hit in either counts as
        // present.
        String md5FilePath = "resource_zh_hant/" + md5FileName;
        boolean found = checkAssetExists(md5FilePath);
        if(found == false){
            found = checkCacheExists(md5FilePath);
        }
        if(found){
            sendSetupResult(SendToGameType.cache_setup, canCache);
            return;
        }
        else{
            // The list is missing, so an old native md5 file is removed before the new list is
            // fetched. The game is told the result only when the download callback fires, whatever
            // its outcome.
            deleteLocalMd5File();
            CacheResTools.download(md5FilePath, new DownloadCb() {
                @Override
                public void callback(String url, Boolean isOk) {

                    // isOk is ignored here: the game receives canCache, not the download result.
                    sendSetupResult(SendToGameType.cache_setup, canCache);
                }
            });
        }
    }

    private static void deleteLocalMd5File(){
        if(rootPath == null){
            return;
        }
        String path = rootPath + "resource_zh_hant/";
        File dirfile = new File(path);
        if(dirfile.exists()){
            try{
                File[] fileArray = dirfile.listFiles();
                File file;
                int allLength = fileArray == null ? 0 : fileArray.length;
                for(int i = 0; i < allLength; i++){
                    file = fileArray[i];
                    if(file.isFile()){
                        // Only the first matching file is deleted, because the loop returns right
                        // after it; any error is swallowed.
                        if(file.getName().indexOf("native_md5_") >= 0){
                            file.delete();
                            return;
                        }
                    }
                }
            }
            catch(Exception e){}
        }
    }

    public static void updateRes(String url){
        // When caching is off, the game gets an immediate failure for this url and no download
        // starts.
        if(canCache == false){
            sendResUpdate(url, false);
            return;
        }
        CacheResTools.download(url, new DownloadCb() {
            @Override
            public void callback(String url, Boolean isOk) {
                if(isOk == true){
                    Log.d(TAG, "加载资源：" + url);
                }
                sendResUpdate(url, isOk);
            }
        });
    }

    private static Boolean checkAssetExists(String resUrl){
        byte[] result = readAssetFile(resUrl);
        return result != null && result.length > 0;
    }

    /**
     * Reads a file under the assets' game/ folder. Returns null when the file is missing or
     * unreadable, or when it reports zero available bytes.
     */
    private static byte[] readAssetFile(String resUrl) {
        byte[] result = null;
        try (InputStream is = context.getAssets().open("game/" + resUrl)) {
            // available() is taken as the whole file size, and a single read fills the buffer.
            int length = is.available();// 得到文件大小
            if(length > 0){
                byte[] buffer = new byte[length];
                is.read(buffer);
                result = buffer;
            }
        }
        catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns false until initCacheDir has set cacheDir.
     */
    private static Boolean checkCacheExists(String resUrl){
        try{
            if(cacheDir != null){
                // rootPath always ends with a slash, because both preloadUrl and the folder from
                // getFileDirByUrl do, so resUrl is appended directly.
                String path = rootPath + resUrl;
                File file = new File(path);
                return file.exists();
            }
        }
        catch (Exception e){
        }
        return false;
    }

    private static Boolean deleteCacheFile(String resUrl){
        try{
            if(cacheDir != null){
                String path = rootPath + resUrl;
                File file = new File(path);
                if(file.exists()){
                    return file.delete();
                }
            }
        }
        catch (Exception e){
        }
        return false;
    }

    private static void sendSetupResult(String type, Boolean canCache){
        try{
            JSONObject json = new JSONObject();
            // The game sees r as 1 when caching is usable and 0 otherwise.
            json.put("r", canCache ? 1 : 0);
            GameToNative.sendToGame(type, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private static void sendResUpdate(String url, Boolean isOk){
        // Nothing is sent for a null or empty url.
        if(url == null || url.equals("")){
            return;
        }
        try{
            JSONObject json = new JSONObject();
            json.put("url", url);
            json.put("r", isOk ? 1 : 0);
            GameToNative.sendToGame(SendToGameType.res_update, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void saveCacheData(String txt){
        // Does nothing before the cache directory exists. Otherwise it overwrites the local md5
        // file under rootPath with txt, encoded in the platform default charset.
        if(txt == null || cacheDir == null || cacheDir.exists() == false){
            return;
        }
        try{
            byte[] data = txt.getBytes();
            String filePath = rootPath + local_md5;
            File file = new File(filePath);
            if(!file.exists()){
                File dir = new File(file.getParent());
                if(!dir.exists()){
                    dir.mkdirs();
                }
            }
            try (FileOutputStream outStream = new FileOutputStream(file)) {
                outStream.write(data);
                outStream.flush();
            }
        }
        catch (Exception e){
            Log.d(TAG, "缓存数据保存失败!");
        }
    }

    public static void saveFileError(){
        errorCount++;
        // The fifth failure turns caching off and sends cache_change. Because the count keeps
        // rising, every later failure sends cache_change again.
        if(errorCount >= 5){
            canCache = false;
            sendSetupResult(SendToGameType.cache_change, canCache);
        }
    }

    public static String getFileDirByUrl(String url){
        return url.substring(0, url.lastIndexOf("/") + 1).replaceFirst("://", "/").replace(":", "#0A");
    }
}

/*
 * Boots an Egret native game inside an Android activity. onCreate configures the engine, registers
 * the script-to-native interfaces and starts the SDK, then a worker thread fetches version JSON
 * and sets ConstData.GAME_PATH_USE and HOST_USE. That thread sends SHOW_DATA to a main-thread
 * Handler, whose initEgret initializes the engine with the chosen path, installs its root layout
 * and lays a launch image over it. The image is removed when the engine's @onState callback
 * reports "running". Storage permission helpers and back-key handling sit beside the SDK callback
 * forwarding.
 */
package com.torbetor.tpxxtw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorratia.cdk.DorratiaHwOpenSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the Egret runtime and forwards every lifecycle and result callback to DorratiaHwOpenSDK. The
 * game view is created only after the version request picks a game path.
 */
public class MainActivity extends Activity {
    private final String TAG = "MainActivity";
    /**
     * Created in onCreate and used by every later step; it is also handed to GameToNative with
     * each game message.
     */
    private EgretNativeAndroid nativeAndroid;
    /**
     * Holds the launch overlay only while it is on screen; null before showLoadingView and after
     * hideLoadingView.
     */
    private ImageView launchScreenImageView = null;
    /**
     * Set only in initEgret, so it stays null until the engine has initialized.
     */
    private FrameLayout rootLayout = null;
    /**
     * Message code tested in handler; the version thread sends it on both the success path and the
     * fallback path.
     */
    public static final int SHOW_DATA = 291;

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it is bound to the main looper and initEgret, which calls setContentView, runs on the UI
     * thread. Other message codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_DATA) {
                initEgret();
            }
        }
    };

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this window is visible, so the screen does not sleep during
        // long loads or play.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /**
         * 1. 创建 EgretNativeAndroid 对象
         */
        nativeAndroid = new EgretNativeAndroid(this);
        /**
         * 2. 检测硬件设备是否支持OpenGL ES 2.0
         */
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            // Returning here skips the engine config, SDK start and version request, so the game
            // never starts on this device.
            return;
        }
        /**
         * 3. 配置引擎
         */

        // 显示FPS
        nativeAndroid.config.showFPS = false;
        // FPS的显示时间间隔
        nativeAndroid.config.fpsLogTime = 30;
        // 不使用原生引擎的渲染模式
        nativeAndroid.config.disableNativeRender = false;
        // 每次启动Native的时候，是否重新拉取index.html
        nativeAndroid.config.clearCache = false;
        // 设置加载超时
        nativeAndroid.config.loadingTimeout = 0;
        // 是否使用沉浸式模式
        nativeAndroid.config.immersiveMode = true;


        // Every config value is set before either initialize call below.
        nativeAndroid.config.useCutout = false;
        //设置游戏资源预加载路径
        nativeAndroid.config.preloadPath = ConstData.preloadUrl;

        /**
         * 4. 设置原生通讯监听接口，以便接收与发送到Native的数据
         */
        setExternalInterfaces();


        //初始化sdk
        GameToNative.initSdk(this);
        // Called after GameToNative.initSdk; savedInstanceState is null on a fresh launch.
        DorratiaHwOpenSDK.getInstance().onCreate(this,savedInstanceState);

        // The engine starts once this request ends. A network, URL or JSON failure keeps the
        // release game path (ConstData.GAME_PATH) and still sends SHOW_DATA.
        getVersionByHttp(ConstData.getGetVerUrl());

        // Android 14 (API 34) and later refuse to load dynamically loaded code from writable
        // files, so on these versions the runtime dex is made read-only.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.UPSIDE_DOWN_CAKE){

            File dex_file = new File(getFilesDir() + File.separator + "runtime-dex.jar");
            if(!dex_file.exists()){
                // Runs only when the dex file is absent, with whatever GAME_PATH_USE holds at this
                // point, since the version thread may not have finished.
                nativeAndroid.initialize(ConstData.GAME_PATH_USE);
            }
            // 将运行时 dex 文件设为只读
            try{
                // Checking exists and canWrite first means setReadOnly runs once, on the first
                // launch that finds a writable file.
                if(dex_file.exists() && dex_file.canWrite())
                    dex_file.setReadOnly();
            }catch(SecurityException e){
                Log.e("SecurityException", e.getMessage());
            }

        }
    }

    /**
     * 通过http获取版本信息并选择游戏路径
     */
    @SuppressLint("HandlerLeak")
    private void getVersionByHttp(final String urlStr) {
        // Network I/O cannot run on the main thread, so the request runs here and reports back
        // only through handler.
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlStr);
                    URLConnection conn = url.openConnection();
                    StringBuilder builder = new StringBuilder();
                    // try-with-resources closes the whole reader chain even if reading fails;
                    // lines are joined without separators, which JSON parsing tolerates.
                    try (InputStream input = conn.getInputStream();
                         InputStreamReader isr = new InputStreamReader(input, StandardCharsets.UTF_8);
                         BufferedReader in = new BufferedReader(isr)) {
                        String line;
                        while ((line = in.readLine()) != null) {
                            builder.append(line);
                        }
                    }
                    System.out.println("=============================");
                    String jsonStr = builder.toString();
                    System.out.println(jsonStr);
                    System.out.println("=============================");
                    JSONObject object = new JSONObject(jsonStr);
                    // getInt throws JSONException when "mini" is missing or not numeric. The engine
                    // then starts on the release game path, as after any failure below.
                    int mini = object.getInt("mini");
                    System.out.println(mini+"!!!!!!!!!!!!");
                    // 本地版本高于线上最低版本时使用开发服
                    if(ConstData.LOCAL_MINI>mini){
                        ConstData.GAME_PATH_USE     ="https://dev.game.example/index_native_new.html";
                        ConstData.HOST_USE          ="https://dev.game.example/";
                    }else{
                        ConstData.GAME_PATH_USE     ="https://cdn.game.example/index_native_new.html";
                        ConstData.HOST_USE          ="https://cdn.game.example/";
                    }
                    // The return skips the fallback assignments below, so the paths chosen above
                    // stand.
                    handler.sendEmptyMessage(SHOW_DATA);
                    return;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e){
                    e.printStackTrace();
                }
                // Reached only after one of the three caught exceptions; restores the release path
                // and host, then still starts the engine.
                ConstData.GAME_PATH_USE = ConstData.GAME_PATH;
                ConstData.HOST_USE = ConstData.HOST;
                handler.sendEmptyMessage(SHOW_DATA);
            }
        }.start();
    }

    /**
     * 5. 初始化引擎，并将游戏 view 结构添加到界面
     */
    private void initEgret(){
        // GAME_PATH_USE was written by the version thread before it sent SHOW_DATA. On failure
        // only a toast appears and no content view is set.
        if (!nativeAndroid.initialize(ConstData.GAME_PATH_USE)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        setContentView(nativeAndroid.getRootFrameLayout());
        // Kept so showLoadingView and hideLoadingView can add and remove the overlay on the same
        // root.
        rootLayout = nativeAndroid.getRootFrameLayout();
        showLoadingView();
    }

    /**
     * Returns true only when both storage permissions are granted; the loop checks each one and
     * any denial clears the flag.
     */
    public Boolean hasSdcardPermissions() {
        String[] PERMISSIONS_STORAGE = {
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
        };
        boolean permission = true;
        for (String s : PERMISSIONS_STORAGE) {

            if (ContextCompat.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED) {
                permission = false;
            }
        }
        return permission;
    }

    public void requestPermission() {
        String[] PERMISSIONS_STORAGE = {
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
        };
        // popTips defaults to true, so only the first call asks. The flag is written with commit,
        // which is synchronous, before the request, so later calls never ask again, even if the
        // user denied.
        SharedPreferences sp = getSharedPreferences("jgx_data", MODE_PRIVATE);
        Boolean popTips = sp.getBoolean("popTips",true);
        if(popTips){

            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("popTips",false);
            editor.commit();
            // Request code 1; the result arrives in onRequestPermissionsResult and is passed on to
            // the SDK there.
            ActivityCompat.requestPermissions(
                    MainActivity.this,
                    PERMISSIONS_STORAGE,
                    1
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DorratiaHwOpenSDK.getInstance().onRequestPermissionsResult(this,requestCode, permissions, grantResults);
    }

    private void showLoadingView() {
        launchScreenImageView = new ImageView(this);
        launchScreenImageView.setImageDrawable(getResources().getDrawable(R.drawable.bg1));
        launchScreenImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        // Added after setContentView, so it is the last child of the root FrameLayout and drawn
        // over the game view, filling it, until hideLoadingView removes it.
        rootLayout.addView(launchScreenImageView, lp);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // The SDK receives the base context only after the platform has attached it.
        DorratiaHwOpenSDK.getInstance().attachBaseContext(this,newBase);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DorratiaHwOpenSDK.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DorratiaHwOpenSDK.getInstance().onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DorratiaHwOpenSDK.getInstance().onSaveInstanceState(this,outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and handed to the SDK's exit; returning true stops the default
        // handling that would finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DorratiaHwOpenSDK.getInstance().exit(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 4.1. 设置原生通讯监听接口
     * 游戏运行时，游戏与原生的消息通讯通过以下接口来进行。
     */
    private void setExternalInterfaces() {
        // The game script calls this name; each message goes to GameToNative.msgHandler together
        // with this activity and the engine.
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface(){
            @Override
            public void callback(String message){
                Log.d(TAG, "Get message: " + message);
                GameToNative.msgHandler(message, MainActivity.this,nativeAndroid);
            }
        });

        nativeAndroid.setExternalInterface("sendToSave", new INativePlayer.INativeInterface() {
            @SuppressLint("HandlerLeak")
            @Override
            public void callback(final String message) {
                // Null messages are ignored; each other message gets its own thread, so
                // CacheManager.saveCacheData does not run inside the engine callback.
                if(message !=null){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CacheManager.saveCacheData( message );
                        }
                    }).start();
                }
            }
        });
        /**
         * 监听引擎状态信息
         */
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Stays empty if parsing fails; only "running" removes the launch image, and the
                // raw message is logged in every case, including after a parse error.
                String state = "";
                try {
                    JSONObject jobject = new JSONObject(message);
                    state = jobject.getString("state");
                    switch (state) {
                        case "starting":
                            Log.e(TAG, "Engine starting");
                            break;
                        case "running":
                            Log.e(TAG, "Engine is rendering");
                            hideLoadingView();
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, " onState message failed to analyze");
                }
                Log.e(TAG, "Native get onState message: " + message);
            }
        });

        /**
         * Native错误信息监听
         */
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Engine errors are only logged; nothing is shown to the user or retried.
                Log.e(TAG, "Get @onError: " + message);
            }
        });

        /**
         * JavaScript脚本错误信息监听
         */
        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Script errors are only logged, like engine errors.
                Log.e(TAG, "Get @onJSError: " + message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DorratiaHwOpenSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DorratiaHwOpenSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DorratiaHwOpenSDK.getInstance().onRestart(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        DorratiaHwOpenSDK.getInstance().onStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DorratiaHwOpenSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DorratiaHwOpenSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }


    public void hideLoadingView() {
        // The null check turns repeated "running" states into no-ops once the overlay is gone.
        if (launchScreenImageView != null) {

            rootLayout.removeView(launchScreenImageView);

            Drawable drawable = launchScreenImageView.getDrawable();

            launchScreenImageView.setImageDrawable(null);

            // Clearing the callback drops the drawable's reference to the removed view.
            drawable.setCallback(null);

            launchScreenImageView = null;
        }
    }
}

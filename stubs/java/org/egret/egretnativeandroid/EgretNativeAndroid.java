// Stand-in for org.egret.egretnativeandroid.EgretNativeAndroid (Egret native runtime). It renders nothing:
// initialize makes the root layout and reports @onState "starting" then "running" on the main looper. It keeps
// the interfaces set with setExternalInterface, so the page's side (the start, a test) can call one by name
// with callNativeInterface, and keeps and logs what callExternalInterface sends to the page.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    /** The engine last created in this process, for the page's side to reach. */
    public static EgretNativeAndroid current;

    public final Config config = new Config();
    /** The messages callExternalInterface sent to the page, in order. */
    public final List<String> sentToPage = Collections.synchronizedList(new ArrayList<String>());

    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private FrameLayout rootLayout;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    public EgretNativeAndroid(Context context) {
        this.context = context;
        current = this;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        Log.i(TAG, "initialize " + url);
        if (rootLayout == null) {
            rootLayout = new FrameLayout(context);
        }
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> callNativeInterface("@onState", "{\"state\":\"starting\"}"));
        main.post(() -> callNativeInterface("@onState", "{\"state\":\"running\"}"));
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        synchronized (interfaces) {
            interfaces.put(name, nativeInterface);
        }
    }

    public void callExternalInterface(String name, String message) {
        Log.i(TAG, "to page " + name + ": " + message);
        sentToPage.add(message);
    }

    /** What the page does to send a message to the app: calls the interface set under that name. */
    public void callNativeInterface(String name, String message) {
        INativePlayer.INativeInterface nativeInterface;
        synchronized (interfaces) {
            nativeInterface = interfaces.get(name);
        }
        if (nativeInterface == null) {
            Log.w(TAG, "no interface " + name);
            return;
        }
        nativeInterface.callback(message);
    }
}

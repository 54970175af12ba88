package com.torbetor.tpxxtw;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;

import stubserver.StubServer;

/**
 * Runs the app as its host would: the server stand-in, MyApplication (made by Robolectric from the manifest),
 * MainActivity, the engine stand-in for the page's side, and each screen the app starts.
 */
public class AppHarness {
    public MainActivity main;
    public EgretNativeAndroid engine;
    /** The screen last opened by openStarted(). */
    public Activity screen;

    /** Starts the server stand-in and MainActivity, and waits until the SDK is set up and the game shows. */
    public static AppHarness start() {
        StubServer.start();
        resetStatics();
        AppHarness app = new AppHarness();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        app.main = controller.get();
        app.engine = EgretNativeAndroid.current;
        app.waitFor(() -> Boolean.TRUE.equals(field(GameToNative.class, "sdkInit")), "the SDK's init result");
        app.waitFor(() -> !ConstData.GAME_PATH_USE.isEmpty(), "the version reply");
        app.idle();
        return app;
    }

    /** The page sends a message to the app through the engine. */
    public void page(String message) {
        engine.callNativeInterface("sendToNative", message);
        idle();
    }

    /** The last message the page was sent whose text holds the given part, or null. */
    public String sent(String part) {
        for (int i = engine.sentToPage.size() - 1; i >= 0; i--) {
            if (engine.sentToPage.get(i).contains(part)) {
                return engine.sentToPage.get(i);
            }
        }
        return null;
    }

    /** Runs the main looper, with the HTTP threads' callbacks, until the condition holds. */
    public void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the app to start a screen of the given class, opens it as the system would, and returns it. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T openStarted(Class<T> type) {
        Application application = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = Shadows.shadowOf(application).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, "the screen " + type.getSimpleName());
        screen = Robolectric.buildActivity(type, found[0]).setup().get();
        idle();
        return (T) screen;
    }

    /** GameToNative keeps its state in statics, which outlive a test in Robolectric's sandbox. */
    static void resetStatics() {
        for (String name : new String[]{"loginResponse", "hadLogin", "sdkInit", "callLogin", "needReLogin"}) {
            try {
                Field f = GameToNative.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, f.getType() == boolean.class ? (Object) false : null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        ConstData.GAME_PATH_USE = "";
        com.common.lib.tpxxtwmodel.TpxxtwDataStore.getInstance().clearData();
    }

    static Object field(Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The view of a screen with the given id name. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, String idName) {
        return (T) activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    /** The address of the next browser page the app opened. */
    public static String browsed() {
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next.getDataString();
    }
}

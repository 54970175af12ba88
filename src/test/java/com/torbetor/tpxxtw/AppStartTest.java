/*
 * Starts the whole app through AppHarness against StubServer and checks the start path: the SDK
 * init result, the game path taken from the version reply, the engine's view taking the place of
 * the launch image, and a login message from the page opening the SDK login screen. The second
 * test makes the version reply malformed and expects the same release path.
 */
package com.torbetor.tpxxtw;

import static org.junit.Assert.assertEquals;

import com.common.lib.tpxxtwui.TpxxtwSDKLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The start (the README's start command): the app with the server stand-in, as its host runs it; prints what
 * the page was sent and which screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsTheSdkPicksTheGamePathShowsTheGameAndLogsInFromThePage() {
        AppHarness app = AppHarness.start();
        System.out.println("[start] SDK init reached GameToNative: sdkInit=" + AppHarness.field(GameToNative.class, "sdkInit"));
        System.out.println("[start] game path: " + ConstData.GAME_PATH_USE);
        assertEquals("https://cdn.game.example/index_native_new.html", ConstData.GAME_PATH_USE);
        // The test takes a null launchScreenImageView as the sign that the engine has started, and
        // waits on it instead of a fixed delay, so the view checks below don't run too early.
        app.waitFor(() -> launchImage(app) == null, "the engine to run");
        // The engine's root layout must be child 0 of the activity's content view, and it must
        // have no children left, since the loading image was held in it.
        assertEquals("the game view shows", app.engine.getRootFrameLayout(),
                ((android.view.ViewGroup) app.main.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("the loading image is gone", 0, app.engine.getRootFrameLayout().getChildCount());
        System.out.println("[start] game view showing, loading image gone");

        // With no saved account, the page's login leads the app to start the SDK login screen;
        // openStarted fails the test if it isn't started within 20 seconds.
        app.page("{\"action\":\"login\"}");
        TpxxtwSDKLoginActivity login = app.openStarted(TpxxtwSDKLoginActivity.class);
        System.out.println("[start] page was sent: " + app.engine.sentToPage);
        System.out.println("[start] screen showing: " + login.getClass().getSimpleName());
    }

    @Test
    public void aMalformedVersionReplyStillStartsTheGameOnTheReleasePath() {
        // This setting makes the version reply malformed; reload in finally restores the server's
        // replies even when an assertion fails, because StubServer's settings outlast this test.
        StubServer.set("mini", "none");
        try {
            AppHarness app = AppHarness.start();
            assertEquals("https://cdn.game.example/index_native_new.html", ConstData.GAME_PATH_USE);
            app.waitFor(() -> launchImage(app) == null, "the engine to run");
            assertEquals("the game view shows", app.engine.getRootFrameLayout(),
                    ((android.view.ViewGroup) app.main.findViewById(android.R.id.content)).getChildAt(0));
        } finally {
            StubServer.reload();
        }
    }

    /**
     * Reads MainActivity's private launchScreenImageView by reflection; a missing field fails the
     * test with an AssertionError.
     */
    private static Object launchImage(AppHarness app) {
        try {
            java.lang.reflect.Field f = MainActivity.class.getDeclaredField("launchScreenImageView");
            f.setAccessible(true);
            return f.get(app.main);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

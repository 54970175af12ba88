package com.torbetor.tpxxtw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.common.lib.tpxxtwui.TpxxtwSDKLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Issue 8: login from the game, relogin, logout and account switch, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Test
    public void loginScreenLogsInARegisteredAccountAndTheBallShows() {
        AppHarness app = AppHarness.start();
        register("player01", "secret1");
        app.page("{\"action\":\"login\"}");
        TpxxtwSDKLoginActivity login = app.openStarted(TpxxtwSDKLoginActivity.class);
        ((CheckBox) view(login, "cb_login_protocol")).setChecked(true);

        type(login, "", "secret1");
        assertEquals(login.getString(com.common.lib.R.string.login_account_null), ShadowToast.getTextOfLatestToast());
        type(login, "player01", "abc");
        assertEquals(login.getString(com.common.lib.R.string.login_psd_less6), ShadowToast.getTextOfLatestToast());
        assertNull("refused on the screen", StubServer.params("sdk/login"));

        type(login, "player01", "secret1");
        later(app, () -> app.sent("\"login\"") != null, "the page's login");
        String sent = app.sent("\"login\"");
        assertTrue(sent, sent.contains("openId") && sent.contains("snOpenId"));
        assertTrue("login screen closed", login.isFinishing());
        assertNotNull("the ball is on the window", ((View) AppHarness.field(widget.FloatMenuController.class, "floatView")).getParent());

        int before = app.engine.sentToPage.size();
        app.page("{\"action\":\"login\"}");
        assertEquals("answered from memory", sent, app.engine.sentToPage.get(before));
    }

    static View view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    static void type(Activity login, String name, String password) {
        ((TextView) view(login, "et_user_name")).setText(name);
        ((TextView) view(login, "et_user_psd")).setText(password);
        view(login, "tv_login").performClick();
    }

    /** waitFor with the clock running, so that delayed closes (the result dialog) happen. */
    static void later(AppHarness app, BooleanSupplier condition, String what) {
        app.waitFor(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        }, what);
    }

    /** An account made on the server stand-in, as another device would have. */
    static void register(String name, String password) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.sdk.example/sdk/register").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("channel_id=3&name=" + name + "&password=" + password + "&password_2=" + password)
                        .getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, c.getResponseCode());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

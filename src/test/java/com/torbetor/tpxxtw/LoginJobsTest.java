/*
 * Drives the SDK's login, relogin, logout and account switch as a user would: the page's messages
 * go in through AppHarness, the test checks the terms box, types into the login screen's views
 * found by id name and taps them, then checks what StubServer received, what the page was sent,
 * toasts, dialogs and the floating ball. The helpers at the end carry the shared steps: register
 * makes accounts directly over HTTP, loginOnScreen and type drive the screen, openMenuFromBall
 * taps the ball, and later waits while moving the looper's clock forward. Tests that change a
 * reply with StubServer.set put it back with reload.
 */
package com.torbetor.tpxxtw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.lib.tpxxtwmodel.TpxxtwSelectPhoneBean;
import com.common.lib.tpxxtwui.TpxxtwMenuActivity;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;
import com.common.lib.tpxxtwui.TpxxtwSDKLoginActivity;
import com.dorratia.Channel;
import com.dorratia.cdk.DorratiaHwOpenSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Login from the game, relogin, logout and account switch, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Runs before each test, so that no account or request left by an earlier test is seen here.
     */
    @Before
    public void emptyServer() {
        StubServer.clear();
    }

    @Test
    public void loginScreenLogsInARegisteredAccountAndTheBallShows() {
        AppHarness app = AppHarness.start();
        register("player01", "secret1");
        // The login message is sent twice; the check below that no second screen was started shows
        // that repeated requests open just one login screen.
        app.page("{\"action\":\"login\"}");
        app.page("{\"action\":\"login\"}");
        TpxxtwSDKLoginActivity login = app.openStarted(TpxxtwSDKLoginActivity.class);
        assertNull("one login screen", Shadows.shadowOf(login.getApplication()).getNextStartedActivity());
        // An empty name and then a three-letter password are both refused by the screen itself
        // with a toast, so the server never gets an sdk/login request for them.
        type(login, "", "secret1");
        assertEquals(login.getString(com.common.lib.R.string.login_account_null), ShadowToast.getTextOfLatestToast());
        type(login, "player01", "abc");
        assertEquals(login.getString(com.common.lib.R.string.login_psd_less6), ShadowToast.getTextOfLatestToast());
        assertNull("refused on the screen", StubServer.params("sdk/login"));
        // A wrong password does reach the server, and its refusal text comes back as a toast while
        // the page is sent nothing.
        type(login, "player01", "secret9");
        later(app, () -> "wrong name or password".equals(ShadowToast.getTextOfLatestToast()), "the server's refusal");
        assertTrue("nothing sent to the page", app.engine.sentToPage.isEmpty());

        // The right password logs in: the page gets a login message with openId and snOpenId, the
        // screen finishes, and the floating ball's view is attached to the window.
        type(login, "player01", "secret1");
        later(app, () -> app.sent("\"login\"") != null, "the page's login");
        String sent = app.sent("\"login\"");
        assertTrue(sent, sent.contains("openId") && sent.contains("snOpenId"));
        assertTrue("login screen closed", login.isFinishing());
        assertNotNull("the ball is on the window", ((View) AppHarness.field(widget.FloatMenuController.class, "floatView")).getParent());

        // Once logged in, a further login request is answered at once with the same message and no
        // screen, so the next message sent must equal the earlier one.
        int before = app.engine.sentToPage.size();
        app.page("{\"action\":\"login\"}");
        assertEquals("answered from memory", sent, app.engine.sentToPage.get(before));
    }

    @Test
    public void newStartWithTheSavedTokenLogsInWithoutTheScreenAndRefreshesTheToken() {
        AppHarness app = AppHarness.start();
        register("player04", "secret4");
        loginOnScreen(app, "player04", "secret4");
        // The activation's one-time wipe takes the first token saved; the screen, filled in, logs in again.
        app = AppHarness.start();
        // Here the screen opens with the saved name and password filled in, so loginOnScreen with
        // nulls only taps login.
        assertEquals("", pref(app, "token"));
        app.page("{\"action\":\"login\"}");
        loginOnScreen(app, null, null);

        // The token saved by that login is the one the next start must use.
        String token = pref(app, "token");
        // A fresh start with a saved token logs in on the page's message without opening any
        // screen.
        app = AppHarness.start();
        app.page("{\"action\":\"login\"}");
        assertNotNull(app.sent("\"login\""));
        // app is assigned more than once, so the lambda below needs this copy that isn't
        // reassigned.
        AppHarness started = app;
        // The app then refreshes the token: the saved token changes, and the server received the
        // old one in sdk/refreshToken.
        later(app, () -> !token.equals(pref(started, "token")), "the refreshed token");
        assertEquals(token, StubServer.params("sdk/refreshToken").get("token"));
        assertNull("no login screen", Shadows.shadowOf(app.main.getApplication()).getNextStartedActivity());
    }

    @Test
    public void guestAccountIsMadeBySilentLoginAndComesBackFromTheGuestButton() {
        // ss.slmodel set to 1 turns on silent login for this start; reload right after start puts
        // the default back once the app has read it.
        StubServer.set("ss.slmodel", "1");
        AppHarness app = AppHarness.start();
        StubServer.reload();
        app.page("{\"action\":\"login\"}");
        later(app, () -> app.sent("\"login\"") != null, "the page's login");
        // With no saved account, silent login registers a guest; its name is kept from the
        // sdk/register request, sent with channel_id 4, and the app also called
        // sdk/getNameByDevice.
        String guest = StubServer.params("sdk/register").get("name");
        assertEquals("4", StubServer.params("sdk/register").get("channel_id"));
        assertNotNull(StubServer.params("sdk/getNameByDevice"));

        // Switching account from the ball's menu logs out, so the next login message opens the
        // screen.
        view(openMenuFromBall(app), "ll_switch_account").performClick();
        later(app, () -> app.sent("\"logout\"") != null, "the page's logout");
        app.page("{\"action\":\"login\"}");
        TpxxtwSDKLoginActivity login = app.openStarted(TpxxtwSDKLoginActivity.class);
        ((CheckBox) view(login, "cb_login_protocol")).setChecked(true);
        // Counting the messages before the tap makes the wait below see only the reply to this
        // guest login.
        int before = app.engine.sentToPage.size();
        view(login, "visitor_login").performClick();
        later(app, () -> app.engine.sentToPage.size() > before, "the page's login");
        assertTrue(app.engine.sentToPage.get(before).contains("\"login\""));
        // The guest button registers under the same name as the first guest, so the device keeps
        // one guest account.
        assertEquals("the device's guest account", guest, StubServer.params("sdk/register").get("name"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusedLoginShowsTheFailureDialogWhoseConfirmSendsLoginCancelAndReloginLogsInOnce() {
        AppHarness app = AppHarness.start();
        register("player05", "secret5");
        // A 500 status on sdk/login makes the server fail the login until reload.
        StubServer.set("status.sdk/login", "500");
        try {
            app.page("{\"action\":\"login\"}");
            type(app.openStarted(TpxxtwSDKLoginActivity.class), "player05", "secret5");
            later(app, () -> ShadowAlertDialog.getLatestAlertDialog() != null, "the failure dialog");
        } finally {
            StubServer.reload();
        }
        // The failure dialog can show while the thread in loginFailed still runs; waiting until no
        // thread has a loginFailed frame keeps the click below from racing it.
        later(app, () -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(f -> f.getMethodName().equals("loginFailed")), "the failed login's thread to end");
        // Confirming the failure dialog sends loginCancel to the page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later(app, () -> app.sent("loginCancel") != null, "the page's loginCancel");

        // Two relogin messages must still start one login screen, which the null next activity
        // below checks.
        app.page("{\"action\":\"relogin\"}");
        app.page("{\"action\":\"relogin\"}");
        TpxxtwSDKLoginActivity login = app.openStarted(TpxxtwSDKLoginActivity.class);
        assertNull("one new login", Shadows.shadowOf(app.main.getApplication()).getNextStartedActivity());
        type(login, "player05", "secret5");
        later(app, () -> app.sent("\"login\"") != null, "the page's login");
    }

    @Test
    public void silentLoginTakesTheSavedAccountNotAStaleTokenAndARefusalOpensTheScreen() {
        // The server has the account with secret7, while the device saves it with changed7,
        // together with the clear preference and a token named stale.
        register("player07", "secret7");
        Context saved = RuntimeEnvironment.getApplication();
        TpxxtwSelectPhoneBean account = new TpxxtwSelectPhoneBean();
        account.setName("player07");
        account.setPassword("changed7");
        TpxxtwSharedPreferenceUtil.putSelectBean(saved, new ArrayList<>(List.of(account)), "selectphone");
        TpxxtwSharedPreferenceUtil.savePreference(saved, "clear", "clear");
        TpxxtwSharedPreferenceUtil.savePreference(saved, "token", "stale");
        // token_expire is in seconds since the epoch: now plus 3600, an hour ahead.
        TpxxtwSharedPreferenceUtil.savePreference(saved, "token_expire", System.currentTimeMillis() / 1000 + 3600);
        StubServer.set("ss.slmodel", "1");
        AppHarness app = AppHarness.start();
        StubServer.reload();

        app.page("{\"action\":\"login\"}");
        TpxxtwSDKLoginActivity login = app.openStarted(TpxxtwSDKLoginActivity.class);
        // An expiry within a day makes the app drop the saved token instead of refreshing it, so
        // sdk/refreshToken is never called.
        assertEquals("expires within a day", "", pref(app, "token"));
        assertNull(StubServer.params("sdk/refreshToken"));
        // Silent login sent the saved password changed7, which the server refused; the refusal
        // toast shows, the screen opens, and no lookup by device is made.
        assertEquals("changed7", StubServer.params("sdk/login").get("password"));
        assertEquals("wrong name or password", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.params("sdk/getNameByDevice"));
        type(login, "player07", "secret7");
        later(app, () -> app.sent("\"login\"") != null, "the page's login");
    }

    @Test
    public void silentLoginAnsweredWithoutAccountDataOrUnreadablyFailsAndOpensTheScreen() {
        TpxxtwSelectPhoneBean account = new TpxxtwSelectPhoneBean();
        account.setName("player08");
        account.setPassword("secret8");
        TpxxtwSharedPreferenceUtil.putSelectBean(RuntimeEnvironment.getApplication(), new ArrayList<>(List.of(account)), "selectphone");
        try {
            // Two sdk/login replies are tried, JSON with code 1 but no account data and an HTML
            // page; each must end in the Login failed. toast and the login screen, and reload in
            // finally restores the replies after both runs.
            for (String body : new String[]{"{\"code\":1,\"msg\":\"success\"}", "<html>Service busy</html>"}) {
                StubServer.set("ss.slmodel", "1");
                StubServer.set("body.sdk/login", body);
                AppHarness app = AppHarness.start();
                app.page("{\"action\":\"login\"}");
                app.openStarted(TpxxtwSDKLoginActivity.class);
                assertEquals(body, "Login failed.", ShadowToast.getTextOfLatestToast());
            }
        } finally {
            StubServer.reload();
        }
    }

    @Test
    public void savedAccountIsInTheDropdownPickedFillsTheFieldsDeletedGoes() {
        AppHarness app = AppHarness.start();
        register("player03", "secret3");
        loginOnScreen(app, "player03", "secret3");
        view(openMenuFromBall(app), "ll_switch_account").performClick();
        later(app, () -> app.sent("\"logout\"") != null, "the page's logout");
        app.page("{\"action\":\"login\"}");
        TpxxtwSDKLoginActivity login = app.openStarted(TpxxtwSDKLoginActivity.class);
        // Both fields are emptied so that only the dropdown pick can fill them.
        TextView name = (TextView) view(login, "et_user_name"), password = (TextView) view(login, "et_user_psd");
        name.setText("");
        password.setText("");

        // The arrow opens a popup listing saved accounts; after one login it holds player03 alone.
        view(login, "iv_login_name_list").performClick();
        PopupWindow popup = Shadows.shadowOf(login.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) view(popup.getContentView(), "select_listview");
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("player03", ((TextView) view(item, "account_textview")).getText().toString());
        // Picking the item fills both fields with the saved name and password.
        list.performItemClick(item, 0, 0);
        assertEquals("player03", name.getText().toString());
        assertEquals("secret3", password.getText().toString());

        // The popup is opened again, and deleting the entry empties the list, clears the name
        // field and removes the saved accounts from preferences.
        view(login, "iv_login_name_list").performClick();
        view(list.getAdapter().getView(0, null, list), "delete_textview").performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("", name.getText().toString());
        assertTrue(TpxxtwSharedPreferenceUtil.getSelectBean(login, "selectphone").isEmpty());
    }

    @Test
    public void switchAccountFromTheBallsUserCentreLogsOutAndLogsInAgainOnTheScreen() throws Exception {
        AppHarness app = AppHarness.start();
        register("player02", "secret2");
        loginOnScreen(app, "player02", "secret2");
        TpxxtwMenuActivity menu = openMenuFromBall(app);
        view(menu, "ll_switch_account").performClick();
        later(app, () -> app.sent("\"logout\"") != null, "the page's logout");
        // Switching logs out at the server, closes the menu, sets floatView to null and sets the
        // channel's switchAccount flag, which the next login clears.
        assertNotNull("logged out at the server", StubServer.params("sdk/logout"));
        assertTrue(menu.isFinishing());
        assertNull("the ball is gone", AppHarness.field(widget.FloatMenuController.class, "floatView"));
        assertEquals(true, switchAccount());

        app.page("{\"action\":\"login\"}");
        loginOnScreen(app, null, null);
        assertEquals("a login ends the switch", false, switchAccount());
        assertNotNull("the ball is back", ((View) AppHarness.field(widget.FloatMenuController.class, "floatView")).getParent());
    }

    /** The page logs in on the login screen; null name and password take what the screen filled in. */
    static void loginOnScreen(AppHarness app, String name, String password) {
        // A null name means an earlier page message is already opening the screen, so no new login
        // message is sent.
        if (name != null) {
            app.page("{\"action\":\"login\"}");
        }
        TpxxtwSDKLoginActivity login = app.openStarted(TpxxtwSDKLoginActivity.class);
        // Counting before typing makes the wait need a login message sent after this tap, not one
        // from an earlier session.
        int before = app.engine.sentToPage.size();
        type(login, name, password);
        later(app, () -> app.engine.sentToPage.size() > before && app.sent("\"login\"") != null, "the page's login");
    }

    /** A tap on the floating ball, which opens the user centre. */
    static TpxxtwMenuActivity openMenuFromBall(AppHarness app) {
        // The ball's view is read from the static floatView; a down and an up at the same point 10
        // ms apart count as a tap, which starts the menu screen.
        View ball = (View) AppHarness.field(widget.FloatMenuController.class, "floatView");
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        return app.openStarted(TpxxtwMenuActivity.class);
    }

    /**
     * Reads switchAccount from the Channel held in DorratiaHwOpenSDK's private channel field, both
     * through reflection.
     */
    static Object switchAccount() throws Exception {
        Field channel = DorratiaHwOpenSDK.class.getDeclaredField("channel");
        channel.setAccessible(true);
        Field f = Channel.class.getDeclaredField("switchAccount");
        f.setAccessible(true);
        return f.get(channel.get(DorratiaHwOpenSDK.getInstance()));
    }

    /**
     * Reads a saved preference through the app's own utility, returning an empty string when the
     * key is missing.
     */
    static String pref(AppHarness app, String key) {
        return (String) TpxxtwSharedPreferenceUtil.getPreference(app.main, key, "");
    }

    static View view(Activity a, String id) {
        return view(a.getWindow().getDecorView(), id);
    }

    static View view(View v, String id) {
        return v.findViewById(v.getResources().getIdentifier(id, "id", v.getContext().getPackageName()));
    }

    /** Agrees to the terms, types name and password (null: as filled in) and taps login. */
    static void type(Activity login, String name, String password) {
        ((CheckBox) view(login, "cb_login_protocol")).setChecked(true);
        if (name != null) {
            ((TextView) view(login, "et_user_name")).setText(name);
            ((TextView) view(login, "et_user_psd")).setText(password);
        }
        // The screen's own checks, such as for an empty name, run on this tap before any request
        // is sent.
        view(login, "tv_login").performClick();
    }

    /** waitFor with the clock running, so that delayed closes (the result dialog) happen. */
    static void later(AppHarness app, BooleanSupplier condition, String what) {
        // Each check first moves the main looper's clock forward 500 ms, running the delayed tasks
        // posted so far; waitFor alone runs only the tasks already due.
        app.waitFor(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        }, what);
    }

    /** An account made on the server stand-in, as another device would have. */
    static void register(String name, String password) {
        try {
            // Posts to sdk/register with channel_id 3 without the app, so the account exists on
            // the server but not among the device's saved accounts; any error or a reply other
            // than 200 fails the test.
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

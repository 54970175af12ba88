/*
 * Robolectric tests of the user centre that opens from the floating ball, and of binding the
 * account from it. Each test starts the app through AppHarness and logs in, most often as a guest
 * via guest(). It then taps the ball with menu() and works each screen by view id name through the
 * helpers type and click. Results are checked in StubServer's record of request parameters, in the
 * codes it hands out, in toasts and in row texts. FloatMenuController's static floatView is state
 * shared across tests, so it is cleared by reflection before each one, and StubServer is cleared
 * as well.
 */
package com.torbetor.tpxxtw;

import static com.torbetor.tpxxtw.AppHarness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.lib.R;
import com.common.lib.tpxxtwui.CheckBindSucceeActivity;
import com.common.lib.tpxxtwui.TpxxtwBindPhoneActivity;
import com.common.lib.tpxxtwui.TpxxtwBindPlatformActivity;
import com.common.lib.tpxxtwui.TpxxtwBindemailActivity;
import com.common.lib.tpxxtwui.TpxxtwMenuActivity;
import com.common.lib.tpxxtwui.TpxxtwSDKLoginActivity;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;
import com.common.lib.tpxxtwweb.TpxxtwServiceWorkorderActivity;
import com.common.lib.tpxxtwweb.TpxxtwWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import widget.FloatMenuController;

/** The user centre the floating ball opens, and binding the account from it. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobsTest {
    /**
     * menu() taps whatever ball floatView holds, so clearing it makes each test tap the ball its
     * own app creates, not one left by an earlier test.
     */
    @Before
    public void freshServerAndBall() throws Exception {
        StubServer.clear();
        java.lang.reflect.Field ball = FloatMenuController.class.getDeclaredField("floatView");
        ball.setAccessible(true);
        ball.set(null, null);
    }

    @Test
    public void userCentreShowsNameLoginTypeAndBindStates() {
        TpxxtwMenuActivity menu = menu(guest());
        // The user id shown is the name the guest was registered with, read back from the request
        // StubServer recorded.
        assertEquals(StubServer.params("sdk/register").get("name"), text(menu, "tv_user_id"));
        assertEquals(R.drawable.login_type_visitor, Shadows.shadowOf(((ImageView) view(menu, "iv_login_type"))
                .getDrawable()).getCreatedFromResId());
        for (String row : new String[]{"tv_google_bind", "tv_facebook_bind", "tv_mail_bind", "tv_phone_bind"}) {
            assertEquals(row, "【Bind now】", text(menu, row));
        }
        // The four bind rows are checked above; here the platform row must be hidden for a guest.
        assertEquals("a guest has no platform row", View.GONE, view(menu, "ll_platform_bind").getVisibility());
    }

    @Test
    public void bindPlatformAccountThenLogInWithIt() {
        AppHarness app = AppHarness.start();
        app.page("{\"action\":\"login\"}");
        TpxxtwSDKLoginActivity login = app.openStarted(TpxxtwSDKLoginActivity.class);
        ((CheckBox) view(login, "cb_login_protocol")).setChecked(true);
        click(login, "google_login");
        signIn(login, google("g1"));
        app.waitFor(() -> app.sent("\"login\"") != null, "the Google login");
        // The whole login message is kept, so its openId can later be compared with the platform
        // login's.
        String openId = app.sent("\"login\"");
        TpxxtwMenuActivity menu = menu(app);
        // After a Google login the platform row offers to change the linked account instead of
        // binding one.
        assertEquals("【Change linked account】", text(menu, "tv_platform_bind"));
        click(menu, "tv_platform_bind");
        TpxxtwBindPlatformActivity bind = app.openStarted(TpxxtwBindPlatformActivity.class);
        // Drains every other started intent: openStarted already took the bind screen, so a second
        // intent for the same class would mean it was started twice.
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertTrue("the screen starts once", i.getComponent() == null || !i.getComponent().getClassName().equals(bind.getClass().getName()));
        }
        type(bind, "et_user_name", "player1");
        type(bind, "et_user_psd", "secret1");
        type(bind, "et_useragain_psd", "secret1");
        click(bind, "tv_bind_platform");
        // The bind screen closes itself once the server's reply is handled.
        app.waitFor(bind::isFinishing, "the bind reply");
        assertEquals("player1", StubServer.params("sdk/bindPt").get("name"));
        // ... and the bound name and password log in
        click(menu(app), "ll_switch_account");
        app.waitFor(() -> app.sent("\"logout\"") != null, "the logout");
        app.page("{\"action\":\"login\"}");
        login = app.openStarted(TpxxtwSDKLoginActivity.class);
        ((CheckBox) view(login, "cb_login_protocol")).setChecked(true);
        type(login, "et_user_name", "player1");
        type(login, "et_user_psd", "secret1");
        click(login, "tv_login");
        app.waitFor(() -> {
            // Each poll advances the main looper 500 ms, letting the status dialog close.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the status dialog closes after a moment
            // This compares references: the wait ends once sent returns a message object other
            // than the first Google login's.
            return app.sent("\"login\"") != openId;
        }, "the platform login");
        // Equal openIds prove that the platform name logs into the account first made by Google.
        assertEquals("the same account", data(openId, "openId"), data(app.sent("\"login\""), "openId"));
    }

    @Test
    public void platformBindChecksNameAndPasswordOnTheScreen() {
        guest();
        TpxxtwBindPlatformActivity bind = Robolectric.buildActivity(TpxxtwBindPlatformActivity.class).setup().get();
        // Each row holds name, password, repeated password and the name of the string resource
        // expected as a toast: an empty name, a 5-letter name ("short" is under 6), a 5-letter
        // password, and two passwords that differ.
        String[][] refused = {{"", "secret1", "secret1", "login_account_null"}, {"short", "secret1", "secret1", "login_account_less6"},
                {"player1", "short", "short", "login_psd_less6"}, {"player1", "secret1", "secret2", "login_psd_not_equals"}};
        for (String[] input : refused) {
            type(bind, "et_user_name", input[0]);
            type(bind, "et_user_psd", input[1]);
            type(bind, "et_useragain_psd", input[2]);
            click(bind, "tv_bind_platform");
            assertEquals(input[3], string(bind, input[3]), ShadowToast.getTextOfLatestToast());
        }
        // No refused input may reach the server, so bindPt was never requested.
        assertNull(StubServer.params("sdk/bindPt"));
    }

    @Test
    public void platformBindTheServerRefusesKeepsTheScreenForAnotherTry() {
        AppHarness app = guest();
        // sdk/register is first sent for takenname via AccountScreensJobsTest.server, and binding
        // that same name is then expected to fail with the server's message.
        AccountScreensJobsTest.server("sdk/register", "channel_id=3&name=takenname&password=secret1&password_2=secret1");
        TpxxtwBindPlatformActivity bind = Robolectric.buildActivity(TpxxtwBindPlatformActivity.class).setup().get();
        type(bind, "et_user_name", "takenname");
        type(bind, "et_user_psd", "secret1");
        type(bind, "et_useragain_psd", "secret1");
        click(bind, "tv_bind_platform");
        app.waitFor(() -> "this name is taken".equals(ShadowToast.getTextOfLatestToast()), "the server's refusal");
        // After a refusal the screen stays open for another try.
        assertFalse("the screen stays", bind.isFinishing());
    }

    @Test
    public void bindEmailSendsTheUsersNameWhenNoAccountIsStored() {
        AppHarness app = guest();
        // An empty stored account makes the code request fall back to the user's name, which must
        // be the registered guest name.
        TpxxtwSharedPreferenceUtil.savePreference(app.main, "account", "");
        TpxxtwBindemailActivity bind = fromMenu(app, "tv_mail_bind", TpxxtwBindemailActivity.class);
        type(bind, "et_user_name", "me@mail.example");
        click(bind, "getsmscode_btn");
        app.waitFor(() -> StubServer.params("user/sendEmailVcode") != null, "the code request");
        assertEquals(StubServer.params("sdk/register").get("name"), StubServer.params("user/sendEmailVcode").get("name"));
    }

    @Test
    public void bindEmailWithTheMailedCode() {
        AppHarness app = guest();
        TpxxtwBindemailActivity bind = fromMenu(app, "tv_mail_bind", TpxxtwBindemailActivity.class);
        click(bind, "getsmscode_btn");
        // Asking for a code with no address only toasts email_null.
        assertEquals(string(bind, "email_null"), ShadowToast.getTextOfLatestToast());
        type(bind, "et_user_name", "me@mail.example");
        click(bind, "getsmscode_btn");
        app.waitFor(() -> StubServer.code("me@mail.example") != null, "the mailed code");
        // Picks a code sure to differ from the mailed one: if the mail holds 000000 it types
        // 000001, otherwise 000000.
        type(bind, "et_user_psd", "000000".equals(StubServer.code("me@mail.example")) ? "000001" : "000000");
        click(bind, "confirmtext");
        app.waitFor(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()), "a wrong code refused");
        type(bind, "et_user_psd", StubServer.code("me@mail.example"));
        click(bind, "confirmtext");
        app.waitFor(bind::isFinishing, "the bind reply");
        TpxxtwMenuActivity menu = menu(app);
        assertEquals("【Bound】", text(menu, "tv_mail_bind"));
        click(menu, "tv_mail_bind");
        // A bound row starts no screen when tapped.
        assertNull("a bound row opens nothing", Shadows.shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void bindPhoneWithAreaCodeAndSmsCode() {
        AppHarness app = guest();
        CheckBindSucceeActivity check = fromMenu(app, "tv_phone_bind", CheckBindSucceeActivity.class);
        type(check, "et_user_name", "5551234");
        click(check, "confirmtext");
        // Confirming a number with no area code chosen is refused with a toast.
        assertEquals(string(check, "Please_select_the_area_code"), ShadowToast.getTextOfLatestToast());
        // Position 0 of the area code list is expected to give "82".
        pickAreaCode(app, check, 0);
        assertEquals("82", text(check, "select_text"));
        click(check, "confirmtext");
        TpxxtwBindPhoneActivity bind = app.openStarted(TpxxtwBindPhoneActivity.class);
        // The bind screen receives both the number and the area code from the check screen.
        assertEquals("5551234", text(bind, "et_user_name"));
        assertEquals("82", text(bind, "select_text"));
        click(bind, "confirmtext");
        assertEquals(string(bind, "The_mobile_phone_number_and_verification_code_cannot_be_blank"), ShadowToast.getTextOfLatestToast());
        click(bind, "getsmscode_btn");
        // StubServer keys the SMS code by area code followed by number: "82" + "5551234" gives
        // "825551234".
        app.waitFor(() -> StubServer.code("825551234") != null, "the SMS code");
        type(bind, "et_user_psd", StubServer.code("825551234"));
        click(bind, "confirmtext");
        app.waitFor(bind::isFinishing, "the bind reply");
        assertEquals(string(bind, "Binding_success"), ShadowToast.getTextOfLatestToast());
        assertEquals("【Bound】", text(menu(app), "tv_phone_bind"));
    }

    @Test
    public void bindGoogleAndFacebookThroughSignIn() {
        AppHarness app = guest();
        TpxxtwMenuActivity menu = menu(app);
        click(menu, "tv_google_bind");
        // An empty result Intent has no extras, so signIn answers RESULT_CANCELED and the screen
        // toasts google_service_null.
        signIn(menu, new Intent());
        assertEquals(string(menu, "google_service_null"), ShadowToast.getTextOfLatestToast());
        click(menu, "tv_google_bind");
        signIn(menu, google("g2"));
        app.waitFor(menu::isFinishing, "the Google bind");
        // channel_id 1 marks the Google bind; the Facebook bind below sends 2.
        assertEquals("1", StubServer.params("sdk/bindThirdUser").get("channel_id"));
        menu = menu(app);
        click(menu, "tv_facebook_bind");
        signIn(menu, new Intent().putExtra("access_token", "fbtoken").putExtra("user_id", "f1").putExtra("name", "F One"));
        // menu is reassigned later, so an effectively final copy is needed for the lambda.
        TpxxtwMenuActivity fb = menu;
        app.waitFor(fb::isFinishing, "the Facebook bind");
        assertEquals("2", StubServer.params("sdk/bindThirdUser").get("channel_id"));
        menu = menu(app);
        assertEquals("【Bound】", text(menu, "tv_google_bind"));
        assertEquals("【Bound】", text(menu, "tv_facebook_bind"));
    }

    @Test
    public void customerServiceAndPrivacyOpenTheirPages() {
        AppHarness app = guest();
        // The login reply's snOpenId becomes the token in the customer service URL.
        String token = data(app.sent("\"login\""), "snOpenId");
        TpxxtwMenuActivity menu = menu(app);
        click(menu, "ll_custom_service");
        assertEquals("https://cdn.game.example/page.html?p=support&token=" + token, page(app.openStarted(TpxxtwServiceWorkorderActivity.class)));
        click(menu, "tv_privace_protocol");
        assertEquals("https://cdn.game.example/page.html?language=en_US", page(app.openStarted(TpxxtwWebViewActivity.class)));
    }

    private static String page(Activity web) {
        // The page a web screen shows is the last URL its web_view was asked to load.
        return Shadows.shadowOf((android.webkit.WebView) view(web, "web_view")).getLastLoadedUrl();
    }

    // ---- the user's hands

    private static String data(String loginMessage, String key) {
        // Parses a message with fastjson and reads one string from its data object.
        return com.alibaba.fastjson.JSON.parseObject(loginMessage).getJSONObject("data").getString(key);
    }

    /** The Google sign-in screen's answer for an account. */
    private static Intent google(String id) {
        return new Intent().putExtra("id", id).putExtra("id_token", "token-" + id).putExtra("email", id + "@mail.example")
                .putExtra("display_name", "User " + id).putExtra("given_name", "User");
    }

    /** Silent login makes a guest account when the page asks to log in. */
    private static AppHarness guest() {
        StubServer.set("ss.slmodel", "1");
        AppHarness app = AppHarness.start();
        // The app is started while ss.slmodel is "1", and the flag is set to "0" before the page
        // asks to log in.
        StubServer.set("ss.slmodel", "0");
        app.page("{\"action\":\"login\"}");
        app.waitFor(() -> app.sent("\"login\"") != null, "the guest login");
        return app;
    }

    /** Taps the floating ball and waits for the user centre's bind states. */
    private static TpxxtwMenuActivity menu(AppHarness app) {
        // floatView is private and static, so it is read by reflection; it is null until the app
        // has shown the ball.
        View ball = (View) AppHarness.field(FloatMenuController.class, "floatView");
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A down and an up at the same point 50 ms apart make a tap with no movement.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        TpxxtwMenuActivity menu = app.openStarted(TpxxtwMenuActivity.class);
        // Bind rows start with "【" only once their states are filled in, so waiting for that makes
        // the text checks reliable.
        app.waitFor(() -> text(menu, "tv_phone_bind").startsWith("【"), "the bind states");
        return menu;
    }

    /** Taps a row of the user centre and opens the screen it starts. */
    private static <T extends Activity> T fromMenu(AppHarness app, String row, Class<T> screen) {
        click(menu(app), row);
        return app.openStarted(screen);
    }

    /** Plays the sign-in screen the activity started for result. */
    private void signIn(Activity activity, Intent result) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Takes the next activity started for result; if none was started this is null and the
        // test fails here.
        Intent started = shadow.getNextStartedActivityForResult().intent;
        // The answer counts as RESULT_OK only when the Intent has extras, so an empty Intent plays
        // a cancelled sign-in.
        shadow.receiveResult(started, result.getExtras() == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
    }

    private static void pickAreaCode(AppHarness app, Activity check, int position) {
        click(check, "select_ll");
        // The popup field stays null until the list is shown, so the test waits for it.
        app.waitFor(() -> popup(check) != null, "the area codes");
        ListView list = (ListView) ((PopupWindow) popup(check)).getContentView()
                .findViewById(id(check, "select_listview"));
        // The position doubles as the item id.
        list.performItemClick(list, position, position);
    }

    private static Object popup(Activity a) {
        try {
            // getDeclaredField looks only in the screen's own class, not its superclasses.
            java.lang.reflect.Field f = a.getClass().getDeclaredField("areaCodePopup");
            f.setAccessible(true);
            return f.get(a);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test rather than reading as null.
            throw new AssertionError(e);
        }
    }

    private static int id(Activity a, String name) {
        // Gives 0 when no id has that name.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    private static String text(Activity a, String name) {
        return ((TextView) view(a, name)).getText().toString();
    }

    private static String string(Activity a, String name) {
        return a.getString(a.getResources().getIdentifier(name, "string", a.getPackageName()));
    }

    private static void type(Activity a, String name, String text) {
        ((EditText) view(a, name)).setText(text);
    }

    private static void click(Activity a, String name) {
        // Idling the main looper afterwards lets posted work, such as toasts and started screens,
        // run before the test checks it.
        view(a, name).performClick();
        ShadowLooper.idleMainLooper();
    }
}

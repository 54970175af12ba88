/*
 * Runs the account screens the way a user would, under Robolectric, with AppHarness starting the
 * app and its page and StubServer answering the HTTP calls. Each test types into views found by id
 * name, clicks them, and waits until a toast, a started screen or a message to the page appears;
 * it then checks what StubServer recorded. Accounts that must already exist are made by posting
 * straight to the server first. Tests that change StubServer's settings restore them with
 * StubServer.reload in a finally block, so later tests get the usual replies.
 */
package com.torbetor.tpxxtw;

import static com.torbetor.tpxxtw.AppHarness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.lib.R;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwui.TpxxtwFindPasswordActivity;
import com.common.lib.tpxxtwui.TpxxtwFinishEmailFindActivity;
import com.common.lib.tpxxtwui.TpxxtwPasswordActivity;
import com.common.lib.tpxxtwui.TpxxtwResetpasswordsActivity;
import com.common.lib.tpxxtwui.TpxxtwSDKLoginActivity;
import com.common.lib.tpxxtwui.TpxxtwSDKRegisterActivity;
import com.common.lib.tpxxtwui.TpxxtwSDKVerifyEmaliCodeActivity;
import com.common.lib.tpxxtwui.TpxxtwSendEmailCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The register, password and e-mail screens, and Google and Facebook login, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensJobsTest {

    @Test
    public void registerFromTheLoginScreenLogsTheNewAccountIn() {
        AppHarness app = AppHarness.start();
        TpxxtwSDKRegisterActivity reg = openRegister(app);
        ImageView captcha = view(reg, "iv_identify_code");
        // The captcha image loads asynchronously, so the form is filled only after it has arrived.
        app.waitFor(() -> captcha.getDrawable() instanceof BitmapDrawable, "the captcha image (Common/vcode)");

        fill(reg, "newplayer1", "secret1", "secret1");
        click(reg, "tv_register");
        closes(app, reg);
        // The server must have received the name typed into the form.
        assertEquals("newplayer1", StubServer.params("sdk/register").get("name"));
        String id = TpxxtwDataStore.getInstance().getUserInfo().getId();
        // The id the SDK stored for the new account must appear in the login message sent to the
        // page; that message is also the failure text, so a failing run shows what was sent.
        assertTrue(app.sent("\"login\""), app.sent("\"login\"").contains(id));
    }

    @Test
    public void registerRefusesMismatchedAndShortPasswordsAndATakenName() {
        AppHarness app = AppHarness.start();
        // Registers takenname directly, so the form's later attempt with that name is refused by
        // the server.
        server("sdk/register", "channel_id=3&name=takenname&password=secret1&password_2=secret1");
        TpxxtwSDKRegisterActivity reg = openRegister(app);
        fill(reg, "player22", "secret1", "secret2");
        click(reg, "tv_register");
        // Mismatched passwords are caught on the screen and only show a toast.
        assertEquals(reg.getString(R.string.login_psd_not_equals), ShadowToast.getTextOfLatestToast());
        fill(reg, "player22", "abc", "abc");
        click(reg, "tv_register");
        assertEquals(reg.getString(R.string.login_psd_less6), ShadowToast.getTextOfLatestToast());
        // The last register request StubServer saw is still the direct one, so neither bad form
        // reached the server.
        assertEquals("refused on the screen", "takenname", StubServer.params("sdk/register").get("name"));

        fill(reg, "takenname", "secret1", "secret1");
        click(reg, "tv_register");
        // The refusal text comes from the server's reply and is shown as a toast.
        app.waitFor(() -> "this name is taken".equals(ShadowToast.getTextOfLatestToast()), "the server's refusal");
        assertFalse("the screen stays", reg.isFinishing());
        // After a refusal no login message may reach the page.
        assertNull(app.sent("\"login\""));
    }

    @Test
    public void aRegisterReplyThatCannotBeReadShowsTheRequestFailedAndTheScreenStays() {
        AppHarness app = AppHarness.start();
        TpxxtwSDKRegisterActivity reg = openRegister(app);
        StubServer.set("user.update_app_show", "yes"); // a reply field the account bean cannot take
        // The finally block restores the settings even when the wait fails, so other tests still
        // get normal replies.
        try {
            fill(reg, "newplayer3", "secret3", "secret3");
            click(reg, "tv_register");
            // Waits for both the recorded request and a toast, so the reply has been handled
            // before the checks below.
            app.waitFor(() -> StubServer.params("sdk/register") != null && ShadowToast.shownToastCount() > 0, "the register reply");
        } finally {
            StubServer.reload();
        }
        // A reply the account bean cannot read is reported with the generic network-failure text.
        assertEquals("Request failed, please check the network and try again", ShadowToast.getTextOfLatestToast());
        assertFalse("the screen stays", reg.isFinishing());
        assertNull(app.sent("\"login\""));
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCodeAndTheNewOneLogsIn() {
        AppHarness app = AppHarness.start();
        // The account and its e-mail exist on the server before the app sees them.
        accountWithEmail("forgetful", "oldpass1", "forgetful@mail.example");
        click(agreedLoginScreen(app), "tv_forgot_psd");
        TpxxtwPasswordActivity pwd = app.openStarted(TpxxtwPasswordActivity.class);
        text(pwd, "resetpsw_username", "forgetful");
        text(pwd, "resetpsw_emailaddress", "forgetful@mail.example");
        click(pwd, "getsmscode_btn");
        app.waitFor(() -> pwd.getString(R.string.email_send_finsh).equals(ShadowToast.getTextOfLatestToast()),
                "user/sendEmailVcode's answer");
        assertEquals("1", StubServer.params("user/sendEmailVcode").get("check_is_match"));

        // A code with an extra leading x is wrong, so the server refuses it first and the same
        // screen must allow a second try.
        text(pwd, "et_phonecode", "x" + StubServer.code("forgetful@mail.example"));
        text(pwd, "ed_confirmpsw", "newpass1");
        click(pwd, "confirm_change_btn");
        app.waitFor(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()), "the wrong code refused");
        // StubServer.code returns the code it issued for that address, so the right one can be
        // typed.
        text(pwd, "et_phonecode", StubServer.code("forgetful@mail.example"));
        click(pwd, "confirm_change_btn");

        // A successful reset opens the login screen with the new password already filled in.
        TpxxtwSDKLoginActivity login = app.openStarted(TpxxtwSDKLoginActivity.class);
        assertEquals("newpass1", shown(login, "et_user_psd"));
        ((CheckBox) view(login, "cb_login_protocol")).setChecked(true);
        click(login, "tv_login");
        closes(app, login);
        // Only that a login message went to the page is checked here, not which id it carries.
        assertNotNull(app.sent("\"login\""));
    }

    @Test
    public void emailScreensSendVerifyAndResetThroughTheirEndpoints() {
        AppHarness app = AppHarness.start();
        // Creates mailuser on the server first, so the send screen has an account to bind an
        // address to.
        server("sdk/register", "channel_id=3&name=mailuser&password=secret1&password_2=secret1");
        Intent send = new Intent().putExtra("name", "mailuser").putExtra("login_channel", "3");
        TpxxtwSendEmailCodeActivity sendScreen = open(app, TpxxtwSendEmailCodeActivity.class, send);
        // Pressing send with the address field empty only shows the empty-address toast.
        click(sendScreen, "btn_send_email");
        assertEquals(sendScreen.getString(R.string.email_null), ShadowToast.getTextOfLatestToast());
        text(sendScreen, "et_send_email", "mail@mail.example");
        click(sendScreen, "btn_send_email");

        // Each screen is taken from the activity the previous one started, so the flow fails if a
        // screen starts a different one.
        TpxxtwSDKVerifyEmaliCodeActivity verify = app.openStarted(TpxxtwSDKVerifyEmaliCodeActivity.class);
        assertEquals("mail@mail.example", shown(verify, "text_verifyemailcode"));
        text(verify, "et_verifyemailcode", StubServer.code("mail@mail.example"));
        text(verify, "et_verifyemailpsw", "secret1");
        click(verify, "verifyemailcode_btn");
        TpxxtwFinishEmailFindActivity done = app.openStarted(TpxxtwFinishEmailFindActivity.class);
        assertEquals("mail@mail.example", shown(done, "finish_emali_text"));
        click(done, "finish_emali_button");
        // Finishing the binding leads back to the login screen.
        app.openStarted(TpxxtwSDKLoginActivity.class);

        // The find-password path uses the address just bound, so the server accepts it and the
        // reset screen opens.
        TpxxtwFindPasswordActivity find = open(app, TpxxtwFindPasswordActivity.class, new Intent().putExtra("name", "mailuser"));
        text(find, "findpsw_et_mailbox", "mail@mail.example");
        click(find, "sdk_findpsw_notarize");
        TpxxtwResetpasswordsActivity reset = app.openStarted(TpxxtwResetpasswordsActivity.class);
        assertEquals("mail@mail.example", shown(reset, "resetpsw_emali_tv"));
        text(reset, "resetpsw_verification_code", StubServer.code("mail@mail.example"));
        text(reset, "ed_resetnedpsw", "secret9");
        text(reset, "ed_confirmpsw", "secret9");
        click(reset, "confirm_button");
        // After the reset, the login screen is filled with the account name and the new password.
        TpxxtwSDKLoginActivity login = app.openStarted(TpxxtwSDKLoginActivity.class);
        assertEquals("mailuser", shown(login, "et_user_name"));
        assertEquals("secret9", shown(login, "et_user_psd"));
    }

    @Test
    public void googleSignInLogsInAndACancelShowsItsMessage() {
        // Google: a cancel shows google_service_null, and the token sign-in must carry channel_id
        // 1.
        signsIn(AppHarness.start(), "google_login", R.string.google_service_null, new Intent().putExtra("id", "g-1")
                .putExtra("id_token", "gtoken1").putExtra("email", "g@mail.example").putExtra("display_name", "Gee"), "1");
    }

    @Test
    public void facebookLoginLogsInAndACancelShowsItsMessage() {
        // Facebook: a cancel shows account_login_cancel, and the token sign-in must carry
        // channel_id 2.
        signsIn(AppHarness.start(), "facebook_login", R.string.account_login_cancel, new Intent()
                .putExtra("access_token", "fbtoken1").putExtra("user_id", "fb-1").putExtra("name", "Eff"), "2");
    }

    @Test
    public void aSignInTheServerRefusesShowsFailedAndItsMessageAndTheScreenStays() {
        AppHarness app = AppHarness.start();
        TpxxtwSDKLoginActivity login = agreedLoginScreen(app);
        click(login, "google_login");
        // An empty token is passed on as given, and the server refuses it with its no id_token
        // message.
        signInScreen(app, login, Activity.RESULT_OK, new Intent().putExtra("id", "g-2").putExtra("id_token", ""));
        refused(app, login);
        click(login, "facebook_login");
        signInScreen(app, login, Activity.RESULT_OK, new Intent().putExtra("access_token", "").putExtra("user_id", "fb-2"));
        refused(app, login);
        // Neither refused sign-in may send a login to the page.
        assertNull(app.sent("\"login\""));
    }

    @Test
    public void emailScreensShowTheServersRefusals() {
        AppHarness app = AppHarness.start();
        accountWithEmail("mailuser2", "secret1", "own@mail.example");
        TpxxtwSendEmailCodeActivity sendScreen = open(app, TpxxtwSendEmailCodeActivity.class,
                new Intent().putExtra("name", "mailuser2"));
        text(sendScreen, "et_send_email", "new@mail.example");
        click(sendScreen, "btn_send_email");
        TpxxtwSDKVerifyEmaliCodeActivity verify = app.openStarted(TpxxtwSDKVerifyEmaliCodeActivity.class);
        // The leading x makes the code wrong, so bindEmail refuses it.
        text(verify, "et_verifyemailcode", "x" + StubServer.code("new@mail.example"));
        text(verify, "et_verifyemailpsw", "secret1");
        click(verify, "verifyemailcode_btn");
        app.waitFor(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()), "bindEmail's refusal");

        TpxxtwFindPasswordActivity find = open(app, TpxxtwFindPasswordActivity.class, new Intent().putExtra("name", "mailuser2"));
        text(find, "findpsw_et_mailbox", "new@mail.example");
        click(find, "sdk_findpsw_notarize");
        app.waitFor(() -> "the e-mail does not belong to this account".equals(ShadowToast.getTextOfLatestToast()),
                "findPwdSendEmail's refusal");
        // No activity may have been started after the refusal, so no reset screen opened.
        assertNull("no reset screen", shadowOf(app.main.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aWrongCodeOnTheVerifyScreenKeepsItOpenForAnotherTry() {
        StubServer.set("ss.slmodel", "1"); // the page's login makes a guest, whose token the second screen has
        AppHarness app = AppHarness.start();
        // Put back to 0 right after AppHarness.start, so only what the app read while starting
        // sees the 1.
        StubServer.set("ss.slmodel", "0");
        server("sdk/register", "channel_id=3&name=verifier&password=secret1&password_2=secret1");
        server("user/sendEmailVcode", "email=v@mail.example");
        Intent extras = new Intent().putExtra("email", "v@mail.example").putExtra("name", "verifier");
        // This screen opens before the guest login, and the second one in the loop opens after it,
        // so the two start with a different stored token.
        TpxxtwSDKVerifyEmaliCodeActivity byPassword = open(app, TpxxtwSDKVerifyEmaliCodeActivity.class, extras);
        app.page("{\"action\":\"login\"}");
        app.waitFor(() -> app.sent("\"login\"") != null, "the guest login");
        for (TpxxtwSDKVerifyEmaliCodeActivity verify : List.of(byPassword, open(app, TpxxtwSDKVerifyEmaliCodeActivity.class, extras))) {
            // Toasts are cleared for each screen, so the first screen's refusal cannot satisfy the
            // second screen's wait.
            ShadowToast.reset();
            text(verify, "et_verifyemailcode", "x" + StubServer.code("v@mail.example"));
            text(verify, "et_verifyemailpsw", "secret1");
            click(verify, "verifyemailcode_btn");
            app.waitFor(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()), "bindEmail's refusal");
            assertFalse("the screen stays", verify.isFinishing());
            text(verify, "et_verifyemailcode", StubServer.code("v@mail.example"));
            click(verify, "verifyemailcode_btn");
            // With the right code, each of the two screens must open the finish screen.
            app.openStarted(TpxxtwFinishEmailFindActivity.class);
        }
    }

    @Test
    public void findPasswordShowsAFailureAndClosesItsDialogWhenTheReplyIsNotJson() {
        AppHarness app = AppHarness.start();
        // The find-password reply body is replaced with HTML, so it cannot be parsed as JSON.
        StubServer.set("body.sdk/findPwdSendEmail", "<html>Service busy</html>");
        try {
            TpxxtwFindPasswordActivity find = open(app, TpxxtwFindPasswordActivity.class, new Intent().putExtra("name", "someone"));
            text(find, "findpsw_et_mailbox", "some@mail.example");
            click(find, "sdk_findpsw_notarize");
            app.waitFor(() -> "Request failed, please check the network and try again".equals(ShadowToast.getTextOfLatestToast()),
                    "the failure shown");
        } finally {
            StubServer.reload();
        }
        // The latest dialog is the loading one opened for the request, and it must be closed after
        // the failure.
        assertFalse("the loading dialog is gone", ShadowDialog.getLatestDialog().isShowing());
    }

    /** The result dialog says it failed, then the server's message shows and the login screen stays. */
    static void refused(AppHarness app, Activity login) {
        // The failure text is read from the dialog's loading_text view, where DialogUtils puts the
        // result.
        app.waitFor(() -> login.getString(R.string.dialog_utils_failure).equals(dialogText()), "the failed status");
        // Advances the main looper by one second, the time DialogUtils keeps a result up, so its
        // timed close runs before the toast is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("no id_token", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    /**
     * Returns null when no dialog was shown or it has no loading_text view; the id is looked up by
     * name in the dialog's own package.
     */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(d.getContext().getResources().getIdentifier("loading_text", "id",
                d.getContext().getPackageName()));
        return t == null ? null : t.getText().toString();
    }

    /** From the login screen: a cancelled sign-in shows its message; the account then signs in and logs in. */
    static void signsIn(AppHarness app, String button, int cancelMessage, Intent account, String channel) {
        TpxxtwSDKLoginActivity login = agreedLoginScreen(app);
        click(login, button);
        // The cancel returns no data intent.
        signInScreen(app, login, Activity.RESULT_CANCELED, null);
        assertEquals(login.getString(cancelMessage), ShadowToast.getTextOfLatestToast());
        click(login, button);
        signInScreen(app, login, Activity.RESULT_OK, account);
        closes(app, login);
        // The token sign-in request must carry the channel id this provider uses.
        assertEquals(channel, StubServer.params("sdk/tokensignin").get("channel_id"));
        assertTrue(app.sent("\"login\""), app.sent("\"login\"").contains(TpxxtwDataStore.getInstance().getUserInfo().getId()));
    }

    static TpxxtwSDKLoginActivity agreedLoginScreen(AppHarness app) {
        // The page's login action is what opens the login screen.
        app.page("{\"action\":\"login\"}");
        TpxxtwSDKLoginActivity login = app.openStarted(TpxxtwSDKLoginActivity.class);
        ((CheckBox) view(login, "cb_login_protocol")).setChecked(true);
        return login;
    }

    /** Plays the sign-in screen the login screen started for a result. */
    static void signInScreen(AppHarness app, Activity login, int resultCode, Intent data) {
        // Takes the next screen the login screen started for a result and fails if there is none;
        // receiveResult then hands the given code and data back to the login screen.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull("the sign-in screen was started", started);
        shadowOf(login).receiveResult(started.intent, resultCode, data);
        // Runs pending work so the result is handled before the caller checks anything.
        app.idle();
    }

    static TpxxtwSDKRegisterActivity openRegister(AppHarness app) {
        app.page("{\"action\":\"login\"}");
        // ll_register on the login screen leads to the register screen.
        click(app.openStarted(TpxxtwSDKLoginActivity.class), "ll_register");
        return app.openStarted(TpxxtwSDKRegisterActivity.class);
    }

    static <T extends Activity> T open(AppHarness app, Class<T> type, Intent extras) {
        // Builds the screen straight from an intent carrying the given extras and runs
        // Robolectric's full setup on it, bypassing the app's own navigation.
        T screen = Robolectric.buildActivity(type, extras.setClass(app.main, type)).setup().get();
        app.idle();
        return screen;
    }

    /**
     * Also ticks the agreement box every time, so only the name and passwords decide what happens.
     */
    static void fill(Activity reg, String name, String pwd, String pwd2) {
        text(reg, "et_user_name", name);
        text(reg, "et_user_psd", pwd);
        text(reg, "et_user_psd2", pwd2);
        ((CheckBox) view(reg, "cb_protocol")).setChecked(true);
    }

    /** Lets the result dialog close by itself (it shows a moment) and waits until the screen is gone. */
    static void closes(AppHarness app, Activity a) {
        // Each poll advances the main looper a second, so the result dialog's timed close can run
        // before the activity is checked again.
        app.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return a.isFinishing();
        }, a.getClass().getSimpleName() + " to close");
    }

    /** An account made and given an e-mail on the server stand-in, as another device would have. */
    static void accountWithEmail(String name, String password, String email) {
        // Three posts in order: register, request an e-mail code, then bind the address using the
        // code StubServer issued for it.
        server("sdk/register", "channel_id=3&name=" + name + "&password=" + password + "&password_2=" + password);
        server("user/sendEmailVcode", "name=" + name + "&email=" + email);
        server("sdk/bindEmail", "name=" + name + "&email=" + email + "&vcode=" + StubServer.code(email));
    }

    /**
     * Posts to the fixed API host with the query in the URL and no body; any status other than 200
     * fails the test.
     */
    static void server(String path, String query) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.sdk.example/" + path + "?" + query).openConnection();
            c.setRequestMethod("POST");
            assertEquals(200, c.getResponseCode());
        } catch (Exception e) {
            // The 200 check's AssertionError is not an Exception and passes through unchanged;
            // network errors are wrapped into AssertionError.
            throw new AssertionError(e);
        }
    }

    static String shown(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    static void text(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    /**
     * performClick returns false when the view has no click listener, so a failure names the id of
     * a view that ignored the click.
     */
    static void click(Activity a, String id) {
        assertTrue(id, view(a, id).performClick());
    }
}

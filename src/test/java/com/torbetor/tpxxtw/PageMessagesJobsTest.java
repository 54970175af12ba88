/*
 * Sends each page message other than login through AppHarness and checks its effect: gamereport
 * requests to the server, afreport events recorded by the Adjust and Firebase classes, the
 * Facebook page and the registerSucc keys, clean without a cache folder, and the back key's exit
 * dialog. ROLE is the role JSON put into each gamereport, and login and md5 are helpers for the
 * report test.
 */
package com.torbetor.tpxxtw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.adjust.sdk.Adjust;
import com.dorratia.cdk.AbstractSDK;
import com.dorratia.cdk.DorratiaCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The page's report, analytics, Facebook, register and exit messages, from the start. */
@RunWith(RobolectricTestRunner.class)
public class PageMessagesJobsTest {
    /**
     * Role fields shared by every gamereport; areaId s7 and roleId r42 come back as sid and
     * role_id in the request checked below.
     */
    private static final String ROLE = "\"areaId\":\"s7\",\"areaName\":\"S7\",\"roleId\":\"r42\",\"roleName\":\"Hero\","
            + "\"vipGrade\":1,\"createTime\":1700000000000,\"moneyNum\":5,\"roleTurnup\":0";

    @Test
    public void gamereportSendsServerLoginAndRoleLevelOnlyAfterLogin() throws Exception {
        // Silent login is on for this start, but the page hasn't logged in yet, so the type 2
        // report is dropped; the sleep and idle leave time for a request, and none may arrive.
        StubServer.set("ss.slmodel", "1");
        AppHarness app = AppHarness.start();
        StubServer.clear();
        app.page("{\"action\":\"gamereport\",\"data\":{\"type\":2,\"roleLevel\":3," + ROLE + "}}");
        Thread.sleep(300);
        app.idle();
        assertNull("skipped before login", StubServer.params("sdk/serverLogin"));

        login(app);
        app.page("{\"action\":\"gamereport\",\"data\":{\"type\":3,\"roleLevel\":3," + ROLE + "}}");
        app.waitFor(() -> StubServer.params("sdk/serverLogin") != null, "sdk/serverLogin");
        Map<String, String> p = StubServer.params("sdk/serverLogin");
        assertEquals("s7", p.get("sid"));
        assertEquals("r42", p.get("role_id"));
        // The sign is the MD5 of sid, role_id and role_name joined as a query string, followed by
        // || and the sign key.
        assertEquals(md5("sid=s7&role_id=r42&role_name=Hero||YOUR_SIGN_KEY"), p.get("sign"));

        // A type 4 report sends the role level, here 26, to sdk/updateGameUserInfo.
        app.page("{\"action\":\"gamereport\",\"data\":{\"type\":4,\"roleLevel\":26," + ROLE + "}}");
        app.waitFor(() -> StubServer.params("sdk/updateGameUserInfo") != null, "sdk/updateGameUserInfo");
        assertEquals("26", StubServer.params("sdk/updateGameUserInfo").get("role_level"));
    }

    @Test
    public void afreportTracksKnownTypesUnderTheirTokenAndOthersUnderTheirName() {
        AppHarness app = AppHarness.start();
        // For the known type ch_11, the Firebase name carries the same number, 11, and the Adjust
        // event starts with the type's own token.
        app.page("{\"action\":\"afreport\",\"data\":{\"type\":\"ch_11\"}}");
        assertTrue(Adjust.events.get(Adjust.events.size() - 1).toString().startsWith("c3h9nk "));
        assertEquals("complete_the_level_11 {frequency=1}", last(FirebaseAnalytics.events));

        // An unknown type has no token, so the Adjust event text starts with a space, and Firebase
        // logs the type under its own name.
        app.page("{\"action\":\"afreport\",\"data\":{\"type\":\"boss_kill\"}}");
        assertTrue(Adjust.events.get(Adjust.events.size() - 1).toString().startsWith(" "));
        assertEquals("boss_kill {frequency=1}", last(FirebaseAnalytics.events));
    }

    @Test
    public void fbsubOpensTheFacebookPageAndRegisterSuccSendsTheKeys() {
        AppHarness app = AppHarness.start();
        app.page("{\"action\":\"fbsub\"}");
        Intent next;
        Intent view = null;
        // Drains every started activity and keeps the last ACTION_VIEW intent, since other screens
        // may have been queued since the start.
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            view = Intent.ACTION_VIEW.equals(next.getAction()) ? next : view;
        }
        assertNotNull("a browser was started", view);
        assertEquals("https://www.facebook.com/examplegame", view.getDataString());

        app.page("{\"action\":\"registerSucc\"}");
        String sent = app.sent("\"channel\"");
        assertTrue(sent, sent.contains("\"zoneKey\":\"YOUR_ZONE_KEY\"") && sent.contains("\"snKey\":\"YOUR_SN_KEY\""));
    }

    @Test
    public void cleanWithNoCacheFolderStillTellsThePage() {
        AppHarness app = AppHarness.start();
        // rootPath is static; setting it to null gives a start with no cache folder, and the page
        // must still get the clean message back.
        CacheManager.rootPath = null;
        app.page("{\"action\":\"clean\"}");
        assertEquals("{\"action\":\"clean\"}", app.sent("\"clean\""));
    }

    @Test
    public void backOpensTheExitDialogCancelKeepsTheGameConfirmExitsThroughOnExit() throws Exception {
        AppHarness app = AppHarness.start();
        List<String> calls = new ArrayList<>();
        // The static dorratiaCallback is replaced by a proxy that records each method called on it
        // and returns null, so the exit calls can be checked.
        Field f = AbstractSDK.class.getDeclaredField("dorratiaCallback");
        f.setAccessible(true);
        f.set(null, Proxy.newProxyInstance(DorratiaCallback.class.getClassLoader(), new Class<?>[]{DorratiaCallback.class},
                (proxy, method, args) -> calls.add(method.getName()) ? null : null));

        // Back opens ExitDialog; cancel closes it with no callback and the activity stays, while
        // confirm calls onExit once and finishes the activity.
        app.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("ExitDialog", exit.getClass().getSimpleName());
        assertTrue(exit.isShowing());
        assertTrue("nothing exits before a choice", calls.isEmpty());
        exit.findViewById(id(app, "exit_cancel_btn")).performClick();
        app.idle();
        assertFalse(exit.isShowing());
        assertFalse(app.main.isFinishing());
        assertTrue(calls.isEmpty());

        app.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.idle();
        ShadowDialog.getLatestDialog().findViewById(id(app, "exit_confirm_btn")).performClick();
        assertEquals(List.of("onExit"), calls);
        assertTrue(app.main.isFinishing());
    }

    static void login(AppHarness app) {
        app.page("{\"action\":\"login\"}");
        // Waits for the full "action":"login" text, which the login message sent to the page
        // carries.
        app.waitFor(() -> app.sent("\"action\":\"login\"") != null, "the page's login");
    }

    private static int id(AppHarness app, String name) {
        return app.main.getResources().getIdentifier(name, "id", app.main.getPackageName());
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    /**
     * The format pads to 32 hex digits, because the BigInteger's hex text drops leading zeros.
     */
    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }
}

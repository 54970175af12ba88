/*
 * Runs the popups the app shows after a login, and the push token upload, from a fresh start as a
 * user would, under Robolectric. Each case is switched on through StubServer settings passed to
 * login as key/value pairs. login reloads and clears the stub server, so server-side counters such
 * as pop times or new-user state last only within one test. relogin restarts the app without
 * clearing them, which lets later logins see what earlier ones left. Screens are taken with
 * app.openStarted and driven by clicking views named by resource id. GiftBagWindow's static view
 * is reset at each start because it would otherwise outlive the restarted app.
 */
package com.torbetor.tpxxtw;

import static com.torbetor.tpxxtw.AppHarness.view;
import static com.torbetor.tpxxtw.AppHarness.browsed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.lib.R;
import com.common.lib.tpxxtwui.CheckBindSucceeActivity;
import com.common.lib.tpxxtwui.RefundActivity;
import com.common.lib.tpxxtwui.TpxxtwAnnouncementActivity;
import com.common.lib.tpxxtwui.TpxxtwCheckBindPhoneActivity;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwui.TpxxtwCommentActivity;
import com.common.lib.tpxxtwui.TpxxtwCopycontentActivity;
import com.common.lib.tpxxtwui.TpxxtwGiftbagActivity;
import com.common.lib.tpxxtwui.TpxxtwGuideActivity;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;
import com.common.lib.tpxxtwwidget.TpxxtwRoundWindowSmallView;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import widget.GiftBagWindow;

/**
 * The popups after a login (notice, update guide, bind-phone prompt, rating, refund notice, gift icon)
 * and the push token, each switched on at the server stand-in and run from the start as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupJobsTest {
    /**
     * The current harness; login and relogin replace it, so helpers always use the latest main
     * activity.
     */
    private AppHarness app;

    @Test
    public void noticeLoadsTheNoticePageWithTokenAndLanguageAndClosesOnItsButton() {
        // Only the notice is switched on, and it is given the notice page's address.
        login("ss.is_show_notice", "1", "ss.sdk_notice", "https://cdn.game.example/page.html");
        TpxxtwAnnouncementActivity notice = app.openStarted(TpxxtwAnnouncementActivity.class);
        String url = Shadows.shadowOf((WebView) view(notice, "announcemt_webview")).getLastLoadedUrl();
        // The loaded address must begin with the notice page, the stored token and language=en_US,
        // followed by further parameters.
        assertTrue(url, url.startsWith("https://cdn.game.example/page.html?token=" + pref("token") + "&language=en_US&"));
        view(notice, "announcemt_clone").performClick();
        assertTrue(notice.isFinishing());
    }

    @Test
    public void updateGuideOpensTheUpdateAddressAndAForcedUpdateStaysOpen() {
        // With update_app_force on, the close image must keep the guide open and show the download
        // toast instead.
        login("user.update_app_show", "1", "user.update_app_force", "1");
        TpxxtwGuideActivity guide = app.openStarted(TpxxtwGuideActivity.class);
        view(guide, "guide_btn").performClick();
        assertEquals("https://cdn.game.example/page.html?p=update", browsed());
        view(guide, "guide_closeimage").performClick();
        assertFalse(guide.isFinishing());
        assertEquals(guide.getString(R.string.Please_download_the_latest_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindPhonePromptLeadsToThePhoneCheck() {
        login("bindpop.state", "1");
        TpxxtwCheckBindPhoneActivity prompt = app.openStarted(TpxxtwCheckBindPhoneActivity.class);
        view(prompt, "account_security").performClick();
        assertNotNull(app.openStarted(CheckBindSucceeActivity.class));
        // Opening the phone check must leave the prompt running underneath it.
        assertFalse("the prompt stays underneath", prompt.isFinishing());
    }

    @Test
    public void ratingPopupLowRatingShowsItsImageThenCopiesItsCode() {
        // The background is given an address; the wait below checks only that a drawable gets set.
        login("comment.is_show", "1", "comment.bg_img", "https://cdn.game.example/none.png");
        TpxxtwCommentActivity rating = app.openStarted(TpxxtwCommentActivity.class);
        GridView stars = (GridView) view(rating, "comment_gridview");
        assertEquals(5, stars.getAdapter().getCount());
        ImageView image = (ImageView) view(rating, "comment_background");
        app.waitFor(() -> image.getDrawable() != null, "the background (none)");
        // Position 1 in the five-item grid; after the button, the grid is hidden and a bitmap from
        // the low rating must load.
        tapStar(stars, 1);
        view(rating, "comment_bottom_imageview").performClick();
        app.waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != null, "the low rating's image");
        assertEquals(View.GONE, stars.getVisibility());
        // The second tap copies the code the stub server gives and finishes the screen.
        view(rating, "comment_bottom_imageview").performClick();
        assertEquals("HIGH5", clipboard());
        assertEquals(rating.getString(R.string.Copy_success), ShadowToast.getTextOfLatestToast());
        assertTrue(rating.isFinishing());
    }

    @Test
    public void refundNoticeShowsItsTextWaitsOutItsDelayAndOpensTheServicePage() {
        // With close_delayed "1", the close button starts disabled and becomes enabled only after
        // the delay; its text then reads "Back".
        login("refund.is_show", "1", "refund.type", "0", "refund.close_delayed", "1");
        RefundActivity refund = app.openStarted(RefundActivity.class);
        assertEquals("Refund", ((TextView) view(refund, "refund_title")).getText().toString());
        assertEquals("Please contact us about your refund.", ((TextView) view(refund, "refund_ll_content")).getText().toString());
        Button close = (Button) view(refund, "refund_close_btn");
        assertFalse(close.isEnabled());
        app.waitFor(close::isEnabled, "the close delay");
        assertEquals("Back", close.getText().toString());
        view(refund, "refund_to_service").performClick();
        assertEquals("https://cdn.game.example/page.html?p=support", browsed());
        close.performClick();
        assertTrue(refund.isFinishing());
    }

    @Test
    public void giftIconOpensTheGiftPageWhichOpensItsAddressThenCopiesAndReportsTheCode() {
        // The first tap of leaveforbtn, with a browser installed, must start a chooser whose
        // EXTRA_INTENT carries the store address. callActivityOnRestart stands for the return from
        // the browser. After that the same button copies the code, shows the toast and reports the
        // code, and the screen finishes once the report is made.
        TpxxtwGiftbagActivity gift = openGiftPage();
        installBrowser();
        view(gift, "leaveforbtn").performClick();
        Intent chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://cdn.game.example/page.html?p=store",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        new Instrumentation().callActivityOnRestart(gift);
        view(gift, "leaveforbtn").performClick();
        assertEquals("GIFT2024", clipboard());
        assertEquals("Your gift", ShadowToast.getTextOfLatestToast());
        app.waitFor(gift::isFinishing, "the gift code report");
        assertEquals("GIFT2024", StubServer.params("sdk/getCommentGiftAct").get("code"));
    }

    @Test
    public void aClosedGiftPageLeavesTheHiddenGiftIconHidden() {
        TpxxtwGiftbagActivity gift = openGiftPage();
        // After closing, the page is destroyed by hand so the icon's hide timer can run.
        view(gift, "giftbag_closeimage").performClick();
        assertTrue(gift.isFinishing());
        new Instrumentation().callActivityOnDestroy(gift);
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS); // the icon hides when its time (gift.after_hide) is up
        View icon = windowViews().stream().filter(v -> v instanceof TpxxtwRoundWindowSmallView).findFirst().get();
        assertEquals(View.GONE, icon.getVisibility());
    }

    @Test
    public void aTokenRefreshUploadsTheFirebaseToken() {
        login();
        // The relogin leaves a saved token, so the next login goes through a token refresh.
        relogin();
        String cached = pref("token");
        app = AppHarness.start();
        app.page("{\"action\":\"login\"}"); // a cached token: refreshLoginToken
        // The upload is done once upPushData carries a token other than the cached one. The
        // refresh must have sent the cached token, and the upload must carry the Firebase token
        // and the newly stored token.
        app.waitFor(() -> !cached.equals(StubServer.params("sdk/upPushData").get("token")), "the upload after the refresh");
        assertEquals(cached, StubServer.params("sdk/refreshToken").get("token"));
        Map<String, String> push = StubServer.params("sdk/upPushData");
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), push.get("firebase_token"));
        assertEquals(pref("token"), push.get("token"));
    }

    // ---- the rules these jobs rest on

    @Test
    public void popupsSwitchedOffStayClosed() {
        // Only the notice address is set and no popup is switched on. The test waits until all
        // four replies are stored, so the checks for no screen and no gift icon are made after the
        // popups had their chance.
        login("ss.sdk_notice", "https://cdn.game.example/page.html");
        TpxxtwDataStore store = TpxxtwDataStore.getInstance();
        app.waitFor(() -> store.getSdkrpcgBean() != null && store.getBindMobileBean() != null
                && store.getAndroidCommentBean() != null && store.getGiftInfo() != null, "the popup replies");
        assertNull("no popup screen", Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("no gift icon", 0, giftIcons());
    }

    @Test
    public void aForcedBindPromptHasNoRemindOptionAndStartGameClosesItAndAnUnforcedGuideCloses() {
        // With the bind prompt forced, the remind option must be hidden and Start game must close
        // it. The update guide is not forced, so its close image must close it.
        login("bindpop.state", "1", "bindpop.is_force", "1", "user.update_app_show", "1");
        TpxxtwCheckBindPhoneActivity prompt = app.openStarted(TpxxtwCheckBindPhoneActivity.class);
        assertEquals(View.GONE, view(prompt, "textnotremind_rl").getVisibility());
        view(prompt, "view_save_start_game").performClick();
        assertTrue(prompt.isFinishing());
        TpxxtwGuideActivity guide = app.openStarted(TpxxtwGuideActivity.class);
        view(guide, "guide_closeimage").performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void anUnboundAccountsBindPromptComesNoMoreOnceShownPastTheServersPopTimes() {
        // With pop_times "0", the prompt shown at the first login must not return at the next
        // login, even though the account is still unbound.
        login("bindpop.state", "1", "bindpop.pop_times", "0");
        app.openStarted(TpxxtwCheckBindPhoneActivity.class);
        relogin();
        app.waitFor(() -> TpxxtwDataStore.getInstance().getBindMobileBean() != null, "the bind prompt reply");
        // Lets pending work run, so the null below means that no screen was started.
        app.idle();
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void ratingPopupHighRatingOpensTheStoreThenCopiesItsCodeOnReturn() {
        // A rating at position 4 must open the store page first; the code is copied only on the
        // return.
        TpxxtwCommentActivity rating = rate(4, "comment.is_show", "1");
        assertEquals("https://cdn.game.example/page.html?p=store", browsed());
        returnAndCopyTheCode(rating);
    }

    @Test
    public void ratingPopupWithCopyOnGoesToTheCopyScreenWhichOpensTheStoreAndCopiesTipsThenCode() {
        // With copy_switch on, a rating at position 3 closes the rating screen and opens the copy
        // screen. Its button must open the store and copy the "Rate us" tips, and on the return it
        // copies the code and hides the tips.
        assertTrue(rate(3, "comment.is_show", "1", "comment.copy_switch", "1").isFinishing());
        TpxxtwCopycontentActivity copy = app.openStarted(TpxxtwCopycontentActivity.class);
        assertEquals("Rate us", ((TextView) view(copy, "copy_text")).getText().toString());
        view(copy, "comment_bottom_imageview").performClick();
        assertEquals("https://cdn.game.example/page.html?p=store", browsed());
        assertEquals("Rate us", clipboard());
        returnAndCopyTheCode(copy);
        assertEquals(View.GONE, view(copy, "copy_text").getVisibility());
    }

    @Test
    public void aNewUserGetsNoRatingPopupAtTheFirstLoginButAtTheNext() {
        // With is_new_user on, no rating screen may start at the first login, but one must start
        // at the next.
        login("comment.is_show", "1", "comment.is_new_user", "1");
        app.waitFor(() -> TpxxtwDataStore.getInstance().getAndroidCommentBean() != null, "the rating reply");
        app.idle();
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        relogin();
        assertNotNull(app.openStarted(TpxxtwCommentActivity.class));
    }

    @Test
    public void aKeptRefundNoticeComesAfterItsDelayAndAgainAfterItIsClosed() {
        // The kept refund notice must not open at once but after one second. Closing it must bring
        // it back, and the request that is sent then carries is_delayed_check "1". With the
        // settings given, refund_to_service is hidden.
        login("refund.is_show", "1", "refund.type", "0", "refund.lg_pop_ss", "0", "refund.customer_btn_ss", "0",
                "refund.keep_pop_ss", "1", "refund.keep_pop_num", "1", "refund.keep_pop_se", "1");
        app.waitFor(() -> TpxxtwDataStore.getInstance().getSdkrpcgBean() != null, "the refund reply");
        assertNull("not at once", Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RefundActivity refund = app.openStarted(RefundActivity.class);
        assertEquals(View.GONE, view(refund, "refund_to_service").getVisibility());
        view(refund, "refund_close_btn").performClick();
        assertTrue(refund.isFinishing());
        app.openStarted(RefundActivity.class);
        assertEquals("1", StubServer.params("sdk/rPCg").get("is_delayed_check"));
    }

    @Test
    public void theGiftIconComesNoMoreOnceTappedPopTimesTimes() {
        // openGiftPage taps the icon once; after a relogin the number of icons must not have
        // grown.
        openGiftPage();
        int before = giftIcons();
        relogin();
        app.waitFor(() -> TpxxtwDataStore.getInstance().getGiftInfo() != null, "the gift reply");
        app.idle();
        assertEquals(before, giftIcons());
    }

    // ---- helpers

    /** Switches the given settings on at the server stand-in, starts the app and logs in as a guest from the page. */
    private void login(String... settings) {
        // Clearing drops the earlier tests' accounts; the gift window's static view is dropped as
        // well.
        StubServer.reload();
        StubServer.clear(); // accounts of the tests before
        forgetGiftWindow();
        StubServer.set("ss.slmodel", "1");
        StubServer.set("ss.ball_switch", "0");
        // Settings come in key/value pairs, so an odd count would make settings[i + 1] throw. For
        // example, login("refund.is_show", "1") makes one set call.
        for (int i = 0; i < settings.length; i += 2) {
            StubServer.set(settings[i], settings[i + 1]);
        }
        app = AppHarness.start();
        app.page("{\"action\":\"login\"}");
        // The login is done once the harness has sent the page a message holding the login action.
        app.waitFor(() -> app.sent("\"action\":\"login\"") != null, "the login result on the page");
    }

    /**
     * The app started anew (the gift window, a static, goes with the process), logging in again: the first restart
     * wipes the stored token once and logs in silently with the saved account, whose result dialog shows a second.
     */
    private void relogin() {
        // No reload or clear happens here, so the server keeps its accounts and counters from the
        // login before.
        forgetGiftWindow();
        app = AppHarness.start();
        app.page("{\"action\":\"login\"}");
        app.waitFor(() -> StubServer.params("sdk/login") != null, "the silent login");
        app.waitFor(() -> TpxxtwDataStore.getInstance().getUserInfo() != null, "the login reply");
        // Gives the second result dialog that the method comment mentions a second to appear.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void forgetGiftWindow() {
        try {
            // Sets the static giftView of GiftBagWindow's single instance to null through
            // reflection.
            java.lang.reflect.Field f = GiftBagWindow.class.getDeclaredField("giftView");
            f.setAccessible(true);
            f.set(GiftBagWindow.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String pref(String key) {
        // getPreference returns an Object, hence the cast; an unset key yields "".
        return (String) TpxxtwSharedPreferenceUtil.getPreference(RuntimeEnvironment.getApplication(), key, "");
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Logs in with the rating popup on, gives it a rating (a star's position) and taps its button. */
    private TpxxtwCommentActivity rate(int star, String... settings) {
        login(settings);
        TpxxtwCommentActivity rating = app.openStarted(TpxxtwCommentActivity.class);
        tapStar((GridView) view(rating, "comment_gridview"), star);
        view(rating, "comment_bottom_imageview").performClick();
        return rating;
    }

    /** Back from the store, the button copies the code (of a high rating) and closes the screen. */
    private static void returnAndCopyTheCode(Activity screen) {
        // callActivityOnRestart stands for the return from the store; the next tap must then copy
        // the code and finish.
        new Instrumentation().callActivityOnRestart(screen);
        view(screen, "comment_bottom_imageview").performClick();
        assertEquals("LOW1", clipboard());
        assertTrue(screen.isFinishing());
    }

    private static void tapStar(GridView stars, int position) {
        // performItemClick needs the item's view, so one is built from the adapter; the position
        // also serves as the item id.
        stars.performItemClick(stars.getAdapter().getView(position, null, stars), position, position);
    }

    /** A browser, for the gift page, which asks the system for one before it opens its address. */
    private static void installBrowser() {
        // Registers a resolvable ACTION_VIEW activity for the store address in the package
        // manager.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://cdn.game.example/page.html?p=store")), browser);
    }

    /** Logs in with the gift on and taps the gift icon put on the game screen's window. */
    private TpxxtwGiftbagActivity openGiftPage() {
        login("gift.is_show", "1");
        app.waitFor(() -> giftIcons() > 0, "the gift icon");
        View icon = windowViews().stream().filter(v -> v instanceof TpxxtwRoundWindowSmallView).findFirst().get();
        // A down and an up event at (1, 1) with times 0 make a tap on the icon.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        return app.openStarted(TpxxtwGiftbagActivity.class);
    }

    private int giftIcons() {
        // Counts the small round views among the views added to the main activity's window
        // manager.
        return (int) windowViews().stream().filter(v -> v instanceof TpxxtwRoundWindowSmallView).count();
    }

    private List<View> windowViews() {
        // The window manager's shadow lists every view added to it, where the gift icon is placed.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.main.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }
}

/*
 * Runs the game page's pay requests through the app under Robolectric and checks what follows: the
 * recorded pay callbacks, the requests the stub server receives, the dialogs shown and the stored
 * amount. Settings made with StubServer.set choose each case, such as coin pay, the discount popup
 * or the guide. freshStart resets the stub server, both singletons' static instance fields, the
 * supplement index and the fake store's owned purchases, so orders and purchases from one test
 * cannot reach the next. Most tests call loggedIn, which logs in, wraps the aggregator callback so
 * payResults records each onPayResult, and can send the server-login report. Pay requests are JSON
 * built by pay and posted with app.page.
 */
package com.torbetor.tpxxtw;

import static com.torbetor.tpxxtw.AppHarness.browsed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;
import com.dorratia.cdk.AbstractSDK;
import com.common.lib.tpxxtwweb.TpxxtwServiceWorkorderActivity;
import com.landenia.sdk.TpxxtwSdk;
import com.dorratia.cdk.DorratiaCallback;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.billing.PendingOrder;
import app.billing.SupplementOrderManager;
import app.dialog.FlatAffirmDialog;
import app.dialog.GuideDialog;
import app.dialog.OfflinePayDialog;
import stubserver.StubServer;

/** Payment from the game, as the page asks for it after login and a server-login report. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /** The aggregator's onPayResult calls, "code msg". */
    private final List<String> payResults = new CopyOnWriteArrayList<>();

    /**
     * With default stub settings the store cancels the first pay. The test expects result code -1
     * with its failure message, and the discount pop, order check and coin switch requests must
     * already have reached the server. Once the next flow pays, it expects code 0 carrying 4.99, a
     * consumed purchase, a verify call and "4.99" under the amount preference. A pay with an empty
     * product id is refused with a toast.
     */
    @Test
    public void playPayIsCancelledUnpaidThenPaysVerifiesConsumesAndSumsWhenTheStorePays() {
        AppHarness app = loggedIn(true);
        app.page(pay("gold60"));
        // The result arrives asynchronously, so get(0) is only read after the wait.
        app.waitFor(() -> !payResults.isEmpty(), "the pay result");
        assertEquals("-1 渠道支付失败", payResults.get(0));
        assertNotNull(StubServer.params("sdk/discountPop"));
        assertEquals("gold60", StubServer.params("purchase/orderCheckPay").get("product_id"));
        assertNotNull(StubServer.params("PlatformCoin/getSwitch"));

        // A static switch on the fake BillingClient; the expectations below show that the next
        // purchase flow is paid rather than cancelled.
        BillingClient.payNextFlow = true;
        app.page(pay("gold300"));
        app.waitFor(() -> payResults.size() > 1, "the paid result");
        assertEquals("0 支付成功:4.99", payResults.get(1));
        // Consuming runs after verification, so the test waits for the fake store's owned
        // purchases to empty.
        app.waitFor(BillingClient.ownedPurchases::isEmpty, "the purchase consumed");
        assertNotNull(StubServer.params("purchase/googlePayVerify"));
        assertEquals("4.99", TpxxtwSharedPreferenceUtil.getPreference(app.main, "amount", ""));

        // The toast is read straight after the call, with no wait.
        app.page(pay(""));
        assertEquals(app.main.getString(com.common.lib.R.string.commodity_id_cannot_be_empty), ShadowToast.getTextOfLatestToast());
    }

    /**
     * pay_type "2" turns the pay into a coin pay with a FlatAffirmDialog. The first confirm pays
     * 4.99 from a balance of 10 and closes the dialog. The second dialog therefore shows 10 − 4.99
     * = 5.01, which falls short for gold980, and it must stay open after the refusal. Setting
     * comfirm_pop to "2" shows a GuideDialog instead, whose button opens the coins page.
     */
    @Test
    public void coinPayConfirmsAndPaysRefusesAShortBalanceOrShowsTheGuide() {
        StubServer.set("pay_type", "2");
        AppHarness app = loggedIn(true);
        app.page(pay("gold300"));
        FlatAffirmDialog confirm = dialog(app, FlatAffirmDialog.class);
        assertEquals("10", text(confirm, "coin_balance"));
        assertEquals("4.99", text(confirm, "current_expend"));
        click(confirm, "l_icon_image");
        app.waitFor(() -> !confirm.isShowing(), "the paid confirm dialog to close");
        assertEquals(TpxxtwDataStore.getInstance().getDeveloperPayload(), StubServer.params("PlatformCoin/coinConfirmPay").get("order_token"));

        app.page(pay("gold980"));
        // The trailing underscore is there because short is a Java keyword.
        FlatAffirmDialog short_ = dialog(app, FlatAffirmDialog.class);
        assertEquals("5.01", text(short_, "coin_balance"));
        click(short_, "l_icon_image");
        // The second order's id is read here so the wait can tell the new coinConfirmPay record
        // apart from the first pay's record.
        String order = TpxxtwDataStore.getInstance().getOrderId();
        app.waitFor(() -> StubServer.params("PlatformCoin/coinConfirmPay").get("order_id").equals(order), "the second confirm");
        // No event marks the refusal, so a time condition passed to waitFor spends one second
        // before isShowing is checked.
        long end = System.currentTimeMillis() + 1000;
        app.waitFor(() -> System.currentTimeMillis() > end, "the refusal");
        assertTrue("a short balance keeps the dialog open", short_.isShowing());

        StubServer.set("comfirm_pop", "2");
        app.page(pay("gold60"));
        GuideDialog guide = dialog(app, GuideDialog.class);
        click(guide, "make_sure_image");
        assertEquals("https://cdn.game.example/page.html?p=coins", browsed());
    }

    /**
     * With discount.is_show on, the pay opens OfflinePayDialog and no order is made. Each of its
     * three images must end up holding a loaded bitmap. Its button closes the popup and opens the
     * discount page.
     */
    @Test
    public void theDiscountPopupShowsItsImagesAndItsButtonOpensTheGivenPage() {
        StubServer.set("discount.is_show", "1");
        AppHarness app = loggedIn(true);
        app.page(pay("gold60"));
        OfflinePayDialog popup = dialog(app, OfflinePayDialog.class);
        for (String image : new String[]{"offinepay_closeimage", "offinepay_background", "offinepay_btn"}) {
            // A drawable of another type, or a BitmapDrawable with no bitmap, counts as not yet
            // loaded.
            app.waitFor(() -> {
                android.graphics.drawable.Drawable d = ((ImageView) view(popup, image)).getDrawable();
                return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null;
            }, "the image " + image);
        }
        click(popup, "offinepay_btn");
        assertFalse(popup.isShowing());
        assertEquals("https://cdn.game.example/page.html?p=discount", browsed());
        assertNull("no order is made", StubServer.params("purchase/orderCheckPay"));
    }

    @Test
    public void anUnconsumedPurchaseIsFoundAtTheNextServerLoginReportVerifiedAndConsumed() {
        // The report is held back here because the first report is the event that must find the
        // purchase.
        AppHarness app = loggedIn(false);
        String order = cancelledPay(app);
        // The pending order is looked up by the order id that cancelledPay returns.
        assertNotNull("the unpaid order is kept", SupplementOrderManager.getInstance().findByProductId(order));
        BillingClient.ownedPurchases.add(purchase(order, "tok1"));
        report(app);
        app.waitFor(BillingClient.ownedPurchases::isEmpty, "the purchase consumed");
        assertTrue(StubServer.params("purchase/googlePayVerify").get("inapp_purchase_data").contains("tok1"));
        app.waitFor(() -> SupplementOrderManager.getInstance().findByProductId(order) == null, "the verified order to leave the book");
    }

    @Test
    public void aPurchaseWithoutAnOrderIdStopsNotTheCheckOfTheNextOne() throws JSONException {
        AppHarness app = loggedIn(false);
        Purchase pending = purchase(cancelledPay(app), "tok0");
        // cancelledPay waits for payResults to be non-empty, so clearing it makes that wait cover
        // the second pay instead of returning at once.
        payResults.clear();
        String order = cancelledPay(app);
        // Replacing "GPA.1" empties the orderId value in the JSON; the signature stays the same.
        BillingClient.ownedPurchases.add(new Purchase(pending.getOriginalJson().replace("GPA.1", ""), pending.getSignature()));
        BillingClient.ownedPurchases.add(purchase(order, "tok1"));
        report(app);
        app.waitFor(BillingClient.ownedPurchases::isEmpty, "both purchases consumed");
    }

    /**
     * With discount.go_away_url empty, the button is expected to start
     * TpxxtwServiceWorkorderActivity with a support address ending in the logged-in user's token.
     */
    @Test
    public void withoutAGivenPageTheDiscountButtonOpensTheSupportWorkOrderWithTheToken() {
        StubServer.set("discount.is_show", "1");
        StubServer.set("discount.go_away_url", "");
        AppHarness app = loggedIn(true);
        app.page(pay("gold60"));
        click(dialog(app, OfflinePayDialog.class), "offinepay_btn");
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TpxxtwServiceWorkorderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://cdn.game.example/page.html?p=support&token=" + TpxxtwDataStore.getInstance().getUserInfo().getToken(),
                next.getStringExtra("url"));
    }

    @Test
    public void aPayBeforeLoginIsRefusedWithItsMessage() {
        // Started but not logged in, the app must refuse with please_login_first and send no order
        // check.
        AppHarness app = AppHarness.start();
        app.page(pay("gold60"));
        String refusal = app.main.getString(com.common.lib.R.string.please_login_first);
        app.waitFor(() -> refusal.equals(ShadowToast.getTextOfLatestToast()), "the refusal");
        assertNull(StubServer.params("purchase/orderCheckPay"));
    }

    /** A receipt kept on an order whose verification failed is verified by the sync at the server-login report. */
    @Test
    public void theSyncVerifiesAKeptReceiptAndRecordsItsAmount() {
        // Copying a receipt's data, signature and token onto the kept order and saving it with
        // updateOrder gives an order whose verification failed but kept its receipt. The fake
        // store owns no purchase here, so only the sync at the report can verify it, record 0.99
        // and drop the order.
        AppHarness app = loggedIn(false);
        String order = cancelledPay(app);
        PendingOrder kept = SupplementOrderManager.getInstance().findByProductId(order);
        Purchase receipt = purchase(order, "tok2");
        kept.setPurchaseData(receipt.getOriginalJson());
        kept.setSignature(receipt.getSignature());
        kept.setPurchaseToken(receipt.getPurchaseToken());
        SupplementOrderManager.getInstance().updateOrder(kept);
        report(app);
        app.waitFor(() -> "0.99".equals(TpxxtwSharedPreferenceUtil.getPreference(app.main, "amount", "")), "the amount");
        assertNull(SupplementOrderManager.getInstance().findByProductId(order));
    }

    /** Each test is a fresh start of the app: the server's settings and records, and the SDK's singletons. */
    @Before
    public void freshStart() throws ReflectiveOperationException {
        // reload and clear bring back the server's settings and drop its records, as the method's
        // comment states.
        StubServer.start();
        StubServer.reload();
        StubServer.clear();
        // Both classes keep their object in a static field named instance; setting it to null
        // through reflection drops the one the previous test used.
        for (Class<?> type : new Class<?>[]{SupplementOrderManager.class, TpxxtwSdk.class}) {
            Field f = type.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The static index is reset together with the manager it belongs to.
        SupplementOrderManager.supplementIndex = 0;
        BillingClient.ownedPurchases.clear();
    }

    /** Starts the app and logs in as a new guest (silent login); then, if asked, the page's server-login report. */
    private AppHarness loggedIn(boolean report) {
        // Set before start so that the guest login happens as a silent login.
        StubServer.set("ss.slmodel", "1");
        AppHarness app = AppHarness.start();
        app.page("{\"action\":\"login\"}");
        // The login is done once GameToNative's static loginResponse is set.
        app.waitFor(() -> AppHarness.field(GameToNative.class, "loginResponse") != null, "the login");
        // The callback is wrapped only after the login has finished.
        watchPayResults();
        if (report) {
            report(app);
        }
        return app;
    }

    private void report(AppHarness app) {
        // The previous record is kept so the wait can compare by reference. A new report's map
        // counts even if its content is equal, and a null before the first report works as well.
        Map<String, String> before = StubServer.params("sdk/serverLogin");
        app.page("{\"action\":\"gamereport\",\"data\":{\"type\":2,\"areaId\":\"7\",\"areaName\":\"S7\",\"roleId\":\"r1\","
                + "\"roleName\":\"Hero\",\"roleLevel\":3,\"vipGrade\":0,\"moneyNum\":0,\"roleTurnup\":0}}");
        app.waitFor(() -> StubServer.params("sdk/serverLogin") != before, "the server-login report");
    }

    /** A pay the store cancels; its order, made at the server, stays pending. */
    private String cancelledPay(AppHarness app) {
        app.page(pay("gold60"));
        app.waitFor(() -> !payResults.isEmpty(), "the pay result");
        // The order id the data store holds after the pay.
        return TpxxtwDataStore.getInstance().getOrderId();
    }

    /** A Play purchase of gold60 made for the order, as the store keeps it. */
    private static Purchase purchase(String order, String token) {
        // The Purchase constructor parses the JSON and can throw the checked JSONException, which
        // is rethrown as AssertionError. For example, token "tok1" gives purchaseToken "tok1" and
        // signature "sig-tok1".
        try {
            return new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"gold60\",\"purchaseToken\":\"" + token
                    + "\",\"obfuscatedProfileId\":\"" + order + "\"}", "sig-" + token);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T dialog(AppHarness app, Class<T> type) {
        // A dialog is only accepted when it is both the latest one and of the asked type, and it
        // must also be showing. A dialog left over from an earlier step therefore does not count.
        app.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing(), type.getSimpleName());
        return (T) ShadowDialog.getLatestDialog();
    }

    private static View view(Dialog dialog, String id) {
        // The view id is resolved by its resource name in the dialog context's package, so tests
        // can name views as strings.
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName()));
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    private static void click(Dialog dialog, String id) {
        // Runs the main looper's pending tasks so that work posted by the click is done before the
        // test continues.
        view(dialog, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The page last opened in the browser. */
    /** Wraps the aggregator's callback, so that its onPayResult calls are recorded. */
    private void watchPayResults() {
        try {
            Field f = AbstractSDK.class.getDeclaredField("dorratiaCallback");
            f.setAccessible(true);
            DorratiaCallback real = (DorratiaCallback) f.get(null);
            // The proxy records the first two arguments of onPayResult as "code msg", then
            // forwards every call to the original callback so the app still behaves as before.
            f.set(null, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DorratiaCallback.class}, (p, m, args) -> {
                if (m.getName().equals("onPayResult")) {
                    payResults.add(args[0] + " " + args[1]);
                }
                return m.invoke(real, args);
            }));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The role and area match the report's, and the product id is the only part that varies.
     */
    private static String pay(String productId) {
        return "{\"action\":\"pay\",\"payData\":{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":3,\"vipGrade\":\"0\","
                + "\"areaId\":\"7\",\"areaName\":\"S7\",\"productId\":\"" + productId + "\",\"productName\":\"Gold\","
                + "\"productDescribe\":\"Gold\",\"amount\":1,\"gameOrderNo\":\"g1\",\"timestamp\":1,\"extension\":\"x\",\"sign\":\"s\"}}";
    }
}

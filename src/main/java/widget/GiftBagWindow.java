package widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.common.lib.tpxxtwwidget.TpxxtwRoundWindowSmallView;

/**
 * Puts the floating gift icon on the window of the screen it is shown from, at the side onLeft
 * names, and hides it. While it is shown the icon's marker is on (giftBagEnabled).
 */
public class GiftBagWindow {

    public static boolean giftBagEnabled;
    public static boolean onLeft;

    private static final GiftBagWindow instance = new GiftBagWindow();

    private TpxxtwRoundWindowSmallView giftView;

    public static GiftBagWindow getInstance() {
        return instance;
    }

    /**
     * The context must be an Activity: the icon casts it when tapped.
     */
    public void show(Context context) {
        giftBagEnabled = true;
        // An icon still on a window is shown again where it is; one whose window went with its
        // activity is put up anew on this screen.
        if (giftView == null || giftView.getParent() == null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            giftView = new TpxxtwRoundWindowSmallView(context);
            WindowManager.LayoutParams params = FloatMenuController.windowParams(
                    (onLeft ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
            giftView.setParams(params);
            windowManager.addView(giftView, params);
        }
        giftView.setVisibilityState(View.VISIBLE);
    }

    public void hide(Activity activity) {
        giftBagEnabled = false;
        if (giftView != null) {
            giftView.setVisibilityState(View.GONE);
        }
    }
}

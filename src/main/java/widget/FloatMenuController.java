package widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.WindowManager;

import com.common.lib.tpxxtwwidget.TpxxtwFloatWindowSmallView;

/**
 * Puts the floating ball on the activity's window and takes it off again. It keeps the ball's
 * snapped position and the menu state (2 menu opened, 3 slid out to the side) between uses, and
 * answers the widths the ball needs to stay on the screen.
 */
public class FloatMenuController {

    public static float positionX;
    public static float positionY;
    public static int menuState;

    private static TpxxtwFloatWindowSmallView floatView;
    private static WindowManager windowManager;

    public static void show(Activity activity) {
        // A ball whose window went with its activity has no parent left, and is put up anew.
        if (floatView != null && floatView.getParent() != null) {
            return;
        }
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        floatView = new TpxxtwFloatWindowSmallView(activity);
        WindowManager.LayoutParams params = windowParams(Gravity.LEFT | Gravity.TOP);
        params.x = (int) positionX;
        params.y = (int) positionY;
        floatView.setParams(params);
        windowManager.addView(floatView, params);
    }

    /**
     * Window of the activity's own level (no overlay permission), wrapping its view, that lets
     * touches outside it through to the screen.
     */
    static WindowManager.LayoutParams windowParams(int gravity) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = gravity;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * Takes the ball off the window it was put on, whichever activity is passed.
     */
    public static void hide(Activity activity) {
        if (floatView != null) {
            floatView.cancelHide();
            if (floatView.getParent() != null) {
                windowManager.removeView(floatView);
            }
            floatView = null;
        }
    }

    /**
     * After the ball slid out: puts it back on the screen's window if it was taken off.
     */
    public static void showFloatMenu(Context context) {
        if (floatView == null && context instanceof Activity) {
            show((Activity) context);
        }
    }

    /**
     * Shows the ball's icon again where it was snapped.
     */
    public static void showFloatIcon(Context context) {
        if (floatView != null) {
            floatView.setVisible(true);
        }
    }

    /**
     * Full width of the display the ball is on, system bars included.
     */
    public static int getScreenWidth() {
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        return size.x;
    }

    /**
     * Width of a navigation bar at the side: the display's full width less the width the app gets.
     */
    public static int getNavBarWidth(Context context) {
        return getScreenWidth() - context.getResources().getDisplayMetrics().widthPixels;
    }
}

/*
 * Shows a draggable floating ball through WindowManager. A touch moves it, a finished drag snaps
 * it to the nearer screen edge, and a tap can open the menu activity. The touch listener turns raw
 * coordinates into window coordinates by subtracting the status bar height. updatePosition writes
 * those values into the params given by setParams, so setParams must be called before any drag.
 * After a drag ends, slideRunnable is posted to run three seconds later; it picks a side from
 * FloatMenuController.positionX and plays a slide-out, and when the slide-out ends, control goes
 * back to FloatMenuController. The static animating flag blocks a second slide-out and blocks taps
 * while one runs.
 */
package com.common.lib.tpxxtwwidget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.lib.tpxxtwui.TpxxtwMenuActivity;

import app.sdk.ResourceIdGetter;

import widget.FloatMenuController;

public class TpxxtwFloatWindowSmallView extends LinearLayout {
    /**
     * Copied from the icon's layout params in the constructor; because these are static, the
     * instance built last sets them.
     */
    public static int viewWidth;
    public static int viewHeight;
    public static boolean animating; // 是否正在执行滑出动画
    /**
     * The touch point inside the view at ACTION_DOWN; it is subtracted from raw coordinates so the
     * ball keeps the spot the finger grabbed instead of jumping its corner under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    private WindowManager.LayoutParams params;
    private WindowManager windowManager;
    private ImageView icon;
    private Context context;
    /**
     * The raw position at ACTION_DOWN is the origin for the drag-distance test; it is not updated
     * during moves, so the distance is always measured from the press point.
     */
    private float lastRawX = 0;
    private float lastRawY = 0;
    public boolean dragging = false; // 是否处于拖拽中
    private boolean invisible = false;
    private boolean visible = true;
    private Handler handler = new Handler();
    private static final int SIDE_LEFT = 0;
    private static final int SIDE_RIGHT = 1;
    /**
     * The latest raw touch position, with the status bar height already removed from Y; both the
     * listener and updatePosition use it.
     */
    private float rawX;
    private float rawY;

    public TpxxtwFloatWindowSmallView(Context context) {
        super(context);


        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.context = context;
        LayoutInflater.from(context).inflate(ResourceIdGetter.getResourceId(context, "sysdk_layout_small_float", "layout"), this);
        icon = findViewById(ResourceIdGetter.getResourceId(context, "sy_samll_float_iv", "id"));
        viewWidth = icon.getLayoutParams().width;
        viewHeight = icon.getLayoutParams().height;
        setOnTouchListener(touchListener);
    }

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any touch cancels a pending slide-out, so the ball stays in place while the user is
            // handling it.
            handler.removeCallbacks(slideRunnable);
            //    获取状态栏的高度
            Rect frame = new Rect();
            // The top of the visible frame is taken as the status bar height; raw Y is shifted up
            // by it so that it matches window coordinates.
            getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            rawX = event.getRawX();
            rawY = event.getRawY() - statusBarHeight;
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchOffsetX = event.getX();
                    touchOffsetY = event.getY();
                    lastRawX = rawX;
                    lastRawY = rawY;

                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The distance from the press point: a press at (100,200) that is now at
                    // (103,204) gives sqrt(9+16) = 5 px. Only when this reaches the touch slop
                    // does the gesture become a drag.
                    int moveDistance = (int) Math.sqrt(Math.abs((lastRawX - (int) rawX)
                            * (lastRawX - (int) rawX)
                            + (lastRawY - (int) rawY)
                            * (lastRawY - (int) rawY)));
                    int slop = ViewConfiguration.getTouchSlop();
                    if (moveDistance >= slop) {
                        dragging = true;
                        // The ball follows the finger only after the slop is crossed; smaller
                        // jitters leave it in place, and ACTION_UP then treats the gesture as a
                        // tap.
                        updatePosition();

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // After a drag, rawX is forced to an edge. On a 1080 px wide screen, a release
                    // at x 500 goes to 0 and a release at x 600 goes to 1080; updatePosition then
                    // pulls the right edge back onto the screen.
                    if (dragging) {
                        dragging = false;
                        // 判断移动后靠左还是靠右
                        if (rawX <= screenWidth / 2) {
                            rawX = 0;
                        } else {
                            rawX = screenWidth;
                        }

                        // 此方法内更新位置
                        FloatMenuController.positionX = rawX - touchOffsetX;
                        // The stored position is the snapped top-left corner; slideRunnable later
                        // compares it with half the screen width to choose the slide direction.
                        FloatMenuController.positionY = rawY - touchOffsetY;
                        updatePosition();

                        // If no further touch arrives within three seconds of the drag ending, the
                        // ball slides out toward its edge.
                        handler.postDelayed(slideRunnable, 3000);
                    } else if (!TpxxtwFloatWindowBigView.showing && !animating) {
                        // 单击，打开菜单
                        if (handler != null) handler.removeCallbacks(slideRunnable);
                        // A release that never crossed the slop counts as a tap. It opens the menu
                        // only when the big window is not showing and no slide-out is running.
                        openMenu();
                    }
                    touchOffsetX = touchOffsetY = 0; // 放手时把偏移量置零
                    break;
            }
            // Returning true consumes the gesture, so this view keeps receiving the MOVE and UP
            // events.
            return true;
        }
    };

    //  延时消失
    private Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            // The direction comes from FloatMenuController's stored position and screen width, not
            // from this view's params.
            if (FloatMenuController.positionX <= (FloatMenuController.getScreenWidth() / 2)) {
                slideOut(SIDE_LEFT);
            } else {
                slideOut(SIDE_RIGHT);
            }
        }
    };

    // 浮球滑出动画
    private void slideOut(final int side) {
        // This is a static guard: while any slide-out is running, further calls return here and
        // taps are ignored.
        if (animating) {
            return;
        }
        animating = true;
        Animation animation = null;
        switch (side) {
            case SIDE_LEFT:
                animation =
                        AnimationUtils
                                .loadAnimation(context, ResourceIdGetter.getResourceId(context, "sysdk_slide_out_left", "anim"));
                break;
            case SIDE_RIGHT:
                animation =
                        AnimationUtils
                                .loadAnimation(context, ResourceIdGetter.getResourceId(context, "sysdk_slide_out_right", "anim"));
                break;
        }
        // Only the icon is animated; the window itself does not move.
        icon.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                // When the animation ends, menu state 3 is handed to FloatMenuController, which is
                // then asked to show both the menu and the icon.
                FloatMenuController.menuState = 3;
                FloatMenuController.showFloatMenu(context);
                FloatMenuController.showFloatIcon(context);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void openMenu() {
        // Menu state 2 is set before the menu activity is launched from the context this view was
        // built with.
        FloatMenuController.menuState = 2;
        Intent intent = new Intent(context, TpxxtwMenuActivity.class);
        context.startActivity(intent);
    }

    public WindowManager.LayoutParams getParams() {
        return params;
    }

    /**
     * Must be set before the first drag, because updatePosition writes into these params and
     * passes them to updateViewLayout.
     */
    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        // INVISIBLE, unlike GONE, keeps the view measured and laid out inside its window.
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Writes the finger position minus the grip offset into the params, swaps in the float image,
     * limits x so the ball's right edge stays left of the navigation bar, and pushes the change to
     * the window manager.
     */
    private void updatePosition() {
        // 更新浮球位置
        params.x = (int) (rawX - touchOffsetX);
        params.y = (int) (rawY - touchOffsetY);
        int halfScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels / 2;
        // 更新浮球图标
        icon.setImageResource(ResourceIdGetter.getResourceId(getContext(),"hemei_img_float","drawable"));
        // With a 1080 px screen, no nav bar and a 150 px wide view, the largest x is 930, so a
        // snap to 1080 with a 20 px grip offset gives 1060, which becomes 930. Only the right side
        // is limited here.
        if (this.params.x > FloatMenuController.getScreenWidth() - FloatMenuController.getNavBarWidth(context) - getWidth()) {
            this.params.x = FloatMenuController.getScreenWidth() - FloatMenuController.getNavBarWidth(context) - getWidth();
        }
        windowManager.updateViewLayout(this, params);
        setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }
    //  取消隐藏
    public void cancelHide() {
        // Removes a pending slide-out; scheduleHide posts one again.
        if (handler != null) handler.removeCallbacks(slideRunnable);
    }
    //   再次隐藏
    public void scheduleHide() {
        // Posts another slide-out three seconds ahead; any slide-out already pending is not
        // removed first.
        handler.postDelayed(slideRunnable, 3000);
    }
}

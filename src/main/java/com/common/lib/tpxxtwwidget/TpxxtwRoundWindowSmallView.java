/*
 * A round floating icon whose image and width come from the gift info held in TpxxtwDataStore,
 * with a badge on the left or right chosen by GiftBagWindow. The touch listener times each press:
 * a release or cancel within 150 ms of the down, and more than 500 ms after the last accepted tap,
 * opens the gift bag activity and increases a click counter kept in shared preferences. The
 * context must be an Activity, because it is cast both for image loading and for starting the
 * activity. scheduleHide and setVisibilityState send a delayed message to a hide handler.
 */
package com.common.lib.tpxxtwwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwui.TpxxtwGiftbagActivity;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;

import app.sdk.ImageLoader;
import app.sdk.ResourceIdGetter;

import widget.GiftBagWindow;

public class TpxxtwRoundWindowSmallView extends LinearLayout {


    private ImageView icon;
    private View leftMsgView, rightMsgView;
    /**
     * The raw press position is recorded at ACTION_DOWN, but the tap test uses only elapsed time.
     */
    private float downRawX;
    private float downRawY;
    private long downTime;
    /**
     * The time of the last accepted tap, used by the 500 ms repeat guard. It starts at 0, so the
     * first quick tap passes.
     */
    private long lastClickTime;
    private Context context;
    private Handler handler = new Handler();
    private int stuff = 16;
    private WindowManager.LayoutParams params;
    private WindowManager windowManager;
    /**
     * The screen width in pixels; on API 23 and later it is replaced by the display's real size,
     * which includes the system bars.
     */
    private int screenWidth;
    private int screenHeight;
    private final int clickThresholdMs = 150; // 点击事件的阈值（毫秒）
    private int giftClickCount = 0;

    public TpxxtwRoundWindowSmallView(Context context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // 获取屏幕的宽度
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        Point point = new Point();
        if (windowManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            windowManager.getDefaultDisplay().getRealSize(point);
            screenWidth = point.x;
        }
        LayoutInflater.from(context).inflate(ResourceIdGetter.getResourceId(context,"round_view", "layout"), this);
        icon = findViewById(ResourceIdGetter.getResourceId(context,"iv_content", "id"));
        //顶部相机处左侧view
        leftMsgView = findViewById(ResourceIdGetter.getResourceId(context,"round_msg_left", "id"));
        ///顶部相机处右侧view
        rightMsgView = findViewById(ResourceIdGetter.getResourceId(context,"round_msg_right", "id"));
        Log.e("RoundView","FantasySdkRoundWindowSmallView:widht   --- >  "+(int) (icon.getWidth()
                * Double.valueOf(TpxxtwDataStore.getInstance().getGiftInfo().getData().getIcon_size()))+"height"+" --- > "+icon.getHeight());
        String iconUrl = TpxxtwDataStore.getInstance().getGiftInfo().getData().getIcon();
        ImageLoader.loadImageAsync((Activity) context,iconUrl , icon);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        // The layout's icon width is scaled by icon_size, so a 60 px width with an icon_size of
        // 1.5 becomes 90 px; the height then wraps the loaded image.
        params.width = (int)(params.width *Double.valueOf(TpxxtwDataStore.getInstance().getGiftInfo().getData().getIcon_size()));
        params.height = LayoutParams.WRAP_CONTENT;
        icon.setLayoutParams(params);
        // When enabled, only one badge is made visible, chosen by GiftBagWindow.onLeft; the other
        // keeps the visibility the layout gives it.
        if (GiftBagWindow.giftBagEnabled) {
            if (GiftBagWindow.onLeft) {
                leftMsgView.setVisibility(VISIBLE);
            } else {
                rightMsgView.setVisibility(VISIBLE);
            }
        } else {
            leftMsgView.setVisibility(GONE);
            rightMsgView.setVisibility(GONE);
        }
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The masked action is used, so an extra pointer does not turn into an action code
                // that no case matches.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = System.currentTimeMillis();
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                    // A cancel is handled like a release, so a gesture taken over elsewhere still
                    // counts as a tap if it was short.
                    case MotionEvent.ACTION_CANCEL:
                        // The order matters: isRepeatedClick records the time as a side effect,
                        // and because of the short-circuit it runs only for quick taps, so a slow
                        // press leaves the last-click time unchanged.
                        if (isQuickTap() && !isRepeatedClick()) {
                            LogUtils.e("RoundView", "onTouch: 你点击了悬浮球");
                            // The counter is read from preferences on each tap, defaulting to 0,
                            // then increased and saved, so the count outlives this view.
                            giftClickCount = (Integer) TpxxtwSharedPreferenceUtil.getPreference(context, "giftcode", 0);
                            TpxxtwGiftbagActivity.start((Activity) context);
                            giftClickCount++;
                            TpxxtwSharedPreferenceUtil.savePreference(context, "giftcode", giftClickCount);
                        }
                        break;
                }
                return false;
            }
        });

    }

    private boolean isRepeatedClick() {
        long current = System.currentTimeMillis();
        // If two taps come 300 ms apart, the second is rejected and lastClickTime is not updated,
        // so a third tap 600 ms after the first passes.
        if (current - lastClickTime < 500) {
            return true;
        }
        lastClickTime = current;
        return false;
    }

    protected boolean isQuickTap() {
        // A down at t and an up at t+120 ms counts as a tap; t+150 ms does not, because the test
        // is strictly less than.
        long timeDiff = System.currentTimeMillis() - downTime;
        return timeDiff < clickThresholdMs;
    }


    /**
     * Messages with what 1 are hide requests; cancelHide and setVisibilityState remove them by
     * that code.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int flag = msg.what;
        }
    };

    public void cancelHide() {
        if (hideHandler != null) hideHandler.removeMessages(1);
    }

    public void scheduleHide() {
        Message msg = new Message();
        msg.what = 1;
        hideHandler.sendMessageDelayed(msg, 3000);
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    /**
     * VISIBLE queues a hide message, GONE drops any pending ones, and INVISIBLE leaves them as
     * they are.
     */
    public void setVisibilityState(int visibility) {
        if (visibility == VISIBLE) {
            scheduleHide();
        } else if (visibility == GONE) {
            hideHandler.removeMessages(1);
        }
        setVisibility(visibility);
    }
}

/*
 * Shows a notice whose texts, buttons and timing come from the SdkrpcgBean held in
 * TpxxtwDataStore. initData copies the bean's fields, and initViews uses them to fill the texts
 * and show or hide the service and close buttons. It then either starts a countdown that keeps
 * close disabled or enables close at once. Closing finishes the screen and, when the keep-pop
 * settings allow, schedules a one-shot delayed check through TimeCheckUtils that outlives the
 * screen. The first back press is swallowed, so the back key does not close the notice.
 */
package com.common.lib.tpxxtwui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.lib.tpxxtwbase.TpxxtwBaseActivity;
import com.common.lib.tpxxtwmodel.SdkrpcgBean;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;

import app.sdk.ResourceUtils;
import app.sdk.TimeCheckUtils;
import app.sdk.UrlOpener;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SDK通知
 */
public class RefundActivity extends TpxxtwBaseActivity {
    private TextView contentText;
    private TextView titleText;
    private Button closeButton;
    private Button serviceButton;

    /**
     * Flags and counts copied from the bean; when no bean is stored they stay 0, which means no
     * service button, a visible close button and no countdown.
     */
    private int type,customerBtnSs, forceBtnSs,closeDelayed,lgPopSs,keepPopSs,keepPopSe,keepPopNum;



    SdkrpcgBean refundBean;
    private String title = "";
    private String content = "";
    private String customerUrl = "";
    private boolean running = true;
    private Context context = this;
    private TimerTask closeTask;
    /**
     * One timer per screen; its background thread ends either in onDestroy or when the scheduled
     * task cancels it after running.
     */
    private final Timer timer = new Timer();

    public static void start2(Context context) {
        context.startActivity(new Intent(context, RefundActivity.class));
    }

    /**
     * Reads the bean at construction; initData reads the store again for the values actually
     * shown.
     */
    public RefundActivity() {
        refundBean = TpxxtwDataStore.getInstance().getSdkrpcgBean();
    }

    @Override
    protected void initViews() {
        // Relies on initData having filled the fields; with the defaults, title and content keep
        // the layout's own texts.
        contentText = (TextView)findView("refund_ll_content");
        titleText = (TextView)findView("refund_title");
        closeButton = (Button) findView("refund_close_btn");
        serviceButton = (Button)findView("refund_to_service");
        //title不为空,就设置为带过来的值
        if (!TextUtils.isEmpty(title))
            titleText.setText(title);
        //content不为空,就设置为带过来的值
        if (!TextUtils.isEmpty(content))
            contentText.setText(content);
        //1为显示
        if (1 == customerBtnSs){
            serviceButton.setVisibility(View.VISIBLE);
        }else{
            serviceButton.setVisibility(View.GONE);
        }
        //type 或 force_btn_ss 为 1 时隐藏关闭按钮
        if (1 == type ||  1 == forceBtnSs) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        if (closeDelayed > 0) {
            //如果此时的倒计时时间大于0
            startCountdown();
        }else{
            //可以随时关闭
            closeButton.setEnabled(true);
            closeButton.setText(context.getString(ResourceUtils.getStringId(activity, "Back")));
        }
    }
    @Override
    protected void initData() {
        // A missing bean leaves every field at its default instead of failing; each value is read
        // through the same getData() chain.
        if (TpxxtwDataStore.getInstance().getSdkrpcgBean() != null){
            title = TpxxtwDataStore.getInstance().getSdkrpcgBean().getData().getTitle();
            content = TpxxtwDataStore.getInstance().getSdkrpcgBean().getData().getContent();
            customerUrl = TpxxtwDataStore.getInstance().getSdkrpcgBean().getData().getCustomer_url();
            type = TpxxtwDataStore.getInstance().getSdkrpcgBean().getData().getType();
            customerBtnSs = TpxxtwDataStore.getInstance().getSdkrpcgBean().getData().getCustomer_btn_ss();
            forceBtnSs = TpxxtwDataStore.getInstance().getSdkrpcgBean().getData().getForce_btn_ss();
            closeDelayed = TpxxtwDataStore.getInstance().getSdkrpcgBean().getData().getClose_delayed();
            lgPopSs = TpxxtwDataStore.getInstance().getSdkrpcgBean().getData().getLg_pop_ss();
            keepPopSs = TpxxtwDataStore.getInstance().getSdkrpcgBean().getData().getKeep_pop_ss();
            keepPopSe = TpxxtwDataStore.getInstance().getSdkrpcgBean().getData().getKeep_pop_se();
            keepPopNum = TpxxtwDataStore.getInstance().getSdkrpcgBean().getData().getKeep_pop_num();
        }
    }
    @Override
    protected void setContentLayout() {
        setContentView("activity_refund");
    }
    @Override
    protected void initOthers() {
    }
    @Override
    protected void setListeners() {
        serviceButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }



    /**
     * Fires once after keepPopSe seconds, for example 30 gives 30000 ms. The check is posted to
     * the UI thread with the current user's id, and the timer is cancelled right after the post,
     * so it cannot be scheduled again.
     */
    public void scheduleAutoClose() {
        closeTask = new TimerTask() {
            @Override
            public void run() {
                // 在定时器执行的逻辑
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("RefundActivity", "run: 执行定时器--- 》 ");
                        Log.e("RefundActivity", "HandlerAndTimer:定时器 " + closeTask.toString());
                        TimeCheckUtils.checkRefundDelayed(context, TpxxtwDataStore.getInstance().getUserInfo().getId());
                    }
                });
                // Cancelling here ends the timer thread after this single run, which is what
                // allows onDestroy to leave it running.
                timer.cancel();
            }
        };
        // 定时器 keepPopSe 秒后执行
        timer.schedule(closeTask, keepPopSe * 1000);
        WeakReference<TimerTask> timerTaskRef = new WeakReference<>(closeTask);
        timerTaskRef.clear();
    }


    /**
     * 倒计时功能
     */
    public void startCountdown(){
        // A background thread decrements closeDelayed, waits one second, then posts the label
        // update. With closeDelayed 3 the labels read 2, 1 and 0; on the fourth tick the value is
        // -1, so the button is enabled again with the back text about four seconds after the
        // start. The thread stops at its next check after the UI thread clears running.
        running = true;
        closeButton.setEnabled(false);
        // 创建子线程
        Thread countdownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    closeDelayed--;
                    try {
                        Thread.sleep(1000); // 延迟1秒
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 在主线程中更新UI
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (closeDelayed <0){
                                //如果已经小于0 了,倒计时 结束
                                running = false;
                                closeButton.setEnabled(true);
                                closeButton.setText(context.getText(ResourceUtils.getStringId(context, "Back")));
                            }else{
                                //倒计时还在继续
                                closeButton.setText(closeDelayed + "S" + context.getString(ResourceUtils.getStringId(activity, "Can_be_closed_after")));
                            }
                        }
                    });
                }
            }
        });
        countdownThread.start();
    }

    @Override
    public void onClick(View v) {
        // finish() comes first, so the delayed check is scheduled while the screen is already
        // closing; keepPopNum is only tested for being positive here.
        if (v.getId() == ResourceUtils.getIdId(activity, "refund_close_btn")) {
            finish();
            if (1  == keepPopSs && keepPopNum > 0 && keepPopSe > 0){
                scheduleAutoClose();
            }
        }else if (v.getId() == ResourceUtils.getIdId(activity, "refund_to_service")) {
            // Opens the service URL from the bean and leaves the notice open.
            UrlOpener.open(activity,customerUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler = null;
        // A scheduled check still has to run; its timer ends after it.
        if (closeTask == null) {
            timer.cancel();
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("HandlerAndTimer", "HandlerAndTimer");
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is consumed; auto-repeat events with a non-zero repeat count go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //禁用返回键功能
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("RefundActivity", "onRestart: 重新启动");
    }
}

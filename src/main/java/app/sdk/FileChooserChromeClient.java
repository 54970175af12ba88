/*
 * Lets a WebView page pick an image through the system chooser, answers page permission requests
 * through a confirm dialog, and mirrors loading progress and the page title into the given views.
 * onShowFileChooser keeps the WebView callback and starts the chooser with a fixed request code.
 * The host Activity must pass its onActivityResult arguments to handleActivityResult. That method
 * hands the chosen Uri back to the page and clears the callback.
 */
package app.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.lib.tpxxtwutils.LogUtils;

/**
 * WebView 文件选择 ChromeClient
 *
 * <p>处理 WebView 中 &lt;input type="file"&gt; 标签的文件选择，唤起系统图片选择器，
 * 并更新页面加载进度条和标题。</p>
 */
public class FileChooserChromeClient extends WebChromeClient {
    /** 文件选择请求码常量，用于 startActivityForResult 和结果回调匹配 */
    private static final int FILE_CHOOSER_REQUEST_CODE = 36865;
    /** 单文件选择回调 */
    private ValueCallback<Uri> filePathCallback;
    /** 文件选择回调，用于接收选中的文件 URI 数组 */
    private ValueCallback<Uri[]> filePathCallbacks;
    /** Activity 引用，用于启动文件选择器 Intent */
    private Activity activity;
    /** 页面加载进度条 */
    private ProgressBar progressBar;
    /** 页面标题文本控件 */
    private TextView tvTitle;

    /**
     * The activity starts the chooser and hosts the dialogs. tvTitle is written on every title
     * change, so it must not be null.
     */
    public FileChooserChromeClient(Activity activity, ProgressBar progressBar, TextView tvTitle) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.tvTitle = tvTitle;
    }

    /**
     * 显示网页来源和所请求的资源，由用户确认后授予，拒绝时不授予
     */
    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        // Without a live Activity no dialog can be shown, so the request is denied at once instead
        // of being left pending.
        if (activity == null || activity.isFinishing()) {
            request.deny();
            return;
        }
        final String[] resources = request.getResources();
        // The message shows the origin first, then each requested resource on its own line.
        StringBuilder message = new StringBuilder(String.valueOf(request.getOrigin()));
        if (resources != null) {
            for (String resource : resources) {
                message.append('\n').append(resource);
            }
        }
        // The dialog can't be cancelled, so the back key or a touch outside can't close it without
        // granting or denying.
        new AlertDialog.Builder(activity)
                .setMessage(message.toString())
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // All requested resources are granted together; there is no choice per
                        // resource.
                        request.grant(resources);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.deny();
                    }
                })
                .show();

    }

    /**
     * 更新页面加载进度条
     * 未初始化时直接返回，不崩溃。
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar == null) {
            return;
        }
        // At 100 the bar is hidden; any lower value shows it again, so it reappears when a new
        // page starts loading.
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (progressBar.getVisibility() == View.GONE)
                progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    /**
     * 更新页面标题文本
     *
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        this.tvTitle.setText(title);
    }

    /**
     * 处理 WebView 中 input[type="file"] 标签的文件选择
     *
     * <p>保存回调并唤起系统文件选择器。</p>
     *
     * @param webView            WebView 实例
     * @param filePathCallback   文件选择结果回调，用于接收选中文件的 URI 数组
     * @param fileChooserParams  文件选择参数
     * @return 始终返回 true，表示已处理此次文件选择请求
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // 保存文件选择回调，稍后供 handleActivityResult 使用
        this.filePathCallbacks = filePathCallback;
        // Returning true tells WebView that this client will answer the callback; the answer comes
        // later in handleActivityResult.
        openFileChooser();
        return true;
    }

    /**
     * 打开系统文件选择器
     *
     * <p>使用 Intent.ACTION_GET_CONTENT 唤起系统文件选择器，仅支持图片类型。</p>
     */
    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");// 仅限制选择图片类型
        // The request code ties the result to handleActivityResult, which ignores OK results
        // carrying any other code.
        activity.startActivityForResult(Intent.createChooser(intent, "Choose"), FILE_CHOOSER_REQUEST_CODE);
    }

    /**
     * 处理文件选择结果
     *
     * <p>在 Activity 的 onActivityResult 中调用此方法，将选中的文件 URI
     * 传递给 WebView 的文件选择回调。</p>
     *
     * @param requestCode 请求码
     * @param resultCode  结果码，{@code Activity#RESULT_OK} 表示成功，
     *                    {@code Activity#RESULT_CANCELED} 表示取消
     * @param data        包含选中文件 URI 的 Intent
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e("requestCode===", requestCode + "====");
        // A result code that is neither OK nor canceled returns without answering the stored
        // callback, so it stays pending.
        if (resultCode == Activity.RESULT_OK) {
            if (FILE_CHOOSER_REQUEST_CODE != requestCode) {
                return;
            }
            if (filePathCallback != null) {
                // 从 Intent 中获取选中文件的 URI
                Uri result = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                }
                LogUtils.e("result--->", String.valueOf(result));
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            }
            if (filePathCallbacks == null) {
                return;
            }
            // 从 Intent 中获取选中文件的 URI
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            // Only the single Uri from getData is passed on. An OK result without data gives the
            // page null.
            LogUtils.e("result--->", String.valueOf(result));
            // 仅处理单选
            filePathCallbacks.onReceiveValue(result == null ? null : new Uri[]{result});
        } else if (resultCode == Activity.RESULT_CANCELED || resultCode == 0) {
            // 用户取消了文件选择，通知 WebView 取消回调
            if (filePathCallback != null) {
                LogUtils.e("result--->","result:null");
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if (filePathCallbacks == null) {
                return;
            }
            LogUtils.e("result--->","result:null");
            // On cancel the page is answered with null, so the pending file selection ends with no
            // file.
            filePathCallbacks.onReceiveValue(null);
        } else {
            return;
        }
        // 清除回调引用
        filePathCallbacks = null;
    }


}

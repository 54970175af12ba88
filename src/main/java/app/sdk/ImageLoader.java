package app.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 图片加载工具类
 *
 * <p>提供异步加载网络图片并设置到 ImageView 的功能，使用 HttpURLConnection 进行网络请求，
 * 不包含缓存。</p>
 */
public class ImageLoader {

    /**
     * 从网络 URL 下载 Bitmap 图片
     *
     * <p>使用 HttpURLConnection 下载图片数据，并将 InputStream 解码为 Bitmap。</p>
     *
     * @param strUrl 图片的网络地址（HTTP/HTTPS URL）
     * @return 解码后的 Bitmap 图片对象，下载失败返回 null
     */
    public static Bitmap downloadBitmap(String strUrl) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();

            // 获得图片数据流并解码为 Bitmap
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException io) {
            io.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return bitmap;
    }

    /**
     * 异步加载网络图片并设置到 ImageView
     *
     * <p>在后台线程中下载图片，下载完成后通过 {@link android.app.Activity#runOnUiThread}
     * 切换回主线程更新 ImageView 的图片。</p>
     *
     * @param activity  用于 {@code runOnUiThread} 切换到主线程的 Activity
     * @param url       图片的网络地址（HTTP/HTTPS URL）
     * @param imageView 需要显示图片的 ImageView 控件
     */
    public static void loadImageAsync(final Activity activity, final String url, final ImageView imageView) {
        // 开启子线程进行图片下载（网络请求必须在子线程中执行）
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = downloadBitmap(url);
                // 在主线程中更新 UI
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 将 Bitmap 设置到 ImageView
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }
}

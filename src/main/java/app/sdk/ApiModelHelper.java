package app.sdk;

import android.app.NotificationChannel;

import dalvik.system.DelegateLastClassLoader;

import java.util.concurrent.CompletableFuture;

/**
 * 对需要较高 API 级别的类的构造调用进行封装的工具类
 */
public final class ApiModelHelper {
    /**
     * 创建通知渠道
     *
     * @param id 通知渠道 ID
     * @param name 通知渠道名称
     * @param importance 通知渠道重要性
     * @return 通知渠道对象
     */
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    /**
     * 创建 DelegateLastClassLoader 实例
     *
     * @param dexPath      dex/APK/JAR 文件路径
     * @param parentLoader 父类加载器
     * @return 新的 DelegateLastClassLoader 实例
     */
    public static DelegateLastClassLoader createDelegateLastClassLoader(
            String dexPath, ClassLoader parentLoader) {
        return new DelegateLastClassLoader(dexPath, parentLoader);
    }

    /**
     * 创建 CompletableFuture 实例
     *
     * @return 新的 CompletableFuture 实例
     */
    public static CompletableFuture createCompletableFuture() {
        return new CompletableFuture<>();
    }

    /**
     * 空操作方法
     */
    public static void noOp1() {
    }

    /**
     * 空操作方法
     */
    public static void noOp2() {
    }

    /**
     * 空操作方法
     */
    public static void noOp3() {
    }
}

package app.sdk;

import android.content.Context;

/**
 * 资源 ID 获取工具类
 *
 * <p>通过资源名称和资源类型在运行时获取当前应用包中的资源 ID。</p>
 */
public class ResourceIdGetter {



    /**
     * 获取资源 ID
     *
     * <p>通过 {@link android.content.res.Resources#getIdentifier(String, String, String)}
     * 在当前应用包中查找资源，未找到时返回 0。</p>
     *
     * @param context 上下文对象，用于获取 Resources 实例
     * @param name    资源名称
     * @param defType 资源类型字符串，如 "layout"、"string"、"drawable" 等
     * @return 资源 ID，未找到返回 0
     */
    public static int getResourceId(Context context, String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }
}

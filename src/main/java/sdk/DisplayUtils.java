/*
 * Scales dp by screen density and adds 0.5 to round: 10 dp at density 1.5 gives 15.
 */
package sdk;

import android.content.Context;

/**
 * 尺寸换算工具类
 */
public class DisplayUtils {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

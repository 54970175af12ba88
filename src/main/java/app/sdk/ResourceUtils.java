package app.sdk;

import android.content.Context;

public class ResourceUtils {

    public static int getDrawableId(Context content, String name) {
        return content.getResources().getIdentifier(name,
                "drawable", content.getPackageName());
    }
    /**
     * get layoutId
     */
    public static int getLayoutId(Context context, String name){
        return context.getResources().getIdentifier(name,
                "layout", context.getPackageName());
    }
    public static int getStringId(Context context,String name){
        return context.getResources().getIdentifier(name,
                "string", context.getPackageName());
    }

    public static int getIdId(Context mActivity, String name) {
        return mActivity.getResources().getIdentifier(name,
                "id", mActivity.getPackageName());
    }
}

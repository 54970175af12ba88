/*
 * Looks up resource ids by name at runtime in the app's own package with Resources.getIdentifier,
 * with one method each for drawables, layouts, strings and view ids. Each method returns 0 when no
 * resource of that name and type exists, so callers must treat 0 as not found.
 */
package app.sdk;

import android.content.Context;

public class ResourceUtils {

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name,
                "drawable", context.getPackageName());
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

    public static int getIdId(Context context, String name) {
        return context.getResources().getIdentifier(name,
                "id", context.getPackageName());
    }
}

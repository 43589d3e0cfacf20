package qs921.deepsea.util;

import android.content.Context;

/**
 * Looks resources up by name in the host package, so the SDK needs no R class of its own. An
 * unknown name gives 0.
 */
public final class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // The lookup uses the context's package name, so library resources must be merged into the
        // host app under the same names. Each call is a by-name lookup, slower than an R constant.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getAttrId(Context context, String name) {
        return getIdentifier(context, name, "attr");
    }
}

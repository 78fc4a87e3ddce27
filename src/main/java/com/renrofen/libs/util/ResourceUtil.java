/*
 * Looks up Android resource ids by name at run time, for layouts, strings, drawables, styles, view
 * ids, colors, dimensions and animations. Each method passes its resource type to
 * Resources.getIdentifier, using the resources and package name of the static
 * MainPageApplication.application. A name with no matching resource yields 0.
 */
package com.renrofen.libs.util;

import android.content.Context;
import android.text.TextUtils;

import tv.newtv.cboxtv.MainPageApplication;

public class ResourceUtil {

    public static int getLayoutId(String simpleClassName) {
        // TextUtils.isEmpty is true for both null and "", so either one returns 0 without a
        // lookup.
        if (TextUtils.isEmpty(simpleClassName)) {
            return 0;
        }
        // The type and package arguments only fill in what the name leaves out, so a full name
        // such as "pkg:layout/x" overrides them.
        return MainPageApplication.application.getResources().getIdentifier(simpleClassName, "layout", MainPageApplication.application.getPackageName());
    }

    public static int getStringId(String simpleClassName) {
        if (TextUtils.isEmpty(simpleClassName)) {
            return 0;
        }
        Context context = MainPageApplication.application;
        // Before the application field is set, this returns 0 instead of failing on the lookup.
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(simpleClassName, "string", context.getPackageName());

    }

    public static int getDrawableId(String simpleClassName) {
        if (TextUtils.isEmpty(simpleClassName)) {
            return 0;
        }
        Context context = MainPageApplication.application;
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(simpleClassName, "drawable", context.getPackageName());

    }

    public static int getStyleId(String simpleClassName) {
        if (TextUtils.isEmpty(simpleClassName)) {
            return 0;
        }
        Context context = MainPageApplication.application;
        if (context == null) {
            return 0;
        }
        // The result can be passed to setTheme or used as a style attribute; 0 means no style was
        // found.
        return context.getResources().getIdentifier(simpleClassName, "style", context.getPackageName());

    }

    public static int getId(String simpleClassName) {
        if (TextUtils.isEmpty(simpleClassName)) {
            return 0;
        }
        Context context = MainPageApplication.application;
        if (context == null) {
            return 0;
        }
        // Finds ids declared with @+id in layouts or in id resource files.
        return context.getResources().getIdentifier(simpleClassName, "id", context.getPackageName());

    }

    public static int getColorId(String simpleClassName) {
        if (TextUtils.isEmpty(simpleClassName)) {
            return 0;
        }
        Context context = MainPageApplication.application;
        if (context == null) {
            return 0;
        }
        // The result is a resource id, not an ARGB value; resolve it through Resources to get the
        // color.
        return context.getResources().getIdentifier(simpleClassName, "color", context.getPackageName());

    }

    public static int getDimenId(String simpleClassName) {
        if (TextUtils.isEmpty(simpleClassName)) {
            return 0;
        }
        Context context = MainPageApplication.application;
        if (context == null) {
            return 0;
        }
        // The result is a resource id, not a pixel size; convert it with getDimensionPixelSize or
        // a similar call.
        return context.getResources().getIdentifier(simpleClassName, "dimen", context.getPackageName());

    }

    public static int getAnimId(String simpleClassName) {
        if (TextUtils.isEmpty(simpleClassName)) {
            return 0;
        }
        Context context = MainPageApplication.application;
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(simpleClassName, "anim", context.getPackageName());

    }

}

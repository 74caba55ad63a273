/*
 * Keeps the day/night choice in a static flag backed by SharedPreferences, and turns colour
 * arguments into ARGB values. init loads the flag, changeTheme stores it and sets the matching
 * style, and getThemeId picks between the two styles. Every setter goes through getTextColor,
 * whose fallback chain lets callers pass any of the three kinds of colour argument. The overloads
 * that take a TypedValue let a caller reuse one scratch object across many views; its contents are
 * overwritten on each call.
 */
package com.evvenix.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.evvenix.R;

/**
 * 日间/夜间主题。颜色取自主题属性（R.attr.t_1、b_2、l_1 …），两套主题各有一组取值。
 * The colour arguments of the setters take a theme attribute, a colour resource, or a colour value,
 * tried in that order. The mode is kept in SharedPreferences.
 */
public class ThemeUtil {

    private static final String PREFS = "theme";
    private static final String KEY_NIGHT = "night";

    private static boolean sNight;

    /**
     * Reads the saved mode; called when the app starts.
     */
    public static void init(Context context) {
        // Defaults to false, so with no saved value, or before init runs, the day theme is used.
        sNight = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_NIGHT, false);
    }

    public static boolean isNight() {
        return sNight;
    }

    public static int getThemeId() {
        return sNight ? R.style.AppTheme_Night : R.style.AppTheme;
    }

    /**
     * Saves the mode and applies its theme to the activity. Views already shown keep their colours
     * until the screens' onThemeChange (BaseActivity.notifyThemeChange).
     */
    public static void changeTheme(Activity activity, boolean night) {
        sNight = night;
        // apply writes in the background, but the static flag was already updated, so reads in
        // this process see the new mode at once.
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_NIGHT, night).apply();
        activity.setTheme(getThemeId());
    }

    public static int getTextColor(Context context, int attr) {
        return getTextColor(context, attr, new TypedValue());
    }

    public static int getTextColor(Context context, int attr, TypedValue typedValue) {
        // resolveRefs true follows references, so an attribute that points at a colour resource
        // arrives as a colour literal in data.
        if (context.getTheme().resolveAttribute(attr, typedValue, true)) {
            if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return typedValue.data;
            }
            // Any other resolved type is read through its resource id.
            return ContextCompat.getColor(context, typedValue.resourceId);
        }
        // attr is not an attribute of this theme, so it is tried as a colour resource id.
        try {
            return ContextCompat.getColor(context, attr);
        } catch (Resources.NotFoundException e) {
            // Neither an attribute nor a resource: the argument itself is returned as the colour,
            // so a literal such as 0xFF336699 passes through unchanged.
            return attr;
        }
    }

    /**
     * Same as getTextColor with the arguments swapped.
     */
    public static int getTextColorByTheme(int attr, Context context) {
        return getTextColor(context, attr);
    }

    public static void setTextColor(int attr, TextView view) {
        setTextColor(attr, new TypedValue(), view);
    }

    public static void setTextColor(int attr, TypedValue typedValue, TextView view) {
        // A null view is ignored, and the same holds for every setter below.
        if (view != null) {
            view.setTextColor(getTextColor(view.getContext(), attr, typedValue));
        }
    }

    public static void setBackGroundColor(int attr, View view) {
        setBackGroundColor(attr, new TypedValue(), view);
    }

    public static void setBackGroundColor(int attr, TypedValue typedValue, View view) {
        if (view != null) {
            view.setBackgroundColor(getTextColor(view.getContext(), attr, typedValue));
        }
    }

    public static void setBackGroundResource(int attr, View view) {
        setBackGroundResource(attr, new TypedValue(), view);
    }

    /**
     * Sets the drawable (or colour) that the theme attribute points at as the background.
     */
    public static void setBackGroundResource(int attr, TypedValue typedValue, View view) {
        if (view == null) {
            return;
        }
        // A non-zero resource id means the attribute points at a drawable or colour resource. An
        // inline colour resolves with resourceId 0, and an argument that is not an attribute at
        // all fails to resolve; both take getTextColor's chain and are set as a plain colour.
        if (view.getContext().getTheme().resolveAttribute(attr, typedValue, true) && typedValue.resourceId != 0) {
            view.setBackgroundResource(typedValue.resourceId);
        } else {
            view.setBackgroundColor(getTextColor(view.getContext(), attr, typedValue));
        }
    }
}

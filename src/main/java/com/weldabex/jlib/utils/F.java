/*
 * Static helpers: number parsing with a fallback value, character checks for decimal, integer and
 * hexadecimal strings, and builders of StateListDrawable and ColorStateList keyed on disabled,
 * pressed and default states. A list adapter that shows one fixed view is also here. The builders
 * all share three state arrays, and the order in which they are added decides which state wins,
 * since the first matching entry is the one used.
 */
package com.weldabex.jlib.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class F {

    /**
     * Any exception, including one from null or malformed input, leaves defVal unchanged, so the
     * default is returned; the other parse helpers follow the same pattern.
     */
    public static int parseInteger(String string, int defVal) {
        try {
            defVal = Integer.parseInt(string);
        } catch (Exception ignore) {
        }
        return defVal;
    }
    public static long parseLong(String string, long defVal) {
        try {
            defVal = Long.parseLong(string);
        } catch (Exception ignore) {
        }
        return defVal;
    }
    public static float parseFloat(String string, float defVal) {
        try {
            defVal = Float.parseFloat(string);
        } catch (Exception ignore) {
        }
        return defVal;
    }
    public static double parseDouble(String string, double defVal) {
        try {
            defVal = Double.parseDouble(string);
        } catch (Exception ignore) {
        }
        return defVal;
    }

    public static boolean hasText(String string) {
        return string != null && string.length() > 0;
    }
    /**
     * Accepts an optional leading sign, digits and at most one decimal point after the first
     * character; a leading point, an exponent or spaces are rejected.
     */
    public static boolean isNumber(String string) {
        if (string == null || string.length() == 0) return false;
        int len = string.length();
        char c = string.charAt(0);
        if (!Character.isDigit(c)) {
            if (c != '+' && c != '-')
                return false;
        }
        // Final length check, for example: "5." has length 2 against 0 + 1 and passes, "-." has
        // length 2 against 1 + 1 and fails, and "-" fails against 1.
        boolean decPoint = false;
        for (int i = 1; i < len; i++) {
            c = string.charAt(i);
            if (!Character.isDigit(c)) {
                if (c == '.') {
                    if (decPoint) return false;
                    decPoint = true;
                } else return false;
            }
        }
        // At least one digit besides the sign and the point.
        return len > (Character.isDigit(string.charAt(0)) ? 0 : 1) + (decPoint ? 1 : 0);
    }
    public static boolean isInteger(String string) {
        if (string == null || string.length() == 0) return false;
        int len = string.length();
        char c = string.charAt(0);
        if (!Character.isDigit(c)) {
            if (c != '+' && c != '-')
                return false;
        }
        for (int i = 1; i < len; i++) {
            c = string.charAt(i);
            if (!Character.isDigit(c))
                return false;
        }
        // At least one digit besides the sign.
        return len > (Character.isDigit(string.charAt(0)) ? 0 : 1);
    }
    /**
     * Only digits are taken, with no sign; an empty string passes, since the loop has nothing to
     * reject.
     */
    public static boolean isUnsignedInteger(String string) {
        if (string == null) return false;
        int len = string.length();
        for (int i = 0; i < len; i++) {
            char c = string.charAt(i);
            if (!Character.isDigit(c))
                return false;
        }
        return true;
    }
    public static boolean isHexInteger(String string) {
        if (string == null) return false;
        int len = string.length();
        for (int i = 0; i < len; i++) {
            char c = string.charAt(i);
            // Anything outside 0-9, A-F and a-f is rejected by range: below '0', above 'f', or in
            // the gaps after '9' and after 'F'. No sign or prefix is accepted, and an empty string
            // passes.
            if (c < '0' || c > 'f' || (c > '9' && c < 'A') || (c > 'F' && c < 'a'))
                return false;
        }
        return true;
    }

//region StateListDrawables
    public static final int[] makeListDrawable_st0 = {-android.R.attr.state_enabled};
    public static final int[] makeListDrawable_st1 = {android.R.attr.state_pressed};
    /**
     * The empty state set matches every state, so it is always added last as the fallback. Entries
     * are matched in the order added, which is why the disabled set goes first.
     */
    public static final int[] makeListDrawable_st2 = {};

    /**
     * With only the pressed entry, the color shows while pressed and no drawable shows otherwise.
     */
    public static StateListDrawable makeListDrawable(int color0) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(makeListDrawable_st1, new ColorDrawable(color0));
        return drawable;
    }
    public static StateListDrawable makeListDrawable(int color1, int color2) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(makeListDrawable_st1, new ColorDrawable(color1));
        drawable.addState(makeListDrawable_st2, new ColorDrawable(color2));
        return drawable;
    }
    public static StateListDrawable makeListDrawable(int color0, int color1, int color2) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(makeListDrawable_st0, new ColorDrawable(color0));
        drawable.addState(makeListDrawable_st1, new ColorDrawable(color1));
        drawable.addState(makeListDrawable_st2, new ColorDrawable(color2));
        return drawable;
    }
    public static StateListDrawable makeListDrawable(Drawable drawable0) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(makeListDrawable_st1, drawable0);
        return drawable;
    }
    public static StateListDrawable makeListDrawable(Drawable drawable0, Drawable drawable1) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(makeListDrawable_st1, drawable0);
        drawable.addState(makeListDrawable_st2, drawable1);
        return drawable;
    }
    public static StateListDrawable makeListDrawable(Drawable drawable0, Drawable drawable1, Drawable drawable2) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(makeListDrawable_st0, drawable0);
        drawable.addState(makeListDrawable_st1, drawable1);
        drawable.addState(makeListDrawable_st2, drawable2);
        return drawable;
    }
    /**
     * The color list uses the same order: color0 for disabled, color1 for pressed and color2 for
     * every other state.
     */
    public static final int[][] makeListColor_st = {makeListDrawable_st0, makeListDrawable_st1, makeListDrawable_st2};

    public static ColorStateList makeListColor(int color0, int color1, int color2) {
        return new ColorStateList(makeListColor_st, new int[]{color0, color1, color2});
    }
//endregion

//region ListAdapter
    static public class ListAdapterSingle extends BaseAdapter {

        public View _view;
        public boolean _click;

        public ListAdapterSingle(View view) {
            _view = view;
        }
        public ListAdapterSingle(View view, boolean click) {
            _view = view;
            _click = click;
        }

        @Override
        public int getCount() {
            // There is always one row, whatever the position. getView returns the same stored view
            // and ignores the recycled one, and getItem returns that view's tag.
            return 1;
        }
        @Override
        public Object getItem(int idx) {
            return _view.getTag();
        }
        @Override
        public long getItemId(int idx) {
            return 0;
        }
        @Override
        public View getView(int idx, View view, ViewGroup viewGroup) {
            return _view;
        }
        @Override
        public boolean areAllItemsEnabled() {
            // Returns the click flag, which is false with the one-argument constructor.
            return _click;
        }
    }
//endregion
}

/*
 * Resolves the skin's resources by name through a package context, the same lookup a host app
 * makes, and prints them instead of checking them. The test method sets the theme first and then
 * hands each styleable array to the helper. The helper reads every attr through
 * obtainStyledAttributes and formats it by value type. The theme must be set before those reads,
 * or they find no values. Weather codes come from a comma-separated system property and are turned
 * into drawable names using the time of day.
 */
package com.valvovex.largelauncher.skin.dark;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the launcher's part: opens the skin by its package name, applies its AppTheme, prints what the
 * theme gives HomeFragment, HomeTopFragment and DataAndBatteryView, and the weather icons for the codes
 * in the system property weather (night ones when night is true). It shows; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExample {
    private static final String SKIN = "com.valvovex.largelauncher.skin.dark";

    @Test
    public void show() throws Exception {
        // Flag 0 asks for no extra context options; if the package cannot be found, the checked
        // exception ends the test.
        Context skin = RuntimeEnvironment.getApplication().createPackageContext(SKIN, 0);
        Resources resources = skin.getResources();
        // The theme is set before any show call because obtainStyledAttributes reads its values
        // from the theme.
        skin.setTheme(resources.getIdentifier("AppTheme", "style", SKIN));
        show(skin, "HomeFragment", R.styleable.HomeFragment);
        show(skin, "HomeTopFragment", R.styleable.HomeTopFragment);
        show(skin, "DataAndBatteryView", R.styleable.DataAndBatteryView);

        // Boolean.getBoolean is true only when the property night holds the text true, in any
        // case; anything else gives day.
        String time = Boolean.getBoolean("night") ? "night" : "day";
        // With the property unset, the empty default splits into one empty piece, which is skipped
        // below, so nothing prints. For weather=3, 11 at day, the names tried are day_3_lg and
        // day_11_lg.
        for (String given : System.getProperty("weather", "").split(",")) {
            String code = given.trim();
            if (code.isEmpty()) continue;
            String name = time + "_" + code + "_lg";
            // getIdentifier answers 0 for a name the skin does not have.
            if (resources.getIdentifier(name, "drawable", SKIN) == 0) {
                System.out.println("weather " + code + ": the skin has no icon for it");
            } else {
                System.out.println("weather " + code + ": " + name);
            }
        }
    }

    private static void show(Context skin, String styleableName, int[] styleable) {
        Resources resources = skin.getResources();
        TypedArray values = skin.obtainStyledAttributes(styleable);
        System.out.println(styleableName);
        for (int i = 0; i < styleable.length; i++) {
            TypedValue value = new TypedValue();
            values.getValue(i, value);
            String text;
            // Colours print as eight hex digits with alpha first. Dimensions print through
            // coerceToString, which adds their unit. Anything else is shown as @type/name of the
            // resource its value came from.
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                text = String.format("#%08x", value.data);
            } else if (value.type == TypedValue.TYPE_DIMENSION) {
                text = TypedValue.coerceToString(value.type, value.data);
            } else {
                text = "@" + resources.getResourceTypeName(value.resourceId) + "/"
                        + resources.getResourceEntryName(value.resourceId);
            }
            System.out.println("  " + resources.getResourceEntryName(styleable[i]) + " = " + text);
        }
        // recycle hands the array back to the framework, so it must not be read after this.
        values.recycle();
    }
}

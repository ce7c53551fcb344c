/*
 * Checks the compiled skin, reached through a package context, against the constants in R. Each id
 * R knows must be the id the skin resolves by name, each styleable array must hold its attrs at
 * the indexes R gives, and AppTheme must fill each attr with the resource of the same name. Other
 * tests read drawables through the theme to check selector states, day and night weather icon
 * pairs, and a text style's dimensions. Robolectric shadows reveal which resource a drawable was
 * loaded from. JUnit builds a new instance per test, so a setTheme in one test never reaches
 * another.
 */
package com.valvovex.largelauncher.skin.dark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Loads the packed skin as the launcher does and checks it against R.java. */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {
    private static final String PACKAGE = "com.valvovex.largelauncher.skin.dark";

    /**
     * Built once per test instance; a missing package fails the test while the instance is being
     * constructed.
     */
    private final Context skin = createSkinContext();
    private final Resources resources = skin.getResources();

    private static Context createSkinContext() {
        try {
            return RuntimeEnvironment.getApplication().createPackageContext(PACKAGE, 0);
        } catch (Exception e) {
            // createPackageContext throws a checked exception that a field initializer cannot pass
            // on, so it is wrapped.
            throw new AssertionError(e);
        }
    }

    @Test
    public void everyIdOfRIsTheIdTheSkinGivesItsName() throws Exception {
        // The simple name of each nested type, such as drawable or style, is the resource type
        // getIdentifier expects. styleable is skipped because its fields are arrays and index
        // constants, not ids.
        for (Class<?> type : R.class.getClasses()) {
            if (type == R.styleable.class) continue;
            for (Field field : type.getFields()) {
                assertEquals(field.getName(), field.getInt(null),
                        resources.getIdentifier(field.getName(), type.getSimpleName(), PACKAGE));
            }
        }
    }

    @Test
    public void eachStyleableHoldsItsAttrsInIndexOrder() throws Exception {
        Map<String, Integer> counts = new HashMap<>();
        for (Field field : R.styleable.class.getFields()) {
            // Skips the int[] array fields, leaving only the int index constants.
            if (field.getType() != int.class) continue;
            // Index constants are named Styleable_attr. Splitting at the first underscore only
            // keeps underscores inside attr names: HomeFragment_a_b gives HomeFragment and a_b.
            String[] parts = field.getName().split("_", 2);
            assertEquals(field.getName(), resources.getIdentifier(parts[1], "attr", PACKAGE),
                    styleable(parts[0])[field.getInt(null)]);
            counts.merge(parts[0], 1, Integer::sum);
        }
        // Counts the index constants per styleable. The array must be exactly that long, so no
        // attr sits in it without an index constant.
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            assertEquals(count.getKey(), styleable(count.getKey()).length, (int) count.getValue());
        }
    }

    @Test
    public void appThemeSetsEachAttrToTheResourceOfItsName() throws Exception {
        skin.setTheme(R.style.AppTheme);
        int attrs = 0;
        for (Field field : R.styleable.class.getFields()) {
            if (field.getType() != int.class) continue;
            String[] parts = field.getName().split("_", 2);
            TypedArray values = skin.obtainStyledAttributes(styleable(parts[0]));
            // getResourceId falls back to 0 when the theme leaves the attr unset.
            // getResourceEntryName then throws, so any unset attr fails the test.
            assertEquals(parts[1], resources.getResourceEntryName(values.getResourceId(field.getInt(null), 0)));
            values.recycle();
            attrs++;
        }
        // 30 is the total of index constants across all styleables, so adding or removing an attr
        // changes this count.
        assertEquals(30, attrs);
    }

    @Test
    public void hometopfragmentButtonsShowTheirPressedPictureOnlyWhenPressed() {
        skin.setTheme(R.style.AppTheme);
        TypedArray values = skin.obtainStyledAttributes(R.styleable.HomeTopFragment);
        int selectors = 0;
        for (int i = 0; i < values.length(); i++) {
            Drawable button = values.getDrawable(i);
            // Attrs that are not selectors are left out; every selector must have items named
            // after its attr plus _pressed and _normal.
            if (!(button instanceof StateListDrawable)) continue;
            String name = resources.getResourceEntryName(R.styleable.HomeTopFragment[i]);
            // state_pressed picks the pressed item; the empty state set below falls through to the
            // item with no state condition.
            button.setState(new int[] {android.R.attr.state_pressed});
            assertEquals(name + "_pressed", pictureOf(button.getCurrent()));
            button.setState(new int[0]);
            assertEquals(name + "_normal", pictureOf(button.getCurrent()));
            selectors++;
        }
        values.recycle();
        assertEquals(10, selectors);
    }

    @Test
    public void eachWeatherCodeHasADayAndANightIconThatLoads() {
        // The TreeSet drops the second copy of a code that its day and night icons both give, and
        // orders the codes as text.
        TreeSet<String> codes = new TreeSet<>();
        Pattern iconName = Pattern.compile("(day|night)_(\\d+)_lg");
        for (Field field : R.drawable.class.getFields()) {
            Matcher icon = iconName.matcher(field.getName());
            if (icon.matches()) codes.add(icon.group(2));
        }
        // A code found under either time must have both: with only night_5_lg, the lookup of
        // day_5_lg gives 0 and getDrawable throws.
        for (String code : codes) {
            for (String time : new String[] {"day", "night"}) {
                int id = resources.getIdentifier(time + "_" + code + "_lg", "drawable", PACKAGE);
                assertNotNull(time + " " + code, skin.getDrawable(id));
            }
        }
    }

    @Test
    public void doubleButtonTextStyleGivesItsDimens() {
        int[] attrs = {android.R.attr.textSize, android.R.attr.paddingLeft,
                android.R.attr.paddingBottom, android.R.attr.layout_marginRight};
        // attrs and dimens are paired by index, so both arrays must stay in the same order.
        int[] dimens = {R.dimen.hometopfragment_double_button_text_textSize,
                R.dimen.hometopfragment_double_button_text_paddingLeft,
                R.dimen.hometopfragment_double_button_text_paddingBottom,
                R.dimen.hometopfragment_double_button_text_marginRight};
        TypedArray values = skin.obtainStyledAttributes(R.style.home_double_button_text_style, attrs);
        for (int i = 0; i < attrs.length; i++) {
            // The -1 default gives a mismatch when the style does not set the attr.
            assertEquals(resources.getDimensionPixelSize(dimens[i]), values.getDimensionPixelSize(i, -1));
        }
        values.recycle();
    }

    private static int[] styleable(String name) throws Exception {
        // Reads by reflection the static int[] field named after the styleable, so a name R lacks
        // throws NoSuchFieldException.
        return (int[]) R.styleable.class.getField(name).get(null);
    }

    private String pictureOf(Drawable picture) {
        // getCreatedFromResId is Robolectric's record of the resource id the drawable was loaded
        // from; its entry name is what the tests compare.
        return resources.getResourceEntryName(shadowOf(picture).getCreatedFromResId());
    }
}

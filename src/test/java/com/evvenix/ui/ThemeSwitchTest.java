/*
 * Checks, under Robolectric, that ThemeUtil's day/night switch restyles an already open
 * SettingActivity, that the chosen mode is kept for screens created afterwards, and that
 * ThemeUtil's colour setters accept a theme attribute, a colour resource or a literal ARGB value.
 * The mode lives in ThemeUtil rather than in one activity, so in the first method the order of
 * changeTheme, notifyThemeChange and building the next activity decides what each assertion sees.
 */
package com.evvenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.evvenix.R;
import com.evvenix.base.ThemeUtil;
import com.evvenix.module.user.ui.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeSwitchTest {

    /**
     * Expected ARGB values for the day and night variants, compared directly with
     * getCurrentTextColor and with the window background colour.
     */
    private static final int DAY_B_3 = 0xFFF4F5F7;
    private static final int NIGHT_B_3 = 0xFF16181D;
    private static final int DAY_T_1 = 0xFF222222;
    private static final int NIGHT_T_1 = 0xFFC8CACF;

    @Test
    public void screenSwitchesToNightAndBackAndNewScreensFollowTheSavedMode() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView title = (TextView) screen.findViewById(R.id.setting_account);
        assertFalse(ThemeUtil.isNight());
        assertEquals(DAY_T_1, title.getCurrentTextColor());

        // The open screen is only checked after notifyThemeChange, while the next screen built
        // below picks up the saved mode on its own when it is created.
        ThemeUtil.changeTheme(screen, true);
        screen.notifyThemeChange();
        assertTrue(ThemeUtil.isNight());
        assertEquals(NIGHT_B_3, background(screen));

        SettingActivity next = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(NIGHT_T_1, ((TextView) next.findViewById(R.id.setting_account)).getCurrentTextColor());

        ThemeUtil.changeTheme(screen, false);
        screen.notifyThemeChange();
        assertEquals(DAY_B_3, background(screen));
        // next got no notifyThemeChange call of its own for this switch back to day, yet its
        // background must follow it too.
        assertEquals(DAY_B_3, background(next));
    }

    @Test
    public void colourArgumentTakesThemeAttributeColourResourceOrColourValue() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView view = new TextView(screen);
        ThemeUtil.setTextColor(R.attr.t_1, view);
        assertEquals(DAY_T_1, view.getCurrentTextColor());
        ThemeUtil.setTextColor(R.color.theme_night_b_3, view);
        assertEquals(NIGHT_B_3, view.getCurrentTextColor());
        // An opaque white ARGB value is neither an attribute nor a resource id, so setTextColor
        // must apply it as the colour itself.
        ThemeUtil.setTextColor(0xFFFFFFFF, view);
        assertEquals(0xFFFFFFFF, view.getCurrentTextColor());
        ThemeUtil.setBackGroundResource(R.attr.bg_list_item, view);
        assertTrue(view.getBackground() instanceof android.graphics.drawable.StateListDrawable);
    }

    /**
     * Reads the colour of the window's decor view background, which must be a ColorDrawable or the
     * cast throws ClassCastException.
     */
    private static int background(BaseActivity activity) {
        return ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor();
    }
}

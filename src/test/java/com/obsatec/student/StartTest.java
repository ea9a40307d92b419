/*
 * Checks the start of the app from its splash screen. On a first run the splash leads to the
 * guide, whose last page opens the home screen and records that the guide was seen. With that
 * record set and a saved account, the splash signs in by itself and goes straight home, where the
 * login-gated tile opens. The guide record lives in the "ObsaTec" shared preferences, which these
 * tests read and write directly. The last test checks that tiles not yet open show a coming-soon
 * toast.
 */
package com.obsatec.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obsatec.student.activities.GuideActivity;
import com.obsatec.student.activities.MenuActivity;
import com.obsatec.student.activities.MyNeedActivity;
import com.obsatec.student.activities.SplashActivity;
import com.obsatec.student.model.Fields;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1, 2 and 15: the app's start, from the launcher. */
public class StartTest extends AppScreens {

    private SharedPreferences guidePrefs() {
        // The same preferences file and key (isOpenGuide) that the guide flow writes, as the first
        // test checks.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ObsaTec", Context.MODE_PRIVATE);
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensTheHomeScreen() {
        GuideActivity guide = next(start(SplashActivity.class), GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last, false);
        waitUntil("the last page", () -> pager.getCurrentItem() == last);
        // Several guide pages stay as pager children, so the end button is taken from whichever
        // page shows it, falling back to the first one found.
        View end = pager.findViewById(R.id.end);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View candidate = pager.getChildAt(i).findViewById(R.id.end);
            if (candidate.getVisibility() == View.VISIBLE) {
                end = candidate;
            }
        }
        assertEquals(View.VISIBLE, end.getVisibility());
        end.performClick();
        next(guide, MenuActivity.class);
        // Finishing the guide stores false, so later starts skip it.
        assertFalse(guidePrefs().getBoolean("isOpenGuide", true));
    }

    @Test
    public void savedAccountLogsInByItselfAndPassesTheLoginGate() {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setAccount(DEMO_PHONE, DEMO_PASSWORD);
        // Committed synchronously before the splash starts, so the splash reads the guide as
        // already seen.
        guidePrefs().edit().putBoolean("isOpenGuide", false).commit();
        MenuActivity menu = next(start(SplashActivity.class), MenuActivity.class);
        // A non-zero student id shows the automatic sign-in completed.
        assertNotEquals(0, Fields.STUDENTID);
        click(menu, R.id.plate_personality);
        next(menu, MyNeedActivity.class);
    }

    @Test
    public void tilesNotOpenYetSayComingSoon() {
        MenuActivity menu = start(MenuActivity.class);
        click(menu, R.id.plate_my_reservation);
        // Both unopened tiles show the same toast and leave the menu in place.
        assertEquals("即将开放，敬请期待！", toast());
        click(menu, R.id.insurance);
        assertEquals("即将开放，敬请期待！", toast());
        assertTrue(screen(menu).contains("我的预约"));
    }
}

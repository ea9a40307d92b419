/*
 * Runs the app from its splash screen to the home screen the way a launcher would, following each
 * activity the previous one started. It prints every screen's texts and saves a numbered PNG of
 * each. Guide pages are paged through and captured one by one before the guide's end button is
 * pressed. With the saved-account property set, the demo account is stored first.
 */
package com.obsatec.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obsatec.student.activities.GuideActivity;
import com.obsatec.student.activities.MenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (README): opens the app from its launcher as a user would, follows it to the home screen,
 * prints what each screen shows and saves a screenshot of each under target/screens/.
 * With -Dapp.account=saved the demo account is saved first, so the app logs in by itself.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart extends AppScreens {
    /**
     * Counts the screenshots taken, so the files sort in the order the screens appeared.
     */
    private int shot;

    @Test
    public void openTheApp() throws Exception {
        // Stores the demo account and sets isOpenGuide to false in the ObsaTec preferences, as
        // signedIn in the base class does, before the splash screen starts.
        if ("saved".equals(System.getProperty("app.account"))) {
            Context app = RuntimeEnvironment.getApplication();
            Preferences.getInstance(app).setAccount(DEMO_PHONE, DEMO_PASSWORD);
            app.getSharedPreferences("ObsaTec", Context.MODE_PRIVATE).edit().putBoolean("isOpenGuide", false).commit();
        }
        Activity screen = start(com.obsatec.student.activities.SplashActivity.class);
        show(screen);
        // Each pass waits for the intent the current screen started, loads that class by name from
        // the intent's component, and builds it. The loop ends at the home screen.
        while (!(screen instanceof MenuActivity)) {
            Activity from = screen;
            waitUntil("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
            Intent intent = shadowOf(from).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            screen = Robolectric.buildActivity(type, intent).setup().get();
            if (screen instanceof GuideActivity) {
                ViewPager pager = (ViewPager) screen.findViewById(R.id.guide_pager);
                // Every guide page is made current without animation and captured, giving one
                // screenshot per page.
                for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                    pager.setCurrentItem(page, false);
                    show(screen);
                }
                View end = null;
                // Only pages attached to the pager are searched. After the jump to the last page,
                // that page is attached and its end view is the visible one that gets clicked.
                for (int i = 0; i < pager.getChildCount() && end == null; i++) {
                    View v = pager.getChildAt(i).findViewById(R.id.end);
                    end = v != null && v.getVisibility() == View.VISIBLE ? v : null;
                }
                end.performClick();
            }
        }
        Activity menu = screen;
        // The home screen counts as ready once its banner pager has an adapter with at least one
        // page.
        waitUntil("the banner", () -> ((ViewPager) menu.findViewById(R.id.pager)).getAdapter() != null
                && ((ViewPager) menu.findViewById(R.id.pager)).getAdapter().getCount() > 0);
        // Gives work on other threads real time to finish before the final screenshot. show()
        // idles the main looper again afterwards.
        Thread.sleep(1500);
        show(menu);
    }

    private void show(Activity a) throws IOException {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("=== " + a.getClass().getSimpleName());
        System.out.print(screen(a));
        View root = a.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view, which the configured w360dp-h640dp
        // qualifiers determine.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Files are numbered in capture order, for example "03-GuideActivity.png" for the third
        // screenshot.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screenshot: " + file + ")");
    }
}

package com.obsatec.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsatec.student.activities.MenuActivity;
import com.obsatec.student.activities.MineActivity;
import com.obsatec.student.activities.SplashActivity;
import com.obsatec.student.model.Fields;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import standin.server.StandInServer;

/**
 * Base of the app's tests: the stand-in server on a loopback port, a fresh app state for each test,
 * and what a user does on a screen (start it, type, tap, read it).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppScreens {
    public static final String DEMO_PHONE = "13800000000";
    public static final String DEMO_PASSWORD = "123456";

    static {
        StandInServer.start(0);
    }

    @Before
    public void freshState() throws Exception {
        StandInServer.reset();
        // The app keeps the signed-in user and its singletons in statics, which outlive one test's Application.
        Fields.STUDENTID = 0;
        Fields.NAME = null;
        Fields.IMAGEURL = null;
        Fields.PHONE_NUMBER = null;
        Field preferences = Preferences.class.getDeclaredField("instance");
        preferences.setAccessible(true);
        preferences.set(null, null);
        UserApplication.backCount = 0;
        // The school lists read the district last chosen on the tab home's school page.
        com.obsatec.student.fragments.DrivingSchoolFragment.region = null;
    }

    @After
    public void noFix() {
        System.clearProperty("obsatec.location");
    }

    /** The device's location fix from now on: the demo fix, which the seeded fields and coaches lie around. */
    public static void demoFix() {
        System.setProperty("obsatec.location", "25.040,102.710");
    }

    /** Idles the main looper until the condition holds: HTTP answers arrive from other threads. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * What the user does before the server answers, as on a slow network: the stand-in server holds
     * its answers (it answers under its store's lock) until the user is done.
     */
    public static <T> T beforeTheServerAnswers(Supplier<T> user) {
        try {
            Field lock = Class.forName("standin.server.Store").getDeclaredField("LOCK");
            lock.setAccessible(true);
            synchronized (lock.get(null)) {
                return user.get();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The home screen after the app's start with a saved account (password 123456): auto-login signs it in. */
    public static MenuActivity signedIn(String phone) {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setAccount(phone, DEMO_PASSWORD);
        RuntimeEnvironment.getApplication().getSharedPreferences("ObsaTec", Context.MODE_PRIVATE)
                .edit().putBoolean("isOpenGuide", false).commit();
        MenuActivity menu = next(start(SplashActivity.class), MenuActivity.class);
        waitUntil("the sign-in", () -> Fields.STUDENTID != 0);
        return menu;
    }

    /** Mine, from the home screen of the signed-in demo student. */
    public static MineActivity mine() {
        MenuActivity menu = signedIn(DEMO_PHONE);
        click(menu, R.id.plate_mine);
        return next(menu, MineActivity.class);
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the activity asked for next, started as the system would start it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        waitUntil(expected.getSimpleName() + " to be started", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The called screen has closed: the caller gets its result, as the system hands it on. */
    public static void answer(Activity caller, Activity called) {
        assertTrue(called.isFinishing());
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
    }

    /** The screen asked the system dialer for the number. */
    public static void dialled(Activity from, String number) {
        Intent dial = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the view: down and up at its corner. */
    public static void tap(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks on a details screen, and waits for it to load again (each load sets up a new pager). */
    public static void clickAndReload(Activity a, int pagerId, int id) {
        ViewPager pager = (ViewPager) a.findViewById(pagerId);
        Object before = pager.getAdapter();
        click(a, id);
        waitUntil("the details to load again", () -> pager.getAdapter() != before);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text view under v that shows exactly this text (null when none does). */
    public static TextView textView(View v, String shows) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(shows)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) v).getChildAt(i), shows);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the server answers a GET of the URL. */
    public static String server(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The list of a pull-to-refresh list view. */
    public static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** Each item of the list as its adapter shows it, headers and footers left out. */
    public static List<View> items(ListView list) {
        List<View> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            out.add(adapter.getView(i, null, list));
        }
        return out;
    }

    /** The row of the item that shows the text, drawn on the row view of the item that shows from, as a list reuses a row that scrolled away. */
    public static View reuse(ListView list, String from, String shows) {
        return list.getAdapter().getView(position(list, shows), list.getAdapter().getView(position(list, from), null, list), list);
    }

    private static int position(ListView list, String shows) {
        List<View> items = items(list);
        for (int i = 0; i < items.size(); i++) {
            if (screen(items.get(i)).contains(shows)) {
                return list.getHeaderViewsCount() + i;
            }
        }
        throw new AssertionError("no item shows " + shows);
    }

    /** The shown row of a list whose texts include the given one (null when none shows it). */
    public static View row(ViewGroup list, String shows) {
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder out = new StringBuilder();
            collect(list.getChildAt(i), out);
            if (out.toString().contains(shows)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The shown row with the text in the first list under v that shows one and no row with notShows (null when none). */
    public static View rowIn(View v, String shows, String notShows) {
        if (v instanceof ListView) {
            View row = row((ListView) v, shows);
            return row != null && (notShows == null || row((ListView) v, notShows) == null) ? row : null;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View row = rowIn(((ViewGroup) v).getChildAt(i), shows, notShows);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** Waits for a row with the text in one of the screen's lists. */
    public static View waitForRow(Activity a, String shows) {
        View root = a.getWindow().getDecorView();
        waitUntil(shows, () -> rowIn(root, shows, null) != null);
        return rowIn(root, shows, null);
    }

    /** Every text the screen shows, one per line. */
    public static String screen(Activity a) {
        return screen(a.getWindow().getDecorView());
    }

    /** Every text a view (a dialog's, a row) shows, one per line. */
    public static String screen(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}

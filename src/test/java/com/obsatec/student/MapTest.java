/*
 * Checks the map and list screens for training fields and coaches near a known device position.
 * homeWithFix supplies that position before the home screen starts, and markers reads a map
 * screen's marker list by reflection. tapMap turns a latitude and longitude into a tap on the map,
 * while dialogRows and choose work the marker dialog and the distance popup. Map tests first tap a
 * lone marker, which opens its detail screen, then a crowded spot, which opens a dialog naming
 * every marker there; list tests check ordering, distances and the screen that a tapped row opens.
 */
package com.obsatec.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.obsatec.student.activities.CoachDetailsActivity;
import com.obsatec.student.activities.DrivingSchoolDetailActivity;
import com.obsatec.student.activities.FindAddressActivity;
import com.obsatec.student.activities.FindAddressListActivity;
import com.obsatec.student.activities.FindCoachActivity;
import com.obsatec.student.activities.FindCoachListActivity;
import com.obsatec.student.activities.MenuActivity;
import com.obsatec.student.dialog.MarkAddressDialog;
import com.obsatec.student.dialog.MarkDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Jobs 24 to 27: training fields and coaches near the device's fix, on the map and as lists. */
public class MapTest extends AppScreens {

    /** The home screen, once the location stand-in has reported the demo fix. */
    private static MenuActivity homeWithFix() {
        // The position is set up before the home screen starts. The test then waits until the
        // application holds a current address, because without one the field map only shows the
        // GPS failure toast tested below.
        demoFix();
        MenuActivity menu = start(MenuActivity.class);
        waitUntil("the fix", () -> UserApplication.getInstance().currentAddress != null);
        return menu;
    }

    /** The markers a map screen (or the coach tab) put on its map (they come as their images load). */
    static List<?> markers(Object screen) {
        try {
            // The markers sit in a private list held by the screen's locationProxy field, so both
            // fields are read by reflection. The list itself is returned rather than a copy, so
            // repeated calls inside waitUntil see markers added as their images load.
            Field proxy = screen.getClass().getDeclaredField("locationProxy");
            proxy.setAccessible(true);
            Object p = proxy.get(screen);
            Field markers = p.getClass().getDeclaredField("markers");
            markers.setAccessible(true);
            return (List<?>) markers.get(p);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field makes the test fail as an assertion rather than
            // error out on the reflective call.
            throw new AssertionError(e);
        }
    }

    /** A finger's tap on the map where the point lies. */
    static void tapMap(Activity a, double latitude, double longitude) {
        MapView map = (MapView) a.findViewById(R.id.map);
        // The projection converts the point to pixels for the map's current zoom and centre, so
        // the tap lands where the marker is drawn.
        Point p = map.getMap().getProjection().toScreenLocation(new LatLng(latitude, longitude));
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same instant and pixel, with no move between them, make a tap
        // and not a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    /** The names in the marker dialog's rows; the row named pick is tapped. */
    private static List<String> dialogRows(String pick) {
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.aunts);
        List<String> names = new ArrayList<>();
        View picked = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every row's name is collected so the caller can compare the whole set. The row named
            // pick is remembered, and if two rows match, the later one wins.
            String name = ((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText().toString();
            names.add(name);
            picked = name.equals(pick) ? rows.getChildAt(i) : picked;
        }
        // The tap waits until all names are read, because it may open another screen.
        picked.performClick();
        return names;
    }

    /** Each row of a list screen as the adapter makes it. */
    private static List<View> rows(Activity a) {
        // Both the field list and the coach list use the plv_coach_list id, so this helper serves
        // both.
        return items(list(a, R.id.plv_coach_list));
    }

    /**
     * Picks an entry of the latest popup window, such as the distance filter, by its text.
     * performItemClick gets the entry's index as both position and id, as a tap on that row
     * reports it; every entry equal to option is clicked.
     */
    static void choose(String option) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals(option)) {
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void fieldMapOpensTheSchoolOfATappedFieldAndListsFieldsThatLieTogether() {
        MenuActivity menu = homeWithFix();
        click(menu, R.id.plate_train_space);
        FindAddressActivity map = next(menu, FindAddressActivity.class);
        // page 1 of the nearby fields: the ten nearest
        waitUntil("the fields' markers", () -> markers(map).size() == 10);
        waitUntil("the sign-up ticker", () -> text(map, R.id.apply).matches("祝贺.+购买.+产品报名成功.*"));
        // 春城驾校二号训练场 lies 6 km east, far from the others: its school opens
        tapMap(map, 25.04, 102.769557);
        // getIntExtra falls back to 0, so a missing schoolId fails the check instead of matching
        // by chance.
        assertEquals(1, next(map, DrivingSchoolDetailActivity.class).getIntent().getIntExtra("schoolId", 0));
        // 海埂训练场 (0.5 km north) lies within 480 px of the 1 and 2 km fields at zoom 15
        tapMap(map, 25.044497, 102.71);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MarkAddressDialog);
        // The names are compared as a set because the dialog's row order is not checked. Picking
        // 滇池驾校训练场 must then open school 2.
        assertEquals(Set.of("海埂训练场", "春城驾校一号训练场", "滇池驾校训练场"), new HashSet<>(dialogRows("滇池驾校训练场")));
        assertEquals(2, next(map, DrivingSchoolDetailActivity.class).getIntent().getIntExtra("schoolId", 0));
    }

    @Test
    public void withoutAFixTheMapsSayGpsFailed() {
        MenuActivity menu = start(MenuActivity.class);
        click(menu, R.id.plate_train_space);
        next(menu, FindAddressActivity.class);
        // Without demoFix no address reaches the application, so opening the field map shows this
        // toast right away.
        assertEquals("GPS定位失败，请退出本功能再次进入,谢谢 ^-^ !", toast());
    }

    @Test
    public void fieldListIsNearestFirstAndTheDistancePopupLimitsIt() {
        MenuActivity menu = homeWithFix();
        click(menu, R.id.plate_train_space);
        FindAddressActivity map = next(menu, FindAddressActivity.class);
        click(map, R.id.right);
        FindAddressListActivity list = next(map, FindAddressListActivity.class);
        // The first page holds ten fields, nearest first. The first row is 海埂训练场 at 0.5 km, and
        // the seventh, index 6, is the field 6 km east.
        waitUntil("the first page", () -> rows(list).size() == 10);
        View first = rows(list).get(0);
        assertEquals("海埂训练场", text(first, R.id.tv_driving_school_details_address_name));
        assertEquals("0.5", text(first, R.id.tv_find_address_list_distance));
        assertEquals("6", text(rows(list).get(6), R.id.tv_find_address_list_distance));
        click(list, R.id.region_address_list);
        // The 五公里 entry of the distance popup reloads the list under a 5 km limit.
        choose("五公里");
        // 0.5, 1, 2, 3, 4 and 4.5 km
        waitUntil("the fields within 5 km", () -> rows(list).size() == 6);
        View last = rows(list).get(5);
        assertEquals("螺蛳湾训练场", text(last, R.id.tv_driving_school_details_address_name));
        last.performClick();
        // The farthest field within 5 km belongs to school 8.
        assertEquals(8, next(list, DrivingSchoolDetailActivity.class).getIntent().getIntExtra("schoolId", 0));
    }

    @Test
    public void coachMapOpensATappedCoachAndListsCoachesThatLieTogether() {
        MenuActivity menu = homeWithFix();
        click(menu, R.id.plate_find_coach);
        FindCoachActivity map = next(menu, FindCoachActivity.class);
        // the seven coaches with a service area (杨教练 has none)
        waitUntil("the coaches' markers", () -> markers(map).size() == 7);
        // 黄教练, 8.5 km north, 3 km from the nearest other coach
        tapMap(map, 25.116442, 102.71);
        // The lone marker opens the coach directly, and the intent also carries isFindCoach 1.
        CoachDetailsActivity coach = next(map, CoachDetailsActivity.class);
        assertEquals(7, coach.getIntent().getIntExtra("coachId", 0));
        assertEquals(1, coach.getIntent().getIntExtra("isFindCoach", 0));
        // 李教练 (0.5 km) with 周教练 (0.8), 赵教练 (1.5) and 王教练 (2.5)
        tapMap(map, 25.044497, 102.71);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MarkDialog);
        // Picking 赵教练 from the four names in the dialog opens coach 3.
        assertEquals(Set.of("李教练", "周教练", "赵教练", "王教练"), new HashSet<>(dialogRows("赵教练")));
        assertEquals(3, next(map, CoachDetailsActivity.class).getIntent().getIntExtra("coachId", 0));
    }

    @Test
    public void coachListIsNearestFirstSearchesByNameAndTellsACoachWithoutServiceArea() {
        MenuActivity menu = homeWithFix();
        click(menu, R.id.plate_find_coach);
        FindCoachActivity map = next(menu, FindCoachActivity.class);
        click(map, R.id.right);
        FindCoachListActivity list = next(map, FindCoachListActivity.class);
        // The list has eight rows, one more than the map's seven markers, because it also shows
        // the coach without a service area. That coach comes last, with 未设置服务区域 in place of a
        // distance.
        waitUntil("the coaches", () -> rows(list).size() == 8);
        assertEquals("李教练", text(rows(list).get(0), R.id.tv_driving_school_details_coach_name));
        assertEquals("0.5", text(rows(list).get(0), R.id.coach_distance));
        // 李教练 is a VIP (vip "1"), 王教练 is not (vip "0")
        assertEquals(View.VISIBLE, rows(list).get(0).findViewById(R.id.iv_driving_school_details_coach_vip_).getVisibility());
        assertEquals("王教练", text(rows(list).get(3), R.id.tv_driving_school_details_coach_name));
        assertEquals(View.INVISIBLE, rows(list).get(3).findViewById(R.id.iv_driving_school_details_coach_vip_).getVisibility());
        View last = rows(list).get(7);
        assertEquals("杨教练", text(last, R.id.tv_driving_school_details_coach_name));
        assertEquals("未设置服务区域", text(last, R.id.coach_distance));
        // scrolled on before the search is answered, then 黄教练 on the row that showed 杨教练
        ListView shown = list(list, R.id.plv_coach_list);
        // The first search is sent and the list is scrolled 300 pixels before the answer arrives.
        // The wait then needs both a single result and that result shown in the scrolled list.
        type(list, R.id.keywords_find_coach, "杨");
        list.findViewById(R.id.iv_search_coach).performClick();
        shown.scrollListBy(300);
        waitUntil("杨教练", () -> rows(list).size() == 1 && row(shown, "杨教练") != null);
        type(list, R.id.keywords_find_coach, "黄");
        click(list, R.id.iv_search_coach);
        // The second search puts 黄教练 on the row view that showed 杨教练. The checks below confirm it
        // shows a distance of 8 and a visible km label, and that it opens coach 7.
        waitUntil("the search", () -> row(shown, "黄教练") != null);
        View huang = row(shown, "黄教练");
        assertEquals("8", text(huang, R.id.coach_distance));
        assertEquals(View.VISIBLE, huang.findViewById(R.id.km).getVisibility());
        huang.performClick();
        assertEquals(7, next(list, CoachDetailsActivity.class).getIntent().getIntExtra("coachId", 0));
    }
}

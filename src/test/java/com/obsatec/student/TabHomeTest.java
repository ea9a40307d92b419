/*
 * Tests MainActivity, the tab home with its own launcher entry: the product, group-buy, school,
 * coach and mine tabs, with their searches, filters, sort popups and back handling. The home
 * helper waits for the demo location fix before returning, because the tabs start loading from
 * that fix. Grid pages are found by their left offset rather than by child order, and product
 * names are read left column first, then right. Some tests fire searches with performClick without
 * waiting, then check that only the last term's answer shows, even after pending work settles.
 * Others destroy the activity while answers or pushes are still arriving and pass if nothing
 * throws.
 */
package com.obsatec.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.android.pushservice.PushManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsatec.student.activities.CoachDetailsActivity;
import com.obsatec.student.activities.ProductDetailsActivity;
import com.obsatec.student.fragments.FragmentConstants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The tab home (MainActivity, its own launcher entry) and job 33, the group-buy list that only its tabs reach. */
public class TabHomeTest extends AppScreens {

    /** The tab home from its launcher entry, once the location stand-in has reported the demo fix. */
    private static MainActivity home() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        // Exactly one launcher activity must resolve to MainActivity.
        assertEquals(1, RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).size());
        demoFix();
        MainActivity main = start(MainActivity.class);
        // The fix arrives asynchronously; the tabs read currentAddress once it is set.
        waitUntil("the fix", () -> UserApplication.getInstance().currentAddress != null);
        return main;
    }

    /** The page at a position of a pager: the pager lays page p out at p times its width and page margin. */
    private static View page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Divides a child's left edge by one page step (width plus margin) and rounds. With a
            // 320 px width and no margin, a child at left 640 is page 2. Returns null when no
            // child sits there yet.
            if (Math.round(page.getLeft() / (double) (pager.getWidth() + pager.getPageMargin())) == position) {
                return page;
            }
        }
        return null;
    }

    /** The product names on a page of the group grid, left column first. */
    private static List<String> cards(ViewPager pager, int position) {
        List<String> names = new ArrayList<>();
        View page = page(pager, position);
        // An absent page yields an empty list, so wait conditions keep polling instead of failing
        // on null.
        for (int column : page == null ? new int[0] : new int[] {R.id.left, R.id.right}) {
            ViewGroup cards = (ViewGroup) page.findViewById(column);
            for (int c = 0; c < cards.getChildCount(); c++) {
                // Cards are dealt to the columns in turn, so ranks 1, 2, 3 go left, right, left
                // and are read back as 1, 3, 2.
                names.add(((TextView) cards.getChildAt(c).findViewById(R.id.tv_group_buy_productName)).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void groupBuyTabFiltersSearchesSortsAndOpensACard() {
        MainActivity main = home();
        click(main, R.id.tab_group_buy);
        assertEquals("团购列表", text(main, R.id.title));
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager_group_buy_fragment);
        // 全部: the group products by sales, left and right in turn
        waitUntil("the group grid", () -> cards(pager, 0).size() == 3);
        assertEquals(List.of("滇池驾校C1报名班", "春城驾校先学后付C1班", "海埂驾校C1报名班"), cards(pager, 0));
        click(main, R.id.filter_group_buy_fragment_personality);
        // The 先付后学 filter switches the pager to page 2.
        assertEquals(2, pager.getCurrentItem());
        waitUntil("the 先付后学 page", () -> cards(pager, 2).size() == 2);
        type(main, R.id.keywords_group, "海埂");
        click(main, R.id.iv_search_group);
        waitUntil("the search", () -> cards(pager, 2).equals(List.of("海埂驾校C1报名班")));
        click(main, R.id.region_group);
        ListView sorts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(4, sorts.getCount());
        assertEquals("价格排序", sorts.getItemAtPosition(1));
        MapTest.choose("价格排序");
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ((ViewGroup) page(pager, 2).findViewById(R.id.left)).getChildAt(0).performClick();
        // After the price sort, the first left card on page 2 is product 12.
        assertEquals(12, next(main, ProductDetailsActivity.class).getIntent().getIntExtra("productId", 0));
    }

    /** The names on the cards of the products tab's page that shows. */
    private static List<String> products(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager_product_fragment);
        View page = page(pager, pager.getCurrentItem());
        List<String> names = new ArrayList<>();
        for (int column : page == null ? new int[0] : new int[] {R.id.left, R.id.right}) {
            ViewGroup cards = (ViewGroup) page.findViewById(column);
            for (int c = 0; c < cards.getChildCount(); c++) {
                TextView name = (TextView) cards.getChildAt(c).findViewById(R.id.tv_product_fragment_productName);
                // A product page can hold group-buy cards, whose name view has a different id, so
                // that id is used when the product name is absent.
                names.add((name != null ? name : (TextView) cards.getChildAt(c).findViewById(R.id.tv_group_buy_productName)).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void searchesShowTheLastTermsProductsAndEverySearchBoxTakesATapAgain() {
        MainActivity main = home();
        waitUntil("the products", () -> products(main).contains("春城驾校计时学车"));
        // a second term before the first one's answer: only the second one's products show
        assertTrue(searchedThenTapped(main, R.id.keywords_product, R.id.iv_search_product, "滇池", "世博"));
        waitUntil("世博's products", () -> products(main).equals(List.of("世博驾校C1快速班")));
        EveryScreenTest.settle();
        // Checked again after everything pending has run, so a late answer to the first term
        // cannot have replaced the list.
        assertEquals(List.of("世博驾校C1快速班"), products(main));
        click(main, R.id.tab_group_buy);
        ViewPager groups = (ViewPager) main.findViewById(R.id.pager_group_buy_fragment);
        waitUntil("the group grid", () -> cards(groups, 0).size() == 3);
        assertTrue(searchedThenTapped(main, R.id.keywords_group, R.id.iv_search_group, "滇池", "春城"));
        waitUntil("春城's group products", () -> cards(groups, 0).equals(List.of("春城驾校先学后付C1班")));
        EveryScreenTest.settle();
        assertEquals(List.of("春城驾校先学后付C1班"), cards(groups, 0));
        click(main, R.id.tab_school);
        // The school tab's box is checked for focus after a single search.
        assertTrue(searchedThenTapped(main, R.id.keywords, R.id.iv_search_school, "春城"));
    }

    /** Searches each term in turn, each before the last one's answer, then taps the box: whether it took the focus. */
    private static boolean searchedThenTapped(MainActivity main, int box, int search, String... terms) {
        for (String term : terms) {
            type(main, box, term);
            // performClick does not wait, so each term is sent before the previous answer arrives.
            main.findViewById(search).performClick();
        }
        tap(main.findViewById(box));
        return main.findViewById(box).hasFocus();
    }

    @Test
    public void leavingTheTabHomeBeforeTheCoachesArriveCrashesNothing() {
        MainActivity main = home();
        // the coach tab asks for the coaches, and the screen closes before the answer is handled
        main.findViewById(R.id.tab_coach).performClick();
        // Runs the tab switch now, so the coach fragment exists before it is captured.
        main.getSupportFragmentManager().executePendingTransactions();
        Object coaches = FragmentConstants.getInstances().getCurrentFragment();
        // Pause, stop and destroy are driven by hand while the coach request is still pending.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        // The captured fragment still receives its four markers after the activity is gone, which
        // shows the late answer was handled without a crash.
        waitUntil("the coaches' pictures", () -> MapTest.markers(coaches).size() == 4);
    }

    @Test
    public void everyTabShowsItsFragmentAndBackGoesBackThenAsksOnceBeforeLeaving() {
        MainActivity main = home();
        assertEquals("找产品", text(main, R.id.title));
        waitUntil("the products", () -> screen(main).contains("春城驾校计时学车"));
        click(main, R.id.tab_group_buy);
        click(main, R.id.tab_school);
        assertEquals("找驾校", text(main, R.id.title));
        PullToRefreshListView schools = (PullToRefreshListView) main.findViewById(R.id.driving_school_plv);
        waitUntil("the schools", () -> schools.getRefreshableView().getCount() > 2);
        click(main, R.id.tab_coach);
        assertEquals("找教练", text(main, R.id.title));
        // the VIP coaches with a service area; 刘教练 (5.5 km) stands apart and opens
        waitUntil("the coaches' markers", () -> MapTest.markers(
                FragmentConstants.getInstances().getCurrentFragment()).size() == 4);
        // Tapping where 刘教练 stands alone opens that coach, id 5.
        MapTest.tapMap(main, 25.089463, 102.71);
        assertEquals(5, next(main, CoachDetailsActivity.class).getIntent().getIntExtra("coachId", 0));
        click(main, R.id.tab_mine);
        assertEquals("我的", text(main, R.id.title));
        assertTrue(screen(main).contains("登录"));

        // Back retraces the tabs visited, most recent first, ending on the products tab.
        String[] before = {"找教练", "找驾校", "团购列表", "找产品"};
        for (String title : before) {
            main.onBackPressed();
            assertEquals(title, text(main, R.id.title));
        }
        main.onBackPressed();
        // The first back press on the first tab only warns, and the second finishes the activity.
        assertEquals("再按一次退出", toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Gone, the tab home hears no more pushes.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        // A push delivered after destroy, with the main looper drained; the test passes if
        // handling it throws nothing.
        PushManager.deliverMessage(RuntimeEnvironment.getApplication(), "{\"messageType\":\"public_message\","
                + "\"messageContent\":\"科目一考试时间已公布\",\"pushTime\":\"2024-05-06 09:30:00\"}");
        shadowOf(Looper.getMainLooper()).idle();
    }
}

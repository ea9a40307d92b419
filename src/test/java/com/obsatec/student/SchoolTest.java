/*
 * Drives the driving-school screens under Robolectric, starting from the home screen's school
 * tile. Tests browse, filter, search, follow, sign up and open school details, products, coaches,
 * comments and complaints. Each list row is read as the texts of all its TextViews joined
 * together, so lookups and assertions match rows by the text they contain rather than by position.
 * The list on a pager's showing page is found fresh on every call by reading each child's page
 * position, so helpers keep working after a swipe or a filter tap changes the page.
 */
package com.obsatec.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.obsatec.student.activities.CoachDetailsActivity;
import com.obsatec.student.activities.CoachListActivity;
import com.obsatec.student.activities.CommentListActivity;
import com.obsatec.student.activities.ComplaintListActivity;
import com.obsatec.student.activities.DrivingSchoolDetailActivity;
import com.obsatec.student.activities.FindSchoolActivity;
import com.obsatec.student.activities.LocalSelectActivity;
import com.obsatec.student.activities.LoginActivity;
import com.obsatec.student.activities.MenuActivity;
import com.obsatec.student.activities.ProductDetailsActivity;
import com.obsatec.student.activities.ProductMoreListActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 16 to 23: driving schools, from the home screen's 选驾校 tile (a tall screen: a page of rows shows whole). */
@Config(qualifiers = "h2400dp")
public class SchoolTest extends AppScreens {

    /** The home screen, as a guest or signed in with the demo account (saved-account auto-login). */
    static MenuActivity home(boolean signedIn) {
        // A signed-in home comes from the demo phone's saved account, and a guest home starts the
        // menu activity directly.
        return signedIn ? signedIn(DEMO_PHONE) : start(MenuActivity.class);
    }

    /**
     * Returns only once the first page has at least one row, so callers can read the list straight
     * away.
     */
    static FindSchoolActivity schools(boolean signedIn) {
        MenuActivity menu = home(signedIn);
        click(menu, R.id.select_drive);
        FindSchoolActivity find = next(menu, FindSchoolActivity.class);
        // Waits on any row text rather than on school names, so the screen counts as ready as soon
        // as any row is bound.
        waitUntil("the school list", () -> !rows(list(find)).isEmpty());
        return find;
    }

    /** The list on the filter page that is showing. */
    static ListView list(FindSchoolActivity find) {
        // Looked up again on every call because the showing page changes when a filter is tapped
        // or the pager is swiped, and the tests call this inside waitUntil conditions for that
        // reason.
        return pageList((ViewPager) find.findViewById(R.id.pager));
    }

    static List<String> names(ListView list) {
        // One school name per row, in list order.
        return texts(list, R.id.tv_schoolName);
    }

    /** A school's details, opened from its row. */
    static DrivingSchoolDetailActivity details(FindSchoolActivity find, String school) {
        // The first row whose text contains the school name is clicked, so a name that is part of
        // another school's name would match whichever comes first.
        item(list(find), school).performClick();
        DrivingSchoolDetailActivity details = next(find, DrivingSchoolDetailActivity.class);
        // The details fill in after the server answers, so this waits until the shown name equals
        // the requested school.
        waitUntil("the details", () -> text(details, R.id.tv_driving_school_details_schoolName).equals(school));
        return details;
    }

    /** A tab of the school details, and its list. */
    static ListView tab(DrivingSchoolDetailActivity details, int tab) {
        click(details, tab);
        // The tab's list is the showing page of the details pager. If a tab has no rows, the wait
        // never ends and the test fails there.
        ListView list = pageList((ViewPager) details.findViewById(R.id.pager_details));
        waitUntil("the tab's list", () -> !rows(list).isEmpty());
        return list;
    }

    /** The list of the pager's current page (a pull-to-refresh list). */
    static ListView pageList(ViewPager pager) {
        try {
            // ViewPager keeps off-screen pages as children in no fixed order, so each child's page
            // index is read from the layout params' position field, which is not public and needs
            // reflection.
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (position.getInt(page.getLayoutParams()) == pager.getCurrentItem()) {
                    // Every page is taken to be a pull-to-refresh list; its inner ListView holds
                    // the rows.
                    return ((PullToRefreshListView) page).getRefreshableView();
                }
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures become assertion errors, so the helpers need no checked
            // exceptions.
            throw new AssertionError(e);
        }
        // Reached when no child is laid out for the current item yet.
        throw new AssertionError("no page " + pager.getCurrentItem());
    }

    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (View v : items(list)) {
            // One flattened text per row; see shows.
            out.add(shows(v));
        }
        return out;
    }

    static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (View v : items(list)) {
            out.add(text(v, id));
        }
        return out;
    }

    /** The texts of the row that shows the given text ("" when none does). */
    static String shown(ListView list, String shows) {
        // Returns the first row containing the text, or "" so that wait conditions can call
        // contains or endsWith on the result with no null check.
        for (String row : rows(list)) {
            if (row.contains(shows)) {
                return row;
            }
        }
        return "";
    }

    static View item(ListView list, String shows) {
        for (View v : items(list)) {
            if (shows(v).contains(shows)) {
                return v;
            }
        }
        // The message lists every row's text so a failure shows what the list held.
        throw new AssertionError("no row shows " + shows + " in " + rows(list));
    }

    /**
     * Walks the view tree depth first and appends each TextView's text followed by one space.
     * Buttons are TextViews, so their labels count. A row ending in a follow button reads "春城驾校 …
     * 关注 " or "… 取消关注 ", which is what the follow test's endsWith(" 关注 ") tells apart.
     */
    private static String shows(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        // Views that are neither TextViews nor groups add nothing; the instanceof check sits in
        // the loop condition so those views skip the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(shows(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /** Pulls the list up at its end, as a finger does, to load the next page. */
    static void pullUp(ListView list) {
        // The list's grandparent is taken as the pull-to-refresh container, which is the view that
        // reads the drag.
        View ptr = (View) list.getParent().getParent();
        long t = SystemClock.uptimeMillis();
        // The drag starts 10 px above the container's bottom, then moves up 40 px per step for ten
        // steps and lifts 400 px higher. With a height of 2000 that is down at 1990, moves at 1950
        // down to 1590, and up at 1590.
        float y = ptr.getHeight() - 10;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        // Event times advance 1 ms per step so the moves arrive in order after the down event.
        for (int step = 1; step <= 10; step++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + step, MotionEvent.ACTION_MOVE, 50, y - step * 40, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 50, y - 400, 0));
    }

    /** The city picker (locate), answered as the system answers startActivityForResult. */
    static void pickCity(FindSchoolActivity find, int position) {
        click(find, R.id.locate);
        LocalSelectActivity cities = next(find, LocalSelectActivity.class);
        ListView list = (ListView) cities.findViewById(R.id.listview);
        // Waits for both cities: position 0 is 昆明 and 1 is 曲靖, as the browse test shows.
        waitUntil("the cities", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // A list click with no row view, using the position as the id.
        list.performItemClick(null, position, position);
        // Robolectric does not carry results between activities, so the picker's result intent is
        // handed back to the school screen here. The picker's own intent stands as the request.
        shadowOf(find).receiveResult(cities.getIntent(), Activity.RESULT_OK, shadowOf(cities).getResultIntent());
    }

    @Test
    public void browseSchoolsByTabPageDistrictCityAndName() {
        FindSchoolActivity find = schools(false);
        // The banner line above the list begins with 祝贺.
        assertTrue(text(find, R.id.apply).startsWith("祝贺"));
        // 全部: 13 schools in 昆明, 10 a page; pulling up loads the rest
        assertEquals(10, names(list(find)).size());
        pullUp(list(find));
        // Page 2 adds the other three; 麒麟驾校 is 曲靖's only school, so it never appears under 昆明.
        waitUntil("page 2", () -> names(list(find)).size() == 13);
        assertFalse(names(list(find)).contains("麒麟驾校"));
        // 评分 (tap): best score first
        click(find, R.id.filter_comment);
        // Tapping a filter reloads from page one, so there are 10 rows again.
        waitUntil("by score", () -> names(list(find)).size() == 10);
        assertEquals(Arrays.asList("滇池驾校", "海埂驾校"), names(list(find)).subList(0, 2));
        assertEquals("5.0", texts(list(find), R.id.tv_avgScore).get(0));
        // 教练车 (swipe): most cars first
        ((ViewPager) find.findViewById(R.id.pager)).setCurrentItem(3);
        waitUntil("by cars", () -> !names(list(find)).isEmpty() && names(list(find)).get(0).equals("长水驾校"));
        // district popup
        click(find, R.id.region);
        // The district list opens as a popup window, fetched as the app's latest one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView districts = (ListView) popup.getContentView();
        assertEquals("全市", districts.getAdapter().getItem(0));
        // Row 3 is 官渡区; the region label takes the district's name.
        districts.performItemClick(null, 3, 3);
        assertEquals("官渡区", text(find, R.id.region));
        waitUntil("官渡区", () -> names(list(find)).equals(Arrays.asList("长水驾校", "金马驾校", "螺蛳湾驾校")));
        // city picker
        pickCity(find, 1);
        assertEquals("曲靖", text(find, R.id.locate_address));
        assertEquals("区域", text(find, R.id.region));
        waitUntil("曲靖", () -> names(list(find)).equals(Arrays.asList("麒麟驾校")));
        // name search, back in 昆明
        pickCity(find, 0);
        // Back in 昆明 the list shows its first page of ten before the search.
        waitUntil("昆明", () -> names(list(find)).size() == 10);
        type(find, R.id.keywords, "春城");
        click(find, R.id.iv_search_school);
        waitUntil("春城", () -> names(list(find)).equals(Arrays.asList("春城驾校")));
        // a name that matches no school leaves the list empty
        type(find, R.id.keywords, "没有这所驾校");
        click(find, R.id.iv_search_school);
        // A search with no matches must empty the list rather than keep the previous rows.
        waitUntil("no school", () -> names(list(find)).isEmpty());
    }

    @Test
    public void theNameFieldTakesATapAgainAfterASearch() {
        FindSchoolActivity find = schools(false);
        type(find, R.id.keywords, "春城");
        click(find, R.id.iv_search_school);
        waitUntil("春城", () -> names(list(find)).equals(Arrays.asList("春城驾校")));
        tap(find.findViewById(R.id.keywords));
        assertTrue(find.findViewById(R.id.keywords).hasFocus());
    }

    @Test
    public void followAndUnfollowASchoolFromItsRowAndItsDetails() {
        FindSchoolActivity guest = schools(false);
        // As a guest, following from a row opens the login screen instead.
        item(list(guest), "春城驾校").findViewById(R.id.tv_add_attention).performClick();
        next(guest, LoginActivity.class);
        DrivingSchoolDetailActivity guestDetails = details(guest, "春城驾校");
        click(guestDetails, R.id.iv_driving_school_details_attention);
        next(guestDetails, LoginActivity.class);

        FindSchoolActivity find = schools(true);
        assertEquals("关注", text(item(list(find), "春城驾校"), R.id.tv_add_attention));
        item(list(find), "春城驾校").findViewById(R.id.tv_add_attention).performClick();
        // Signed in, the row's button toggles between 关注 and 取消关注 with each tap. " 关注 " with its
        // leading space is needed because "取消关注 " also ends with "关注 ".
        waitUntil("followed", () -> shown(list(find), "春城驾校").contains("取消关注"));
        item(list(find), "春城驾校").findViewById(R.id.tv_add_attention).performClick();
        waitUntil("unfollowed", () -> shown(list(find), "春城驾校").endsWith(" 关注 "));

        // on the details: the heart icon and the text button go by the school shown (the demo student follows 滇池驾校)
        DrivingSchoolDetailActivity followed = details(find, "滇池驾校");
        // The demo student already follows 滇池驾校, so the first tap unfollows it and the second
        // follows it again.
        clickAndReload(followed, R.id.pager_details, R.id.iv_driving_school_details_attention);
        assertEquals("关注", text(followed, R.id.tv_school_details_attention));
        clickAndReload(followed, R.id.pager_details, R.id.iv_driving_school_details_attention);
        assertEquals("取消关注", text(followed, R.id.tv_school_details_attention));
        DrivingSchoolDetailActivity details = details(find, "春城驾校");
        assertEquals("关注", text(details, R.id.tv_school_details_attention));
        clickAndReload(details, R.id.pager_details, R.id.iv_driving_school_details_attention);
        assertEquals("取消关注", text(details, R.id.tv_school_details_attention));
        // each load shows the school's two training fields once
        assertEquals(2, ((ViewGroup) details.findViewById(R.id.ll_school_details_trainSpace)).getChildCount());
        clickAndReload(details, R.id.pager_details, R.id.iv_driving_school_details_attention);
        assertEquals("关注", text(details, R.id.tv_school_details_attention));
        // The text button toggles the follow state just as the heart icon does.
        clickAndReload(details, R.id.pager_details, R.id.tv_school_details_attention);
        assertEquals("取消关注", text(details, R.id.tv_school_details_attention));
    }

    @Test
    public void signingUpOpensTheSchoolsDefaultProduct() {
        FindSchoolActivity find = schools(false);
        item(list(find), "春城驾校").findViewById(R.id.iv_registration_school_list).performClick();
        ProductDetailsActivity product = next(find, ProductDetailsActivity.class);
        // Signing up from a row opens the school's default product (1 for 春城驾校) in sign-up mode.
        assertEquals(1, product.getIntent().getIntExtra("productId", 0));
        assertTrue(product.getIntent().getBooleanExtra("isApply", false));
        // no default product: the button is off
        assertFalse(item(list(find), "安宁驾校").findViewById(R.id.iv_registration_school_list).isEnabled());

        DrivingSchoolDetailActivity details = details(find, "滇池驾校");
        click(details, R.id.driving_school_details_register);
        // From the details, 滇池驾校's sign-up opens its default product, 6.
        assertEquals(6, next(details, ProductDetailsActivity.class).getIntent().getIntExtra("productId", 0));

        // the demo student is bound to a school already: no sign-up
        FindSchoolActivity bound = schools(true);
        assertFalse(item(list(bound), "滇池驾校").findViewById(R.id.iv_registration_school_list).isEnabled());
    }

    @Test
    public void tapsBeforeTheDetailsArriveDoNothing() {
        // A signed-in student with details still loading; the follow and sign-up taps land before
        // the school data exists.
        FindSchoolActivity find = schools(true);
        DrivingSchoolDetailActivity details = beforeTheServerAnswers(() -> {
            item(list(find), "春城驾校").performClick();
            DrivingSchoolDetailActivity d = next(find, DrivingSchoolDetailActivity.class);
            click(d, R.id.tv_school_details_attention);
            click(d, R.id.driving_school_details_register);
            return d;
        });
        // Neither tap started a screen, and the follow state after loading is untouched.
        assertNull(shadowOf(details).getNextStartedActivity());
        waitUntil("the details", () -> text(details, R.id.tv_driving_school_details_schoolName).equals("春城驾校"));
        assertEquals("关注", text(details, R.id.tv_school_details_attention));
        // the demo student is bound to a school already: no sign-up
        assertFalse(details.findViewById(R.id.driving_school_details_register).isEnabled());
    }

    @Test
    public void schoolDetailsShowItsPostersIntroFieldsAndTabs() {
        DrivingSchoolDetailActivity details = details(schools(false), "春城驾校");
        String screen = screen(details);
        // 春城驾校 has three posters in its banner pager.
        assertEquals(3, ((ViewPager) details.findViewById(R.id.school_details_banners)).getAdapter().getCount());
        assertEquals("60", text(details, R.id.tv_driving_school_details_carCount));
        assertTrue(text(details, R.id.tv_driving_school_details_resume).length() > 0);
        assertTrue(text(details, R.id.tv_driving_school_details_busInfo).length() > 0);
        assertTrue(screen, screen.contains("训练场"));
        ListView products = tab(details, R.id.filter_product);
        assertTrue(rows(products).toString().contains("春城驾校C1报名班"));
        // a product with pick-up on the row view of one without reads 接送
        assertEquals("接送", text(reuse(products, "春城驾校计时学车", "春城驾校C1报名班"), R.id.tv_is_shuttle_school_details));
        String comments = rows(tab(details, R.id.filter_comment)).toString();
        assertTrue(comments, comments.contains("周末约车难") && comments.contains("孙七") && !comments.contains("匿名"));
        assertTrue(rows(tab(details, R.id.filter_feedback)).toString().contains("周末约不到车"));
        ListView coaches = tab(details, R.id.filter_coach);
        assertTrue(rows(coaches).toString().contains("李教练"));
        // the school's coach rows are built not clickable: the coaches open from look_more's list
        item(coaches, "李教练").performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void aSchoolsProductsByKindWithTheSortPopup() {
        DrivingSchoolDetailActivity details = details(schools(false), "春城驾校");
        // look_more opens the list that belongs to the selected tab; with no tab chosen here, that
        // is the products list.
        click(details, R.id.look_more);
        ProductMoreListActivity more = next(details, ProductMoreListActivity.class);
        ViewPager pager = (ViewPager) more.findViewById(R.id.viewpager_my_product);
        waitUntil("全部", () -> rows(pageList(pager)).size() == 3);
        // the group-buy row tells the day it is valid to; pick-up reads right on a reused row
        String validTo = LocalDate.now().plusDays(90).format(DateTimeFormatter.ofPattern("MM月dd日"));
        assertEquals(validTo, text(item(pageList(pager), "春城驾校先学后付C1班"), R.id.tv_group_buy_validDate));
        assertEquals("接送", text(reuse(pageList(pager), "春城驾校计时学车", "春城驾校C1报名班"), R.id.tv_is_shuttle_school_details));
        click(more, R.id.filter_my_product_time);
        // The 先学后付 filter moves the pager to page 1, which holds two products.
        waitUntil("先学后付", () -> pager.getCurrentItem() == 1 && rows(pageList(pager)).size() == 2);
        assertFalse(rows(pageList(pager)).toString().contains("春城驾校C1报名班"));
        click(more, R.id.right);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView sorts = (ListView) popup.getContentView();
        assertEquals("价格排序", sorts.getAdapter().getItem(1));
        sorts.performItemClick(null, 1, 1);
        // Choosing a sort closes its popup.
        assertFalse(popup.isShowing());
        item(pageList(pager), "春城驾校计时学车").performClick();
        // 春城驾校计时学车 is product 3.
        assertEquals(3, next(more, ProductDetailsActivity.class).getIntent().getIntExtra("productId", 0));
    }

    @Test
    public void aSchoolsCoachesByName() {
        DrivingSchoolDetailActivity details = details(schools(false), "春城驾校");
        tab(details, R.id.filter_coach);
        // With the coach tab selected, look_more opens the coach list instead of the products.
        click(details, R.id.look_more);
        CoachListActivity coaches = next(details, CoachListActivity.class);
        ListView list = list(coaches, R.id.plv_coach_list);
        waitUntil("the coaches", () -> rows(list).size() == 3);
        // a second search before the first one is answered: the list shows the second
        type(coaches, R.id.keywords_find_coach, "李");
        // The first search is sent with performClick and is not waited on, so its answer is still
        // pending when the second search goes out.
        coaches.findViewById(R.id.iv_search_coach).performClick();
        type(coaches, R.id.keywords_find_coach, "王");
        click(coaches, R.id.iv_search_coach);
        waitUntil("王教练", () -> texts(list, R.id.tv_driving_school_details_coach_name).equals(Arrays.asList("王教练")));
        item(list, "王教练").performClick();
        // 王教练 is coach 2.
        assertEquals(2, next(coaches, CoachDetailsActivity.class).getIntent().getIntExtra("coachId", 0));
    }

    @Test
    public void aSchoolsCommentsAndComplaints() {
        DrivingSchoolDetailActivity details = details(schools(false), "春城驾校");
        // The good-rating figure on the details opens the comment list.
        click(details, R.id.tv_driving_school_details_goodEvaluation);
        CommentListActivity comments = next(details, CommentListActivity.class);
        ListView commentList = list(comments, R.id.plv_coach_list);
        waitUntil("the comments", () -> rows(commentList).size() == 2);
        assertTrue(rows(commentList).toString().contains("驾校环境不错"));

        tab(details, R.id.filter_feedback);
        // With the feedback tab selected, look_more opens the complaint list.
        click(details, R.id.look_more);
        ComplaintListActivity complaints = next(details, ComplaintListActivity.class);
        ListView complaintList = list(complaints, R.id.plv_coach_list);
        waitUntil("the complaints", () -> rows(complaintList).size() == 2);
        assertTrue(rows(complaintList).toString().contains("教练车太少"));
    }
}

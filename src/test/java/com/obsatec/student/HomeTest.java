/*
 * Drives the home and Mine screens under Robolectric and checks five features: the banner carousel
 * with its activity details and list, the hotline tiles, sharing, and the help and operation web
 * pages. Each test starts its screens with start, follows each launched screen with next, and
 * reads what is shown through screen and text. The main looper is idled by hand wherever a timed
 * or posted step must run before the next assertion.
 */
package com.obsatec.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsatec.student.activities.ActivityDetailsActivity;
import com.obsatec.student.activities.ActivityListActivity;
import com.obsatec.student.activities.MenuActivity;
import com.obsatec.student.activities.MineActivity;
import com.obsatec.student.activities.MyHelpActivity;
import com.obsatec.student.activities.OperationActivity;
import com.obsatec.student.network.Interfaces;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Jobs 10 to 14: the home screen's banner and activities, hotline, share, and the help and operation pages. */
public class HomeTest extends AppScreens {

    /** Taps the row that shows the text, as a user taps a list row. */
    private static void tapRow(View root, String shown) {
        // Most rows are clickable on an enclosing layout rather than on the text view itself, so
        // the loop climbs from the text view to the nearest ancestor with a click listener, which
        // is the row, and clicks that.
        View v = textView(root, shown);
        assertNotNull("nothing shows " + shown, v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Robolectric renders no page, so the WebView's shadow is asked for the last URL handed to it;
     * callers then fetch that URL through server to check the page's content.
     */
    private static String loadedUrl(Activity a, int webView) {
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void bannerActivitiesOpenTheirDetailsAndTheActivityList() {
        MenuActivity menu = start(MenuActivity.class);
        ViewPager pager = (ViewPager) menu.findViewById(R.id.pager);
        // The banner is ready once its adapter reports four pages and the pager has laid out at
        // least one child; without that, child 0 below would not exist.
        waitUntil("the banner", () -> pager.getAdapter().getCount() == 4 && pager.getChildCount() > 0);
        // Six simulated seconds of idling let the banner's timed advance run, and the next line
        // expects exactly one step, from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, pager.getCurrentItem());
        // Jumping back to page 0 without smooth scrolling, then idling, settles the pager so that
        // child 0 is the page being clicked.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(0).performClick();
        ActivityDetailsActivity details = next(menu, ActivityDetailsActivity.class);
        assertTrue(screen(details).contains("春城驾校暑期学车季\n春城驾校\n"));
        assertTrue(screen(details).contains("学生凭学生证报名立减300元。"));

        // The right title button opens the full activity list from the banner details; when
        // details are opened from that list, the same button is hidden, as the last assertion
        // checks.
        click(details, R.id.right);
        ActivityListActivity list = next(details, ActivityListActivity.class);
        // PullToRefreshListView wraps the real ListView, so tapRow is given getRefreshableView to
        // search the rows themselves.
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.plv_activity_list)).getRefreshableView();
        waitUntil("the activity list", () -> screen(list).contains("滇池驾校10人成团特惠"));
        tapRow(rows, "滇池驾校10人成团特惠");
        ActivityDetailsActivity fromList = next(list, ActivityDetailsActivity.class);
        assertTrue(screen(fromList).contains("团购价3400元，名额有限。"));
        assertEquals(View.INVISIBLE, fromList.findViewById(R.id.right).getVisibility());
    }

    @Test
    public void hotlineTileAndRowOpenTheDialer() {
        MenuActivity menu = start(MenuActivity.class);
        // The home tile and Mine's one-key row dial different numbers, so each is checked right
        // after its own tap.
        click(menu, R.id.plate_stage);
        dialled(menu, "4000123456");
        MineActivity mine = start(MineActivity.class);
        click(mine, R.id.one_key_contract);
        dialled(mine, "4001234567");
    }

    @Test
    public void shareTheAppFromTheHomeScreenAndMine() {
        MenuActivity menu = start(MenuActivity.class);
        // Without a config, the SMS share only toasts 请您先联网!, as the end of this test shows, so
        // the config must arrive before the share sheet opens.
        waitUntil("the config", () -> UserApplication.getInstance().getConfig().content != null);
        click(menu, R.id.share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Each share choice is logged under the OnekeyShare tag, and the log index counts the
        // shares made so far in this test: item 0 is SMS, whose text ends with the server's
        // address, and item 3 is QQ, logged as QQ {}.
        String sms = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
        assertTrue(sms, sms.startsWith("ShortMessage {shareType=1, text=我在用这款学车App找驾校、约教练，推荐给你！127.0.0.1:"));
        click(menu, R.id.share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("QQ {}", ShadowLog.getLogsForTag("OnekeyShare").get(1).msg);

        // Mine's QQ share becomes the third entry, index 2; clearing the config afterwards makes
        // the SMS item answer with the connect-first toast.
        MineActivity offline = start(MineActivity.class);
        click(offline, R.id.share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("QQ {}", ShadowLog.getLogsForTag("OnekeyShare").get(2).msg);
        UserApplication.getInstance().setConfig(null);
        click(offline, R.id.share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("请您先联网!", toast());
    }

    @Test
    public void helpPageFromHomeAndMine() {
        MenuActivity menu = start(MenuActivity.class);
        click(menu, R.id.help);
        MyHelpActivity help = next(menu, MyHelpActivity.class);
        assertEquals("学驾指南", text(help, R.id.title));
        String url = loadedUrl(help, R.id.webview_my_help);
        // Help opened from home loads type 1 of the phone index page, and its content is fetched
        // to check the first subject's text; the same screen opened from Mine has another title.
        assertEquals(Interfaces.SERVER + "/phone_index.html?type=1", url);
        assertTrue(server(url).contains("科目一：交通法规理论考试"));
        MineActivity mine = start(MineActivity.class);
        click(mine, R.id.rl_my_help);
        assertEquals("我的帮助", text(next(mine, MyHelpActivity.class), R.id.title));
    }

    @Test
    public void operationPageFromHome() {
        MenuActivity menu = start(MenuActivity.class);
        click(menu, R.id.operator);
        OperationActivity operation = next(menu, OperationActivity.class);
        assertEquals("运管信息", text(operation, R.id.title));
        String url = loadedUrl(operation, R.id.webview_operation);
        // The operation page is the same index page with type 4.
        assertEquals(Interfaces.SERVER + "/phone_index.html?type=4", url);
        assertTrue(server(url).contains("每学时不少于60分钟"));
    }
}

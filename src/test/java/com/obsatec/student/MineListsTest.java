/*
 * Walks through Mine's list screens: followed schools, products and coaches; the coaches of the
 * student's orders; delivery addresses; and pushed messages. fromMine opens Mine, taps one entry
 * and returns the screen that entry launched. Rows are found by their text through waitForRow, row
 * and rowIn. The message tests deliver push payloads through PushManager.deliverMessage and follow
 * them to the message list, the notification and the tips screen.
 */
package com.obsatec.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.android.pushservice.PushManager;
import com.obsatec.student.activities.AddAddressActivity;
import com.obsatec.student.activities.AddressManagerActivity;
import com.obsatec.student.activities.CoachDetailsActivity;
import com.obsatec.student.activities.DrivingSchoolDetailActivity;
import com.obsatec.student.activities.MenuActivity;
import com.obsatec.student.activities.MessageActivity;
import com.obsatec.student.activities.MineActivity;
import com.obsatec.student.activities.MyAttentionActivity;
import com.obsatec.student.activities.MyCoachActivity;
import com.obsatec.student.activities.OrderTipsActivity;
import com.obsatec.student.activities.ProductDetailsActivity;
import com.obsatec.student.network.Interfaces;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Jobs 60, 61, 65 and 66: Mine's lists. */
public class MineListsTest extends AppScreens {

    private <T extends Activity> T fromMine(int item, Class<T> screen) {
        // Mine comes from the shared mine helper; the entry with the given id is then tapped, and
        // the launched screen is returned as the given class.
        MineActivity mine = mine();
        click(mine, item);
        return next(mine, screen);
    }

    @Test
    public void followsListByTabUnfollowAndOpen() {
        MyAttentionActivity follows = fromMine(R.id.my_attention, MyAttentionActivity.class);
        // The school row from the first tab is kept and only clicked at the end, after the tab
        // switches and the unfollow, to show that its view still opens school 2.
        View school = waitForRow(follows, "滇池驾校");
        click(follows, R.id.filter_my_attention_product);
        waitForRow(follows, "滇池驾校C1报名班");
        click(follows, R.id.filter_my_attention_coach);
        ViewPager pager = (ViewPager) follows.findViewById(R.id.viewpager_my_attention_new);
        // Asking for page 3 lands on page 2, because ViewPager clamps the index to its last page;
        // with three tabs, that last page is the coach tab.
        pager.setCurrentItem(3, false);
        assertEquals("the coach tab is the last page", 2, pager.getCurrentItem());
        waitForRow(follows, "赵教练").findViewById(R.id.iv_my_attention_coach_cancel).performClick();
        // The unfollowed coach must vanish from every list on the screen, so the whole decor view
        // is searched and must yield null.
        waitUntil("the unfollow", () -> rowIn(follows.getWindow().getDecorView(), "赵教练", null) == null);
        school.performClick();
        assertEquals(2, next(follows, DrivingSchoolDetailActivity.class).getIntent().getIntExtra("schoolId", 0));
    }

    @Test
    public void signingUpFromAFollowedSchoolOpensItsDefaultProduct() {
        // The server is called with this URL before sign-in, so that student's follows list has
        // 滇池驾校 to show when it loads.
        server(Interfaces.AttentionAddSchool(6, 2, 2));
        MenuActivity menu = signedIn("13800000005");
        click(menu, R.id.plate_mine);
        MineActivity mine = next(menu, MineActivity.class);
        click(mine, R.id.my_attention);
        MyAttentionActivity follows = next(mine, MyAttentionActivity.class);
        // The sign-up button on the followed school's row opens that school's product, id 6.
        waitForRow(follows, "滇池驾校").findViewById(R.id.iv_registration).performClick();
        assertEquals(6, next(follows, ProductDetailsActivity.class).getIntent().getIntExtra("productId", 0));
    }

    @Test
    public void myCoachesAreTheCoachesOfMyOrders() {
        MyCoachActivity coaches = fromMine(R.id.rl_my_coach, MyCoachActivity.class);
        // 李教练 is a VIP, so the badge shows.
        assertEquals(View.VISIBLE, waitForRow(coaches, "李教练").findViewById(R.id.iv_driving_school_details_coach_vip_).getVisibility());
        // vip "0": no badge
        assertEquals(View.INVISIBLE, waitForRow(coaches, "王教练").findViewById(R.id.iv_driving_school_details_coach_vip_).getVisibility());
        waitForRow(coaches, "王教练").performClick();
        assertEquals(2, next(coaches, CoachDetailsActivity.class).getIntent().getIntExtra("coachId", 0));
    }

    @Test
    public void addressesSetDefaultDeleteAndAdd() {
        AddressManagerActivity addresses = fromMine(R.id.rl_manage_address, AddressManagerActivity.class);
        waitUntil("the default", () -> text(addresses, R.id.default_address).equals("昆明市五华区翠湖南路1号"));
        ListView list = list(addresses, R.id.plv_address_manager_list);
        View other = waitForRow(addresses, "关上中路88号");
        // The other address is tapped through the list's item click at its own position, and the
        // dialog's confirm button then makes it the default.
        list.performItemClick(other, list.getPositionForView(other), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.seting_default_sure_btn).performClick();
        waitUntil("the new default", () -> text(addresses, R.id.default_address).equals("昆明市官渡区关上中路88号"));
        assertEquals("设置默认地址成功", toast());

        // The former default is deleted after the switch; once the toast shows, the list no longer
        // has its row.
        waitForRow(addresses, "翠湖南路1号").findViewById(R.id.delete).performClick();
        waitUntil("the delete", () -> "删除成功".equals(toast()));
        assertNull(row(list, "翠湖南路1号"));

        click(addresses, R.id.add_address_btn);
        AddAddressActivity add = next(addresses, AddAddressActivity.class);
        type(add, R.id.et_add_address_name, "昆明市盘龙区北京路100号");
        click(add, R.id.right);
        // The add screen finishes once the address is saved. answer then hands its outcome to the
        // address list, after which the new row is expected.
        waitUntil("the saved address", add::isFinishing);
        answer(addresses, add);
        waitForRow(addresses, "北京路100号");
    }

    @Test
    public void pushedMessageIsStoredNotifiedReadAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MessageActivity messages = fromMine(R.id.my_message, MessageActivity.class);
        // Delivery relies on a stored push channel id, so the test first checks that one was
        // stored when the screens started.
        assertFalse(Preferences.getInstance(app).getValue(Preferences.BAIDU_CHANNELID).isEmpty());
        PushManager.deliverMessage(app, "{\"messageType\":\"public_message\",\"messageContent\":\"科目一考试时间已公布\","
                + "\"pushTime\":\"2024-05-06 09:30:00\"}");
        View row = waitForRow(messages, "科目一考试时间已公布");
        // A new message shows the unread mark.
        assertEquals(View.VISIBLE, row.findViewById(R.id.isRead).getVisibility());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the notification's PendingIntent starts the tips screen with the message as a
        // serializable extra. The started intent is read from the application's shadow, since no
        // activity starts it.
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        waitUntil("the notification's screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent fromNotification = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderTipsActivity.class.getName(), fromNotification.getComponent().getClassName());
        assertNotNull(fromNotification.getSerializableExtra("Message"));

        ListView list = (ListView) messages.findViewById(R.id.messages);
        // The message is opened, and then the list is resumed the way a return from the tips
        // screen would resume it. The list is then expected to treat the message as read and hide
        // its mark.
        list.performItemClick(row, 0, 0);
        OrderTipsActivity tips = next(messages, OrderTipsActivity.class);
        assertEquals("科目一考试时间已公布", text(tips, R.id.msg));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(messages);
        waitUntil("the read mark", () -> row(list, "科目一考试时间已公布").findViewById(R.id.isRead).getVisibility() != View.VISIBLE);

        // The first item of the long-press context menu deletes the message, leaving the adapter
        // empty.
        list.showContextMenuForChild(row(list, "科目一考试时间已公布"));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(0);
        waitUntil("the delete", () -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void messagesFromYesterdayAndTheDayBeforeSaySo() {
        Application app = RuntimeEnvironment.getApplication();
        MessageActivity messages = fromMine(R.id.my_message, MessageActivity.class);
        String[][] sent = {{"驾校已联系您", "1"}, {"科目二考试时间已公布", "2"}};
        for (String[] m : sent) {
            // pushTime is today minus one or two days at 10:00, so the rows read 昨天 and 前天
            // whichever day the test runs.
            PushManager.deliverMessage(app, "{\"messageType\":\"public_message\",\"messageContent\":\"" + m[0]
                    + "\",\"pushTime\":\"" + LocalDate.now().minusDays(Integer.parseInt(m[1])) + " 10:00:00\"}");
        }
        assertEquals("昨天", text(waitForRow(messages, "驾校已联系您"), R.id.message_date));
        assertEquals("前天", text(waitForRow(messages, "科目二考试时间已公布"), R.id.message_date));
    }
}

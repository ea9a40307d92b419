/*
 * Tests the needs screen reached from the home screen's personality tile: its counters and rows,
 * publishing a requirement and a custom order, revoking a need, and accepting a coach's bid.
 * myNeeds opens the screen and waits for the requirement counter to fill, so each test starts with
 * the list loaded. Two students are used. The demo student is already registered, has one
 * requirement and has two custom orders left. The student signed in with STUDENT_6 can still
 * publish a custom order and has a bid to accept.
 */
package com.obsatec.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.obsatec.student.activities.BidPlanActivity;
import com.obsatec.student.activities.CoachDetailsActivity;
import com.obsatec.student.activities.ConfirmPersonInfoActivity;
import com.obsatec.student.activities.MenuActivity;
import com.obsatec.student.activities.MyNeedActivity;
import com.obsatec.student.activities.PublishPersonalityActivity;
import com.obsatec.student.activities.PublishRequirementActivity;
import com.obsatec.student.network.Interfaces;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 42 to 44, 46 and 47: the student's needs (requirements and custom orders) and the coaches' bids. */
public class NeedTest extends AppScreens {
    /**
     * The sixth student's phone; that student's need list is queried on the server with id 6.
     */
    private static final String STUDENT_6 = "13800000005";

    private MyNeedActivity myNeeds(MenuActivity menu) {
        click(menu, R.id.plate_personality);
        MyNeedActivity needs = next(menu, MyNeedActivity.class);
        // The requirement counter is empty until the list arrives, so a non-empty counter marks
        // the screen as loaded.
        waitUntil("the needs", () -> text(needs, R.id.tv_my_need_requirementCount).length() > 0);
        return needs;
    }

    @Test
    public void myNeedsShowCountersAndListAndKeepRegisteredStudentsOut() {
        MyNeedActivity needs = myNeeds(signedIn(DEMO_PHONE));
        assertEquals("1", text(needs, R.id.tv_my_need_requirementCount));
        assertTrue(screen(needs).contains("剩余订制次数：\n2"));
        // The row is found before the reuse checks below rebind list views to other needs.
        View row = row(list(needs, R.id.plv_need_list), "找陪驾练车");
        assertTrue(screen(needs).contains("C1私人订制"));
        // an open need on the row view of a done one, a requirement on that of a custom order
        View open = reuse(list(needs, R.id.plv_need_list), "自动挡陪驾订制", "C1私人订制");
        assertEquals(View.VISIBLE, open.findViewById(R.id.tv_revoke_personality).getVisibility());
        assertTrue(open.findViewById(R.id.iv_my_need_list_biddingCount).isEnabled());
        View requirement = reuse(list(needs, R.id.plv_need_list), "C1私人订制", "找陪驾练车");
        assertEquals("", text(requirement, R.id.tv_student_publish_car_type));
        assertNull(((ImageView) requirement.findViewById(R.id.iv_my_need_list_productType)).getDrawable());
        // A registered student may neither bid nor publish through a custom order; both buttons
        // answer with a toast instead of opening a screen.
        row.findViewById(R.id.iv_my_need_list_biddingCount).performClick();
        waitUntil("the registered toast", () -> "您已报名，不能再次通过私人订制实现报名操作！".equals(toast()));
        click(needs, R.id.iv_my_need_publish_personality);
        waitUntil("the registered toast", () -> "您已经报名，不能再发私人订制！！！".equals(toast()));
    }

    @Test
    public void publishARequirement() {
        MyNeedActivity needs = myNeeds(signedIn(DEMO_PHONE));
        click(needs, R.id.iv_my_need_publish_requirement);
        PublishRequirementActivity publish = next(needs, PublishRequirementActivity.class);
        click(publish, R.id.rb_publish_requirement_three);
        type(publish, R.id.et_publish_requirement_productName, "模拟考试两次");
        type(publish, R.id.et_publish_requirement_productPrice, "150");
        type(publish, R.id.et_publish_requirement_productIntroduce, "考前熟悉考场");
        click(publish, R.id.iv_publish_requirement_commit);
        // Required fields are refused one at a time. With no address, the address toast comes
        // first; then a price beyond the int range is refused like a missing one.
        assertEquals("请输入地址信息！！！", toast());
        type(publish, R.id.et_publish_requirement_addressName, "五华区");
        type(publish, R.id.et_publish_requirement_productPrice, "3000000000"); // more than an int holds
        click(publish, R.id.iv_publish_requirement_commit);
        assertEquals("请输入产品价格！！！", toast());
        type(publish, R.id.et_publish_requirement_productPrice, "150");
        click(publish, R.id.iv_publish_requirement_commit);
        // On success the publish screen finishes. The new need is confirmed on the server before
        // the list screen is told the publish screen returned.
        assertTrue(publish.isFinishing());
        String mine = Interfaces.myNeedList(1, 1, 10);
        waitUntil("the new need", () -> server(mine).contains("模拟考试两次"));
        // The result is delivered as cancelled, and the list is still expected to reload, showing
        // the need and raising the counter from 1 to 2.
        shadowOf(needs).receiveResult(publish.getIntent(), Activity.RESULT_CANCELED, null);
        waitUntil("the new need listed", () -> screen(needs).contains("模拟考试两次"));
        assertEquals("2", text(needs, R.id.tv_my_need_requirementCount));
    }

    @Test
    public void publishAPersonalCustomOrder() {
        demoFix();
        MenuActivity menu = signedIn(STUDENT_6);
        MyNeedActivity needs = myNeeds(menu);
        assertTrue(screen(needs).contains("剩余订制次数：\n1"));
        click(needs, R.id.iv_my_need_publish_personality);
        PublishPersonalityActivity publish = next(needs, PublishPersonalityActivity.class);
        // With demoFix, the address field fills from the device position, whose latitude starts
        // with 25.04.
        waitUntil("the address", () -> text(publish, R.id.et_publish_personality_addressName).contains("25.04"));
        // A lone dot is not a price and gets the price toast.
        type(publish, R.id.et_publish_personality_productPrice, ".");
        click(publish, R.id.iv_publish_personality_commit);
        assertEquals("请输入产品价格！！！", toast());
        type(publish, R.id.et_publish_personality_productPrice, "4200");
        type(publish, R.id.et_publish_personality_productName, "周末学车订制");
        type(publish, R.id.et_publish_personality_productIntroduce, "只在周末练车");
        click(publish, R.id.carType);
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(cancelled).clickOnItem(1);
        // Picking a type and then pressing the negative button leaves no type chosen, so the
        // commit asks for one. The second dialog picks item 0 and confirms.
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        click(publish, R.id.iv_publish_personality_commit);
        assertEquals("请选择车型！！！", toast());
        click(publish, R.id.carType);
        AlertDialog carTypes = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(carTypes).clickOnItem(0);
        carTypes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the confirm posted before the commit is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        click(publish, R.id.iv_publish_personality_commit);
        Dialog tips = ShadowDialog.getLatestDialog();
        // The commit first shows a tips dialog, and its confirm button sends the order.
        tips.findViewById(R.id.btn_tips_dialog_confirm).performClick();
        waitUntil("the publish screen to close", publish::isFinishing);
        // The checked first kind, 学车, is the one sent.
        assertTrue(server(Interfaces.myNeedList(6, 1, 10)).matches(".*周末学车订制[^}]*\"productChildreType\":\"1\".*"));
        MyNeedActivity again = myNeeds(menu);
        assertTrue(screen(again).contains("周末学车订制"));
        // Reopening from the same home screen shows the remaining custom orders down from 1 to 0.
        assertTrue(screen(again).contains("剩余订制次数：\n0"));
    }

    @Test
    public void revokeANeed() {
        MyNeedActivity needs = myNeeds(signedIn(DEMO_PHONE));
        row(list(needs, R.id.plv_need_list), "找陪驾练车").findViewById(R.id.tv_revoke_personality).performClick();
        waitUntil("the row to go", () -> !screen(needs).contains("找陪驾练车") && screen(needs).contains("C1私人订制"));
        // Revoking the only open requirement drops the counter from 1 to 0, while the custom order
        // stays listed.
        assertEquals("0", text(needs, R.id.tv_my_need_requirementCount));
    }

    @Test
    public void checkTheBiddingCoachAndAcceptTheBid() {
        MyNeedActivity needs = myNeeds(signedIn(STUDENT_6));
        row(list(needs, R.id.plv_need_list), "新手陪练").findViewById(R.id.iv_my_need_list_biddingCount).performClick();
        BidPlanActivity bids = next(needs, BidPlanActivity.class);
        waitUntil("the bids", () -> row(list(bids, R.id.plv_bid_plan_list), "王教练") != null);
        View bid = row(list(bids, R.id.plv_bid_plan_list), "王教练");
        assertTrue(screen(bids).contains("380.0"));
        bid.findViewById(R.id.iv_bid_plan_check_coach_details).performClick();
        // The coach check is read from the bid screen's next started intent without moving on, so
        // the bid screen stays in front for accepting the bid.
        Intent coach = shadowOf(bids).getNextStartedActivity();
        assertEquals(CoachDetailsActivity.class.getName(), coach.getComponent().getClassName());
        assertEquals(2, coach.getIntExtra("coachId", 0));
        bid.findViewById(R.id.iv_bid_plan_sure_bid).performClick();
        // The yes button sits in the alert dialog's own view. Accepting opens the confirmation
        // screen with payType 1 and finishes the bid screen.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.iv_publish_sure_yes).performClick();
        ConfirmPersonInfoActivity confirm = next(bids, ConfirmPersonInfoActivity.class);
        assertEquals("1", confirm.getIntent().getStringExtra("payType"));
        assertTrue(screen(confirm).contains("学员应标"));
        assertTrue(bids.isFinishing());
    }
}

/*
 * Covers the orders and comments reached from Mine. myOrders opens the order list and waits for a
 * known order's row. details goes on from one tab of that list to a single order's details,
 * waiting until its order number shows so that later taps act on loaded data. Tests check tab
 * filters, the state button, links out of the details, refusals when no coach is set or data has
 * not arrived, and writing and modifying comments.
 */
package com.obsatec.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obsatec.student.activities.CommentObjectActivity;
import com.obsatec.student.activities.ContractViewActivity;
import com.obsatec.student.activities.MineActivity;
import com.obsatec.student.activities.ModifyCommentActivity;
import com.obsatec.student.activities.MyCommentActivity;
import com.obsatec.student.activities.MyProductActivity;
import com.obsatec.student.activities.MyProductCommentListActivity;
import com.obsatec.student.activities.MyProductDetailsActivity;
import com.obsatec.student.activities.ServerContentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 48 to 52: my orders (list, progress, details) and my comments (write, list, modify). */
public class OrderTest extends AppScreens {

    private MyProductActivity myOrders() {
        MineActivity mine = mine();
        click(mine, R.id.rl_my_product);
        MyProductActivity orders = next(mine, MyProductActivity.class);
        // This order shows on the first page once the list has loaded, so callers start after the
        // server's answer.
        waitForRow(orders, "SO2024052300003");
        return orders;
    }

    /** The row showing the text in one of the screen's lists (the first list that shows it). */
    private static View orderRow(Activity a, String shows) {
        // Searching the decor view covers every tab page of the pager at once.
        return rowIn(a.getWindow().getDecorView(), shows, null);
    }

    /** The details of an order, from its row under the tab (先付后学 for the older orders, 全部 shows few). */
    private MyProductDetailsActivity details(int tab, String orderNo) {
        MyProductActivity orders = myOrders();
        click(orders, tab);
        waitForRow(orders, orderNo).performClick();
        MyProductDetailsActivity details = next(orders, MyProductDetailsActivity.class);
        // Waiting for the order number keeps later taps from landing before the details arrive;
        // tapsBeforeTheDetailsArriveDoNothing covers that case separately.
        waitUntil("the details", () -> text(details, R.id.tv_my_product_details_order_id).equals(orderNo));
        return details;
    }

    @Test
    public void listMyOrdersByTypeAndFilterThem() {
        MyProductActivity orders = myOrders();
        View all = orders.getWindow().getDecorView();
        assertNotNull(rowIn(all, "SO2024050100002", null));
        click(orders, R.id.filter_my_product_time);
        // The time filter is the pager's second page, index 1, and its label is marked selected.
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.viewpager_my_product)).getCurrentItem());
        assertTrue(orders.findViewById(R.id.filter_my_product_time).findViewById(R.id.label).isSelected());
        waitUntil("先学后付 orders alone", () -> rowIn(all, "SO2024052300003", "SO2024050100002") != null);
        // On this tab the right title button shows. It opens a filter popup whose first entry is
        // applied, which closes the popup.
        assertEquals(View.VISIBLE, orders.findViewById(R.id.right).getVisibility());
        click(orders, R.id.right);
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = (ListView) filter.getContentView();
        choices.performItemClick(null, 0, 0);
        assertFalse(filter.isShowing());
        waitUntil("the used 先学后付 order alone", () -> rowIn(all, "SO2024040100004", "SO2024052300003") != null);
        // The one order left is finished, so its row reads 已结业.
        assertTrue(screen(orders).contains("已结业"));
    }

    @Test
    public void confirmTheSchoolHasMadeContact() {
        MyProductActivity orders = myOrders();
        View state = orderRow(orders, "SO2024050100002").findViewById(R.id.change_state);
        // Only the order waiting for the student's confirmation has an enabled state button; the
        // other order's button is disabled.
        assertTrue(state.isEnabled());
        assertEquals("确认驾校已联系", ((TextView) state).getText().toString());
        assertFalse(orderRow(orders, "SO2024052300003").findViewById(R.id.change_state).isEnabled());
        state.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(screen(confirm.getWindow().getDecorView()).contains("确认驾校已联系？"));
        // After confirming, the row is looked up again on each check because the list reloads; it
        // should then read the next stage, 科目一学习中.
        confirm.findViewById(R.id.btn_tips_dialog_confirm).performClick();
        waitUntil("the next state", () -> orderRow(orders, "SO2024050100002") != null
                && screen(orderRow(orders, "SO2024050100002")).contains("科目一学习中"));
    }

    @Test
    public void orderDetailsWithoutACoach() {
        MyProductDetailsActivity details = details(R.id.filter_my_product_package, "SO2024052300003");
        // With no coach set, the coach name reads 未分配教练, and rating the coach is refused with a
        // toast.
        assertEquals("未分配教练", text(details, R.id.tv_my_product_details_teacherName));
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_my_product_details_group_mark).getVisibility());
        assertTrue(screen(details).contains("春城驾校先学后付C1班"));
        click(details, R.id.iv_my_product_details_evaluation_coach);
        assertEquals("未分配教练，不能评价！", toast());
        click(details, R.id.tv_product_details_contract);
        // getNextStartedActivity removes the intent it returns, so each check sees only the screen
        // started by the click just before it.
        assertEquals(ContractViewActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        click(details, R.id.tv_my_product_details_contract_serve);
        assertEquals(ServerContentActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        click(details, R.id.tv_my_product_details_evaluationCount);
        Intent comments = shadowOf(details).getNextStartedActivity();
        assertEquals(MyProductCommentListActivity.class.getName(), comments.getComponent().getClassName());
        // The comment list opens for the order's product, id 2.
        assertEquals(2, comments.getIntExtra("productId", 0));
    }

    @Test
    public void tapsBeforeTheDetailsArriveDoNothing() {
        MyProductActivity orders = myOrders();
        // All three taps run before the server answers, and none of them may start a screen; the
        // details must still load afterwards.
        MyProductDetailsActivity details = beforeTheServerAnswers(() -> {
            orderRow(orders, "SO2024052300003").performClick();
            MyProductDetailsActivity d = next(orders, MyProductDetailsActivity.class);
            click(d, R.id.iv_my_product_details_evaluation_school);
            click(d, R.id.tv_product_details_contract);
            click(d, R.id.tv_my_product_details_evaluationCount);
            return d;
        });
        assertNull(shadowOf(details).getNextStartedActivity());
        waitUntil("the details", () -> text(details, R.id.tv_my_product_details_order_id).equals("SO2024052300003"));
    }

    @Test
    public void commentOnTheCoachOnlyOnce() {
        MyProductDetailsActivity details = details(R.id.filter_my_product_personality, "SO2024030100001");
        click(details, R.id.iv_my_product_details_evaluation_coach);
        CommentObjectActivity comment = next(details, CommentObjectActivity.class);
        // An empty comment is refused first. A rating of four, the checkbox and a text are then
        // filled in, and the screen closes on success.
        click(comment, R.id.iv_commit_evaluation);
        assertEquals("请填写对产品的评价！！！", toast());
        click(comment, R.id.rb_commit_evaluation_four);
        click(comment, R.id.cb_commit_evaluation);
        type(comment, R.id.et_commit_evaluation, "李教练讲得很细");
        click(comment, R.id.iv_commit_evaluation);
        waitUntil("the comment screen to close", comment::isFinishing);
        MyProductDetailsActivity again = details(R.id.filter_my_product_personality, "SO2024030100001");
        click(again, R.id.iv_my_product_details_evaluation_coach);
        // A second coach comment on the same order is refused, while the school can still be
        // rated.
        assertEquals("您只能评价一次！！！", toast());
        click(again, R.id.iv_my_product_details_evaluation_school);
        assertEquals(CommentObjectActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void modifyMyComment() {
        MineActivity mine = mine();
        click(mine, R.id.rl_my_comment);
        MyCommentActivity comments = next(mine, MyCommentActivity.class);
        waitForRow(comments, "驾校环境不错，就是排队有点久");
        click(comments, R.id.filter_my_comment_coach);
        // The coach filter is the pager's third page, index 2.
        assertEquals(2, ((ViewPager) comments.findViewById(R.id.viewpager_my_comment)).getCurrentItem());
        View all = comments.getWindow().getDecorView();
        waitUntil("the coach comments alone", () -> rowIn(all, "教练耐心细致", "驾校环境不错") != null);
        rowIn(all, "教练耐心细致", "驾校环境不错").findViewById(R.id.iv_my_comment_listview_item_modify_comment).performClick();
        ModifyCommentActivity modify = next(comments, ModifyCommentActivity.class);
        // A lone space counts as no comment.
        type(modify, R.id.et_modify_evaluation, " ");
        click(modify, R.id.iv_modify_evaluation);
        assertEquals("请输入您的宝贵评价！！！", toast());
        click(modify, R.id.rb_modify_evaluation_three);
        type(modify, R.id.et_modify_evaluation, "教练耐心，但常迟到");
        click(modify, R.id.iv_modify_evaluation);
        waitUntil("the modify screen to close", modify::isFinishing);
        // The modify screen finishes with RESULT_OK. Delivering that result to the comment list
        // makes it show the changed text and the new rating of 3.
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        shadowOf(comments).receiveResult(modify.getIntent(), Activity.RESULT_OK, null);
        waitUntil("the changed comment", () -> rowIn(all, "教练耐心，但常迟到", "驾校环境不错") != null);
        assertTrue(screen(rowIn(all, "教练耐心，但常迟到", null)).contains("3"));
    }
}

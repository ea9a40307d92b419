/*
 * UI tests of the reservation flows under Mine → my reservations: buying hours with any free
 * coach, booking with the coach of one's own product, acting on current reservations, history, and
 * the two calendars. Dates are built from LocalDate.now() in ISO form, the same form the rows
 * show, so the server's demo reservations are found relative to today. The helpers chain:
 * myReservations opens the list, startReservation walks from it to a coach's schedule, chooseSlots
 * goes from the purchase screen to the free-coach list, and shown finds a list row by scrolling.
 */
package com.obsatec.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatec.student.activities.BookingPurchaseActivity;
import com.obsatec.student.activities.ChooseAllFreeCoachActivity;
import com.obsatec.student.activities.ChooseCoachActivity;
import com.obsatec.student.activities.ConfirmPersonInfoActivity;
import com.obsatec.student.activities.HistoryReservationActivity;
import com.obsatec.student.activities.InitiateAnAppointmentActivity;
import com.obsatec.student.activities.LaunchReservationActivity;
import com.obsatec.student.activities.MenuActivity;
import com.obsatec.student.activities.MineActivity;
import com.obsatec.student.activities.MyReservationActivity;
import com.obsatec.student.activities.ReservationPurchaseActivity;
import com.obsatec.student.activities.StartReservationActivity;
import com.obsatec.student.model.ReservationTime;
import com.obsatec.student.network.Interfaces;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Jobs 55 to 59: my reservations, from Mine. */
public class ReservationTest extends AppScreens {
    /**
     * Read once when the class loads, as yyyy-MM-dd.
     */
    private static final String TODAY = LocalDate.now().toString();

    /** The row that shows the text, scrolled into view as a user would. */
    private static View shown(ListView list, String shows) {
        // A ListView only has views for the rows laid out on screen, so a row off-screen cannot be
        // found. Each pass selects the positions in turn and idles the main looper so they lay
        // out. It stops at the first position that shows the text, and the surrounding wait also
        // covers data that has not yet arrived.
        waitUntil(shows, () -> {
            for (int i = 0; i < list.getCount() && row(list, shows) == null; i++) {
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return row(list, shows) != null;
        });
        return row(list, shows);
    }

    private MyReservationActivity myReservations() {
        MineActivity mine = mine();
        click(mine, R.id.rl_my_reservation);
        MyReservationActivity mr = next(mine, MyReservationActivity.class);
        // Waiting for at least three row views means the demo reservations have loaded.
        waitUntil("the reservations", () -> list(mr, R.id.plv_reservation_list).getChildCount() >= 3);
        return mr;
    }

    /** Picks the slots and goes on to the coaches free at all of them. */
    private ChooseAllFreeCoachActivity chooseSlots(ReservationPurchaseActivity buy, String... slots) {
        for (String slot : slots) {
            // Each slot is found by its label in the time grid, and clicking it selects that hour.
            textView(buy.findViewById(R.id.times), slot).performClick();
        }
        click(buy, R.id.next);
        ChooseAllFreeCoachActivity coaches = next(buy, ChooseAllFreeCoachActivity.class);
        // The list's loading header is a child before the answer comes: wait for a coach's row (王教练 is free in both cases).
        waitUntil("the free coaches", () -> row(list(coaches, R.id.plv_choose_coach_list), "王教练") != null);
        return coaches;
    }

    @Test
    public void buyLessonTimeWithAFreeCoach() {
        MyReservationActivity mr = myReservations();
        click(mr, R.id.iv_my_reservation_reservation_buy);
        ReservationPurchaseActivity buy = next(mr, ReservationPurchaseActivity.class);
        click(buy, R.id.pre_day_btn);
        // Going back a day from today is refused.
        assertEquals("不能预约过去的时间!", toast());
        click(buy, R.id.next);
        assertEquals("请选择预约时间", toast());
        click(buy, R.id.next_day_btn);
        String tomorrow = LocalDate.now().plusDays(1).toString();
        // The day after is shown as its ISO date.
        assertEquals(tomorrow, text(buy, R.id.time));
        ChooseAllFreeCoachActivity coaches = chooseSlots(buy, "09:00", "10:00");
        // 李教练 is booked at 08:00 tomorrow but free at 09:00 and 10:00; 王教练 gives 10% off.
        assertNotNull(row(list(coaches, R.id.plv_choose_coach_list), "李教练"));
        View wang = row(list(coaches, R.id.plv_choose_coach_list), "王教练");
        assertTrue(screen(coaches).contains("162.0"));
        wang.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_coach_time_buy_yes).performClick();
        ConfirmPersonInfoActivity confirm = next(coaches, ConfirmPersonInfoActivity.class);
        assertEquals("4", confirm.getIntent().getStringExtra("payType"));
        // Each hour becomes "date H_date H+1", with no leading zero, and the hours are joined by
        // commas. So 09:00 tomorrow gives "tomorrow 9_tomorrow 10".
        assertEquals(tomorrow + " 9_" + tomorrow + " 10," + tomorrow + " 10_" + tomorrow + " 11",
                confirm.getIntent().getStringExtra("dataString"));
        waitUntil("the profile", () -> text(confirm, R.id.tv_confirm_personal_info_name).equals("张三"));
        // The confirmation box must be ticked before the top-right button goes on to payment.
        click(confirm, R.id.cb_confirm);
        click(confirm, R.id.right);
        waitUntil("the pay choice", () -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_third_pay_dialog_weChat) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.iv_third_pay_dialog_weChat).performClick();
        // The server takes the trade for those slots; billing answers unpaid and the screen stays.
        waitUntil("the pay step", () -> !pay.isShowing());
        // The confirm screen stays open after the pay dialog closes.
        assertFalse(confirm.isFinishing());
    }

    private StartReservationActivity startReservation(MyReservationActivity mr) {
        // The registration's product has flow type 2: its own launch button shows.
        waitUntil("the flow type", () -> mr.findViewById(R.id.iv_my_reservation_launch_reservation_all).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, mr.findViewById(R.id.iv_my_reservation_launch_reservation).getVisibility());
        click(mr, R.id.iv_my_reservation_launch_reservation);
        LaunchReservationActivity launch = next(mr, LaunchReservationActivity.class);
        // The product row may sit below the fold, so shown scrolls to it before tapping.
        shown(list(launch, R.id.plv_launch_reservation_list), "春城驾校C1报名班").performClick();
        ChooseCoachActivity coaches = next(launch, ChooseCoachActivity.class);
        waitUntil("the coaches", () -> row(list(coaches, R.id.plv_choose_coach_list), "李教练") != null);
        row(list(coaches, R.id.plv_choose_coach_list), "李教练").performClick();
        StartReservationActivity start = next(coaches, StartReservationActivity.class);
        // The schedule is ready once its grid has a 09:00 cell.
        waitUntil("the schedule", () -> textView(start.findViewById(R.id.times_star_reservation), "09:00") != null);
        assertEquals("李教练", text(start, R.id.teacher_name));
        return start;
    }

    private static boolean free(StartReservationActivity start, String slot) {
        // Every slot cell carries a ReservationTime tag whose isClickable marks it as bookable. A
        // label missing from the grid would make this throw.
        return ((ReservationTime) textView(start.findViewById(R.id.times_star_reservation), slot).getTag()).isClickable;
    }

    @Test
    public void bookALessonWithTheCoachOfMyProduct() {
        StartReservationActivity start = startReservation(myReservations());
        assertTrue(free(start, "09:00"));
        assertFalse(free(start, "13:00"));
        // Going on with no hour picked gives the toast and starts nothing.
        click(start, R.id.next);
        assertEquals("请选择预约时间", toast());
        textView(start.findViewById(R.id.times_star_reservation), "09:00").performClick();
        click(start, R.id.next);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_reservation_sure_yes).performClick();
        MyReservationActivity mine = next(start, MyReservationActivity.class);
        // Confirming opens my reservations again and closes the schedule screen.
        assertTrue(start.isFinishing());
        waitUntil("the new reservation", () -> row(list(mine, R.id.plv_reservation_list), TODAY) != null);
    }

    @Test
    public void bookingASlotTakenMeanwhileGetsTheServersWordAndReloads() {
        StartReservationActivity start = startReservation(myReservations());
        textView(start.findViewById(R.id.times_star_reservation), "10:00").performClick();
        click(start, R.id.next);
        // Another student (order 5) books the same hour with 李教练 first.
        assertTrue(server(Interfaces.initiateAppointmentCommit(5, 1, 2, TODAY + " 10_" + TODAY + " 11")).contains("\"state\":true"));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_reservation_sure_yes).performClick();
        waitUntil("the refusal", () -> toast() != null && toast().contains("已被预约"));
        // After the refusal the schedule reloads, and 10:00 is no longer bookable.
        waitUntil("the slots to reload", () -> !free(start, "10:00"));
        assertTrue(free(start, "09:00"));
        // The refused booking opens no further screen.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void manageCurrentReservations() {
        MyReservationActivity mr = myReservations();
        ListView rows = list(mr, R.id.plv_reservation_list);
        // The demo data has current reservations one, two and three days ahead.
        String day1 = LocalDate.now().plusDays(1).toString(), day2 = LocalDate.now().plusDays(2).toString();
        String day3 = LocalDate.now().plusDays(3).toString();
        row(rows, day1).findViewById(R.id.iv_my_reservation_listView_contact_coach).performClick();
        dialled(mr, "13900000001");
        // a reservation to confirm, on the row view of one the coach asked to cancel, can be confirmed
        View reused = reuse(rows, day2, day3).findViewById(R.id.iv_my_reservation_listView_sure_pay);
        assertTrue(reused.isEnabled());
        assertEquals(R.drawable.confirm_pay, shadowOf(((ImageView) reused).getDrawable()).getCreatedFromResId());

        // Cancelling a reservation asks for confirmation, then shows the waiting state on the row
        // straight away.
        row(rows, day1).findViewById(R.id.iv_my_reservation_listView_cancel_reservation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.student_cancel_reservation_buy_sure).performClick();
        assertEquals("等待取消预约", text(row(rows, day1), R.id.iv_my_reservation_listView_cancel_reservation));
        // scrolled on before the answer, the list still shows the rows below
        rows.scrollListBy(300);
        assertNotNull(row(rows, day3));
        waitUntil("the asked row to go", () -> row(rows, day1) == null);

        // The day-two reservation is one the coach asked to cancel. A single tap on its label
        // agrees, with no dialog.
        TextView askedByCoach = row(rows, day2).findViewById(R.id.iv_my_reservation_listView_cancel_reservation);
        assertEquals("待确认取消预约", askedByCoach.getText().toString());
        askedByCoach.performClick();
        waitUntil("the cancelled row to go", () -> row(rows, day2) == null);

        // The day-three reservation waits for the student to confirm it. Its enabled button shows
        // the confirm drawable.
        ImageView done = row(rows, day3).findViewById(R.id.iv_my_reservation_listView_sure_pay);
        assertTrue(done.isEnabled());
        assertEquals(R.drawable.confirm_pay, shadowOf(done.getDrawable()).getCreatedFromResId());
        done.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.student_reservation_buy_sure).performClick();
        waitUntil("the done row to go", () -> row(rows, day3) == null);

        // Checked on the server directly: day 1 is still listed in state "2", the other two have
        // left this list, and day 3 is in the list queried with "4".
        String current = server(Interfaces.myReservationList(1, "1", "3", 1, 10));
        assertTrue(current.contains(day1 + " 08:00:00") && current.contains("\"state\":\"2\""));
        assertFalse(current.contains(day2) || current.contains(day3));
        assertTrue(server(Interfaces.myReservationList(1, "4", "4", 1, 10)).contains(day3));
    }

    @Test
    public void historyListsFinishedReservationsAndLeadsToBooking() {
        MyReservationActivity mr = myReservations();
        click(mr, R.id.right);
        HistoryReservationActivity history = next(mr, HistoryReservationActivity.class);
        ListView rows = list(history, R.id.plv_history_reservation_list);
        // Scrolling to three days ago also proves the history has loaded.
        shown(rows, LocalDate.now().minusDays(3).toString());
        assertNotNull(row(rows, LocalDate.now().minusDays(6).toString()));
        // History holds exactly two rows, and a future reservation is not among them.
        assertEquals(2, items(rows).size());
        assertNull(row(rows, LocalDate.now().plusDays(1).toString()));
        click(history, R.id.iv_history_reservation_launch_reservation);
        LaunchReservationActivity launch = next(history, LaunchReservationActivity.class);
        ListView products = list(launch, R.id.plv_launch_reservation_list);
        // an order without hours left, on the row view of one with hours, opens no coach choice
        shown(products, "春城驾校C1报名班");
        reuse(products, "春城驾校C1报名班", "李教练C1陪练10学时").performClick();
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void aGraduatedStudentCannotBookTheHoursLeft() {
        // Another demo student, who has graduated.
        MenuActivity menu = signedIn("13800000003");
        click(menu, R.id.plate_mine);
        MineActivity mine = next(menu, MineActivity.class);
        click(mine, R.id.rl_my_reservation);
        MyReservationActivity mr = next(mine, MyReservationActivity.class);
        waitUntil("the flow type", () -> mr.findViewById(R.id.iv_my_reservation_launch_reservation_all).getVisibility() == View.GONE);
        click(mr, R.id.iv_my_reservation_launch_reservation);
        LaunchReservationActivity launch = next(mr, LaunchReservationActivity.class);
        shown(list(launch, R.id.plv_launch_reservation_list), "海埂驾校C1报名班").performClick();
        // Tapping that student's product only shows the refusal toast.
        assertEquals("您已经结业，不能进行预约！", toast());
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void allCoachCalendarMarksOnlyTheDiscountedHours() {
        BookingPurchaseActivity booking = start(BookingPurchaseActivity.class);
        View tomorrow = booking.findViewById(R.id.all_coach_appoint_time_1);
        View lastDay = booking.findViewById(R.id.all_coach_appoint_time_6);
        // The last day's first cell reading "空" means the whole calendar has been filled in.
        waitUntil("the calendar", () -> text(lastDay, R.id.all_coach_appoint_0).equals("空"));
        // 李教练 (no discount) is free at 08:00 on the last day; tomorrow he is booked and 王教练 gives 10% off.
        assertEquals(View.INVISIBLE, lastDay.findViewById(R.id.all_coach_appoint_coupon_0).getVisibility());
        assertEquals(View.VISIBLE, tomorrow.findViewById(R.id.all_coach_appoint_coupon_0).getVisibility());
    }

    @Test
    public void coachCalendarCountsADayWhoseHourStaysPicked() {
        Intent intent = new Intent().putExtra("teacherId", 1).putExtra("orderId", 1).putExtra("surPlusTime", 1);
        InitiateAnAppointmentActivity calendar = start(InitiateAnAppointmentActivity.class, intent);
        // Day columns are numbered views, appoint_time_1 upward.
        View day5 = calendar.findViewById(R.id.appoint_time_5);
        View day6 = calendar.findViewById(R.id.appoint_time_6);
        waitUntil("the calendar", () -> text(day6, R.id.appoint_0).equals("空"));
        day5.findViewById(R.id.appoint_0).performClick();
        day5.findViewById(R.id.appoint_1).performClick();
        // Tapping appoint_1 twice leaves it unpicked. The day-5 08:00 hour and the day-6 08:00
        // hour stay picked, two hours across two days, against the one hour left in surPlusTime,
        // so the toast shows.
        day5.findViewById(R.id.appoint_1).performClick();
        day6.findViewById(R.id.appoint_0).performClick();
        click(calendar, R.id.right);
        assertEquals("您的预约时间不够！！！", toast());
    }

    @Test
    public void buyFromHistoryHandsTheChosenTimeToTheCoachList() {
        MyReservationActivity mr = myReservations();
        click(mr, R.id.right);
        HistoryReservationActivity history = next(mr, HistoryReservationActivity.class);
        click(history, R.id.iv_history_reservation_reservation_buy);
        ReservationPurchaseActivity buy = next(history, ReservationPurchaseActivity.class);
        click(buy, R.id.next_day_btn);
        ChooseAllFreeCoachActivity coaches = chooseSlots(buy, "08:00");
        // Opened from history, the purchase passes "4" on as taskNoList.
        assertEquals("4", coaches.getIntent().getStringExtra("taskNoList"));
        // 李教练 is booked at 08:00 tomorrow; 王教练 and 赵教练 (another school) are free.
        assertNull(row(list(coaches, R.id.plv_choose_coach_list), "李教练"));
        assertNotNull(row(list(coaches, R.id.plv_choose_coach_list), "王教练"));
    }

    @Test
    public void theCalendarBookingGoesOnOnlyOnceTheCalendarIsThere() {
        Intent unknownCoach = new Intent().putExtra("teacherId", 99).putExtra("orderId", 1).putExtra("surPlusTime", 10);
        InitiateAnAppointmentActivity booking = start(InitiateAnAppointmentActivity.class, unknownCoach);
        // An unknown coach id makes the calendar load fail with a toast.
        waitUntil("the calendar to fail", () -> "教练不存在".equals(toast()));
        click(booking, R.id.right);
        // Pressing on after the failed load opens no dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        BookingPurchaseActivity allCoaches = beforeTheServerAnswers(() -> {
            BookingPurchaseActivity all = start(BookingPurchaseActivity.class);
            click(all, R.id.right);
            return all;
        });
        // On the all-coach calendar, pressing on before the server answers starts nothing.
        assertNull(shadowOf(allCoaches).getNextStartedActivity());
    }
}

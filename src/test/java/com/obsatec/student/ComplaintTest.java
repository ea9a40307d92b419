/*
 * Robolectric tests reach the student's complaints from the home menu or from the Mine screen,
 * file a complaint against the school or a coach, and cancel one. Filing goes through the
 * complaint form, where a popup lists the possible targets and pickTarget takes the first. After
 * filing or cancelling, the list screen is resumed by hand so it reloads from the server and the
 * change can be seen.
 */
package com.obsatec.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.obsatec.student.activities.IWantToComplaintActivity;
import com.obsatec.student.activities.MenuActivity;
import com.obsatec.student.activities.MineActivity;
import com.obsatec.student.activities.MyComplaintActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 53 and 54: my complaints, from the home screen or Mine. */
public class ComplaintTest extends AppScreens {

    private static ListView list(MyComplaintActivity a) {
        return list(a, R.id.plv_complaint_list);
    }

    /**
     * The wait for a seeded complaint makes sure the list has loaded before a test taps its rows.
     */
    private MyComplaintActivity myComplaints(MenuActivity menu) {
        click(menu, R.id.plate_my_complaint);
        MyComplaintActivity mine = next(menu, MyComplaintActivity.class);
        waitUntil("the complaints", () -> screen(mine).contains("上课迟到半小时"));
        return mine;
    }

    /** Taps the target row and picks the first entry of the popup that lists the targets. */
    private static void pickTarget(IWantToComplaintActivity form) {
        click(form, R.id.ll_i_want_complaint);
        // The targets popup is reached through the shadow application's latest popup window.
        waitUntil("the targets", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView targets = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A freshly built view for position 0 is passed, because performItemClick needs a view but
        // the listener here only uses the position.
        targets.performItemClick(targets.getAdapter().getView(0, null, targets), 0, 0);
    }

    @Test
    public void fileAComplaintAgainstTheSchool() {
        MyComplaintActivity mine = myComplaints(signedIn(DEMO_PHONE));
        click(mine, R.id.iv_my_complaint_school);
        IWantToComplaintActivity form = next(mine, IWantToComplaintActivity.class);
        // Committing before a target is picked is refused first.
        click(form, R.id.iv_i_want_complaint_commit);
        assertEquals("请选择投诉驾校！", toast());
        pickTarget(form);
        assertEquals("春城驾校", text(form, R.id.tv_i_want_complaint_teacherName));
        type(form, R.id.et_i_want_complaint, "考场安排混乱");
        click(form, R.id.iv_i_want_complaint_commit);
        waitUntil("the form to close", form::isFinishing);
        // Resuming the list screen reloads it, and the new complaint must come back from the
        // server.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(mine);
        waitUntil("the new complaint", () -> row(list(mine), "考场安排混乱") != null);
    }

    @Test
    public void aComplaintAgainstTheCoachNeedsItsText() {
        MineActivity me = mine();
        click(me, R.id.rl_my_complaint);
        MyComplaintActivity mine = next(me, MyComplaintActivity.class);
        click(mine, R.id.iv_my_complaint_coach);
        IWantToComplaintActivity form = next(mine, IWantToComplaintActivity.class);
        pickTarget(form);
        assertEquals("李教练", text(form, R.id.tv_i_want_complaint_teacherName));
        // Text made only of spaces counts as no content.
        type(form, R.id.et_i_want_complaint, "   ");
        click(form, R.id.iv_i_want_complaint_commit);
        assertEquals("请输入投诉内容！", toast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void cancelAComplaint() {
        MyComplaintActivity mine = myComplaints(signedIn(DEMO_PHONE));
        click(mine, R.id.right);
        row(list(mine), "上课迟到半小时").findViewById(R.id.iv_my_complaint_cancel).performClick();
        // The confirm dialog's yes button sends the cancellation.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_complaint_sure_yes).performClick();
        waitUntil("the row to go", () -> row(list(mine), "上课迟到半小时") == null);
        // Only the cancelled row goes, and the others stay.
        assertNotNull(row(list(mine), "教练车太少，排队时间长"));
        // The reload proves the server dropped the complaint, not just the list row.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(mine);
        waitUntil("the reload", () -> row(list(mine), "教练车太少，排队时间长") != null);
        assertNull(row(list(mine), "上课迟到半小时"));
    }
}

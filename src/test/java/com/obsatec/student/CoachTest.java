/*
 * Robolectric tests open a coach's details in two ways: by walking the school list to a school,
 * its coach tab and the full coach list, or directly with coachId extras as the coach map sends
 * them. They check the profile, the comment and complaint previews, and the product tabs that show
 * only on the map entry. They also check follow toggling through both the text and the heart icon,
 * taps made before the details load, and the comment and complaint lists. coach() is the shared
 * walk, built on SchoolTest helpers.
 */
package com.obsatec.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.obsatec.student.activities.CoachCommentListActivity;
import com.obsatec.student.activities.CoachComplaintListActivity;
import com.obsatec.student.activities.CoachDetailsActivity;
import com.obsatec.student.activities.CoachListActivity;
import com.obsatec.student.activities.DrivingSchoolDetailActivity;
import com.obsatec.student.activities.LoginActivity;
import com.obsatec.student.activities.ProductDetailsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;

/** Jobs 28 to 30: a coach's details, from a school's coach list (home → 选驾校 → a school → 教练 → more). */
public class CoachTest extends AppScreens {

    /**
     * signedIn decides whether the school list is reached signed in. The method waits until the
     * row with the name appears, taps it, and returns only once the details header shows that same
     * name.
     */
    static CoachDetailsActivity coach(boolean signedIn, String name) {
        DrivingSchoolDetailActivity school = SchoolTest.details(SchoolTest.schools(signedIn), "春城驾校");
        SchoolTest.tab(school, R.id.filter_coach);
        click(school, R.id.look_more);
        CoachListActivity coaches = next(school, CoachListActivity.class);
        ListView list = list(coaches, R.id.plv_coach_list);
        // The coach rows arrive asynchronously, so tapping before this wait could find no matching
        // row.
        waitUntil("the coaches", () -> !SchoolTest.shown(list, name).isEmpty());
        SchoolTest.item(list, name).performClick();
        CoachDetailsActivity coach = next(coaches, CoachDetailsActivity.class);
        waitUntil("the coach", () -> text(coach, R.id.tv_coach_details_teacherName).equals(name));
        return coach;
    }

    @Test
    public void coachDetailsShowProfileLatestCommentsAndComplaintsAndTheSchool() {
        CoachDetailsActivity coach = coach(false, "李教练");
        // The wait needs text from both previews, including the anonymous commenter's label,
        // before anything is asserted.
        waitUntil("the comments and complaints", () -> screen(coach).contains("训练时接打电话") && screen(coach).contains("匿名"));
        assertEquals("春城驾校", text(coach, R.id.tv_coach_details_schoolName));
        assertEquals("5.0", text(coach, R.id.tv_coach_details_evaluationScore));
        assertEquals("1", text(coach, R.id.tv_coach_details_evaluationCount));
        assertEquals(View.VISIBLE, coach.findViewById(R.id.iv_coach_details_vip).getVisibility());
        assertTrue(screen(coach).contains("教练耐心细致"));
        // the product tabs are for the coach map only
        assertEquals(View.GONE, coach.findViewById(R.id.filters_coach_details).getVisibility());
        click(coach, R.id.coach_details_go_school);
        // The go-school link passes schoolId 1 to the school screen.
        assertEquals(1, next(coach, DrivingSchoolDetailActivity.class).getIntent().getIntExtra("schoolId", 0));
    }

    @Test
    public void fromTheCoachMapTheDetailsListTheCoachsProducts() {
        // the extras FindCoachActivity sends with a marker's coach
        Intent fromMap = new Intent().putExtra("coachId", 1).putExtra("isFindCoach", 1);
        CoachDetailsActivity coach = start(CoachDetailsActivity.class, fromMap);
        // isFindCoach=1 is what makes the product tabs visible.
        assertEquals(View.VISIBLE, coach.findViewById(R.id.filters_coach_details).getVisibility());
        ViewPager pager = (ViewPager) coach.findViewById(R.id.pager_coach_details);
        // The pager has no adapter until the products arrive.
        waitUntil("the products", () -> pager.getAdapter() != null
                && SchoolTest.rows(SchoolTest.pageList(pager)).toString().contains("李教练C1陪练10学时"));
        // 先学后付
        click(coach, R.id.filter_coach_details_time);
        // The time tab switches the pager to page 1, and that page's list must hold the product
        // before it is tapped.
        waitUntil("先学后付", () -> pager.getCurrentItem() == 1
                && SchoolTest.rows(SchoolTest.pageList(pager)).toString().contains("李教练C1陪练10学时"));
        SchoolTest.item(SchoolTest.pageList(pager), "李教练C1陪练10学时").performClick();
        // The product row opens its details with productId 4.
        assertEquals(4, next(coach, ProductDetailsActivity.class).getIntent().getIntExtra("productId", 0));
    }

    @Test
    public void followAndUnfollowACoach() {
        // Signed out, both the follow text and the heart icon lead to the login screen.
        CoachDetailsActivity guest = coach(false, "王教练");
        click(guest, R.id.tv_coach_details_attention);
        next(guest, LoginActivity.class);
        click(guest, R.id.iv_coach_details_attention);
        next(guest, LoginActivity.class);

        // Each clickAndReload flips the follow state, and the text and the heart share that one
        // state, so the four taps alternate between follow and unfollow.
        CoachDetailsActivity coach = coach(true, "王教练");
        assertEquals("关注", text(coach, R.id.tv_coach_details_attention));
        // the heart icon goes by the coach's follow state too
        clickAndReload(coach, R.id.pager_coach_details, R.id.iv_coach_details_attention);
        assertEquals("取消关注", text(coach, R.id.tv_coach_details_attention));
        clickAndReload(coach, R.id.pager_coach_details, R.id.iv_coach_details_attention);
        assertEquals("关注", text(coach, R.id.tv_coach_details_attention));
        clickAndReload(coach, R.id.pager_coach_details, R.id.tv_coach_details_attention);
        assertEquals("取消关注", text(coach, R.id.tv_coach_details_attention));
        clickAndReload(coach, R.id.pager_coach_details, R.id.tv_coach_details_attention);
        assertEquals("关注", text(coach, R.id.tv_coach_details_attention));
    }

    @Test
    public void theHeartGoesByTheCoachShown() {
        signedIn(DEMO_PHONE);
        // the demo student follows 赵教练 (3), not 王教练 (2)
        CoachDetailsActivity followed = start(CoachDetailsActivity.class, new Intent().putExtra("coachId", 3));
        waitUntil("赵教练", () -> text(followed, R.id.tv_coach_details_teacherName).equals("赵教练"));
        // This coach is already followed, so the first heart tap unfollows.
        clickAndReload(followed, R.id.pager_coach_details, R.id.iv_coach_details_attention);
        assertEquals("关注", text(followed, R.id.tv_coach_details_attention));
        clickAndReload(followed, R.id.pager_coach_details, R.id.iv_coach_details_attention);
        assertEquals("取消关注", text(followed, R.id.tv_coach_details_attention));
        // A second coach's screen starts from its own state, so its first tap follows and does not
        // undo the previous coach's change.
        CoachDetailsActivity other = start(CoachDetailsActivity.class, new Intent().putExtra("coachId", 2));
        waitUntil("王教练", () -> text(other, R.id.tv_coach_details_teacherName).equals("王教练"));
        clickAndReload(other, R.id.pager_coach_details, R.id.iv_coach_details_attention);
        assertEquals("取消关注", text(other, R.id.tv_coach_details_attention));
    }

    @Test
    public void tapsBeforeTheDetailsArriveDoNothing() {
        signedIn(DEMO_PHONE);
        // The taps happen before the details answer, when the screen has no coach loaded yet.
        CoachDetailsActivity coach = beforeTheServerAnswers(() -> {
            CoachDetailsActivity c = start(CoachDetailsActivity.class, new Intent().putExtra("coachId", 2));
            click(c, R.id.tv_coach_details_attention);
            click(c, R.id.coach_details_go_school);
            return c;
        });
        // The early go-school tap started nothing.
        assertNull(shadowOf(coach).getNextStartedActivity());
        waitUntil("王教练", () -> text(coach, R.id.tv_coach_details_teacherName).equals("王教练"));
        // The early follow tap changed nothing either.
        assertEquals("关注", text(coach, R.id.tv_coach_details_attention));
        click(coach, R.id.coach_details_go_school);
        assertEquals(1, next(coach, DrivingSchoolDetailActivity.class).getIntent().getIntExtra("schoolId", 0));
    }

    @Test
    public void aCoachsCommentsAndComplaints() {
        CoachDetailsActivity coach = coach(false, "李教练");
        // The evaluation count opens the comment list, and so does the look-more button further
        // down.
        click(coach, R.id.tv_coach_details_evaluationCount);
        CoachCommentListActivity comments = next(coach, CoachCommentListActivity.class);
        ListView commentList = list(comments, R.id.plv_comment_list);
        waitUntil("the comments", () -> SchoolTest.rows(commentList).size() == 1);
        assertTrue(SchoolTest.rows(commentList).get(0).contains("教练耐心细致"));
        // the anonymous comment's picture stays the anonymous one once the student's photo could have loaded
        waitUntil("the comment's row", () -> row(commentList, "教练耐心细致") != null);
        ImageView head = row(commentList, "教练耐心细致").findViewById(R.id.comment_header_picture);
        // The image loader stops tracking the view once the photo's load has ended. Only after
        // that can the drawable prove the anonymous picture was not replaced.
        waitUntil("the photo's load", () -> ImageLoader.getInstance().getLoadingUriForView(head) == null);
        assertEquals(R.drawable.anonymous, shadowOf(head.getDrawable()).getCreatedFromResId());
        click(coach, R.id.ib_coach_details_look_more);
        next(coach, CoachCommentListActivity.class);

        // The complaint list uses the same list id as the comment list.
        click(coach, R.id.tv_coach_details_complaintCount);
        CoachComplaintListActivity complaints = next(coach, CoachComplaintListActivity.class);
        ListView complaintList = list(complaints, R.id.plv_comment_list);
        waitUntil("the complaints", () -> SchoolTest.rows(complaintList).size() == 1);
        assertTrue(SchoolTest.rows(complaintList).get(0).contains("训练时接打电话"));
        click(coach, R.id.ib_coach_details_complaint_look_more);
        next(coach, CoachComplaintListActivity.class);
    }
}

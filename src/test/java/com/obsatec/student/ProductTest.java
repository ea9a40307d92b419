/*
 * Robolectric tests that drive the product screens through their own widgets and check what the
 * demo server's data makes them show. Most steps start a screen or take the one the last click
 * opened, then wait for its asynchronous load before asserting. The static helpers here are
 * shared: cards counts the two-column grid, names reads the product rows of a list, details opens
 * one product, choose and pick work single-choice dialogs and picker screens, and icon tells which
 * drawable an image was built from. Login state is read from the static Fields.STUDENTID, so the
 * follow test's login changes what later screens in that test see.
 */
package com.obsatec.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.test.platform.app.InstrumentationRegistry;

import com.obsatec.student.activities.CoachDetailsActivity;
import com.obsatec.student.activities.DrivingSchoolDetailActivity;
import com.obsatec.student.activities.FindProductActivity;
import com.obsatec.student.activities.FindProductActivityTwo;
import com.obsatec.student.activities.LocalSelectActivity;
import com.obsatec.student.activities.LoginActivity;
import com.obsatec.student.activities.MenuActivity;
import com.obsatec.student.activities.ProductCommentListActivity;
import com.obsatec.student.activities.ProductDetailsActivity;
import com.obsatec.student.activities.ProductSearch2Activity;
import com.obsatec.student.activities.RegionSelectActivity;
import com.obsatec.student.activities.SimilarProductsActivity;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Product;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Jobs 31, 32, 34–37: the product lists, their filter, a product's details, follow, comments, similar products. */
public class ProductTest extends AppScreens {

    /**
     * The grid puts its cards into two LinearLayouts, left and right, inside R.id.data. The count
     * adds both columns, so a four-card list gives 4 however the cards are split between the
     * columns.
     */
    private static int cards(Activity a) {
        View data = a.findViewById(R.id.data);
        return ((LinearLayout) data.findViewById(R.id.left)).getChildCount() + ((LinearLayout) data.findViewById(R.id.right)).getChildCount();
    }

    /**
     * Walks every adapter position, not only the rows on screen, and skips any item that is not a
     * Product. It returns List.toString, as "[a, b, c]", so a test can compare the whole order as
     * one string.
     */
    private static String names(ListView rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof Product) {
                names.add(((Product) rows.getAdapter().getItem(i)).productName);
            }
        }
        return names.toString();
    }

    /**
     * Package-private so other tests can open a product directly. The id goes in as an int extra
     * under "productId". A non-empty name means the server has answered, so callers can assert on
     * the other fields straight away.
     */
    static ProductDetailsActivity details(int productId) {
        Intent intent = new Intent();
        intent.putExtra("productId", productId);
        ProductDetailsActivity details = start(ProductDetailsActivity.class, intent);
        waitUntil("the details", () -> text(details, R.id.tv_product_details_productName).length() > 0);
        return details;
    }

    /** Picks an item of the single-choice dialog the click opened and confirms it. */
    private static void choose(Activity a, int id, int item) {
        click(a, id);
        // The dialog is read back at once, so this relies on the click having shown it
        // synchronously.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        // Checking an item alone does not apply it. Only the positive button does, and the search
        // test shows that the negative button leaves the old value.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the dialog to close", () -> !dialog.isShowing());
    }

    /** Taps a row of a picker screen, which answers its caller with the row. */
    private static void pick(Activity from, int id, Class<? extends Activity> picker, int row) {
        click(from, id);
        Activity p = next(from, picker);
        ListView list = (ListView) p.findViewById(R.id.listview);
        // The adapter can still be null, or short, while the picker loads. The count must exceed
        // the index, so row 3 needs at least four rows.
        waitUntil("the rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        // A null view and an id of 0 are enough for performItemClick to reach the list's
        // item-click listener with the given position.
        list.performItemClick(null, row, 0);
        answer(from, p);
    }

    /** Logs the student with that phone (password 123456) in on the login screen. */
    static void logIn(LoginActivity login, String phone) {
        type(login, R.id.username_login, phone);
        type(login, R.id.password_login, DEMO_PASSWORD);
        click(login, R.id.login_button);
        // This ends as soon as any student id is set. It does not check which student logged in.
        waitUntil("the login", () -> Fields.STUDENTID != 0);
    }

    /** The screen comes to the front again, as when the one it opened closes. */
    static void resume(Activity a) {
        // Pausing first keeps the pause-then-resume order that a screen's onResume code expects.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
    }

    private static int icon(Activity a, int id) {
        // Reads the resource id Robolectric recorded when the drawable was loaded, so tests can
        // compare it with R.drawable constants.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstStudyListShowsTheGridAndAGroupCardOpensItsDetails() {
        MenuActivity menu = start(MenuActivity.class);
        click(menu, R.id.plate_first_study);
        FindProductActivity list = next(menu, FindProductActivity.class);
        // Exactly four cards, so a product of the wrong category showing up fails here.
        waitUntil("the grid", () -> cards(list) == 4);
        String shown = screen(list);
        // The whole screen text is the failure message, so a miss shows what was actually listed.
        assertTrue(shown, shown.contains("春城驾校先学后付C1班") && shown.contains("世博驾校C1快速班") && !shown.contains("报名班"));
        assertTrue(shown.contains("祝贺张三购买春城驾校先付后学产品报名成功"));
        // by sales: 春城驾校计时学车 on the left, then the group card on the right
        ((LinearLayout) list.findViewById(R.id.data).findViewById(R.id.right)).getChildAt(0).performClick();
        // Tapping a card opens the details screen for that card's product.
        ProductDetailsActivity details = next(list, ProductDetailsActivity.class);
        waitUntil("the details", () -> text(details, R.id.tv_product_details_productName).equals("春城驾校先学后付C1班"));
        assertEquals("￥3700.0", text(details, R.id.tv_product_details_productPrice));
        // The group mark is only checked on the group card's product.
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_group_mark).getVisibility());
    }

    @Test
    public void searchNarrowsTheFirstPayListByModeCityDistrictAndCarType() {
        MenuActivity menu = start(MenuActivity.class);
        click(menu, R.id.plate_first_pay);
        FindProductActivityTwo list = next(menu, FindProductActivityTwo.class);
        // The first-pay list starts with three cards. The next line checks that it holds none of
        // the first-study products.
        waitUntil("the grid", () -> cards(list) == 3);
        assertTrue(screen(list).contains("春城驾校C1报名班") && !screen(list).contains("先学后付C1班"));
        click(list, R.id.right);
        ProductSearch2Activity search = next(list, ProductSearch2Activity.class);
        // The search screen opens with the city already filled in.
        assertEquals("昆明", text(search, R.id.locate));
        // a car type picked, then cancelled, is not searched for
        click(search, R.id.carType_selector);
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(cancelled).clickOnItem(1);
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("全部", text(search, R.id.carType));
        // Item 2 of the sub-type dialog, confirmed, becomes the shown sub-type.
        choose(search, R.id.childType_selector, 2);
        assertEquals("先付后学", text(search, R.id.childProductType));
        // Picking row 0 of the city picker keeps the same city. It still routes the result back
        // through answer.
        pick(search, R.id.locate, LocalSelectActivity.class, 0);
        assertEquals("昆明", text(search, R.id.locate));
        pick(search, R.id.region, RegionSelectActivity.class, 3);
        assertEquals("西山区", text(search, R.id.region));
        click(search, R.id.search);
        // The search screen hands its choices back to the list, which reloads from them.
        answer(list, search);
        waitUntil("the districts' products", () -> cards(list) == 2);
        assertTrue(screen(list).contains("滇池驾校C1报名班") && screen(list).contains("海埂驾校C1报名班"));

        click(list, R.id.right);
        search = next(list, ProductSearch2Activity.class);
        // Reopening search keeps the district chosen last time.
        assertEquals("西山区", text(search, R.id.region));
        choose(search, R.id.carType_selector, 1);
        assertEquals("A1", text(search, R.id.carType));
        click(search, R.id.search);
        answer(list, search);
        // Adding car type A1 to the same filters matches nothing, and the grid empties rather than
        // keeping old cards.
        waitUntil("an empty grid", () -> cards(list) == 0);

        // the non-driving category is kept for the next search
        click(list, R.id.right);
        search = next(list, ProductSearch2Activity.class);
        click(search, R.id.rb_is_drive_two);
        click(search, R.id.search);
        answer(list, search);
        click(list, R.id.right);
        search = next(list, ProductSearch2Activity.class);
        assertTrue(((RadioButton) search.findViewById(R.id.rb_is_drive_two)).isChecked());
        // Choosing the non-driving category also switches the sub-type shown, and both survive
        // into the next search.
        assertEquals("订制", text(search, R.id.childProductType));
    }

    @Test
    public void detailsShowTheProductItsCommentsAndLeadToCoachAndSchool() {
        ProductDetailsActivity details = details(4);
        String shown = screen(details);
        for (String s : new String[]{"李教练C1陪练10学时", "春城驾校", "购买后3个月内有效", "￥1200.0", "C1 小型汽车", "李教练的陪练课很实用"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // The count view holds the number of comments as plain text.
        assertEquals("1", text(details, R.id.tv_product_details_evaluationCount));
        click(details, R.id.iv_product_details_check_coach);
        // The coach id travels as an int extra, and the default of 0 makes a missing extra fail.
        assertEquals(1, next(details, CoachDetailsActivity.class).getIntent().getIntExtra("coachId", 0));
        click(details, R.id.iv_product_details_check_school);
        assertEquals(1, next(details, DrivingSchoolDetailActivity.class).getIntent().getIntExtra("schoolId", 0));
    }

    @Test
    public void followingAProductNeedsALoginAndFlipsTheHeart() {
        ProductDetailsActivity details = details(2);
        // Tapped while logged out, the heart opens the login screen instead of following.
        click(details, R.id.iv_product_details_attention_state);
        logIn(next(details, LoginActivity.class), DEMO_PHONE);
        click(details, R.id.iv_product_details_attention_state);
        // Each poll opens a fresh details screen for product 2. The icon therefore reflects the
        // follow state the server returns, not only the view that was tapped.
        waitUntil("the follow", () -> icon(details(2), R.id.iv_product_details_attention_state) == R.drawable.has_concerned);
        // The screen that was tapped shows the same state.
        assertEquals(R.drawable.has_concerned, icon(details, R.id.iv_product_details_attention_state));
        click(details, R.id.iv_product_details_attention_state);
        // A second tap unfollows. A freshly opened screen shows the plain heart again.
        assertEquals(R.drawable.attention_product_details, icon(details(2), R.id.iv_product_details_attention_state));
    }

    @Test
    public void tapsBeforeTheDetailsArriveDoNothing() {
        signedIn(DEMO_PHONE);
        // Both the buy tap and the follow tap land before the product data arrives.
        ProductDetailsActivity details = beforeTheServerAnswers(() -> {
            ProductDetailsActivity d = start(ProductDetailsActivity.class, new Intent().putExtra("productId", 2));
            click(d, R.id.iv_product_details_isBuy);
            click(d, R.id.iv_product_details_attention_state);
            return d;
        });
        // The early buy tap started no screen.
        assertNull(shadowOf(details).getNextStartedActivity());
        waitUntil("the details", () -> text(details, R.id.tv_product_details_productName).length() > 0);
        // After the data loads the heart is still unfollowed, so the early follow tap sent
        // nothing.
        assertEquals(R.drawable.attention_product_details, icon(details, R.id.iv_product_details_attention_state));
    }

    @Test
    public void theCommentCountOpensTheProductsComments() {
        ProductDetailsActivity details = details(6);
        click(details, R.id.tv_product_details_evaluationCount);
        ProductCommentListActivity comments = next(details, ProductCommentListActivity.class);
        waitUntil("the comments", () -> screen(comments).contains("团购价划算"));
        // Rows read as the name, the score label, the score and the verdict, joined by newlines.
        assertTrue(screen(comments).contains("李四\n评分：\n4\n好评"));
    }

    @Test
    public void similarProductsSortByThePopupsChoice() {
        ProductDetailsActivity details = details(2);
        click(details, R.id.iv_product_details_similar_products);
        SimilarProductsActivity similar = next(details, SimilarProductsActivity.class);
        ListView rows = list(similar, R.id.plv_similar_products_list);
        // The first order is the server's default for similar products.
        waitUntil("the similar products", () -> names(rows).equals("[春城驾校计时学车, 滇池驾校C2自动挡班, 世博驾校C1快速班]"));
        click(similar, R.id.right);
        // The sort menu is a popup window whose content view is a ListView of labels.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("价格排序", menu.getAdapter().getItem(1));
        menu.performItemClick(null, 1, 0);
        // Item 1 reorders the same three products. Only the last two swap places.
        waitUntil("the price order", () -> names(rows).equals("[春城驾校计时学车, 世博驾校C1快速班, 滇池驾校C2自动挡班]"));
    }
}

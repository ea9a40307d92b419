/*
 * Robolectric tests walk a purchase from a product's details through the order confirmation screen
 * to the pay-method dialog, the bank page and the contract pages. At each step they check toasts,
 * tip dialogs and the next started activity. The helpers chain together: logIn signs in through a
 * fresh login screen, and buyNow taps buy and returns the confirm screen once its profile has
 * loaded. payMethods ticks the contract and returns the pay dialog, and dialogText returns a tip
 * dialog's message. The names, prices and trade numbers asserted come from the server's seed data.
 */
package com.obsatec.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.android.pushservice.PushManager;
import com.obsatec.student.activities.ABCPayActivity;
import com.obsatec.student.activities.ConfirmPersonInfoActivity;
import com.obsatec.student.activities.ConfirmPersonInfoTimesActivity;
import com.obsatec.student.activities.ContractViewActivity;
import com.obsatec.student.activities.LoginActivity;
import com.obsatec.student.activities.MenuActivity;
import com.obsatec.student.activities.MyNeedActivity;
import com.obsatec.student.activities.PersonInfoActivity;
import com.obsatec.student.activities.ProductDetailsActivity;
import com.obsatec.student.activities.ServerContentActivity;
import com.obsatec.student.model.Product;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 38–41 and 45: confirm an order, read its contracts, pay by WeChat or bank; buy custom-order times. */
public class BuyTest extends AppScreens {

    /**
     * Starts a new login screen and hands it to ProductTest's sign-in, so callers are signed in as
     * the given phone before they open any product.
     */
    private static void logIn(String phone) {
        ProductTest.logIn(start(LoginActivity.class), phone);
    }

    /**
     * The caller must already be signed in, because a signed-out buy tap opens the login screen
     * instead, as the first test shows. The method returns only once the phone field is non-empty,
     * which means the profile answer has arrived and later taps do not race it.
     */
    private static ConfirmPersonInfoActivity buyNow(int productId) {
        ProductDetailsActivity details = ProductTest.details(productId);
        click(details, R.id.iv_product_details_isBuy);
        ConfirmPersonInfoActivity confirm = next(details, ConfirmPersonInfoActivity.class);
        waitUntil("the profile", () -> text(confirm, R.id.tv_confirm_personal_info_phoneNum).length() > 0);
        return confirm;
    }

    /** Ticks the contract and goes on: the pay-method dialog. */
    private static Dialog payMethods(ConfirmPersonInfoActivity confirm) {
        ((CheckBox) confirm.findViewById(R.id.cb_confirm)).setChecked(true);
        // The box is ticked before the tap, because without it the screen only toasts the contract
        // tip.
        click(confirm, R.id.right);
        // The latest dialog must be showing and must hold the WeChat icon, so an earlier tip or
        // progress dialog cannot end the wait.
        waitUntil("the pay methods", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_third_pay_dialog_weChat) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Any showing dialog that has the tips message view ends the wait, so callers compare the
     * returned text to tell which tip appeared.
     */
    private static String dialogText() {
        waitUntil("a tip", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_dialog_message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_dialog_message)).getText().toString();
    }

    @Test
    public void buyNowNeedsALoginThenConfirmsTheOrderAndOffersThePayMethods() {
        ProductDetailsActivity details = ProductTest.details(3);
        click(details, R.id.iv_product_details_isBuy);
        // A signed-out buy tap opens the login screen. After signing in there, resuming the
        // details screen makes it reload for the bound student.
        ProductTest.logIn(next(details, LoginActivity.class), DEMO_PHONE);
        ProductTest.resume(details);
        // The price is re-read after sign-in, so the wait makes sure the reload has finished
        // before buying again.
        waitUntil("the bound student's price", () -> text(details, R.id.tv_product_details_productPrice).equals("￥150.0"));
        click(details, R.id.iv_product_details_isBuy);
        ConfirmPersonInfoActivity confirm = next(details, ConfirmPersonInfoActivity.class);
        waitUntil("the profile", () -> text(confirm, R.id.tv_confirm_personal_info_name).equals("张三"));
        assertEquals("530102199808081234", text(confirm, R.id.tv_confirm_personal_info_buy_ID_card));
        assertEquals("春城驾校计时学车", text(confirm, R.id.tv_confirm_schoolName));
        assertEquals("先学后付", text(confirm, R.id.tv_confirm_productType));
        assertEquals("1", text(confirm, R.id.tv_confirm_buy_hours));
        assertEquals("150.0", text(confirm, R.id.tv_confirm_buy_money));
        // The contract is checked first: with the box unticked, the tap only toasts and no dialog
        // opens.
        click(confirm, R.id.right);
        waitUntil("the contract tip", () -> "请选中同意合约！！".equals(toast()));
        ((CheckBox) confirm.findViewById(R.id.cb_confirm)).setChecked(true);
        // With the box ticked, an empty hours field is the next thing refused.
        type(confirm, R.id.tv_confirm_buy_hours, "");
        click(confirm, R.id.right);
        waitUntil("the hours tip", () -> "请输入购买小时数！！".equals(toast()));
        type(confirm, R.id.tv_confirm_buy_hours, "2");
        // Two hours and a ticked box pass both checks, so the pay-method dialog opens.
        Dialog pay = payMethods(confirm);
        pay.findViewById(R.id.iv_third_pay_dialog_cancel).performClick();
        assertFalse(pay.isShowing());
    }

    @Test
    public void buyNowRefusesOtherSchoolsFullProductsViewOnlyAndASecondRegistration() {
        logIn(DEMO_PHONE);
        // Product 6 belongs to another school, so the refusal comes as a tip dialog rather than a
        // toast.
        click(ProductTest.details(6), R.id.iv_product_details_isBuy);
        assertEquals("您不能购买其他驾校的产品", dialogText());
        // Product 9 is full, and that refusal is a toast.
        click(ProductTest.details(9), R.id.iv_product_details_isBuy);
        assertEquals("人满为患，敬请关注！", toast());
        // These extras are what a school's detail screen passes, and they make the product
        // view-only.
        Intent fromSchool = new Intent().putExtra("productId", 1).putExtra("isSchoolDetails", 1);
        click(start(ProductDetailsActivity.class, fromSchool), R.id.iv_product_details_isBuy);
        assertEquals("您只能查看，不能购买", dialogText());
        // Product 1 is the registration the demo student already holds, so it is only refused
        // after the confirm tap, by the server's answer.
        ConfirmPersonInfoActivity confirm = buyNow(1);
        ((CheckBox) confirm.findViewById(R.id.cb_confirm)).setChecked(true);
        click(confirm, R.id.right);
        waitUntil("the refusal", () -> "您已经报名，不能重复购买报名产品！".equals(toast()));
    }

    @Test
    public void anIncompleteProfileLeadsToThePersonalInfo() {
        // This phone's profile is incomplete, so the confirm tap shows the resource tip, and its
        // confirm button starts the personal-info screen.
        logIn("13800000006");
        ConfirmPersonInfoActivity confirm = buyNow(1);
        ((CheckBox) confirm.findViewById(R.id.cb_confirm)).setChecked(true);
        click(confirm, R.id.right);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.buy_tips_dialog_message), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tips_dialog_confirm).performClick();
        assertEquals(PersonInfoActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatPayGetsTheTradeNumberAndTheStandInAnswersUnpaid() {
        logIn(DEMO_PHONE);
        ConfirmPersonInfoActivity confirm = buyNow(3);
        payMethods(confirm).findViewById(R.id.iv_third_pay_dialog_weChat).performClick();
        // The pay result is read from the log under the WeChatPayService tag.
        waitUntil("the pay answer", () -> ShadowLog.getLogsForTag("WeChatPayService").size() > 0);
        String order = ShadowLog.getLogsForTag("WeChatPayService").get(0).msg;
        // The amount is the 150.0 price in fen, that is 150.0 × 100 = 15000, and the trade number
        // is ST followed by digits.
        assertTrue(order, order.matches("order ST\\d+ \\(15000 fen.*: not paid"));
        // The progress dialog must have closed, and an unpaid order leaves the confirm screen
        // open.
        waitUntil("the progress to close", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void bankPayOpensTheBankPageOfTheTrade() {
        signedIn(DEMO_PHONE); // the app's start binds the device for pushes
        ConfirmPersonInfoActivity confirm = buyNow(3);
        payMethods(confirm).findViewById(R.id.iv_third_pay_dialog_pay).performClick();
        ABCPayActivity bank = next(confirm, ABCPayActivity.class);
        assertEquals("网银支付", text(bank, R.id.title));
        WebView page = (WebView) bank.findViewById(R.id.abc_pay_webview);
        waitUntil("the bank page", () -> shadowOf(page).getLastLoadedUrl() != null);
        // The bank page is loaded from the loopback server with the trade number as out_trade_no.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().matches("http://127\\.0\\.0\\.1:\\d+/obsatec_interface/pay/bank\\?out_trade_no=ST\\d+"));
        // Left and gone, the bank page hears no more pushes: the payment's push is told once, by the confirm screen.
        click(bank, R.id.back);
        // Destroying the bank screen removes it as a receiver before the push is sent.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(bank);
        // The toast count is taken just before the push, so the next assertion counts only toasts
        // the push caused.
        int toasts = ShadowToast.shownToastCount();
        PushManager.deliverMessage(RuntimeEnvironment.getApplication(), "{\"messageType\":\"pay_success\","
                + "\"messageContent\":\"您的订单已支付成功\",\"pushTime\":\"2024-06-01 10:00:00\"}");
        waitUntil("the confirm screen to close", confirm::isFinishing);
        // Exactly one more toast shows that only the confirm screen reacted to the pay_success
        // push.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("支付成功", toast());
    }

    @Test
    public void theHoursConfirmGoesOnOnlyOnceTheProfileIsThere() {
        // The product carries only a name, and no one is signed in.
        Product product = new Product();
        product.productName = "李教练C1陪练10学时";
        ConfirmPersonInfoTimesActivity confirm = start(ConfirmPersonInfoTimesActivity.class,
                new Intent().putExtra("productType", "1").putExtra("product", product));
        waitUntil("the profile to fail", () -> "学员不存在".equals(toast())); // signed out
        ((CheckBox) confirm.findViewById(R.id.cb_confirm)).setChecked(true);
        // With the profile request failed, a ticked box and a tap still open no dialog.
        click(confirm, R.id.right);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theContractAndServiceContentLinksShowThem() {
        logIn(DEMO_PHONE);
        ConfirmPersonInfoActivity confirm = buyNow(2);
        // The contract link opens the contract screen, which loads its HTML through
        // loadDataWithBaseURL rather than a URL.
        click(confirm, R.id.contract);
        ContractViewActivity contract = next(confirm, ContractViewActivity.class);
        assertEquals("驾驶培训合同", text(contract, R.id.title));
        WebView page = (WebView) contract.findViewById(R.id.webview);
        waitUntil("the contract", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("春城驾校驾驶培训合同"));
        // The service-content link starts from the same confirm screen and shows its text in a
        // plain view.
        click(confirm, R.id.contract_serve);
        ServerContentActivity content = next(confirm, ServerContentActivity.class);
        assertEquals("服务内容", text(content, R.id.title));
        assertTrue(text(content, R.id.serve).startsWith("先学后付，5人成团享团购价"));
    }

    @Test
    public void myNeedsBuyTimesOpensTheConfirmScreenAtTheConfigPrice() {
        MenuActivity menu = start(MenuActivity.class);
        click(menu, R.id.plate_personality);
        ProductTest.logIn(next(menu, LoginActivity.class), "13800000005");
        click(menu, R.id.plate_personality);
        MyNeedActivity needs = next(menu, MyNeedActivity.class);
        // The needs screen's right button goes straight to the confirm screen, with payType "2".
        click(needs, R.id.right);
        ConfirmPersonInfoActivity confirm = next(needs, ConfirmPersonInfoActivity.class);
        assertEquals("2", confirm.payType);
        // The unit price comes from the configuration, not from a product, and the total equals
        // it.
        assertEquals("10.0", text(confirm, R.id.tv_product_unit_price));
        assertEquals("10.0", text(confirm, R.id.tv_confirm_buy_money));
        // The contract box arrives already ticked on this path.
        assertTrue(((CheckBox) confirm.findViewById(R.id.cb_confirm)).isChecked());
        waitUntil("the profile", () -> text(confirm, R.id.tv_confirm_personal_info_name).equals("周八"));
        // Once the profile is there, the pay-method dialog opens for a custom-order purchase as
        // well.
        payMethods(confirm);
    }
}

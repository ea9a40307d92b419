/*
 * Robolectric tests that drive the account screens the way a user would. Each test reaches login
 * from the home screen's Mine tile, types and taps, then checks toasts, the app's static signed-in
 * fields and the SMS codes the server recorded. openLogin, logIn, forgotPassword and getCode chain
 * screens through next(), which waits for the intent a screen started and builds that screen. A
 * login counts as done only when the screen finishes with result code 10000. The base class resets
 * the server and the app's statics before each test, so a password changed in one test does not
 * carry into the next.
 */
package com.obsatec.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.obsatec.student.activities.AboutUsActivity;
import com.obsatec.student.activities.ContractViewActivity;
import com.obsatec.student.activities.LoginActivity;
import com.obsatec.student.activities.MenuActivity;
import com.obsatec.student.activities.MineActivity;
import com.obsatec.student.activities.ModifyPWDByIdCardActivity;
import com.obsatec.student.activities.RegisterByPhoneNumActivity;
import com.obsatec.student.model.Fields;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import standin.server.StandInServer;

/** Jobs 3 to 7 and 9: log in, register and reset a password by SMS code or ID card, the agreement, log out. */
public class AccountTest extends AppScreens {
    /**
     * A number the server does not yet know. Registering DEMO_PHONE is refused as already taken.
     */
    private static final String NEW_PHONE = "13900000001";

    /** Home screen → Mine → its login row. */
    private LoginActivity openLogin() {
        // A fresh home screen is started on every call, so openLogin can be used again after an
        // earlier login screen has finished.
        MenuActivity menu = start(MenuActivity.class);
        click(menu, R.id.plate_mine);
        MineActivity mine = next(menu, MineActivity.class);
        click(mine, R.id.login);
        return next(mine, LoginActivity.class);
    }

    /** Types the account on the login screen and waits for the screen to close as logged in. */
    private void logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.username_login, phone);
        type(login, R.id.password_login, password);
        click(login, R.id.login_button);
        // The login answer arrives from another thread, so the main looper is idled until the
        // screen finishes. A refused login leaves the screen open, so this would time out.
        waitUntil("the login to finish", login::isFinishing);
        // 10000 is the result code the login screen finishes with after a successful login.
        assertEquals(10000, shadowOf(login).getResultCode());
    }

    /** The login screen's "forget password" dialog, then one of its two ways. */
    private <T extends Activity> T forgotPassword(LoginActivity login, int way, Class<T> expected) {
        click(login, R.id.forget_pwd);
        // way is the id of one of the dialog's two entries: tv_modify_by_phone or
        // tv_modify_by_id_card.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(way).performClick();
        return next(login, expected);
    }

    /** Asks for a code for phone and types the code the SMS gateway was sent. */
    private void getCode(RegisterByPhoneNumActivity form, String phone) {
        type(form, R.id.phone, phone);
        // The send button must be enabled before the request is made. A running countdown would
        // disable it.
        assertTrue(form.findViewById(R.id.time).isEnabled());
        click(form, R.id.time);
        // The server keeps the last code sent to each number. Waiting for it to appear means the
        // asynchronous send has arrived.
        waitUntil("the SMS code", () -> StandInServer.lastSmsCode(phone) != null);
        type(form, R.id.code, StandInServer.lastSmsCode(phone));
    }

    @Test
    public void logInWithPhoneAndPasswordThenPushIsBound() {
        LoginActivity login = openLogin();
        click(login, R.id.login_button);
        // An empty form is rejected on the device: the toast is already there without waiting.
        assertEquals("手机号码不能为空！！！", toast());
        type(login, R.id.username_login, DEMO_PHONE);
        type(login, R.id.password_login, "654321");
        click(login, R.id.login_button);
        // A wrong password is refused by the server, so the refusal toast only appears after its
        // answer is handled.
        waitUntil("the server's refusal", () -> "账号或密码错误".equals(toast()));
        logIn(login, DEMO_PHONE, DEMO_PASSWORD);
        // A successful login fills the static fields with the demo student's id 1 and name.
        assertEquals(1, Fields.STUDENTID);
        assertEquals("张三", Fields.NAME);
        // Push binding finishes after the login screen has closed, so the test waits for its
        // success message in the log.
        waitUntil("the push binding", () -> ShadowLog.getLogsForTag(Fields.TAG).stream()
                .anyMatch(l -> l.msg.equals("百度推送初始化成功")));
    }

    @Test
    public void registerByPhoneWithTheSmsCodeThenLogIn() {
        LoginActivity login = openLogin();
        click(login, R.id.right);
        RegisterByPhoneNumActivity form = next(login, RegisterByPhoneNumActivity.class);
        type(form, R.id.phone, DEMO_PHONE);
        click(form, R.id.time);
        // A number that is already registered is refused before any code is sent.
        waitUntil("the taken number", () -> "该电话号码已注册！".equals(toast()));

        getCode(form, NEW_PHONE);
        // Advances the main looper's clock by one second so the countdown's first tick has run.
        // The button then shows the 60-second label and stays disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("60秒后重发", text(form, R.id.time));
        assertFalse(form.findViewById(R.id.time).isEnabled());
        type(form, R.id.et_input_pwd, "abc123");
        type(form, R.id.et_sure_pwd, "abc123");
        click(form, R.id.iv_register_phone);
        // With the agreement unticked, registration stops here, before the code is even checked.
        assertEquals("请同意协议内容！！！", toast());
        click(form, R.id.cb_agree_contract);
        String code = text(form, R.id.code);
        // The wrong code is chosen so that it always differs from the real one: "111111" if the
        // real code is "000000", and "000000" otherwise.
        type(form, R.id.code, code.equals("000000") ? "111111" : "000000");
        click(form, R.id.iv_register_phone);
        // The code mismatch is reported at once, without waiting for a server answer.
        assertEquals("验证码错误", toast());
        type(form, R.id.code, code);
        click(form, R.id.iv_register_phone);
        waitUntil("the registration to finish", form::isFinishing);

        logIn(openLogin(), NEW_PHONE, "abc123");
        assertNotEquals(0, Fields.STUDENTID);
    }

    @Test
    public void untickedRememberPasswordKeepsTheAccountAlone() {
        LoginActivity login = openLogin();
        // One click toggles the remember-password box. After that, a new login screen refills the
        // phone number but leaves the password empty.
        click(login, R.id.cb_remember_pwd);
        logIn(login, DEMO_PHONE, DEMO_PASSWORD);
        // Started directly so that a new login screen reads the account saved by the login above.
        LoginActivity again = start(LoginActivity.class);
        assertEquals(DEMO_PHONE, text(again, R.id.username_login));
        assertEquals("", text(again, R.id.password_login));
    }

    @Test
    public void registerAMobileOfAnyRangeWithAPasswordThenLogIn() {
        // A number with a different prefix from the other test numbers, so registration is checked
        // beyond the 13x range.
        String phone = "17700000001";
        LoginActivity login = openLogin();
        click(login, R.id.right);
        RegisterByPhoneNumActivity form = next(login, RegisterByPhoneNumActivity.class);
        getCode(form, phone);
        // Retyping the same number while the countdown runs keeps the send button disabled.
        type(form, R.id.phone, phone);
        assertFalse(form.findViewById(R.id.time).isEnabled());
        click(form, R.id.cb_agree_contract);
        click(form, R.id.iv_register_phone);
        // With the agreement ticked and a code entered, an empty password is the next check to
        // fail.
        assertEquals("密码不能为空！！！", toast());
        type(form, R.id.et_input_pwd, "abc123");
        type(form, R.id.et_sure_pwd, "abc123");
        click(form, R.id.iv_register_phone);
        waitUntil("the registration to finish", form::isFinishing);

        logIn(openLogin(), phone, "abc123");
    }

    @Test
    public void registerScreenShowsTheRegistrationAgreement() {
        LoginActivity login = openLogin();
        click(login, R.id.right);
        RegisterByPhoneNumActivity form = next(login, RegisterByPhoneNumActivity.class);
        click(form, R.id.tv_check_out_contract);
        ContractViewActivity contract = next(form, ContractViewActivity.class);
        assertEquals("用户注册协议", text(contract, R.id.title));
        WebView web = (WebView) contract.findViewById(R.id.webview);
        // The agreement is loaded into the WebView through loadDataWithBaseURL once its text
        // arrives, so the test waits for that call.
        waitUntil("the agreement", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("平台依法保护用户个人信息"));
    }

    @Test
    public void resetForgottenPasswordBySmsCode() {
        LoginActivity login = openLogin();
        RegisterByPhoneNumActivity form = forgotPassword(login, R.id.tv_modify_by_phone, RegisterByPhoneNumActivity.class);
        assertEquals("修改密码", text(form, R.id.title));
        // In password-reset mode the agreement row is hidden, so no tick is needed before
        // submitting.
        assertEquals(View.GONE, form.findViewById(R.id.ll_register_by_phone_contract).getVisibility());
        click(form, R.id.iv_register_phone);
        // Submitting with no phone number fails the number check first.
        assertEquals("请输入正确手机号码", toast());
        getCode(form, DEMO_PHONE);
        type(form, R.id.et_input_pwd, "new111");
        type(form, R.id.et_sure_pwd, "new111");
        click(form, R.id.iv_register_phone);
        waitUntil("the reset to finish", form::isFinishing);

        logIn(openLogin(), DEMO_PHONE, "new111");
    }

    @Test
    public void resetForgottenPasswordByIdCard() {
        LoginActivity login = openLogin();
        ModifyPWDByIdCardActivity form = forgotPassword(login, R.id.tv_modify_by_id_card, ModifyPWDByIdCardActivity.class);
        click(form, R.id.tv_sure_modify_ped);
        // An empty name is the first field refused on the ID-card form.
        assertEquals("姓名不能为空！！！", toast());
        type(form, R.id.et_modify_pwd_by_card_name, "李四");
        type(form, R.id.et_modify_pwd_by_card_number, "530102199808081234");
        type(form, R.id.et_modify_pwd_by_card_new, "new222");
        type(form, R.id.et_modify_pwd_by_card_sure, "new222");
        click(form, R.id.tv_sure_modify_ped);
        // The ID number does not match that name, so the server refuses and the test waits for its
        // answer.
        waitUntil("the server's refusal", () -> "未找到该学员，请核对信息".equals(toast()));
        // Only the name is corrected. The other fields keep what was typed above.
        type(form, R.id.et_modify_pwd_by_card_name, "张三");
        click(form, R.id.tv_sure_modify_ped);
        waitUntil("the reset to finish", form::isFinishing);

        logIn(openLogin(), DEMO_PHONE, "new222");
    }

    @Test
    public void logOutFromMineAndReadAboutUs() {
        logIn(openLogin(), DEMO_PHONE, DEMO_PASSWORD);
        MenuActivity menu = start(MenuActivity.class);
        click(menu, R.id.plate_mine);
        MineActivity mine = next(menu, MineActivity.class);
        click(mine, R.id.rl_about_us);
        // next() does not finish Mine, so Mine can still be read and clicked after About us has
        // opened.
        assertTrue(screen(next(mine, AboutUsActivity.class)).contains("关于我们"));
        // Once signed in, the login row shows the student's name instead of a login prompt.
        assertEquals("张三", text(mine, R.id.login));
        click(mine, R.id.exit);
        // Logging out needs the confirm button of the dialog that the exit row opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.coach_exit_sure).performClick();
        next(mine, LoginActivity.class);
        // Logout clears the static student id and saves an empty username, so the next start does
        // not sign in.
        assertEquals(0, Fields.STUDENTID);
        assertEquals("", Preferences.getInstance(RuntimeEnvironment.getApplication()).getValue(Preferences.USERNAME));
    }
}

/*
 * UI tests of the student profile, each reached from Mine through the personal-info row. profile()
 * opens that screen and waits for the demo nickname. It also keeps the Mine screen in a field so
 * the password test can log out from it afterwards. Results are checked on the screens and through
 * the static Fields values the app sets, STUDENTID for login and IMAGEURL for the uploaded avatar.
 */
package com.obsatec.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.obsatec.student.activities.LoginActivity;
import com.obsatec.student.activities.MenuActivity;
import com.obsatec.student.activities.MineActivity;
import com.obsatec.student.activities.ModifyNicknameActivity;
import com.obsatec.student.activities.ModifyPWDActivity;
import com.obsatec.student.activities.PersonInfoActivity;
import com.obsatec.student.activities.SplashActivity;
import com.obsatec.student.model.Fields;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Jobs 62, 63, 64 and 8: the profile, from Mine → personal info. */
public class ProfileTest extends AppScreens {

    /**
     * Set only by profile(), so it is null until a test has called it. The password test uses it
     * after the profile screens are done.
     */
    private MineActivity mine;

    private PersonInfoActivity profile() {
        mine = mine();
        click(mine, R.id.rl_personal);
        PersonInfoActivity person = next(mine, PersonInfoActivity.class);
        // The nickname matching the demo value shows the server's profile has arrived.
        waitUntil("the profile", () -> text(person, R.id.nickname).equals("小张"));
        return person;
    }

    @Test
    public void profileShowsTheStudent() {
        String shown = screen(profile());
        for (String s : new String[]{"张三", "13800000000", "zhangsan@example.com", "昆明市五华区翠湖南路1号", "530102199808081234", "男"}) {
            assertTrue(s, shown.contains(s));
        }
    }

    @Test
    public void editedIdCardIsSavedAndAValidOneGivesTheSex() {
        PersonInfoActivity person = profile();
        click(person, R.id.modify_IDCard);
        // The ID-card row reuses the generic single-value edit screen, prefilled with the current
        // number.
        ModifyNicknameActivity edit = next(person, ModifyNicknameActivity.class);
        assertEquals("530102199808081234", text(edit, R.id.et_modify_value));
        type(edit, R.id.et_modify_value, "530102199808081249");
        click(edit, R.id.right);
        waitUntil("the save", edit::isFinishing);
        // The finished edit screen does not bring the profile back here. Resuming it by hand makes
        // it fetch the saved number.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(person);
        waitUntil("the new ID", () -> text(person, R.id.ID).equals("530102199808081249"));
        // The sex follows the 17th digit of a Chinese ID number: odd for male, even for female.
        // The old number has 3 there and shows 男; the new one has 4 and shows 女.
        assertEquals("女", text(person, R.id.sex));
    }

    @Test
    public void pickedPictureIsCroppedUploadedAndShown() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // ImageIO writes a real 800×600 JPEG on the test JVM, so the cropper has a file it can
        // decode.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        PersonInfoActivity person = profile();
        click(person, R.id.iv_head);
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.phone_setting_gallery).performClick();
        Intent pick = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Feeds the pick result back as if the gallery returned the file's Uri.
        shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        CropImageActivity crop = next(person, CropImageActivity.class);
        // Done is pressed again on each poll, because the crop screen only finishes once its image
        // and frame are ready.
        waitUntil("the crop frame", () -> {
            crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
            return crop.isFinishing();
        });
        answer(person, crop);
        waitUntil("the uploaded avatar", () -> Fields.IMAGEURL != null && Fields.IMAGEURL.contains("/upload/"));
        BufferedImage sent = ImageIO.read(new java.net.URL(Fields.IMAGEURL));
        // The upload is read back from its URL. Cropping the 800×600 picture must give a square no
        // wider than 400.
        assertTrue(sent.getWidth() <= 400 && sent.getWidth() == sent.getHeight());
    }

    @Test
    public void passwordChangeNeedsTheOldOneAndTheNewOneThenLogsIn() {
        PersonInfoActivity person = profile();
        click(person, R.id.modify_pwd);
        ModifyPWDActivity pwd = next(person, ModifyPWDActivity.class);
        type(pwd, R.id.et_modify_pwd_old, "654321");
        type(pwd, R.id.et_modify_pwd_new, "abc123");
        type(pwd, R.id.et_modify_pwd_confirm, "abc123");
        click(pwd, R.id.right);
        // A wrong old password is refused with a toast, and the screen stays open.
        assertEquals("请检查旧密码", toast());
        assertFalse(pwd.isFinishing());
        type(pwd, R.id.et_modify_pwd_old, "123456");
        click(pwd, R.id.right);
        // With the right old password the screen does not close at once. It first shows the
        // success dialog and closes after it.
        assertFalse(pwd.isFinishing());
        waitUntil("the success dialog", () -> row((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修改成功") != null);
        waitUntil("the screen to close", pwd::isFinishing);
        // Clearing the id and starting again from the splash screen shows that the next launch
        // logs the same student back in by itself.
        Fields.STUDENTID = 0;
        next(start(SplashActivity.class), MenuActivity.class);
        waitUntil("the next start's login", () -> Fields.STUDENTID == 1);

        click(mine, R.id.exit);
        // Logging out goes through a confirm dialog on the Mine screen kept by profile().
        ShadowDialog.getLatestDialog().findViewById(R.id.coach_exit_sure).performClick();
        LoginActivity login = next(mine, LoginActivity.class);
        type(login, R.id.username_login, DEMO_PHONE);
        type(login, R.id.password_login, "abc123");
        click(login, R.id.login_button);
        // The new password works on the login screen.
        waitUntil("the login", () -> Fields.STUDENTID == 1);
    }
}

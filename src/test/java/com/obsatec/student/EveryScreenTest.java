/*
 * Opens each activity that the manifest registers under the app's package, one at a time, signed
 * in as the demo student. Each intent carries extras parsed from the EXTRAS lines plus object
 * extras from extras(). Each screen is set up, allowed to finish its requests and delayed posts,
 * then paused, stopped and destroyed. Exceptions, and screens that finish without starting
 * another, are collected instead of thrown, so one run reports every failing screen at once.
 * settle judges that requests are done by watching the HTTP client's thread pool.
 */
package com.obsatec.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.obsatec.student.greendao.PushMessage;
import com.obsatec.student.greendao.PushMessageService;
import com.obsatec.student.model.LocalSelector;
import com.obsatec.student.model.Product;
import com.obsatec.student.model.SearchModel;
import com.obsatec.student.network.MyHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Issue 18: every activity the manifest registers opens, signed in as the demo student, with the extras its
 * callers put (ids from the seed: school 1, coach 1, product 1, order 1 of student 1), and stays up while the
 * stand-in server answers its requests.
 */
public class EveryScreenTest extends AppScreens {

    /** Screen, then its extras: 'text' a String, true/false a boolean, with a dot a double, else an int. */
    private static final String[] EXTRAS = {
        "ABCPayActivity attach='0_0_0_0_0' payType='1' outTraceNo='0_1_1_0_1_1234' payPrice=3000.0 teacherId=0",
        "ActivityDetailsActivity activityTile='春城驾校暑期学车季' schoolName='春城驾校' createTimeString='2024-06-01'"
            + " activityContent='<p>学生凭学生证报名立减300元。</p>' activityUrl='' isFromList=1",
        "BidPlanActivity productId=1",
        "ChooseAllFreeCoachActivity taskNoList='4,5' taskType=1 oldSchoolId=1",
        "ChooseCoachActivity productId=1 orderId=1 surPlusTime=10 coachName='李教练' schoolName='春城驾校'",
        "CoachCommentListActivity coachId=1",
        "CoachComplaintListActivity coachId=1",
        "CoachDetailsActivity coachId=1 isFindCoach=1",
        "CoachListActivity schoolId=1",
        "CommentListActivity schoolId=1",
        "CommentObjectActivity teacherId=1 orderId=1 studentId=1 evaluationType=1",
        "ComplaintListActivity schoolId=1",
        "ConfirmPersonInfoActivity payType='1' productType='1' productPrice=3000.0 productName='春城驾校C1报名班' productId=1"
            + " schoolId=1 productFlowType='2' productChildreType='1' productIntroduce='C1报名' releaseType='3'",
        "ConfirmPersonInfoTimesActivity productType='1' teacherId=1 productId=4 productPrice=1000.0",
        "ContractViewActivity type=3 productId=1",
        "DrivingSchoolDetailActivity schoolId=1",
        "FindAddressListActivity schoolId=1",
        "FindCoachListActivity schoolId=1",
        "GuideActivity isFirst=true",
        "IWantToComplaintActivity evaluationType=2",
        "InitiateAnAppointmentActivity teacherId=1 orderId=1 surPlusTime=10",
        "LaunchReservationActivity reserveType='2'",
        "ModifyCommentActivity evaluationId=2 evaluationType=2 evaluationContent='教练很耐心' evaluationScore=4",
        "ModifyNicknameActivity modifyType=0 value='小明'",
        "ModifyPWDActivity loginPassword='e14fcd72fc01736928c70c08a0328de5'",
        "MyHelpActivity isFromHome=1",
        "MyProductCommentListActivity productId=1",
        "MyProductDetailsActivity schoolId=1 productId=1 orderId=1 teacherId=1 studentId=1 productPrice=3000.0",
        "ProductCommentListActivity productId=1",
        "ProductDetailsActivity productId=1 schoolId=1",
        "ProductMoreList schoolId=1",
        "ProductMoreListActivity schoolId=1",
        "RegionSelectActivity region=367",
        "RegisterByPhoneNumActivity isModify=false",
        "ReservationPurchaseActivity oldSchoolId=1",
        "ServerContentActivity content='<p>C1报名班，含科目一至科目四。</p>'",
        "SimilarProductsActivity productId=1",
        "StartReservationActivity teacherId=1 orderId=1 surPlusTime=10 coachName='李教练' schoolName='春城驾校'",
    };

    @Test
    public void everyRegisteredActivityOpensWithoutACrash() throws Exception {
        demoFix();
        signedIn(DEMO_PHONE);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo[] activities = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities;
        // More than 70 entries shows that the package info really listed the manifest's
        // activities.
        assertTrue(activities.length > 70);
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            if (!info.name.startsWith("com.obsatec.student.")) {
                continue; // the crop library's screen: ProfileTest opens it as Crop starts it, with a picture
            }
            try {
                String problem = open(info.name);
                if (problem != null) {
                    failed.add(info.name + ": " + problem);
                }
            } catch (Throwable t) {
                t.printStackTrace();
                failed.add(info.name + ": " + t);
            }
        }
        // Comparing with "" makes the assertion message list every failed screen, one per line.
        assertEquals("", String.join("\n", failed));
    }

    @SuppressWarnings("unchecked")
    private String open(String name) throws Exception {
        // The intent names the class directly, the same way the manifest lists it.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        String simple = name.substring(name.lastIndexOf('.') + 1);
        // Matching on the simple name plus a space means the line for ProductMoreList does not
        // also match ProductMoreListActivity.
        for (String line : EXTRAS) {
            if (line.startsWith(simple + " ")) {
                // Pairs are split on single spaces, so quoted values cannot contain a space. The
                // key ends at the first '=', and the value is the rest.
                for (String pair : line.substring(simple.length() + 1).split(" ")) {
                    String key = pair.substring(0, pair.indexOf('='));
                    String v = pair.substring(key.length() + 1);
                    // The value's form picks the extra type. For example, 'Value' gives the String
                    // Value, isFirst=true gives a boolean, payPrice=3000.0 gives a double, and
                    // surPlusTime=10 gives an int.
                    if (v.startsWith("'")) {
                        intent.putExtra(key, v.substring(1, v.length() - 1));
                    } else if (v.equals("true") || v.equals("false")) {
                        intent.putExtra(key, Boolean.parseBoolean(v));
                    } else if (v.contains(".")) {
                        intent.putExtra(key, Double.parseDouble(v));
                    } else {
                        intent.putExtra(key, Integer.parseInt(v));
                    }
                }
            }
        }
        // Extras that text cannot express are added after the parsed ones.
        extras(simple, intent);
        // setup() runs the activity through create, start and resume, so most crashes happen here.
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup();
        Activity activity = controller.get();
        settle();
        // The second settle covers requests that timers or posted work started during the four
        // idle seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // delayed posts: timers, banners, repeated fixes
        settle();
        // A screen may close once it has handed on to the next one (the splash screen does).
        String problem = activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() == null
                ? "finished by itself" : null;
        // The activity is torn down so the next one starts with no earlier screen still live.
        controller.pause().stop().destroy();
        settle();
        return problem;
    }

    /** The extras no text can hold: the product, the search criteria, the push message, today. */
    private static void extras(String screen, Intent intent) {
        // The prefix covers both confirm screens. The hours screen gets coach 1's product 4 at
        // 1000, and the other gets product 1 at 3000, matching their EXTRAS lines.
        if (screen.startsWith("ConfirmPersonInfo")) {
            Product product = new Product();
            boolean hours = screen.contains("Times"); // hours of coach 1's product 4
            product.productId = hours ? 4 : 1;
            product.teacherId = hours ? 1 : 0;
            product.schoolId = 1;
            product.productName = hours ? "李教练C1陪练10学时" : "春城驾校C1报名班";
            product.productPrice = hours ? 1000 : 3000;
            product.productType = "1";
            product.releaseType = "3";
            product.productFlowType = "2";
            intent.putExtra("product", product);
        } else if (screen.equals("ProductSearch2Activity")) {
            SearchModel model = new SearchModel(); // as a search hands it back: the city chosen
            model.parent = new LocalSelector("昆明", 367);
            intent.putExtra("model", model);
        } else if (screen.equals("ChooseAllFreeCoachActivity")) {
            // Today's date is formatted as yyyy-MM-dd for the free-coach schedule.
            intent.putExtra("schedulingTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        } else if (screen.equals("OrderTipsActivity")) {
            // The message is saved to the store before it is passed, so the tips screen sees it as
            // a stored push.
            PushMessage message = new PushMessage(null, "您的订单已支付成功", "1", "", "pay_success", false,
                    "2024-06-01 10:00:00", 1);
            PushMessageService.getService(RuntimeEnvironment.getApplication()).saveMessage(message);
            intent.putExtra("Message", message);
        }
    }

    /** Idles the main looper until no request of the app is under way and its answers are handled. */
    /** Waits until the app's HTTP requests are answered and their answers handled. */
    static void settle() {
        // The app's requests run on this pool, so zero active threads means none is under way.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) MyHttpClient.getInstance(null).getThreadPool();
        // An array holds the counter because the lambda can only capture an effectively final
        // variable.
        int[] quiet = {0};
        waitUntil("the server's answers", () -> {
            // Any active thread resets the count, so three checks in a row must see zero; for
            // example idle, busy, idle, idle, idle ends on the fifth check. A single zero could
            // fall between one task ending and a queued one starting.
            quiet[0] = pool.getActiveCount() == 0 ? quiet[0] + 1 : 0;
            return quiet[0] >= 3;
        });
    }
}

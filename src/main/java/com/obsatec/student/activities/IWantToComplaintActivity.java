/*
 * Lets a student file a complaint against either a driving school or a coach; the "evaluationType"
 * extra picks the mode, where 2 means school and any other value, or a missing extra, means coach.
 * Tapping the selector row fetches the candidates for Fields.STUDENTID, parses them with Gson and
 * shows a popup. The popup calls back select(...), which puts the chosen name into the label and
 * stores teacherId or schoolId. Tapping commit runs verification, which counts a selection as made
 * only once the label no longer holds the placeholder set in onStart. It then sends the trimmed
 * text, shows a success dialog, and after a 500 ms delay the dialog is dismissed and the activity
 * finishes.
 */
package com.obsatec.student.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatec.student.R;
import com.obsatec.student.model.Coach;
import com.obsatec.student.model.DrivingSchool;
import com.obsatec.student.model.Fields;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class IWantToComplaintActivity extends HeaderActivity implements PopWindowActivity.OnCoachSelector, PopWindowActivitySchool.OnSchoolSelector {
    private LinearLayout ll_i_want_complaint;
    private TextView tv_i_want_complaint_coach;
    private TextView tv_i_want_complaint_teacherName;
    private ImageView iv_i_want_complaint_commit;
    private EditText et_i_want_complaint;
    /**
     * Candidates from the last coach or school fetch; each tap on the selector row fetches and
     * replaces them.
     */
    private List<Coach> list;
    private List<DrivingSchool> list_school;
    private Intent intent;
    private Dialog dialog_no_register;
    /**
     * Both stay 0 until select(...) runs, so verification blocks committing by checking the label
     * rather than these ids.
     */
    private int teacherId, schoolId;
    private Dialog dialog_complaint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i_want_to_complaint_layout);
        intent = getIntent();
        initViews();
        initEvents();
    }

    private void initViews() {
        tv_i_want_complaint_coach = findViewById(R.id.tv_i_want_complaint_coach);
        ll_i_want_complaint = findViewById(R.id.ll_i_want_complaint);
        tv_i_want_complaint_teacherName = findViewById(R.id.tv_i_want_complaint_teacherName);
        et_i_want_complaint = findViewById(R.id.et_i_want_complaint);
        iv_i_want_complaint_commit = findViewById(R.id.iv_i_want_complaint_commit);

    }

    private void initEvents() {
        iv_i_want_complaint_commit.setOnClickListener(this);
        ll_i_want_complaint.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.LEFT, R.string.IWantToComplaintActivity_title);
        // With the default of 1, a caller that sends no extra gets coach mode. The placeholder
        // text set here is what verification treats as "nothing chosen yet".
        if (intent.getIntExtra("evaluationType", 1) == 2) {
            tv_i_want_complaint_coach.setText(R.string.IWantToComplaintActivity_select_complaint_school);
            tv_i_want_complaint_teacherName.setText("驾校名称");
        } else {
            tv_i_want_complaint_coach.setText(R.string.IWantToComplaintActivity_select_complaint_coach);
            tv_i_want_complaint_teacherName.setText("教练名称");
        }
    }

    private void getComplaintCoachList() {
        if (intent.getIntExtra("evaluationType", 1) == 2) {
            NetworkRequest.requestByGet(this, "", Interfaces.getComplaintSchoolList(Fields.STUDENTID), new NetworkRequest.OnNetworkResponseHandler() {
                @Override
                public void onResponse(String responseBody) {
                    Gson gson = new Gson();
                    list_school = gson.fromJson(responseBody, new TypeToken<List<DrivingSchool>>() {
                    }.getType());
                    // An empty school list shows the no_register dialog; an empty coach list only
                    // shows a toast.
                    if (list_school.size() == 0) {
                        popDialog();//若没学车没有车教练 有弹窗提示
                    } else {
                        PopWindowActivitySchool popWindowActivity = new PopWindowActivitySchool(IWantToComplaintActivity.this, list_school, IWantToComplaintActivity.this);
                        popWindowActivity.showPopupWindow(ll_i_want_complaint);
                    }
                }
            });
        } else {
            NetworkRequest.requestByGet(this, "", Interfaces.getComplaintCoachList(Fields.STUDENTID), new NetworkRequest.OnNetworkResponseHandler() {
                @Override
                public void onResponse(String responseBody) {
                    Gson gson = new Gson();
                    list = gson.fromJson(responseBody, new TypeToken<List<Coach>>() {
                    }.getType());
                    if (list.size() == 0) {
                        Toast.makeText(IWantToComplaintActivity.this, "还没有为您分配教练，请等待！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Passing this as the listener is what routes the user's pick back into
                        // select(Coach).
                        PopWindowActivity popWindowActivity = new PopWindowActivity(IWantToComplaintActivity.this, list, IWantToComplaintActivity.this);
                        popWindowActivity.showPopupWindow(ll_i_want_complaint);
                    }
                }
            });
        }
    }

    private void popDialog() {
        dialog_no_register = new AlertDialog.Builder(this).create();
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.no_register_dialog, null);
        TextView textView = (TextView) layout.findViewById(R.id.tv_no_register_sure);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_no_register.dismiss();
            }
        });
        dialog_no_register.show();
        // The layout is installed after show() because AlertDialog builds its own content while it
        // is being shown, which would replace a view set earlier.
        dialog_no_register.getWindow().setContentView(layout);
    }

    private void commitComplaintData() {
        if (intent.getIntExtra("evaluationType", 1) == 2) {//驾校投诉commit
            // The same trimmed text that verification found non-empty is sent, together with the
            // schoolId stored by select(DrivingSchool).
            NetworkRequest.requestByGet(this, "", Interfaces.addComplaintSchoolData("2", Fields.STUDENTID, schoolId, et_i_want_complaint.getText().toString().trim()), new NetworkRequest.OnNetworkResponseHandler() {
                @Override
                public void onResponse(String responseBody) {
                    dialog_complaint = new AlertDialog.Builder(IWantToComplaintActivity.this).create();
                    LinearLayout layout = (LinearLayout) LayoutInflater.from(IWantToComplaintActivity.this).inflate(R.layout.complaint_success_dialog, null);
                    dialog_complaint.show();
                    dialog_complaint.getWindow().setContentView(layout);
                    // The success dialog is stored in dialog_complaint before the delay starts,
                    // because the handler dismisses that field.
                    delayHandler();
                }
            });
        } else {
            NetworkRequest.requestByGet(this, "", Interfaces.addComplaintCoachData("3", Fields.STUDENTID, teacherId, et_i_want_complaint.getText().toString().trim()), new NetworkRequest.OnNetworkResponseHandler() {
                @Override
                public void onResponse(String responseBody) {
                    dialog_complaint = new AlertDialog.Builder(IWantToComplaintActivity.this).create();
                    LinearLayout layout = (LinearLayout) LayoutInflater.from(IWantToComplaintActivity.this).inflate(R.layout.complaint_success_dialog, null);
                    dialog_complaint.show();
                    dialog_complaint.getWindow().setContentView(layout);
                    delayHandler();
                }
            });
        }
    }

    /**
     * Checks run in order: placeholder label, then empty label, then empty complaint text. Only
     * when all three pass is commitComplaintData called.
     */
    public void verification() {  //commit前判断
        if (tv_i_want_complaint_teacherName.getText().toString().trim().equals("驾校名称") || tv_i_want_complaint_teacherName.getText().toString().trim().equals("教练名称")) {
            if (intent.getIntExtra("evaluationType", 1) == 2) {//学校
                Toast.makeText(this, "请选择投诉驾校！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "请选择投诉教练！", Toast.LENGTH_SHORT).show();
            }
        } else if (tv_i_want_complaint_teacherName.getText().toString().trim().equals("")) {
            Toast.makeText(this, "未分配教练！", Toast.LENGTH_SHORT).show();
        } else {
            Log.i("aa", tv_i_want_complaint_coach.getText().toString().trim());
            if (!et_i_want_complaint.getText().toString().trim().isEmpty()) {
                commitComplaintData();
            } else {
                Toast.makeText(this, "请输入投诉内容！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void performClick(View v) {
        super.performClick(v);
        // super.performClick runs first; then the view id picks either a fetch of candidates or
        // the submit checks.
        switch (v.getId()) {
            case R.id.ll_i_want_complaint:
                getComplaintCoachList();
                break;
            case R.id.iv_i_want_complaint_commit:
                verification();
                break;
            default:
                break;
        }
    }

    /**
     * 投诉成功dialog延迟消失
     */
    private void delayHandler() {
        // A background thread sleeps 500 ms and then posts an empty Message. The Handler is
        // created on the main thread with the activity, so the dismissal and finish run there and
        // not on this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    Message message = new Message();
                    delayHandler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * A message from delayHandler() dismisses the success dialog and closes the screen; the
     * message content is ignored.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog_complaint.dismiss();
            finish();
        }
    };

    @Override
    public void select(Coach coach) {
        // A null pick is ignored, so the previous name and teacherId stay in place.
        if (coach != null) {
            tv_i_want_complaint_teacherName.setText(coach.teacherName);
            teacherId = coach.teacherId;
        }
    }

    @Override
    public void select(DrivingSchool drivingSchool) {
        // As with coaches, a null pick leaves the previous school and schoolId unchanged.
        if (drivingSchool != null) {
            tv_i_want_complaint_teacherName.setText(drivingSchool.schoolName);
            schoolId = drivingSchool.schoolId;
        }
    }
}

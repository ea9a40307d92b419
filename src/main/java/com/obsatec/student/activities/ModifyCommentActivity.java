/*
 * Lets the student edit an earlier evaluation: a score from 1 to 5 picked with radio buttons, the
 * text, and an anonymity flag. onCreate reads the old score, text and type from the intent extras.
 * initViews preselects the old score and fills in the text, and initEvents keeps evaluationScore
 * in step with the radio group. Tapping the submit image runs verification, which refuses blank
 * text and otherwise sends the edit with a GET request. On a response the activity returns
 * RESULT_OK and closes.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.obsatec.student.R;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;

/**
 * 修改评价页面
 */
public class ModifyCommentActivity extends HeaderActivity {

    private RadioGroup rg_modify_evaluation;
    private RadioButton rb_modify_evaluation_one, rb_modify_evaluation_two, rb_modify_evaluation_three, rb_modify_evaluation_four, rb_modify_evaluation_five;
    private EditText et_modify_evaluation;
    private CheckBox cb_modify_evaluation;
    private ImageView iv_modify_evaluation;
    private LinearLayout ll_modify_comment;
    /**
     * Score that gets submitted, from 1 to 5. It is set from the old score in initViews and then
     * by the radio group listener.
     */
    private int evaluationScore;
    private int score;
    private int evaluationType;
    private String content;
    /**
     * "1" while the anonymity box is unchecked and "2" when it is checked; sent to the server
     * as-is.
     */
    private String isAnonymous = "1";
    private Bundle bundle;
    private int evaluationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_comment_layout);
        Intent intent = getIntent();
        // The extras are kept because evaluationId is read from them only at submit time. Without
        // extras the bundle is null and the getInt calls throw, so callers must supply them.
        bundle = intent.getExtras();
        score = bundle.getInt("evaluationScore");
        content = bundle.getString("evaluationContent");
        evaluationType = bundle.getInt("evaluationType", 0);
        initViews();
        initEvents();
    }

    private void initViews() {
        ll_modify_comment = (LinearLayout) findViewById(R.id.ll_modify_comment);
        rg_modify_evaluation = (RadioGroup) findViewById(R.id.rg_modify_evaluation);
        // A score of 0 selects the fifth button and defaults to 5. Otherwise the button index is
        // score - 1, so score 3 checks child 2; this relies on the group's children being the five
        // buttons in order. The group listener is attached only later in initEvents, so
        // evaluationScore is set here by hand.
        if (score == 0) {
            RadioButton radioButton = (RadioButton) rg_modify_evaluation.getChildAt(4);
            radioButton.setChecked(true);
            evaluationScore = 5;
        } else {
            RadioButton radioButton = (RadioButton) rg_modify_evaluation.getChildAt(score - 1);
            radioButton.setChecked(true);
            evaluationScore = score;
        }
        rb_modify_evaluation_one = (RadioButton) findViewById(R.id.rb_modify_evaluation_one);
        rb_modify_evaluation_two = (RadioButton) findViewById(R.id.rb_modify_evaluation_two);
        rb_modify_evaluation_three = (RadioButton) findViewById(R.id.rb_modify_evaluation_three);
        rb_modify_evaluation_four = (RadioButton) findViewById(R.id.rb_modify_evaluation_four);
        rb_modify_evaluation_five = (RadioButton) findViewById(R.id.rb_modify_evaluation_five);
        et_modify_evaluation = (EditText) findViewById(R.id.et_modify_evaluation);
        // Prefills the old text so the user edits it rather than retyping it.
        et_modify_evaluation.setText(content);
        cb_modify_evaluation = (CheckBox) findViewById(R.id.cb_modify_evaluation);
        iv_modify_evaluation = (ImageView) findViewById(R.id.iv_modify_evaluation);
        cb_modify_evaluation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isAnonymous = "2";
                } else {
                    isAnonymous = "1";
                }
            }
        });
    }

    private void initEvents() {
        // A tap on the submit image is handled in performClick.
        iv_modify_evaluation.setOnClickListener(this);
        rg_modify_evaluation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each button id to its score. An id not listed leaves the score unchanged.
                switch (checkedId) {
                    case R.id.rb_modify_evaluation_one:
                        evaluationScore = 1;
                        break;
                    case R.id.rb_modify_evaluation_two:
                        evaluationScore = 2;
                        break;
                    case R.id.rb_modify_evaluation_three:
                        evaluationScore = 3;
                        break;
                    case R.id.rb_modify_evaluation_four:
                        evaluationScore = 4;
                        break;
                    case R.id.rb_modify_evaluation_five:
                        evaluationScore = 5;
                        break;
                }
            }
        });
    }

    private void verification() {
        // Only text that is blank after trimming is rejected. The score always holds a value from
        // initViews, so it is not checked.
        if (!et_modify_evaluation.getText().toString().trim().isEmpty()) {
            modifyEvaluationData();
        } else {
            Toast.makeText(this, "请输入您的宝贵评价！！！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 修改评价内容
     */
    private void modifyEvaluationData() {
        // Sends the score, the trimmed text, the type as a string and the id read from the extras.
        // Only the success callback is handled here, and it reports RESULT_OK to the caller.
        NetworkRequest.requestByGet(this, "",
                Interfaces.modifyEvaluationData(evaluationScore, et_modify_evaluation.getText().toString().trim(),
                        evaluationType + "", bundle.getInt("evaluationId"),
                        isAnonymous), new NetworkRequest.OnNetworkResponseHandler() {
                    @Override
                    public void onResponse(String responseBody) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }


    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.LEFT, R.string.ModifyCommentActivity_title);
    }


    @Override
    public void performClick(View v) {
        super.performClick(v);
        switch (v.getId()) {
            case R.id.iv_modify_evaluation:
                verification();
                break;
        }
    }
}

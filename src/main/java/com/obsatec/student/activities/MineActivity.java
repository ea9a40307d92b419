/*
 * Shows the student's account page: a profile header, rows that open other screens, and actions
 * for sharing, dialing, the guide and signing out. onCreate inflates the layout. initViews and
 * initEvents then register this activity as the click listener, so each tap reaches onClick, which
 * dispatches on the view id. The shared Fields.STUDENTID decides the state, and 0 means signed
 * out. onResume redraws the header from it on every return, and checkLogin sends signed-out taps
 * to LoginActivity instead of the requested screen. Signing out resets STUDENTID to 0 and blanks
 * the stored account.
 */
package com.obsatec.student.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatec.student.Preferences;
import com.obsatec.student.R;
import com.obsatec.student.ShareTools;
import com.obsatec.student.UserApplication;
import com.obsatec.student.application.MyApp;
import com.obsatec.student.model.Config;
import com.obsatec.student.model.Fields;
import com.obsatec.student.network.Tools;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class MineActivity extends Activity implements View.OnClickListener {
    /**
     * Bound to the same R.id.login view as the login field below, so both references reach one
     * TextView.
     */
    private TextView textView_login;
    private RelativeLayout relativeLayout_personal, relativeLayout_attention,
            relativeLayout_address_manage, relativeLayout_my_product,
            rl_my_need, rl_my_coach, rl_my_reservation, rl_my_comment, rl_my_complaint,
            rl_my_help, rl_about_us;
    private ImageView share;
    private View view;

    private RelativeLayout one_key_contract, exit;
    private MyApp myApp;
    /**
     * Kept as a field so the cancel and confirm listeners created inside onClick can dismiss the
     * dialog they belong to.
     */
    private Dialog dialog_exit;
    private TextView login;
    private ImageView circleImageView;
    private Dialog dialog_my_help, dialog_share;
    private String name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mine);
        initViews();
        // initEvents must run after initViews, because it calls setOnClickListener on fields that
        // initViews fills and that are null before then.
        initEvents();
    }

    /**
     * Looks up the views and registers this activity as click listener for the header image,
     * share, exit, help, contact, message, close and guide views. The remaining rows are looked up
     * here but registered in initEvents.
     */
    public void initViews() {
        textView_login = (TextView) findViewById(R.id.login);
        relativeLayout_personal = (RelativeLayout) findViewById(R.id.rl_personal);
        relativeLayout_attention = (RelativeLayout) findViewById(R.id.my_attention);
        relativeLayout_address_manage = (RelativeLayout) findViewById(R.id.rl_manage_address);
        relativeLayout_my_product = (RelativeLayout) findViewById(R.id.rl_my_product);
        rl_my_comment = (RelativeLayout) findViewById(R.id.rl_my_comment);
        rl_my_complaint = (RelativeLayout) findViewById(R.id.rl_my_complaint);
        rl_my_need = (RelativeLayout) findViewById(R.id.rl_my_need);
        rl_my_reservation = (RelativeLayout) findViewById(R.id.rl_my_reservation);
        login = (TextView) findViewById(R.id.login);
        circleImageView = (ImageView) findViewById(R.id.iv_head_frg);
        circleImageView.setOnClickListener(this);
        share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(this);
        exit = (RelativeLayout) findViewById(R.id.exit);
        exit.setOnClickListener(this);

        rl_my_help = (RelativeLayout) findViewById(R.id.rl_my_help);
        rl_my_help.setOnClickListener(this);
        one_key_contract = (RelativeLayout) findViewById(R.id.one_key_contract);
        one_key_contract.setOnClickListener(this);

        findViewById(R.id.my_message).setOnClickListener(this);
        rl_my_coach = (RelativeLayout) findViewById(R.id.rl_my_coach);
        rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
        findViewById(R.id.mine_finish).setOnClickListener(this);
        findViewById(R.id.guide).setOnClickListener(this);
    }

    /**
     * Runs on first display and after every return from another screen. The header therefore
     * reflects a login or logout done elsewhere, for example when coming back from LoginActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Signed out: the avatar shows the placeholder, the name label shows a login prompt, and
        // the exit row and its gray view are hidden.
        if (Fields.STUDENTID == 0) {
            circleImageView.setImageResource(R.drawable.anonymous);
            login.setText("登录");
            exit.setVisibility(View.GONE);
            findViewById(R.id.view_gray_mine).setVisibility(View.GONE);
        } else {
            login.setText(Fields.NAME);
            // The listener is the library's base class with no overrides. The image is loaded from
            // Fields.IMAGEURL, with R.drawable.anonymous passed along.
            SimpleImageLoadingListener simpleImageLoadingListener = new SimpleImageLoadingListener();
            Tools.loadImageResourceNew(Fields.IMAGEURL, circleImageView, simpleImageLoadingListener, R.drawable.anonymous);
            exit.setVisibility(View.VISIBLE);
            findViewById(R.id.view_gray_mine).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gate for rows that need an account. With STUDENTID 0 the given intent is dropped and
     * LoginActivity opens instead, so after logging in the user must tap the row again.
     */
    private void checkLogin(Intent intent) {
        if (Fields.STUDENTID == 0) {
            Intent i_login = new Intent(this, LoginActivity.class);
            startActivity(i_login);
        } else {
            startActivity(intent);
        }

    }

    /**
     * Registers the listener for the rows that initViews only looks up.
     */
    public void initEvents() {

        textView_login.setOnClickListener(this);
        relativeLayout_personal.setOnClickListener(this);

        relativeLayout_personal.setOnClickListener(this);

        relativeLayout_attention.setOnClickListener(this);

        relativeLayout_address_manage.setOnClickListener(this);

        relativeLayout_my_product.setOnClickListener(this);

        rl_my_comment.setOnClickListener(this);

        rl_my_complaint.setOnClickListener(this);

        rl_my_need.setOnClickListener(this);

        rl_my_reservation.setOnClickListener(this);

        rl_my_coach.setOnClickListener(this);

        rl_about_us.setOnClickListener(this);

    }

    /**
     * Rows that need an account go through checkLogin. Help, about-us, share, dial and guide open
     * whatever the login state.
     */
    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.mine_finish:
                finish();
                break;
            case R.id.login:
                // When already signed in, a tap on the name label does nothing.
                if (Fields.STUDENTID == 0) {
                    i = new Intent(this, LoginActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.rl_personal:
                Intent i_person = new Intent(this, PersonInfoActivity.class);
                checkLogin(i_person);
                break;
            case R.id.rl_manage_address:
                Intent i_manage_address = new Intent(this, AddressManagerActivity.class);
                checkLogin(i_manage_address);
                break;
            case R.id.rl_my_product:
                Intent i_my_product = new Intent(this, MyProductActivity.class);
                checkLogin(i_my_product);
                break;
            case R.id.rl_my_coach:
                Intent i_my_coach = new Intent(this, MyCoachActivity.class);
                checkLogin(i_my_coach);
                break;
            case R.id.rl_my_reservation:
                Intent i_my_reservation = new Intent(this, MyReservationActivity.class);
                checkLogin(i_my_reservation);
                break;
            case R.id.rl_my_need:
                Intent i_my_need = new Intent(this, MyNeedActivity.class);
                checkLogin(i_my_need);
                break;
            case R.id.rl_my_comment:
                Intent i_my_comment = new Intent(this, MyCommentActivity.class);
                checkLogin(i_my_comment);
                break;
            case R.id.my_message:
                Intent messageIntent = new Intent(this, MessageActivity.class);
                checkLogin(messageIntent);
                break;
            case R.id.rl_my_complaint:
                Intent i_my_complaint = new Intent(this, MyComplaintActivity.class);
                checkLogin(i_my_complaint);
                break;
            case R.id.my_attention:
                Intent i_my_attention = new Intent(this, MyAttentionActivity.class);
                checkLogin(i_my_attention);
                break;
            case R.id.share:
                // Title, content and url come from the application-wide Config and are handed to
                // ShareTools together with the window's decor view.
                Config config = UserApplication.getInstance().getConfig();
                ShareTools.shareSdk(this, getWindow().getDecorView(), config.title, config.content, config.url);
                break;
            case R.id.rl_my_help:
                Intent intent_my_help = new Intent(this, MyHelpActivity.class);
                startActivity(intent_my_help);
                break;
            case R.id.rl_about_us:
                Intent intent_about_us = new Intent(this, AboutUsActivity.class);
                startActivity(intent_about_us);
                break;
            case R.id.one_key_contract:
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567"));
                // ACTION_DIAL only fills the number into the dialer, and the user still places the
                // call. FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.guide:
                Intent guide = new Intent(this, GuideActivity.class);
                guide.putExtra("isFirst", true);
                startActivity(guide);
                break;
            case R.id.exit:
                // The confirmation dialog is rebuilt on each tap and replaces any earlier instance
                // held in dialog_exit.
                dialog_exit = new AlertDialog.Builder(this).create();
                LayoutInflater inflater = LayoutInflater.from(this);
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.exit_is_sure_dialog, null);
                TextView textView_cancel = (TextView) layout.findViewById(R.id.coach_exit_cancel);
                textView_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_exit.dismiss();
                    }
                });
                TextView textView_sure = (TextView) layout.findViewById(R.id.coach_exit_sure);
                textView_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming signs out. STUDENTID goes back to 0, so checkLogin and
                        // onResume treat the user as signed out. The saved account is overwritten
                        // with empty strings, and the login screen opens on top of this one.
                        dialog_exit.dismiss();
                        Fields.STUDENTID = 0;
                        Preferences.getInstance(MineActivity.this).setAccount("", "");
                        Intent intent = new Intent(MineActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                });
                // show() comes before setContentView because an AlertDialog builds its own window
                // content when first shown, which would replace a layout set earlier.
                dialog_exit.show();
                dialog_exit.getWindow().setContentView(layout);
                break;

        }
    }

}

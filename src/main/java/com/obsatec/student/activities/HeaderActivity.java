package com.obsatec.student.activities;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatec.student.R;

/**
 * Base of the screens with the shared title bar: ImageButton back (left), ImageButton right and
 * TextView title. The activity is the click listener of the bar and of the views its subclasses
 * register with setOnClickListener(this): back closes the screen, right goes to onRightClick and
 * every other view to performClick.
 */
public abstract class HeaderActivity extends Activity implements View.OnClickListener {

    public enum HeaderStyle {
        /** 只显示返回按钮 */
        LEFT,
        /** 显示返回按钮和右侧按钮 */
        BOTH
    }

    protected ImageView left;
    protected ImageView right;
    private TextView title;

    /**
     * Builds the title bar: looks the views up through initHeaderView, shows the right button only
     * for BOTH and sets the title.
     */
    public void initHeaderStyle(HeaderStyle style, String title) {
        initHeaderView();
        right.setVisibility(style == HeaderStyle.BOTH ? View.VISIBLE : View.INVISIBLE);
        this.title.setText(title);
    }

    public void initHeaderStyle(HeaderStyle style, int titleId) {
        initHeaderStyle(style, getString(titleId));
    }

    /**
     * Looks up the title-bar views and listens to both buttons. Subclasses set their icons (or
     * their own listeners) after calling super.
     */
    protected void initHeaderView() {
        left = (ImageView) findViewById(R.id.back);
        right = (ImageView) findViewById(R.id.right);
        title = (TextView) findViewById(R.id.title);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                onRightClick(v);
                break;
            default:
                performClick(v);
                break;
        }
    }

    /**
     * 标题栏右侧按钮
     */
    protected void onRightClick(View view) {
    }

    /**
     * 其他以 setOnClickListener(this) 注册的控件
     */
    public void performClick(View view) {
    }
}

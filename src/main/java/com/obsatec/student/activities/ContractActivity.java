/*
 * Shows the fixed user agreement layout under a header titled 用户协议 that has only a back button.
 */
package com.obsatec.student.activities;

import android.os.Bundle;

import com.obsatec.student.R;

public class ContractActivity extends HeaderActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.contract_layout);
    }

    @Override
    protected void onStart() {
        super.onStart ();
        initHeaderStyle (HeaderStyle.LEFT,"用户协议");
    }
}

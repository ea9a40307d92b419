/*
 * Shows the "服务内容" page with the "content" intent extra rendered as HTML in a single text view.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.obsatec.student.R;

public class ServerContentActivity extends HeaderActivity {
	private TextView serve;
	private Intent intent;
	
	@Override
	protected void onStart() {
		super.onStart();
		initHeaderStyle(HeaderStyle.LEFT, "服务内容");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serve_content_layout);
		serve = (TextView) findViewById(R.id.serve);
		intent = getIntent();
		// The extra is parsed as HTML, so tags in it are rendered as formatting rather than shown
		// as text.
		serve.setText(Html.fromHtml(intent.getStringExtra("content")));
	}
	
}

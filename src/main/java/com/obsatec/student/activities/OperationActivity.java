/*
 * Loads the server's phone_index.html with type=4 into a JavaScript-enabled WebView and keeps link
 * navigation inside it. Both the system back key and the header's left button go back through the
 * WebView history first. Only when there is no history does the back key use default back
 * handling, and the header button call finish.
 */
package com.obsatec.student.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obsatec.student.R;
import com.obsatec.student.network.Interfaces;

public class OperationActivity extends HeaderActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.operator_layout);
		initViews();
	}

	// webView
	private WebView webView;

	private void initViews() {
		webView = (WebView) findViewById(R.id.webview_operation);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps followed links in this WebView
				// instead of passing them to another app.
				view.loadUrl(url);
				return true;
			}

		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(Interfaces.SERVER + "/phone_index.html?type=4");
	}

	@Override
	protected void onStart() {
		super.onStart();
		initHeaderStyle(HeaderStyle.LEFT, "运管信息");
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void initHeaderView() {
		super.initHeaderView();
		left.setImageResource(R.drawable.arrow_back);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});
	}
}

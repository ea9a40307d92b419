/*
 * A bare activity that runs only the default creation and sets no content view.
 */
package com.obsatec.student.activities;

import android.app.Activity;
import android.os.Bundle;

public class NavigationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}

/*
 * Base activity whose onCreate calls three subclass hooks in fixed order, variables then views
 * then data, and offers a short-toast helper.
 */
package com.jalrolio.powerlib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public abstract class PowerBaseActivity extends Activity {

	protected abstract void initVariables();

	protected abstract void initViews(Bundle savedInstanceState);

	protected abstract void loadData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs first so the platform has set up the Activity before any subclass hook runs.
		super.onCreate(savedInstanceState);
		initVariables();
		initViews(savedInstanceState);
		loadData();
	}
	
	protected void showToast(String str) {
		Toast.makeText(PowerBaseActivity.this, str, Toast.LENGTH_SHORT).show();
	}

}

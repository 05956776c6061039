/*
 * Puts R.string.app_ver_prefix followed by the installed package's versionName into the about
 * layout's version field.
 */
package com.valvoto.volansassistor;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the app's version, the versionName from the manifest.
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		TextView ver_tv = (TextView) findViewById(R.id.app_version);
		// If the package lookup throws, the stack trace is printed and the field shows the prefix
		// with nothing after it.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ver_tv.setText(getString(R.string.app_ver_prefix) + version);
	}
}

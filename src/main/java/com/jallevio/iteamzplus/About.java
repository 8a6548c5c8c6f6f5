package com.jallevio.iteamzplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/** The About tab: the organization's mission, staff and coaches. */
public class About extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		open(R.id.mission, MissionDetails.class);
		open(R.id.staff, StaffDetails.class);
		open(R.id.coaches, CoacheDetails.class);
	}

	private void open(int buttonId, final Class<? extends Activity> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(About.this, screen));
			}
		});
	}
}

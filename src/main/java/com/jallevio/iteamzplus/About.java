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
		open(this, R.id.mission, MissionDetails.class);
		open(this, R.id.staff, StaffDetails.class);
		open(this, R.id.coaches, CoacheDetails.class);
	}

	/** Makes the screen's button open the next screen. */
	static void open(final Activity screen, int buttonId, final Class<? extends Activity> next) {
		screen.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				screen.startActivity(new Intent(screen, next));
			}
		});
	}
}

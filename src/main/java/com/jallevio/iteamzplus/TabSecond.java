/*
 * Builds six tabs for the chosen team in a fixed order. When the boolean extra named "true" is
 * set, it selects Messages instead of the first tab.
 */
package com.jallevio.iteamzplus;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;

/** The chosen team's tabs; the boolean extra "true" opens it on Messages. */
public class TabSecond extends TabActivity {

	/**
	 * Tabs are numbered in the order they are added: Games 0, Practices 1, Players 2, Gallery 3,
	 * Messages 4. Adding or reordering tabs must update this.
	 */
	private static final int MESSAGES_TAB = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabFirst.addTab(this, "Games", R.drawable.tab_games, new Intent(this, GetGameDetails.class));
		TabFirst.addTab(this, "Practices", R.drawable.tab_practices, new Intent(this, GetPracticeDetails.class));
		TabFirst.addTab(this, "Players", R.drawable.tab_players, new Intent(this, GetPlayersDetails.class));
		TabFirst.addTab(this, "Gallery", R.drawable.gallery,
				new Intent(this, GetGamePicture.class).putExtra("isFromTab", true));
		TabFirst.addTab(this, "Messages", R.drawable.tab_messages, new Intent(this, GetMessages.class));
		TabFirst.addTab(this, "Notifications", R.drawable.power, new Intent(this, GetNotification.class));
		if (getIntent().getBooleanExtra("true", false))
			getTabHost().setCurrentTab(MESSAGES_TAB);
	}
}

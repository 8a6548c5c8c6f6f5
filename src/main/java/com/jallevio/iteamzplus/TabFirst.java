/*
 * Builds the top-level tabs. addTab is shared with TabSecond, and each call appends one tab whose
 * custom indicator shows a label and an icon and whose content is the given activity.
 */
package com.jallevio.iteamzplus;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

/** The organization's tabs: Home, News, Teams and About. */
public class TabFirst extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTab(this, "Home", R.drawable.tab_home, new Intent(this, Splash.class));
		addTab(this, "News", R.drawable.tab_news, new Intent(this, News.class));
		addTab(this, "Teams", R.drawable.tab_team, new Intent(this, SportsListActivity.class));
		addTab(this, "About", R.drawable.tab_about, new Intent(this, About.class));
	}

	/** Adds a tab whose indicator is tab_indicator with the label and icon, showing the screen. */
	static void addTab(TabActivity tabs, String label, int icon, Intent screen) {
		TabHost tabHost = tabs.getTabHost();
		// Inflated against the tab widget without attaching, so it gets the tab strip's layout
		// parameters while the tab host adds it.
		View indicator = LayoutInflater.from(tabs).inflate(R.layout.tab_indicator,
				tabs.getTabWidget(), false);
		((TextView) indicator.findViewById(R.id.title)).setText(label);
		((ImageView) indicator.findViewById(R.id.icon)).setImageResource(icon);
		// The label also serves as the tab's tag, so labels should differ within one tab host.
		tabHost.addTab(tabHost.newTabSpec(label).setIndicator(indicator).setContent(screen));
	}
}

/*
 * Shows the organization choice screen: a bundled HTML page in a web view, a black top bar with a
 * white title, and two buttons that open the search or create screen. Each button closes this
 * screen after starting the next one. The Back key opens a logout prompt instead of the default
 * handling. Either answer ends the whole process, but only Yes clears the stored login flag first,
 * and it also closes the Facebook session when Settings.GroupID is nonzero.
 */
package com.jallevio.iteamzplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.renvovex.core.Settings;

public class OrganizationSelectionActivity extends Activity {

	Button createOrgBtn, searchOrgBtn;
	WebView webView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.organization_selection);

		setupViews();
	}

	private void setupViews() {

		createOrgBtn = (Button) findViewById(R.id.createOrgBtn);
		searchOrgBtn = (Button) findViewById(R.id.affliateOrgBtn);
		webView1 = (WebView) findViewById(R.id.webView1);
		// The page is read from the app's assets folder, not from the network.
		webView1.loadUrl("file:///android_asset/OrgAdviceDescription.html");

		// top bar code
		RelativeLayout topBarLayout;
		topBarLayout = (RelativeLayout) findViewById(R.id.top_bar);
		topBarLayout.setBackgroundColor(Color.BLACK);

		TextView title;
		title = (TextView) findViewById(R.id.team_title);
		title.setText("jalleVio Organization");
		title.setTextColor(Color.WHITE);
		title.setVisibility(View.VISIBLE);

		searchOrgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrganizationSelectionActivity.this,
						SearchOrgActivity.class);
				startActivity(intent);
				// Finishing here takes this screen off the back stack, so Back from the search
				// screen does not return to it.
				finish();
			}
		});

		createOrgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrganizationSelectionActivity.this,
						CreateOrganizationActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 8 and 9 close this screen as well; any other code leaves it open.
		if (resultCode == 8 || resultCode == 9) {
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final AlertDialog alertDialog = new AlertDialog.Builder(this)
					.create();

			alertDialog.setMessage("Do you want to logout?");
			// A non-cancelable dialog cannot be dismissed with Back or an outside touch, so the
			// user must pick Yes or No.
			alertDialog.setCancelable(false);
			alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						// The Facebook session is touched only when a group id is set; with
						// GroupID 0, Yes only clears the login flag.
						if (Settings.GroupID != 0) {
							getSharedPreferences("codeofaninja_shared_pref",
									Context.MODE_PRIVATE);
							callFacebookLogout(OrganizationSelectionActivity.this);
						}

						alertDialog.dismiss();
						final SharedPreferences settings = OrganizationSelectionActivity.this
								.getSharedPreferences(
										"codeofaninja_shared_pref", MODE_PRIVATE);
						// commit writes synchronously, so the false login flag is stored before
						// System.exit ends the process.
						settings.edit()
								.putBoolean("login_status",
										false).commit();
						OrganizationSelectionActivity.this.finish();
						// System.exit ends the whole app process, not just this activity.
						System.exit(0);
					} catch (Exception e) {

					}
				}
			});
			alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// No leaves without logging out.
					alertDialog.dismiss();
					OrganizationSelectionActivity.this.finish();
					System.exit(0);

				}
			});
			alertDialog.show();
			// Because super.onKeyDown is not called for Back, the default back handling is skipped
			// and only the dialog decides what happens.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * With an open active session, its token is closed and cleared; a closed one is left alone.
	 * With no active session, a new one is made active and cleared, so any cached token
	 * information is removed either way.
	 */
	public static void callFacebookLogout(Context context) {
		Session session = Session.getActiveSession();
		if (session != null) {

			if (!session.isClosed()) {
				session.closeAndClearTokenInformation();
			}
		} else {

			session = new Session(context);
			Session.setActiveSession(session);

			session.closeAndClearTokenInformation();

		}

	}

}

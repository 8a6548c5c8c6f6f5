/*
 * Shows whether notifications are on for the current member and team, and lets the user flip that
 * setting. On creation it styles the header, picks a background from Settings.SportsId and starts
 * a worker thread that fetches GetMemberNotifications and SAX-parses the reply through
 * NotificationHandler. The worker posts to handler, so returnRes updates the label and button on
 * the UI thread and stores the opposite of the shown state in turnOn. Pressing the button sends
 * SetMemberNotifications with turnOn on another worker, then calls sendNotificationStatusRequest
 * again, so each toggle is followed by a fresh fetch.
 */
package com.jallevio.iteamzplus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovex.core.Settings;
import com.renvovex.core.Util;
import com.renvovex.xmlParser.NotificationHandler;
import com.renvovex.xmlParser.NotificationList;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class GetNotification extends Activity {
	TextView statusTxt;
	Button subBtn;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted here from
	 * the workers run on the UI thread.
	 */
	private Handler handler = new Handler();
	ProgressDialog myProgressDialog;
	ProgressDialog myProgressDialog1;
	/**
	 * Filled by backgroundProc and read by returnRes and the button listener. It is null until the
	 * first fetch succeeds.
	 */
	NotificationList sitesList;
	ArrayList<String> status;
	/**
	 * The state to request next. returnRes sets it and backgroundProc1 sends it as OnOff.
	 */
	boolean turnOn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); // Always call the superclass first
		setContentView(R.layout.notification);
		setupView();
	}

	LinearLayout layout;

	private void setupView() {
		statusTxt = (TextView) findViewById(R.id.notificationStatusTxt);
		subBtn = (Button) findViewById(R.id.subButton);

		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.top_bar);
		topBar.setBackgroundResource(R.drawable.top_background);
		TextView title = (TextView) findViewById(R.id.team_title);
		title.setVisibility(View.VISIBLE);
		title.setText(Html
				.fromHtml("<B>" + Settings.TeamName + "<B>"));
		layout = (LinearLayout) findViewById(R.id.mainLayout);
		setBackground();
		sendNotificationStatusRequest();
	}

	private void sendNotificationStatusRequest() {
		if (Util.check_networkstatus(getApplicationContext())) {

			// The worker first sleeps 500 ms. That gives the show call below time to assign
			// myProgressDialog before returnRes or the catch block dismisses it.
			Thread thread = new Thread(null, doBackgroundProc, "Background2");

			thread.start();

			myProgressDialog = ProgressDialog.show(this, "", "loading...", true);
		} else {
			Toast.makeText(getApplicationContext(),
					R.string.network_not_available, 1000).show();
		}
	}

	// Runnable to load the items
	private Runnable doBackgroundProc = new Runnable() {
		public void run() {
			backgroundProc();
		}
	};

	private void backgroundProc() {
		try {
			Thread.sleep(500);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			DefaultHttpClient http=new DefaultHttpClient(Util.httpTimeSet());
			UsernamePasswordCredentials c = new UsernamePasswordCredentials(
					Settings.authUserName, Settings.authPassword);
			BasicCredentialsProvider cP = new BasicCredentialsProvider();
			cP.setCredentials(AuthScope.ANY, c);

			http.setCredentialsProvider(cP);
			System.out.println("GetMemberNotifications --- " + Settings.TeamID
					+ " --- " + Settings.MemberId);
			HttpGet httpget = new HttpGet(Settings.basePath
					+ "GetMemberNotifications?TeamID=" + Settings.TeamID

					+ "&MemberID=" + Settings.MemberId);
			HttpResponse res = http.execute(httpget);
			InputStream is = res.getEntity().getContent();

			NotificationHandler myXMLHandler = new NotificationHandler();
			xr.setContentHandler(myXMLHandler);
			xr.parse(new InputSource(is));
			http.getConnectionManager().shutdown();
			// Taken from NotificationHandler's static field, so it is read only after parse has
			// returned.
			sitesList = NotificationHandler.sitesList;

			status = new ArrayList<String>();

			// Copies each entry into status, the list returnRes checks for the on/off value.
			for (int i = 0; i < sitesList.getBoolean().size(); i++) {
				status.add(sitesList.getBoolean().get(i));
			}

			// Views may only be changed on the UI thread, so the result goes through handler.
			handler.post(doReturnRes);

		} catch (Exception e) {
			// Nothing is posted on failure, so the label and button keep their current state and
			// only the dialog is closed.
			Log.e("f", e.toString());
			myProgressDialog.dismiss();

		}
	}

	private Runnable doReturnRes = new Runnable() {
		public void run() {
			returnRes();
		}
	};

	private void returnRes() {
		myProgressDialog.dismiss();
		// An empty list shows a toast and installs no listener, so the button is never wired up.
		if (sitesList.getBoolean().size() == 0) {
			Toast.makeText(getApplicationContext(),
					"No Notification settings Found...", 1000).show();
		} else {
			// Only the first entry decides the state, compared case-insensitively with "true".
			// turnOn then holds the opposite value, which is what the button will send as OnOff.
			if (status.get(0).equalsIgnoreCase("true")) {
				statusTxt.setText("Notification for "+Settings.TeamName+" is turned ON");
				subBtn.setText("Turn off");
				subBtn.setVisibility(View.VISIBLE);
				turnOn = false;

			} else {
				statusTxt.setText("Notification for "+Settings.TeamName+" is turned OFF");
				subBtn.setText("Turn on");
				subBtn.setVisibility(View.VISIBLE);
				turnOn = true;

			}
			// A new listener is set on every reload and replaces the previous one.
			subBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sitesList.getBoolean().size() > 0) {
						setMemberNotification();
					}
				}
			});
		}

	}

	private void setBackground() {
		// SportsId must parse as an int. Values 1 to 6 choose bg1 or bg_2 to bg_6, and any other
		// number falls to bg.
		switch (Integer.parseInt(Settings.SportsId)) {
		case 1:
			layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg1));
			break;
		case 2:
			layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_2));
			break;
		case 3:
			layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_3));
			break;
		case 4:
			layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_4));
			break;
		case 5:
			layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_5));
			break;
		case 6:
			layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_6));
			break;

		default:
			layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg));

			break;
		}

	}

	/**
	 * Runs the same network check and dialog as sendNotificationStatusRequest, but the worker
	 * sends the change instead of reading.
	 */
	private void setMemberNotification() {
		if (Util.check_networkstatus(getApplicationContext())) {

			Thread thread = new Thread(null, doBackgroundProc1, "Background2");

			thread.start();

			myProgressDialog = ProgressDialog.show(this, "", "loading...", true);
		} else {
			Toast.makeText(getApplicationContext(),
					R.string.network_not_available, 1000).show();
		}
	}

	// Runnable to send the new notification setting
	private Runnable doBackgroundProc1 = new Runnable() {
		public void run() {
			backgroundProc1();
		}
	};

	private void backgroundProc1() {
		try {
			Thread.sleep(500);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			DefaultHttpClient http=new DefaultHttpClient(Util.httpTimeSet());
			UsernamePasswordCredentials c = new UsernamePasswordCredentials(
					Settings.authUserName, Settings.authPassword);
			BasicCredentialsProvider cP = new BasicCredentialsProvider();
			cP.setCredentials(AuthScope.ANY, c);

			http.setCredentialsProvider(cP);

			// OnOff carries turnOn as "true" or "false". This is the state being
			// requested, not the state currently shown.
			HttpGet httpget = new HttpGet(Settings.basePath
					+ "SetMemberNotifications?MemberID=" + Settings.MemberId
					+ "&TeamID=" + Settings.TeamID + "&OnOff="
					+ turnOn);

			// The response body is ignored. Any exception skips the reload and goes to the catch.
			http.execute(httpget);
			http.getConnectionManager().shutdown();
			// reload the status on the UI thread
			handler.post(new Runnable() {
				public void run() {
					myProgressDialog.dismiss();
					// Shows a new dialog and fetches again, so the screen shows the server's state
					// after the change.
					sendNotificationStatusRequest();
				}
			});
		} catch (Exception e) {
			Log.e("f", e.toString());
			myProgressDialog.dismiss();

		}
	}

}

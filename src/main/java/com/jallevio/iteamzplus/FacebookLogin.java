/*
 * Completes a sign-in by registering the member with the web service, then picks the next screen
 * by how many organizations the member belongs to. onCreate starts backgroundProc on a worker
 * thread, which sends RegisterOrganizationMember with the launching intent's "param" extra and
 * parses the XML reply into sitesList. The handler then runs returnRes on the UI thread. On
 * success the member id is stored in Settings.MemberId and in two preference stores, and when
 * Settings.organizationID is 0, sendGetMemberOrganizations starts backgroundProc1 to fetch the
 * member's organizations. The myProgressDialog field serves both phases and is reassigned for the
 * second.
 */
package com.jallevio.iteamzplus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.renvovex.core.Settings;
import com.renvovex.core.Util;
import com.renvovex.xmlParser.GetMemberOrgList;
import com.renvovex.xmlParser.MemberOrgHandler;
import com.renvovex.xmlParser.SignInHandler;
import com.renvovex.xmlParser.SignInList;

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

public class FacebookLogin extends Activity {
	/**
	 * Reply to the registration request; it stays null until a parse succeeds, and returnRes
	 * treats null as a failed registration.
	 */
	SignInList sitesList = null;
	/**
	 * Created with the activity on the UI thread, so runnables posted to it from the worker
	 * threads run there.
	 */
	private Handler handler = new Handler();
	ProgressDialog myProgressDialog = null;
	private Runnable doBackgroundProc = new Runnable() {
		public void run() {
			backgroundProc();
		}
	};
	/**
	 * Organization lookup reply, and the parallel lists copied from it; index i of ID, Name and
	 * ownerName describes the same organization.
	 */
	GetMemberOrgList sitesList1;
	ArrayList<String> ID,Name,ownerName;
	private Runnable doBackgroundProc1 = new Runnable() {
		public void run() {
			backgroundProc1();
		}
	};

	private Runnable doReturnRes = new Runnable() {
		public void run() {
			returnRes();
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request runs on a worker thread. The dialog shown next is dismissed in returnRes;
		// the organization lookup shows and dismisses its own.
		Thread thread = new Thread(null, doBackgroundProc, "Background2");
		thread.start();
		myProgressDialog = ProgressDialog.show(FacebookLogin.this, "",
				"loading...", true);
	}

	private void backgroundProc() {

		try {
			Thread.sleep(500);
			try {

				// get a SAXParser from the SAXPArserFactory
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();

				// get the XMLReader of the SAXParser we created
				XMLReader xr = sp.getXMLReader();
				// Each request builds its own client, with timeouts from Util.httpTimeSet and the
				// shared service credentials offered for any host and realm through AuthScope.ANY.
				DefaultHttpClient http = new DefaultHttpClient(Util.httpTimeSet());
				UsernamePasswordCredentials c = new UsernamePasswordCredentials(
						Settings.authUserName, Settings.authPassword);
				BasicCredentialsProvider cP = new BasicCredentialsProvider();
				cP.setCredentials(AuthScope.ANY, c);
				http.setCredentialsProvider(cP);
				Log.d("team",
						"team" + Settings.basePath + "RegisterOrganizationMember?"
								+ getIntent().getExtras().getString("param"));
				// get our data via the url class
				HttpResponse res = http.execute(new HttpGet(Settings.basePath
						+ "RegisterOrganizationMember?"
						+ getIntent().getExtras().getString("param")));
				InputStream is = res.getEntity().getContent();
				// create a new ContentHandler and apply it to the XML-Reader
				SignInHandler myXMLHandler = new SignInHandler();
				xr.setContentHandler(myXMLHandler);
				xr.parse(new InputSource(is));
				// The parsed result is read from the static SignInHandler.sitesList, not from the
				// myXMLHandler instance; a failed request leaves sitesList unset.
				sitesList = SignInHandler.sitesList;
			} catch (Exception e) {
				Log.e("df", e.toString());
			}
			// The copy assumes getID is at least as long as getStatus. A shorter id list, or a
			// sitesList still null after a failed request, throws here and the outer catch logs
			// it.
			String[] status = new String[sitesList.getStatus().size()];
			String[] uID = new String[sitesList.getID().size()];
			for (int i = 0; i < sitesList.getStatus().size(); i++) {
				status[i] = sitesList.getStatus().get(i);
				uID[i] =  sitesList.getID().get(i);
			}
		} catch (Exception e) {
			Log.e("f", e.toString());
		}
		// Reached after either catch block, so returnRes runs and dismisses the dialog for any
		// exception as well as on success.
		handler.post(doReturnRes);
	}

	/**
	 * Only the first status and id entries are used. A missing or "false" status shows a toast.
	 * Otherwise the member id goes to the shared preference file and the login status is set to true.
	 */
	private void returnRes() {
		myProgressDialog.dismiss();
		// Example: a status list ["true"] with ids ["42"] passes and stores "42"; an empty status
		// list or ["false"] shows the failure toast.
		if (sitesList == null || sitesList.getStatus().size() <= 0 || sitesList.getStatus().get(0).toString().equals("false")) {
			Toast.makeText(getApplicationContext(),
					"Registration Failed...", 1000).show();
		}
		else {
			try {
				Settings.MemberId = sitesList.getID().get(0);
				// The named file is shared across the app, so other activities can read member_id
				// and login_status from it.
				SharedPreferences settings = getSharedPreferences("codeofaninja_shared_pref", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				
				editor.putString("member_id", sitesList.getID().get(0));
				editor.putBoolean("login_status", true);
				
				editor.commit();

				// Get Pref Editor for Facebook Login	
				SharedPreferences mPrefs = getPreferences(MODE_PRIVATE);
				SharedPreferences.Editor editorFace = mPrefs.edit();
				// getStringExtra yields null when the launcher supplied no access_token, and null
				// is stored as is.
				editorFace.putString("access_token", getIntent()
						.getStringExtra("access_token"));
				editorFace.putString("memberId",
								Settings.MemberId);
				editorFace.commit();

				

					// With no organization id yet (0) the member's organizations are fetched;
					// otherwise the tab screen opens and this activity finishes so Back does not
					// return here.
					if(Settings.organizationID==0){
						sendGetMemberOrganizations();	
					}else{
						Intent my_team = new Intent(FacebookLogin.this,TabFirst.class);
						startActivity(my_team);
						finish();
					}
				

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}
	private void sendGetMemberOrganizations() {
		// Without a network only a toast is shown; the activity stays open and sends no request.
		if (Util.check_networkstatus(getApplicationContext())) {
			System.out.println("Sending GetMemberOrganizations Request");
			Thread thread = new Thread(null, doBackgroundProc1, "Background2");
			thread.start();
			myProgressDialog = ProgressDialog.show(FacebookLogin.this, "",
					"loading...", true);

		} else {
			Toast.makeText(getApplicationContext(),
					R.string.network_not_available, 1000).show();
		}
	}

	private void backgroundProc1() {
		try {
			Thread.sleep(500);
			// get a SAXParser from the SAXPArserFactory
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			// get the XMLReader of the SAXParser we created
			XMLReader xr = sp.getXMLReader();
			DefaultHttpClient http = new DefaultHttpClient(Util.httpTimeSet());
			UsernamePasswordCredentials c = new UsernamePasswordCredentials(
					Settings.authUserName, Settings.authPassword);
			BasicCredentialsProvider cP = new BasicCredentialsProvider();
			cP.setCredentials(AuthScope.ANY, c);
			http.setCredentialsProvider(cP);

			System.out.println("Sending GetMemberOrganizations Request --- "
					+ Settings.MemberId);
			// get our data via the url class
			HttpResponse res1 = http.execute(new HttpGet(Settings.basePath
					+ "GetMemberOrganizations?MemberID="
					+ Settings.MemberId));
			InputStream is = res1.getEntity().getContent();
			// create a new ContentHandler and apply it to the XML-Reader
			MemberOrgHandler myXMLHandler = new MemberOrgHandler();
			xr.setContentHandler(myXMLHandler);
			xr.parse(new InputSource(is));

			// Read from the static MemberOrgHandler.sitesList, as with the sign-in reply.
			sitesList1 = MemberOrgHandler.sitesList;
			ID = new ArrayList<String>();
			Name = new ArrayList<String>();
			ownerName=new ArrayList<String>();
			// Assumes getName and getOwnerName are at least as long as getID; a shorter list
			// throws and ends in the catch below.
			for (int i = 0; i < sitesList1.getID().size(); i++) {
				ID.add(sitesList1.getID().get(i));
				Name.add(sitesList1.getName().get(i));
				ownerName.add(sitesList1.getOwnerName().get(i));
				System.out
						.println("org id ---- " + sitesList1.getID().get(i));
			}
			
			System.out.println("org id size ---- " + sitesList1.getID().size());
			
			// More than one organization, e.g. ids ["3","7"], opens OrganizationListActivity with
			// the three lists as extras; exactly one is selected without asking; none opens
			// OrganizationSelectionActivity. Each branch finishes this activity.
			if (sitesList1.getID().size() > 1) {
				myProgressDialog.dismiss();
				Intent intent = new Intent(FacebookLogin.this,
						OrganizationListActivity.class);
				intent.putStringArrayListExtra("OrgName", Name);
				intent.putStringArrayListExtra("OrgID", ID);
				intent.putStringArrayListExtra("OwnerName", ownerName);
				
				startActivity(intent);
				finish();
			} else if (sitesList1.getID().size() == 1) {
				
				// parseInt throws on a non-numeric id such as "7a", which skips saving and
				// navigation. A valid id is stored as text, e.g. 7 becomes "7".
				Settings.organizationID=Integer.parseInt(sitesList1.getID().get(0));
				SharedPreferences settings = getSharedPreferences("codeofaninja_shared_pref", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				
				editor.putString("organizationID", Settings.organizationID+"");
				
				editor.commit();
				myProgressDialog.dismiss();
				Intent intent = new Intent(FacebookLogin.this,
						TabFirst.class);

				startActivity(intent);
				finish();
			} else if (sitesList1.getID().size() == 0) {
				System.out.println("org id size 1---- "
						+ sitesList1.getID().size());
				myProgressDialog.dismiss();
				Intent intent = new Intent(FacebookLogin.this,
						OrganizationSelectionActivity.class);

				startActivity(intent);
				finish();
			}

		} catch (Exception e) {
			// On any failure the dialog is dismissed but the activity stays open and the user gets
			// no message.
			Log.e("f", e.toString());
			myProgressDialog.dismiss();
		}
	}

}

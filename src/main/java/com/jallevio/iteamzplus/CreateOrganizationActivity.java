/*
 * Lets the user name a new organization and creates it on the server. The done button checks that
 * the name is not empty and that the network is up, then starts a worker thread running
 * backgroundProc and shows a progress dialog. backgroundProc sends an authenticated GET carrying
 * the encoded name, parses the reply with CreateOrganizationHandler and posts returnRes. returnRes
 * stores the first returned ID in Settings and shared preferences, opens TabFirst and finishes.
 * The back key asks whether to log out, and both answers end the process.
 */
package com.jallevio.iteamzplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.renvovex.core.Settings;
import com.renvovex.core.Util;
import com.renvovex.xmlParser.CreateOrganizationHandler;
import com.renvovex.xmlParser.GetNewsList;

import java.io.InputStream;
import java.net.URLEncoder;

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

public class CreateOrganizationActivity extends Activity {
	
	NewsRowData rowData;
	/**
	 * Created on the main thread during construction; doReturnRes is posted here so returnRes runs
	 * on the UI thread.
	 */
	private Handler handler = new Handler();
	ProgressDialog myProgressDialog = null;
	private Runnable doBackgroundProc = new Runnable() {
		public void run() {
			backgroundProc();
		}
	};
	private Runnable doReturnRes = new Runnable() {
		public void run() {
			returnRes();
		}
	};
	
	/**
	 * Set on the worker thread and read in returnRes only after the handler post.
	 */
	GetNewsList sitesList=null;
	
	EditText orgName;
	Button doneBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.create_organization);
		
		setupViews();
		
	}
	
	private void setupViews() {
		
		orgName = (EditText) findViewById(R.id.editText1);
		
		doneBtn = (Button) findViewById(R.id.button2);
		
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.top_bar);
		topBar.setBackgroundColor(Color.BLACK);
		
		TextView title = (TextView) findViewById(R.id.team_title);
		title.setText("Create Organization");
		title.setTextColor(Color.WHITE);
		title.setVisibility(View.VISIBLE);
		
		doneBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Only an empty field is rejected; a name of two spaces has length 2 and is sent.
				if (orgName.getText().length() > 0) {
					if (Util.check_networkstatus(getApplicationContext())) {
						Thread thread = new Thread(null, doBackgroundProc,
								"Background2");
						thread.start();
						myProgressDialog = ProgressDialog.show(
								CreateOrganizationActivity.this, "", "loading...", true);
					} else {
						Toast.makeText(getApplicationContext(),
								R.string.network_not_available, 1000).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Organization Name cannot be empty", 1000).show();
				}
			}
		});
		
		
	}
	
	private void backgroundProc() {
		try {

			Thread.sleep(500);

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Do not resolve external entities from the server response
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			DefaultHttpClient http = new DefaultHttpClient(
					Util.httpTimeSet());
			UsernamePasswordCredentials c = new UsernamePasswordCredentials(
					Settings.authUserName, Settings.authPassword);
			BasicCredentialsProvider cP = new BasicCredentialsProvider();
			cP.setCredentials(AuthScope.ANY, c);
			http.setCredentialsProvider(cP);
			// The name is URL-encoded as UTF-8, so "Lions FC" becomes "Lions+FC"; the remaining
			// parameters are fixed zeros or empty values.
			String url = Settings.basePath + "CreateOrganization?Name="+URLEncoder.encode(orgName.getText().toString(), "UTF-8")+
					"&TypeID=0&LeagueID=0&OwnerID=0&PartnerID=0&URL=&ExternalKey=";

			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = http.execute(httpGet);

			InputStream is = response.getEntity().getContent();
			CreateOrganizationHandler myXMLHandler = new CreateOrganizationHandler();
			xr.setContentHandler(myXMLHandler);
			xr.parse(new InputSource(is));
			http.getConnectionManager().shutdown();

			// Read from a static field on the handler class, filled by the parse above.
			sitesList = CreateOrganizationHandler.sitesList;

			handler.post(doReturnRes);
		} catch (Exception e) {
			Log.e("f", e.toString());
			myProgressDialog.dismiss();
		}
		
	}
	
	private void returnRes() {

		// Only the first returned ID is used; an empty list leaves the user here with just the
		// dialog dismissed.
		if (sitesList.getID().size() > 0) {

			// The ID must be a decimal integer string for parseInt.
			Settings.organizationID = Integer.parseInt(sitesList.getID().get(0));
			SharedPreferences settings =
					getSharedPreferences("codeofaninja_shared_pref", MODE_PRIVATE);
				// Same preferences file the logout path writes login_status to; commit writes it
				// synchronously before TabFirst opens.
				settings.edit().putString("organizationID",sitesList.getID().get(0)).commit();
			
			Intent intent = new Intent(CreateOrganizationActivity.this,TabFirst.class);
			startActivity(intent);
			finish();

		}
		myProgressDialog.dismiss();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted: the dialog is shown and false is returned, while other keys get the
		// default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK ) {
		    final AlertDialog alertDialog = new AlertDialog.Builder(CreateOrganizationActivity.this).create();
		    
		    alertDialog.setMessage("Do you want to logout?");
		    alertDialog.setCancelable(false);
		    alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
		       public void onClick(DialogInterface dialog, int which) {
		    	   try {
			    	   // The Facebook session is closed only when GroupID is non-zero.
			    	   if(Settings.GroupID!=0) {
			    		   getSharedPreferences("codeofaninja_shared_pref", MODE_PRIVATE);
			    		   callFacebookLogout(CreateOrganizationActivity.this);
			    	   }
			    	   
			    	   alertDialog.dismiss();
			    	   
			    	   // Clears login_status, then finish and System.exit(0) end the whole
			    	   // process; any exception in this block is swallowed.
			    	   SharedPreferences settings = getSharedPreferences("codeofaninja_shared_pref", MODE_PRIVATE);
					   settings.edit().putBoolean("login_status",false).commit();
		                finish();
		                System.exit(0);
		    	   } catch(Exception e) {
		    		   
		    	   }
		       }
		    });
		    
		    // "No" also ends the process but leaves login_status and any Facebook session
		    // untouched.
		    alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
		       public void onClick(DialogInterface dialog, int which) {
		            // No leaves without logging out.
		            alertDialog.dismiss();
		            finish();
		            System.exit(0);
		       }
		    });

		    alertDialog.show();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	/**
	 * Closes and clears an open active session; with no active session, it creates one for the
	 * context, makes it active and clears it, so any cached token is removed either way.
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

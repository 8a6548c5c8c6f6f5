/*
 * Entry splash screen that picks the path into the app. onCreate installs a StrictMode policy that
 * logs disk and network use on the main thread and registers with GCM when no registration ID is
 * stored. It wires the slide handle only when the network is up, then loads the member ID from
 * shared preferences. If login_status is set, it restores the organization and jumps straight to
 * TabFirst. Tapping the handle either opens LoginButtonScreen directly or fetches the group's
 * organizations on a worker thread. returnRes then offers them in a spinner dialog, saves the
 * choice to Settings and the preferences, and opens LoginButtonScreen.
 */
package com.jallevio.iteamzplus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;
import com.renvovex.core.Settings;
import com.renvovex.core.Util;
import com.renvovex.xmlParser.GetOrganizationList;
import com.renvovex.xmlParser.OrganizationHandler;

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

// Get Organizations List
public class Home extends Activity
{
	Spinner orgSpinner;
	/**
	 * Parallel lists filled by backgroundProc. Index i in both refers to the same organization,
	 * which lets a spinner position map back to its ID.
	 */
	ArrayList<String> orgID, orgName;
	SlidingDrawer slidingDrawer;
	Button slideHandleButton;
	RelativeLayout root;
	/**
	 * Holds the GCM registration ID. An empty string means none is stored yet.
	 */
	String regId="";
	GetOrganizationList sitesList = null;
	private Handler handler = new Handler();
	ProgressDialog myProgressDialog = null;
	
	private Runnable doBackgroundProc = new Runnable()
	{        
		public void run()
		{
			backgroundProc();
		}
	};
	
	private Runnable doReturnRes = new Runnable()
	{        
		public void run()
		{
			returnRes();
		}        
	};	
	
	@SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi", "NewApi" })
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		try 
		{
			// penaltyLog only logs violations and does not crash, and any failure while building
			// the policy is printed and ignored.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads()
			        .detectDiskWrites()
			        .detectNetwork() // or .detectAll() for all detectable problems
			        .penaltyLog()
			        .build();		
			StrictMode.setThreadPolicy(policy);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);		
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		// An empty ID triggers registration with the sender ID from Settings, and the ID is then
		// read again.
		regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) 
		{
			    // Automatically registers application on startup.
			GCMRegistrar.register(this, Settings.sender_id);
			regId = GCMRegistrar.getRegistrationId(this);
		}
		else
		{
			Log.v("Register", "Already registered");
		}		
		
		root=(RelativeLayout)findViewById(R.id.root); 
		// Without a network the handle gets no click listener, so tapping it does nothing.
		if(Util.check_networkstatus(getApplicationContext()))
			{
				slideHandleButton=(Button)findViewById(R.id.slideHandleButton);
				slideHandleButton.setOnClickListener (new View.OnClickListener() 
			    {
					public void onClick (View v) 
					{
						  
						if(checkOrgIDZero()) 
						{
								// Organization already set or no group given, go straight to the login screen
							Intent signUp = new Intent(Home.this, LoginButtonScreen.class);
							startActivity(signUp);
							finish();
						}
						else
						{
							// The network is checked again at tap time, because it may have
							// dropped since onCreate.
							if(Util.check_networkstatus(getApplicationContext()))
							{
								Thread thread = new Thread( null, doBackgroundProc, "Background2" );
							    thread.start();            
							    myProgressDialog = ProgressDialog.show(Home.this, "", "loading..." , true);
							}
							else
							{
								Toast.makeText(getApplicationContext(), R.string.network_not_available, 1000).show();
							}
						}  
					}
			    });
			}
		else
		{
			Toast.makeText(getApplicationContext(), "Internet not available, this application requires internt", 1000).show();
		}
			
		// The member ID is null when the preference has never been written.
		SharedPreferences pref=getSharedPreferences("codeofaninja_shared_pref", Context.MODE_PRIVATE);
		Settings.MemberId=pref.getString("member_id", null);

		boolean loginStatus = pref.getBoolean("login_status", false);
		// A stored login skips organization selection. The saved organization ID (default "0") is
		// parsed back and TabFirst replaces this screen.
		if(loginStatus)
		{
			Settings.organizationID=Integer.parseInt(pref.getString("organizationID", "0"));
			Intent tabFirst=new Intent(this, TabFirst.class);
			startActivity(tabFirst);
			finish();
		}		
	}
	
	@Override
	public void onStart() 
	{
	    super.onStart();

	    // Get an Analytics tracker to report app starts and uncaught exceptions etc.
	    EasyTracker.getInstance(this).activityStart(this);
	}
	
    @Override
    public void onStop() 
    {
        super.onStop();

        // Stop the analytics tracking
        EasyTracker.getInstance(this).activityStop(this);
    }
    	
	
	/**
	 * True when an organization is already chosen or there is no group. For example,
	 * organizationID 0 with GroupID 5 gives false and starts the fetch, while organizationID 3
	 * gives true and opens LoginButtonScreen.
	 */
	private boolean checkOrgIDZero()
	{
		return Settings.organizationID !=0 || Settings.GroupID <= 0;
	}
	
	private void backgroundProc()
	{
		try 
		{
			Thread.sleep(500);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
					
			DefaultHttpClient httpClient = new DefaultHttpClient(Util.httpTimeSet());
			UsernamePasswordCredentials c  = new UsernamePasswordCredentials(Settings.authUserName,Settings.authPassword);  
			BasicCredentialsProvider cP = new BasicCredentialsProvider();
			cP.setCredentials(AuthScope.ANY, c);
			httpClient.setCredentialsProvider(cP);			

			InputStream is = null;
			// A GroupID of 5 requests basePath + "GetGroupOrganizations?GroupID=5", with the
			// basic-auth credentials set on the client above.
			HttpResponse res = httpClient.execute(new HttpGet(Settings.basePath + "GetGroupOrganizations?GroupID=" + Settings.GroupID));
			is = res.getEntity().getContent();
					
			OrganizationHandler myXMLHandler = new OrganizationHandler();
			xr.setContentHandler(myXMLHandler);
			xr.parse(new InputSource(is));
			httpClient.getConnectionManager().shutdown();
			// The parse result is read from OrganizationHandler's static sitesList after xr.parse
			// returns.
			sitesList = OrganizationHandler.sitesList;
			System.out.println("count ----- "+ sitesList.getID().size());
			orgID = new ArrayList<String>();
			orgName = new ArrayList<String>();
			
			// Copies IDs and names pairwise. The name list needs at least as many entries as the
			// ID list, or get(i) throws and the catch below takes over.
			for (int i = 0; i < sitesList.getID().size(); i++){
				orgID.add(sitesList.getID().get(i));
				orgName.add(sitesList.getName().get(i));
			}
			
			handler.post(doReturnRes);
		}
		catch (Exception e) 
		{
			// On any failure the dialog is dismissed and returnRes is not posted, so no selection
			// dialog appears.
			Log.e("f", e.toString());
			myProgressDialog.dismiss();
		}        
	}
	
	private void returnRes()
	{
		if (sitesList.getID().size() == 0)
		{
			Toast.makeText(getApplicationContext(), "No Organizations Found...", 1000).show();
		}
		else
		{

			LayoutInflater inflater = getLayoutInflater();
			View child = inflater.inflate(R.layout.organization_list,null);
			orgSpinner = (Spinner)child.findViewById(R.id.organizationSpinner);
			// The spinner shows orgName in order, so its selected position indexes orgID directly.
			ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, orgName);
			orgSpinner.setAdapter(adp);
			
			Button selectionBtn = (Button)child.findViewById(R.id.doneBtn);
			Dialog dialog=new Dialog(this);
			dialog.setContentView(child);
			dialog.setTitle("Select Organization");
			dialog.show();
			
			selectionBtn.setOnClickListener(new View.OnClickListener() 
			{
			    @Override
			     public void onClick(View v)
			     {
			    		// The choice is stored in Settings and the preferences. parseInt throws if
			    		// the selected ID is not numeric.
			    		Settings.organizationID = Integer.parseInt(orgID.get(orgSpinner.getSelectedItemPosition()));
			    		SharedPreferences pref=getSharedPreferences("codeofaninja_shared_pref", Context.MODE_PRIVATE);
			    		// Stored as a string, which matches how onCreate reads it back with
			    		// getString and parseInt. commit writes it before the next screen starts.
			    		pref.edit().putString("organizationID", "" + Settings.organizationID).commit();
			    		Intent signUp=new Intent(Home.this, LoginButtonScreen.class);
						startActivity(signUp);
						dialog.dismiss();
						// finish removes Home from the back stack, so Back does not return to the
						// splash screen.
						finish();
			     }
			});
		}
		// The progress dialog is dismissed on both branches, under the selection dialog when one
		// was shown.
		myProgressDialog.dismiss();
	}	
}

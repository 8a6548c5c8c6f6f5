/*
 * Signs a member in. The email and password are checked only for presence, then posted with the
 * organization ID and push registration ID to the login service on a worker thread, and the XML
 * answer is parsed into status and ID lists. returnRes runs back on the UI thread and saves the
 * member ID. It then either opens the first tab screen or, when no organization is chosen yet,
 * asks the service for the member's organizations. backgroundProc1 routes by how many
 * organizations come back: a chooser for several, the first tab for one, a selection screen for
 * none.
 */
package com.jallevio.iteamzplus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;
import com.renvovex.core.Settings;
import com.renvovex.core.Util;
import com.renvovex.xmlParser.GetMemberOrgList;
import com.renvovex.xmlParser.MemberOrgHandler;
import com.renvovex.xmlParser.SignInHandler;
import com.renvovex.xmlParser.SignInList;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SignIn extends Activity 
{
	EditText email, password;
	Button login;
	SignInList sitesList = null;
	private Handler handler = new Handler();
	/**
	 * status and uID are filled index by index in backgroundProc; returnRes reads sitesList
	 * directly instead of these arrays.
	 */
	String [] status;
	String [] uID;
	String register_id;
	ProgressDialog myProgressDialog = null;
	Toast  mToast;
	 GetMemberOrgList sitesList1 = null;
	 ArrayList<String> ID, Name, ownerName;
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in);
        
		// The GCM push registration ID, later sent as DeviceToken.
		register_id = GCMRegistrar.getRegistrationId(this);
		System.out.println("reg id is --- "+register_id + " ---- "+Settings.organizationID);
        Util.show_keypad(getApplicationContext());
        
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
        
        setDrawableComp(email,android.R.drawable.ic_media_play,1);
        setDrawableComp(password,android.R.drawable.ic_media_play,1);
        
        email.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
				
				if (!email.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+") || s.length() <= 0) {
					 Drawable myIcon = getResources().getDrawable(R.drawable.wrong);
                     myIcon.setBounds(new Rect(0, 0, myIcon.getIntrinsicWidth(), myIcon.getIntrinsicHeight()));
     				email.setError("Please enter correct email", myIcon);                      
               }
			}
		});
        
		login.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				
				Util.hide_keypad(password, getApplicationContext());
				// Only emptiness blocks the login here. The email pattern above only marks the
				// field.
				if(email.getText().toString().length()==0)
				{
					Toast.makeText(getApplicationContext(), "Please enter valid email address", 1000).show();	
				}
				else if(password.getText().toString().length()==0)
				{
					Toast.makeText(getApplicationContext(), "Please enter valid password", 1000).show();	
				} 
				else if(password.getText().toString().length()==0)
				{
					Toast.makeText(getApplicationContext(), "Please enter valid password", 1000).show();	
				} 
				else
				{
					if (Util.check_networkstatus(getApplicationContext()))
					{
						 // The worker starts before myProgressDialog is assigned. backgroundProc
						 // and returnRes both dismiss that field, so it must be set by the time
						 // they reach it.
						 Thread thread =  new Thread(null, doBackgroundProc, "Background2");
					     thread.start(); 
					     myProgressDialog = ProgressDialog.show(SignIn.this,
								"", "loading...", true);
					}
					else
					{
						Toast.makeText(getApplicationContext(), R.string.network_not_available, 1000).show();	
					}				     
				}
				
			}
		});
    }
    
    /**
     * Analytics tracking of this screen starts and stops with the activity's visible lifecycle.
     */
    @Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this); 
	}

	/**
	 * When pos is 1 the icon goes at the left of the field; any other value puts it at the right.
	 * The second call replaces the first with the drawable sized to its intrinsic bounds, and 10
	 * px of padding separates it from the text.
	 */
	private void setDrawableComp(EditText edit_text, int id, int pos)
    {
    	if(pos==1)
		{
			Drawable dr = getResources().getDrawable(id);
			edit_text.setCompoundDrawables(dr, null, null, null);
			edit_text.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);
			edit_text.setCompoundDrawablePadding(10);
		}
		else
		{
			Drawable dr = getResources().getDrawable(id); 
			edit_text.setCompoundDrawables(null, null, dr, null);
			edit_text.setCompoundDrawablesWithIntrinsicBounds(null, null, dr, null);
			edit_text.setCompoundDrawablePadding(10);
			
		}
    }

    private Runnable doBackgroundProc = new Runnable() 
	{
		public void run() 
		{
			backgroundProc();
		}
	};
	
	/**
	 * Worker body for the organization lookup that sendGetMemberOrganizations starts.
	 */
	private Runnable doBackgroundProc1 = new Runnable() 
	{
		public void run() 
		{
			
			backgroundProc1();
		}
	};
	
	private Runnable doReturnRes = new Runnable() 
	{
		public void run() 
		{
			returnRes();
		}
	};
	
	private void backgroundProc()
	{
		
		try 
		{
			// This causes the BackgroundThread to suspend for half a second, giving priority to the UI Thread.
			Thread.sleep(500);
			try
			{
				// organization id
				String orgParam = "OrganizationID="+Settings.organizationID+"&";
				String email_id = "EmailAddress="+URLEncoder.encode(email.getText().toString(), "UTF-8")+"&";
				
				String password_id = "Password="+URLEncoder.encode(password.getText().toString(), "UTF-8")+"&";
				
				String push_id = "DeviceToken="+register_id+"&";
				
				SAXParserFactory mySAXParserFactory = SAXParserFactory.newInstance();
				SAXParser mySAXParser = mySAXParserFactory.newSAXParser();
				XMLReader myXMLReader = mySAXParser.getXMLReader();
				// for getting status... 
				DefaultHttpClient httpClient = new DefaultHttpClient(Util.httpTimeSet());
				 UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(
			                Settings.authUserName, Settings.authPassword); 
			    BasicCredentialsProvider credentialsProvider = new BasicCredentialsProvider();
			    credentialsProvider.setCredentials(AuthScope.ANY, credentials);
			  
			    httpClient.setCredentialsProvider(credentialsProvider);
			    // the password goes in the form body, not in the logged query string
			    HttpPost httpPost = new HttpPost(Settings.basePath+"LoginOrganization");
			    // DeviceType is fixed at 3 and the location at 0.0, 0.0.
			    StringEntity form = new StringEntity(orgParam + email_id + password_id + "DeviceType=3&" + push_id + "Latitude=0.0&Longitude=0.0");
			    form.setContentType("application/x-www-form-urlencoded");
			    httpPost.setEntity(form);
				HttpResponse Response = httpClient.execute(httpPost);
				HttpEntity he = Response.getEntity();
				InputStream is = he.getContent();
				
				
				SignInHandler myXMLHandler = new SignInHandler();
		    	myXMLReader.setContentHandler(myXMLHandler);
		    	myXMLReader.parse(new InputSource(is));
		    	httpClient.getConnectionManager().shutdown();
		    	
				// The list is read from a static field on SignInHandler, so it holds the result of
				// the latest parse.
				sitesList = SignInHandler.sitesList;
			}
			catch (Exception e) 
			{
				
					// sitesList keeps its earlier value when the request fails. If that value is
					// null, the copy below throws into the outer catch, which only logs, and
					// returnRes still runs.
					Log.e("df", e.toString());
					myProgressDialog.dismiss();
			}
			
			// The status and ID lists are assumed to be the same length, since both arrays are
			// filled by the status list's index.
			status = new String[sitesList.getStatus().size()];
			uID = new String [sitesList.getID().size()];
			for (int i = 0; i < sitesList.getStatus().size();i++)
			{
				status[i] = sitesList.getStatus().get(i);
				uID[i] = sitesList.getID().get(i);
				
			}
			
		}
		catch (Exception e) 
		{
				Log.e("f", e.toString());
				
		}
		
		// hand the result back to the UI thread
		handler.post(doReturnRes);
		
		
	}
	private void returnRes()
	{
		myProgressDialog.dismiss();
		 // Login fails when nothing was parsed, the status list is empty, or its first entry is
		 // the text false. Any other first status counts as success, and the first ID becomes the
		 // member ID.
		 if (sitesList == null || sitesList.getStatus().size() <= 0 || sitesList.getStatus().get(0).toString().equals("false"))
		{
			Toast.makeText(getApplicationContext(),"Login Failed...", 1000).show();
			
		}
		else
		{
			// all parameters are OK.. so move to next activity
			
			Settings.MemberId = sitesList.getID().get(0);
			// The member ID and login flag are persisted; commit writes synchronously on the UI
			// thread.
			SharedPreferences settings =
				 getSharedPreferences("codeofaninja_shared_pref", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("member_id", sitesList.getID().get(0)); 
			editor.putBoolean("login_status", true);
			editor.commit(); 
			
			// if primary organization is not selected
			if(Settings.organizationID == 0)
			{
				// An organization ID of 0 means no primary organization is set, so the member's
				// organizations are fetched before moving on.
				sendGetMemberOrganizations();
			}
			else
			{
				Intent my_team = new Intent(getApplicationContext(), TabFirst.class);
				startActivity(my_team);
				finish();
			}
		}
	}

	///---------------------------------------organaization select------------------------------------------
	private void sendGetMemberOrganizations()
	{
		// Called from returnRes after the login progress dialog was dismissed, so a new one is
		// shown for this second request.
		if (Util.check_networkstatus(getApplicationContext()))
		{
			System.out.println("Sending GetMemberOrganizations Request");
			 Thread thread =  new Thread(null, doBackgroundProc1, "Background2");
		     thread.start(); 
		     myProgressDialog = ProgressDialog.show(this,
					"", "loading...", true);
		}
		else
		{
			Toast.makeText(getApplicationContext(), R.string.network_not_available, 1000).show();	
		}				     
	
	}
	private void backgroundProc1()
	{
		try 
		{
			// This causes the BackgroundThread to suspend for half a second, giving priority to the UI Thread.
			Thread.sleep(500);
			SAXParserFactory mySAXParserFactory = SAXParserFactory.newInstance();
			SAXParser mySAXParser = mySAXParserFactory.newSAXParser();
			XMLReader myXMLReader = mySAXParser.getXMLReader();
			// for getting status... 
			DefaultHttpClient httpClient = new DefaultHttpClient(Util.httpTimeSet());
			 UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(
		                Settings.authUserName, Settings.authPassword); 
		  BasicCredentialsProvider credentialsProvider = new BasicCredentialsProvider();
		  credentialsProvider.setCredentials(AuthScope.ANY, credentials);
		    
		    httpClient.setCredentialsProvider(credentialsProvider);
		    System.out.println("Sending GetMemberOrganizations Request --- "+Settings.MemberId);
		    // MemberID is the value returnRes just stored.
		    HttpGet httpGet = new HttpGet(Settings.basePath+"GetMemberOrganizations?MemberID="+Settings.MemberId   );
			HttpResponse response2 = httpClient.execute(httpGet);
			HttpEntity he = response2.getEntity();
			InputStream is = he.getContent();
				
				
				MemberOrgHandler myXMLHandler = new MemberOrgHandler();
		    	myXMLReader.setContentHandler(myXMLHandler);
		    	myXMLReader.parse(new InputSource(is));	
		    	httpClient.getConnectionManager().shutdown();
			
			// ID, Name and ownerName are filled in step, which assumes the three parsed lists are
			// equally long. They travel to the chooser as string-list extras.
			sitesList1 = MemberOrgHandler.sitesList;
			ID = new ArrayList<String>();
		    Name = new ArrayList<String>();	
		    ownerName = new ArrayList<String>();
		    for (int i = 0; i < sitesList1.getID().size();i++)
		    {
		    		ID.add(sitesList1.getID().get(i)); 
					Name.add(sitesList1.getName().get(i)); 
					ownerName.add(sitesList1.getOwnerName().get(i)); 
					
					System.out.println("org id ---- "+sitesList1.getID().get(i) +" --- "+sitesList1.getID().size());
			
				
			}
			System.out.println("org id size ---- "+sitesList1.getID().size());
			// More than one organization opens OrganizationListActivity with the three lists.
			// Exactly one is saved as the organization ID and opens TabFirst. Zero opens
			// OrganizationSelectionActivity. Each path finishes this screen.
			if(sitesList1.getID().size() > 1){
				myProgressDialog.dismiss();
				System.out.println("org id size -1--- "+sitesList1.getID().size());
				Intent intent = new Intent(SignIn.this,
						OrganizationListActivity.class);
				System.out.println("org id size -2--- "+sitesList1.getID().size());
				intent.putStringArrayListExtra("OrgName", Name);
				System.out.println("org id size -3--- "+sitesList1.getID().size());
				intent.putStringArrayListExtra("OrgID", ID);
				System.out.println("org id size -4--- "+sitesList1.getID().size());
				intent.putStringArrayListExtra("OwnerName", ownerName);
				System.out.println("org id size -5--- "+sitesList1.getID().size());
				startActivity(intent);
				finish(); 
				
			}else if(sitesList1.getID().size() == 1){
				// The single ID must parse as an integer. A non-numeric value throws into the
				// catch below, which logs, closes the progress dialog and leaves this screen open.
				Settings.organizationID = Integer.parseInt(sitesList1.getID().get(0));
				
				SharedPreferences prfs = getSharedPreferences("codeofaninja_shared_pref", MODE_PRIVATE);
				prfs.edit().putString("organizationID", String.valueOf(Settings.organizationID)).commit();
				myProgressDialog.dismiss();
				Intent intent = new Intent(SignIn.this,
						TabFirst.class);
				startActivity(intent);
				finish(); 
			}else if(sitesList1.getID().size() == 0)
			{
				
			    System.out.println("org id size 1---- "+sitesList1.getID().size());
			   	myProgressDialog.dismiss();					
				Intent intent = new Intent(SignIn.this,
						OrganizationSelectionActivity.class);
				startActivity(intent);
				finish(); 
						
			}
											
		}
		catch (Exception e) 
		{
				Log.e("f", e.toString());
				myProgressDialog.dismiss();
				
		}
	}
    ///---------------------------------------organaization select------------------------------------------
}

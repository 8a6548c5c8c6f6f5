/*
 * Shows a splash image, sends this device's push registration id to the server, and loads the
 * organization's splash image. The decoded image is kept in a static field so that later instances
 * of the screen reuse it instead of requesting it again. Each request follows the same pattern: a
 * send method checks the network, starts a thread and shows a progress dialog. A Runnable then
 * calls the matching background method, which makes an HTTP call with basic-auth credentials from
 * Settings. When it finishes, it posts a result Runnable to a Handler, and that Runnable updates
 * the views and dismisses the dialog on the UI thread. The member-organization flow picks an
 * organization, saves it to Settings and shared preferences, and then fetches options that switch
 * photo support.
 */
package com.jallevio.iteamzplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Spinner;
import android.widget.Toast;

import com.facebook.Session;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;
import com.renvovex.core.Settings;
import com.renvovex.core.Util;
import com.renvovex.xmlParser.GetMemberOrgList;
import com.renvovex.xmlParser.GetOptionsHandler;
import com.renvovex.xmlParser.GetOptionsList;
import com.renvovex.xmlParser.GetOrganizationList;
import com.renvovex.xmlParser.MemberOrgHandler;
import com.renvovex.xmlParser.XMLParser;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Splash extends Activity{

	/**
	 * Shared by the options request and the member-organization request, so a later call to either
	 * replaces the dialog the other showed.
	 */
	ProgressDialog myProgressDialog 	=	 null;
	
	SharedPreferences preferences;
	
	Spinner	grpSpinner;
	
	GetOrganizationList	sitesList2;
		
	ProgressDialog imageProgressDialog;

	ImageView picView;
	/**
	 * Static, so it outlives this activity instance; onCreate checks it to skip the image download
	 * on later launches.
	 */
	public static Bitmap decodedByte = null;
	Bitmap icon;
	
	ProgressDialog deviceTokenProgressDialog;
	
	private Runnable doBackgroundProc3 = new Runnable() {

		@Override
		public void run() {
			backgroundProc3();
		}
		
	};
	
	private Runnable doReturnRes3 = new Runnable() {
		
		@Override
		public void run() {
			returnRes3();
		}
	};
	
	/**
	 * Handlers built in field initializers are tied to the thread that constructs the activity,
	 * the UI thread, so posted result Runnables run where views may be touched.
	 */
	Handler handler3 =	new Handler();
	
	private Runnable doBackgroundProc = new Runnable() {

		@Override
		public void run() {
			backgroundProc();
		}
		
	};
	
	private Runnable doReturnRes = new Runnable() {
		
		@Override
		public void run() {
			returnRes();
		}
	};
	
	private Handler handler =	new Handler();
	
	/**
	 * Written by the background thread in backgroundProc and read on the UI thread in returnRes,
	 * which runs only after the post that follows the write.
	 */
	String imageID = null;
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title);
		
		picView	=	(ImageView) findViewById(R.id.splashImage);
		
		// Get bitmap from resource
		icon = BitmapFactory.decodeResource(getResources(),
				R.drawable.iphone_home);
		
		// Set Bitmap for Imageview
		picView.setImageBitmap(icon);
		// FIT_XY stretches the bitmap to fill the view in both directions, ignoring its aspect
		// ratio.
		picView.setScaleType(ScaleType.FIT_XY);
		
		//Register Device Token with the server
		sendDeviceToken();
		
		//Fetch Organization Splash Image
		if (decodedByte != null)
			picView.setImageBitmap(decodedByte);
		else
			sendImageRequest();
	}
	
	private void sendDeviceToken() {
		if (Util.check_networkstatus(getApplicationContext())) {
			Thread thread = new Thread(null, doBackgroundProc3, "Background2");
			thread.start();
			// The dialog is assigned only after the thread starts; the background method's 500 ms
			// pause leaves time for this field to be set before returnRes3 dismisses it.
			deviceTokenProgressDialog = ProgressDialog.show(Splash.this, "", "loading...", true);
		} else {
			Toast.makeText(getApplicationContext(), R.string.network_not_available, 1000).show();
		}
	}
	
	private void backgroundProc3() {
		
		try {
			Thread.sleep(500);
			
			String regId = GCMRegistrar.getRegistrationId(this);
			
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			
			DefaultHttpClient http = new DefaultHttpClient(Util.httpTimeSet());
			
			Credentials c = new UsernamePasswordCredentials(
					Settings.authUserName, Settings.authPassword);
			CredentialsProvider cP = new BasicCredentialsProvider();
			cP.setCredentials(AuthScope.ANY, c);
			http.setCredentialsProvider(cP);
			
			HttpGet addDeviceToken = new HttpGet(Settings.basePath
					+ "AddDeviceToken?OrganizationID="
					+ Settings.organizationID
					+ "&MemberID="
					+ Settings.MemberId
					+ "&DeviceType="+3+"&DeviceToken="+regId);
			
			http.execute(addDeviceToken);
			http.getConnectionManager().shutdown();
			
			// Dismissal must happen on the UI thread, so it is posted through handler3 rather than
			// called here.
			handler3.post(doReturnRes3);
		
		} catch (Exception e) {
			e.printStackTrace();
			// a failed request closes the dialog too
			handler3.post(doReturnRes3);
		}
	}
	
	private void returnRes3() {
		// Reached on both success and failure, so the loading dialog does not stay open when the
		// server call throws.
		deviceTokenProgressDialog.dismiss();
	}
	
	private void sendImageRequest() {
		if (Util.check_networkstatus(getApplicationContext())) {
			System.out.println("Sending Image Request");
			Thread thread = new Thread(null, doBackgroundProc, "Background2");
			thread.start();
			imageProgressDialog = ProgressDialog.show(Splash.this, "", "loading...", true);
		} else {
			Toast.makeText(getApplicationContext(), R.string.network_not_available, 1000).show();
		}
	}
	
	private void backgroundProc() {
		
		try {
			Thread.sleep(500);
				
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				
				DefaultHttpClient http = new DefaultHttpClient(Util.httpTimeSet());
				
				Credentials c = new UsernamePasswordCredentials(
						Settings.authUserName, Settings.authPassword);
				CredentialsProvider cP = new BasicCredentialsProvider();
				cP.setCredentials(AuthScope.ANY, c);
				http.setCredentialsProvider(cP);
				
				XMLParser parser = new XMLParser();
				System.out.println("Sending Image Response ---- "+ Settings.organizationID);
				String xml = parser.getXmlFromUrl(Settings.basePath
						+ "GetOrganizationImage?OrganizationID="
						+ Settings.organizationID + "&TypeID=8");

				Document doc = parser.getDomElement(xml);
				// Takes the text of the first base64Binary element. If the response has none,
				// item(0) yields null and the resulting exception is caught below.
				imageID = doc.getElementsByTagName("base64Binary").item(0).getTextContent();
				handler.post(doReturnRes);
				System.out.println("Received Image Response");
		} catch (Exception e) {
			Log.e("f", e.toString());
			// On failure, returnRes is never posted, so the dialog is closed here instead.
			imageProgressDialog.dismiss();
		}

	}
	
	private void returnRes() {

		// An empty or whitespace-only payload leaves the default resource image in place and
		// nothing is cached.
		if (imageID.trim().length() > 0) {
			try {
			byte[] decodedString = Base64.decode(imageID, Base64.DEFAULT);
			// Storing the bitmap in the static field means the next onCreate uses it directly and
			// skips sendImageRequest.
			decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			picView.setImageBitmap(decodedByte);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Runs whether or not decoding succeeded, since decode errors are caught above.
		imageProgressDialog.dismiss();
	}
	
	private void returnRes1() {

		// Uses the list parsed in backgroundProc1; with zero entries only a toast is shown and no
		// chooser dialog is built.
		if(sitesList.getID().size() == 0)
		{
			Toast.makeText(getApplicationContext(), "No Organizations Found...", 1000).show();
		}
		else
		{
			LayoutInflater inflater	=	getLayoutInflater();
			View	child	=	inflater.inflate(R.layout.organization_list,null);
			
			grpSpinner	=	(Spinner)child.findViewById(R.id.organizationSpinner);
			
	        //Creating the ArrayAdapter instance having the organization names
	        ArrayAdapter adp = new ArrayAdapter(Splash.this,android.R.layout.simple_spinner_item,Name);
	        
	        //Setting the ArrayAdapter data on the Spinner
	        grpSpinner.setAdapter(adp);
	        
	        Button selectionBtn	=	(Button)child.findViewById(R.id.doneBtn);
	        final Dialog dialog	=	new Dialog(Splash.this);
	        dialog.setContentView(child);
	        dialog.setTitle("Select Group");
	        dialog.show();
	        
	        selectionBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
						// ID and Name are filled in the same loop in backgroundProc1, so a spinner
						// position indexes both lists. For example, position 1 shows Name[1] and
						// saves ID[1].
						Settings.organizationID	=	Integer.parseInt(ID.get(grpSpinner.getSelectedItemPosition()));
						
						SharedPreferences settings = getSharedPreferences("codeofaninja_shared_pref", MODE_PRIVATE);
						// The id is stored as a string under the same preference key that
						// backgroundProc1 writes in the single-organization case.
						settings.edit().putString("organizationID", ""+Settings.organizationID).commit();
						dialog.dismiss();
				}
			});
		}
		
		myProgressDialog.dismiss();
	}
	
	/**
	 * Parallel lists filled index by index from the member-organization response; entry i of each
	 * describes the same organization.
	 */
	ArrayList<String> ID;
	ArrayList<String> Name;
	ArrayList<String> ownerName;
	
	private Runnable doBackgroundProc2 = new Runnable() {

		@Override
		public void run() {
			backgroundProc2();
		}
		
	};
	
	private void sendOptionsRequest() {
		if (Util.check_networkstatus(getApplicationContext())) {
			Thread thread = new Thread(null, doBackgroundProc2, "Background2");
			thread.start();
			myProgressDialog = ProgressDialog.show(Splash.this, "", "loading...", true);
		} else {
			Toast.makeText(getApplicationContext(), R.string.network_not_available, 1000).show();
		}
	}
	
	private void backgroundProc2() {
		
		try {
			Thread.sleep(500);
			
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			
			DefaultHttpClient http = new DefaultHttpClient(Util.httpTimeSet());
			
			Credentials c = new UsernamePasswordCredentials(
					Settings.authUserName, Settings.authPassword);
			CredentialsProvider cP = new BasicCredentialsProvider();
			cP.setCredentials(AuthScope.ANY, c);
			http.setCredentialsProvider(cP);
	
			// Create GET request to URL
			HttpGet getOptions = new HttpGet(Settings.basePath
					+ "GetOptions?OrganizationID=" + Settings.organizationID);
			
			HttpResponse res = http.execute(getOptions);
			InputStream is = res.getEntity().getContent();
			GetOptionsHandler myXMLHandler1 = new GetOptionsHandler();
			xr.setContentHandler(myXMLHandler1);
			xr.parse(new InputSource(is));
			GetOptionsList sitesList1 = GetOptionsHandler.sitesList;
			
			ArrayList<String> name	=	new ArrayList<String>();
			ArrayList<String> value	=	new ArrayList<String>();
			
			// Copies names and values pairwise by index, assuming the handler's value list is at
			// least as long as its name list.
			for(int i=0; i<sitesList1.getName().size(); i++)
			{
				name.add(sitesList1.getName().get(i));
				value.add(sitesList1.getValue().get(i));
			}
			
			// The gallery upload option turns photo support on or off
			for(int i=0; i<name.size(); i++)
			{
				// Only AllowGalleryUpload is examined. A value of Y enables photos and N disables
				// them; any other value leaves Settings.isPhotoEnabled unchanged. If the option
				// appears more than once, the last Y or N wins.
				if(name.get(i).equals("AllowGalleryUpload"))
				{
					if(value.get(i).equals("Y"))
					{
						Settings.isPhotoEnabled = true;
					}
					else if(value.get(i).equals("N"))
					{
						Settings.isPhotoEnabled = false;
					}
				}
			}
			
			myProgressDialog.dismiss();
		} catch (Exception e) {
			Log.e("f", e.toString());
			myProgressDialog.dismiss();
		}
	}
	
	private Runnable doBackgroundProc1 = new Runnable() {
		
		@Override
		public void run() {
			backgroundProc1();
		}
	};
	
	//created Handler Object
	private Handler handler1 =	new Handler();
	
	private Runnable doReturnRes1 = new Runnable() {
		
		@Override
		public void run() {
			returnRes1();
		}
	};
	
	private void sendGetMemberOrganizations() {
		if (Util.check_networkstatus(getApplicationContext())) {
			System.out.println("Sending GetMemberOrganizations Request");
			Thread thread = new Thread(null, doBackgroundProc1, "Background2");
			thread.start();
			myProgressDialog = ProgressDialog.show(Splash.this, "", "loading...", true);
		} else {
			Toast.makeText(getApplicationContext(), R.string.network_not_available, 1000).show();
		}
	}
	
	GetMemberOrgList	sitesList;
	
	private void backgroundProc1() {
		
		try {
			Thread.sleep(500);
			
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				
				DefaultHttpClient http = new DefaultHttpClient(Util.httpTimeSet());
				
				Credentials c = new UsernamePasswordCredentials(
						Settings.authUserName, Settings.authPassword);
				CredentialsProvider cP = new BasicCredentialsProvider();
				cP.setCredentials(AuthScope.ANY, c);
				http.setCredentialsProvider(cP);
				
				// Create GET request to URL
				System.out.println("Sending GetMemberOrganizations Request --- "+ Settings.MemberId);
				HttpGet getMemberOrganizations = new HttpGet(Settings.basePath
						+ "GetMemberOrganizations?MemberID=" + Settings.MemberId);
				
				HttpResponse res = http.execute(getMemberOrganizations);
				InputStream is = res.getEntity().getContent();
				MemberOrgHandler myXMLHandler = new MemberOrgHandler();
				xr.setContentHandler(myXMLHandler);
				xr.parse(new InputSource(is));
				// The handler exposes its parsed result through a static field, read here right
				// after parse returns.
				sitesList = MemberOrgHandler.sitesList; 
				
				ID	=	new ArrayList<String>();
				Name	=	new ArrayList<String>();
				ownerName	=	new ArrayList<String>();
				
				for(int i=0; i<sitesList.getID().size(); i++)
				{
					ID.add(sitesList.getID().get(i));
					Name.add(sitesList.getName().get(i));
					ownerName.add(sitesList.getOwnerName().get(i));
					
					System.out.println("org id ---- "+sitesList.getID().get(i));
				}
				
				System.out.println("org id size ---- "+sitesList.getID().size());
				
				// The count decides the flow. With two or more organizations, the list activity
				// chooses one (request 125). With exactly one, it is saved directly. With none,
				// the selection activity is opened (request 123).
				if(sitesList.getID().size() > 1)
				{
					myProgressDialog.dismiss();
					Intent intent = new Intent(this,OrganizationListActivity.class);
					intent.putStringArrayListExtra("OrgName",Name);
					intent.putStringArrayListExtra("OrgID",ID);
					intent.putStringArrayListExtra("OwnerName",ownerName);
					startActivityForResult(intent, 125);
				}
				else if(sitesList.getID().size() == 1)
				{
					// The server id string is parsed to an int; a non-numeric id throws and is
					// handled by the catch below.
					Settings.organizationID = Integer.parseInt(sitesList.getID().get(0));
					
					SharedPreferences settings = getSharedPreferences("codeofaninja_shared_pref", MODE_PRIVATE);
					settings.edit().putString("organizationID", ""+Settings.organizationID).commit();
				}
				else if(sitesList.getID().size() == 0)
				{
					System.out.println("org id size 1---- "+sitesList.getID().size());
					
					myProgressDialog.dismiss();
					Intent intent = new Intent(this,OrganizationSelectionActivity.class);
					startActivityForResult(intent, 123);
				}

				// Options are fetched for whatever Settings.organizationID holds at this moment,
				// which in the multi-organization branch is set before the chosen list activity
				// returns.
				sendOptionsRequest();
		} catch (Exception e) {
			Log.e("f", e.toString());
			myProgressDialog.dismiss();
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both organization activities lead to the same next step, a request for the chosen
		// organization's image; resultCode is not checked, so cancelling also triggers it.
		if (requestCode == 123) {
			sendImageRequest();
		}else if (requestCode == 125) {
			sendImageRequest();			
		}
	}
	
	private void showMessage() {
		// Uses a preference file named after the package, separate from the file that holds
		// organizationID and login_status.
		preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		// The flag defaults to true, so the dialog appears until the user follows one of the
		// links.
		if (preferences.getBoolean("TEAMCOMCAST_SHOW_FOLLOW_US", true)) {
			final AlertDialog alertDialog=	new AlertDialog.Builder(Splash.this).create();
			alertDialog.setMessage("Follow us on");
			alertDialog.setCancelable(false);
			alertDialog
			.setButton("Facebook", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/SampleClub"));
					startActivity(browserIntent);
				    // Clearing the flag only after startActivity means a failure to open the
				    // browser, which is caught below, leaves the prompt enabled.
				    preferences.edit().putBoolean("TEAMCOMCAST_SHOW_FOLLOW_US", false).commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			alertDialog
			.setButton3("Twitter", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse("http://twitter.com/SampleClubNews"));
					startActivity(i);	
					
				    preferences.edit().putBoolean("TEAMCOMCAST_SHOW_FOLLOW_US", false).commit();
				}
			});
			
			alertDialog
			.setButton2("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Cancel leaves the flag set, so the prompt is shown again next time.
					alertDialog.dismiss();
				}
			});
			
			alertDialog.show();
		}
		
	}
	
	public void onStart() {
	    super.onStart();
	    // Starts and stops analytics activity tracking in step with the activity's visible
	    // lifetime.
	    EasyTracker.getInstance(this).activityStart(this);
	  }
	
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	  }
	
	public static void callFacebookLogout(Context context) {
	    Session session = Session.getActiveSession();
	    if (session != null) {
	
	        if (!session.isClosed()) {
	            // An open active session is closed and its token information cleared; an already
	            // closed session is left as is.
	            session.closeAndClearTokenInformation();
	        }
	    } else {
	
	        // With no active session, a new one is created and made active only so that
	        // closeAndClearTokenInformation can clear stored token data.
	        session = new Session(context);
	        Session.setActiveSession(session);
	
	        session.closeAndClearTokenInformation();
	
	    }
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The Back key is intercepted here, and super is not called for it, so a prompt is shown
	    // instead.
	    if(keyCode==KeyEvent.KEYCODE_BACK)
	    {
			final   AlertDialog alertDialog=   new AlertDialog.Builder(Splash.this).create();
	       alertDialog.setMessage("Do you want to logout?");
	       alertDialog.setCancelable(false);
	                       alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
	                         public void onClick(DialogInterface dialog, int which) 
	                         {
	                                        try
	                                        {
	                                        	// Facebook logout runs only when a nonzero GroupID
	                                        	// is set.
	                                        	if(Settings.GroupID != 0)
	                              			{
	                              				//Facebook Logout
	                              			      callFacebookLogout(Splash.this);
	                              			}
	                                                
	                                                alertDialog.dismiss();
	                               SharedPreferences settings = getSharedPreferences("codeofaninja_shared_pref", MODE_PRIVATE);
	                               // Marks the user as logged out in shared preferences before the
	                               // process ends.
	                               settings.edit().putBoolean("login_status", false).commit();
	                               
	                               finish();
	                               System.exit(0);
	                                        }catch(Exception e){}
	                         
	                         }
	                       });
	       alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
	                         public void onClick(DialogInterface dialog, int which) {
	                        alertDialog.dismiss();
	                                        
	                               // Choosing No also ends the activity and the process, but keeps
	                               // login_status unchanged.
	                               finish();
	                               System.exit(0);
	                         }
	                       });
	                       alertDialog.show();
	        return false;
	    }
	    return super.onKeyDown(keyCode, event);
	}

}

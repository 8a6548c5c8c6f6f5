/*
 * Registers a new member from a sign-up form, then sends them to the next screen. onCreate sets up
 * the field icons, inline email and password-confirmation checks, and a save handler that
 * validates the input and then starts a worker thread. That thread posts a urlencoded form with
 * basic-auth credentials from Settings, parses the XML reply through SignInHandler, and posts
 * returnRes back through handler. On success the member id is stored in Settings and shared
 * preferences. When no organization id is set, a second thread fetches the member's organizations
 * and chooses the next activity from how many come back.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.makeramen.segmented.SegmentedRadioGroup;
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

public class SignUp extends Activity implements NumberPickerDialog.OnNumberChangedListener{ 
	
	
	EditText email, password, firstName, lastName,  confirm;
	/**
	 * Parallel lists filled index by index in backgroundProc1 and passed together as intent
	 * extras, so position i in each describes the same organization.
	 */
	ArrayList<String> Name, ID, ownerName;
	Button save;
	SignInList sitesList=null;
	GetMemberOrgList sitesList1;
	/**
	 * Only numberChanged writes year and pin; sex is sent as the Sex form value without being
	 * reassigned anywhere here.
	 */
	String sex="", year="", pin="";
	SegmentedRadioGroup segmentImg;
	String register_id;
	Toast mToast;
	/**
	 * Copies of the parsed registration reply, filled by backgroundProc and sized from the reply's
	 * status and ID lists.
	 */
	String[] status, uID;

	/**
	 * Created as a field initializer while the activity is built on the main thread, so runnables
	 * posted to it from the worker threads run on the main thread.
	 */
	private Handler handler = new Handler();
	ProgressDialog myProgressDialog = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up);
		register_id = GCMRegistrar.getRegistrationId(this);
		Util.show_keypad(getApplicationContext());
		email = (EditText) findViewById(R.id.email);
		password = (EditText) findViewById(R.id.password);
		firstName = (EditText) findViewById(R.id.first_name);
		lastName = (EditText) findViewById(R.id.last_name);
		confirm = (EditText) findViewById(R.id.confirm);
		save = (Button) findViewById(R.id.save);
		
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		
		setDrawableComp(email, android.R.drawable.ic_media_play, 1);
		setDrawableComp(password, android.R.drawable.ic_media_play, 1);
		setDrawableComp(confirm, android.R.drawable.ic_media_play, 1);
		setDrawableComp(firstName, android.R.drawable.ic_media_play, 1);
		setDrawableComp(lastName, android.R.drawable.ic_media_play, 1);
		
		email.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				if(!email.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+") || s.length() <= 0){
					Drawable myIcon = getResources().getDrawable( R.drawable.wrong);
					// setError with an icon uses the drawable's bounds as given, so without this
					// the icon would have no size.
					myIcon.setBounds(new Rect(0, 0, myIcon.getIntrinsicWidth(), myIcon.getIntrinsicHeight() ) );
					email.setError("Please enter correct email", myIcon );
				}
			}
		});
		
		// Checked only when an editor action such as the keyboard's done key fires. Returning
		// false leaves the default handling of that action in place.
		confirm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		       public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (!password.getText().toString().equals(confirm.getText().toString())){
						Drawable myIcon = getResources().getDrawable(R.drawable.wrong);
						myIcon.setBounds(new Rect(0, 0, myIcon.getIntrinsicWidth(), myIcon.getIntrinsicHeight() ) );
						confirm.setError("Password is not match", myIcon );
					} return false;
		       }});
		
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Util.hide_keypad(confirm, getApplicationContext());

				// Last name is not among the required fields.
				if(email.getText().toString().length()==0 || password.getText().toString().length()==0 
						||confirm.getText().toString().length()==0 || firstName.getText().toString().length()==0 )
				{
					Toast.makeText(getApplicationContext(), "Please enter all required details", 1000).show();
						
				} else if(!password.getText().toString().equals(confirm.getText().toString())){
					Toast.makeText(getApplicationContext(), "Password doesn't match", 1000).show();
					// Both password fields are cleared and focus moves to the first one, so the
					// user retypes the pair from the start.
					password.setText("");
					confirm.setText("");
					password.requestFocus();
				}
				else {
						if(Util.check_networkstatus(getApplicationContext())){
							Thread thread = new Thread(null, doBackgroundProc, "Background2");
							thread.start();
							myProgressDialog = ProgressDialog.show(SignUp.this,"", "loading...", true);
						}
						else { 
							Toast.makeText(getApplicationContext(),R.string.network_not_available, 1000).show();
						}
				}
			}
		});
	}

	/**
	 * A pos of 1 puts the icon on the left and any other value puts it on the right. The
	 * WithIntrinsicBounds call sizes the icon to its intrinsic dimensions, replacing whatever the
	 * previous call set.
	 */
	private void setDrawableComp(EditText editText, int resources, int pos) {
		if (pos == 1) { 
			Drawable draw = getResources().getDrawable(resources);
			editText.setCompoundDrawables(draw, null, null, null );
			editText.setCompoundDrawablesWithIntrinsicBounds( draw, null, null, null );
			editText.setCompoundDrawablePadding(10);
		} else {
			Drawable draw = getResources().getDrawable(resources);
			editText.setCompoundDrawables(null, null, draw, null );
			editText.setCompoundDrawablesWithIntrinsicBounds( null, null, draw, null );
			editText.setCompoundDrawablePadding(10);
		}
		
	} 

	private Runnable doBackgroundProc = new Runnable() {
		public void run() {
			backgroundProc();
		}
	};

	private void backgroundProc() {
		try {
			Thread.sleep(500);
			try {
				// Settings.organizationID is sent as is. A value of 0 later makes returnRes fetch
				// the member's organizations.
				String httpOrganizationID="OrganizationID="+Settings.organizationID+"&";
				String httpDeviceToken = "DeviceToken="+register_id+"&";
				String httpDeviceType="DeviceType="+3+"&";
				// Both Name and Firstname come from the first-name field. Text fields are UTF-8
				// URL-encoded, so "Ann Lee" is sent as "Ann+Lee", while the id, token and sex
				// values are concatenated unencoded.
				String httpName="Name="+URLEncoder.encode(firstName.getText().toString(), "UTF-8")+"&";
				String httpFirstname="Firstname="+URLEncoder.encode(firstName.getText().toString(), "UTF-8")+"&";
				String httpLastName="LastName="+URLEncoder.encode(lastName.getText().toString(), "UTF-8")+"&";
				String httpEmailAddress="EmailAddress="+URLEncoder.encode(email.getText().toString(), "UTF-8")+"&";
				String httpPassword="Password="+URLEncoder.encode(password.getText().toString(), "UTF-8")+"&";
				// BirthYear and ZipCode are sent empty and both third-party fields as "0"; the
				// year and pin picked through numberChanged are not included.
				String httpBirthYear="BirthYear="+""+"&";
				String httpSex="Sex="+sex+"&";
				String httpZipCode="ZipCode="+""+"&";
				String httpThirdPartyAuthID="ThirdPartyAuthID="+"0"+"&";
				String httpThirdPartyUID="ThirdPartyUID="+"0";
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				DefaultHttpClient http = new DefaultHttpClient(Util.httpTimeSet());
				// AuthScope.ANY offers these credentials to any host and realm that challenges the
				// request.
				UsernamePasswordCredentials c = new UsernamePasswordCredentials(Settings.authUserName,Settings.authPassword);
				BasicCredentialsProvider cP = new BasicCredentialsProvider();
				cP.setCredentials(AuthScope.ANY, c);
				http.setCredentialsProvider(cP);
				// the password goes in the form body, not in the logged query string
				HttpPost httppost = new HttpPost(Settings.basePath+"RegisterOrganizationMember");
				// The pieces join in this order, each ending with "&" except the last, giving
				// "OrganizationID=…&DeviceType=3&DeviceToken=…&…&ThirdPartyUID=0".
				StringEntity form = new StringEntity(
						httpOrganizationID+
						httpDeviceType+
						httpDeviceToken+
						httpName+
						httpFirstname+
						httpLastName+
						httpEmailAddress+
						httpPassword+
						httpBirthYear+
						httpSex+
						httpZipCode+
						httpThirdPartyAuthID+
						httpThirdPartyUID );
				form.setContentType("application/x-www-form-urlencoded");
				httppost.setEntity(form);
				HttpResponse res = http.execute(httppost);
				InputStream is = res.getEntity().getContent();
				SignInHandler myXMLHandler = new SignInHandler();
				xr.setContentHandler(myXMLHandler);
				xr.parse(new InputSource(is)); 
				http.getConnectionManager().shutdown();
				// The parsed result is read from a static field of SignInHandler after parsing,
				// not from the handler instance.
				sitesList = SignInHandler.sitesList;
			} catch (Exception e) {
				Log.e("df",e.toString());
				myProgressDialog.dismiss();
			}
			// One loop fills both arrays, bounded by the status list's size and reading the ID
			// list at the same index.
			status = new String[sitesList.getStatus().size()];
			uID = new String[sitesList.getID().size()];
			for(int i=0; i<sitesList.getStatus().size();i++)
			{
				status[i]=sitesList.getStatus().get(i);
				uID[i]=sitesList.getID().get(i);
			}
		} catch (Exception e) {
			Log.e("f",e.toString());
		}
		// Reached after normal completion or either catch of an Exception, so returnRes runs on
		// the main thread for each attempt that ends that way.
		handler.post(doReturnRes);
	}

	private Runnable doReturnRes = new Runnable() {
		public void run() {
			returnRes();
		}
	};

	private void returnRes() {
		myProgressDialog.dismiss();
		// Failure is a null or empty reply, or a first status equal to "false". Any other first
		// status counts as success.
		if(sitesList == null || sitesList.getStatus().size() <= 0 || sitesList.getStatus().get(0).toString().equals("false")) {
			Toast.makeText(getApplicationContext(), "Registration Failed...",1000).show();
		} else {
			// The first ID in the reply is taken as the new member id and persisted with a login
			// flag.
			Settings.MemberId=sitesList.getID().get(0);
			SharedPreferences settings = getSharedPreferences("codeofaninja_shared_pref", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("member_id", sitesList.getID().get(0));
			editor.putBoolean("login_status", true);
			editor.commit();
			
			// An organizationID of 0 means none is chosen yet, so the list is fetched instead of
			// opening the tabs.
			if (Settings.organizationID == 0) {
				sendGetMemberOrganizations();
			} else {
				Intent my_team = new Intent(getApplicationContext(), TabFirst.class);
				startActivity(my_team);
				finish();
			}
		}
	}
	
	private void sendGetMemberOrganizations() {
		if(Util.check_networkstatus(getApplicationContext())){
			System.out.println("Sending GetMemberOrganizations Request");
			Thread thread = new Thread(null, doBackgroundProc1, "Background2");
			thread.start();
			myProgressDialog = ProgressDialog.show(this,"", "loading...", true);
		}
		else { 
			Toast.makeText(getApplicationContext(),R.string.network_not_available, 1000).show();
		}
	}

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
			DefaultHttpClient http = new DefaultHttpClient(Util.httpTimeSet());
			UsernamePasswordCredentials c = new UsernamePasswordCredentials(Settings.authUserName,Settings.authPassword);
			BasicCredentialsProvider cP = new BasicCredentialsProvider();
			cP.setCredentials(AuthScope.ANY, c);
			http.setCredentialsProvider(cP);
			HttpGet httpget;
			System.out.println("Sending GetMemberOrganizations Request --- " + Settings.MemberId);
			// MemberID is appended to the query string without encoding.
			httpget = new HttpGet(Settings.basePath+"GetMemberOrganizations?MemberID="+Settings.MemberId);
			HttpResponse res1 = http.execute(httpget);
			InputStream is = res1.getEntity().getContent();
			MemberOrgHandler myXMLHandler = new MemberOrgHandler();
			xr.setContentHandler(myXMLHandler);
			xr.parse(new InputSource(is)); 
			sitesList1 = MemberOrgHandler.sitesList;
		
		// Fresh lists are built on each call. The loop is bounded by the ID list and reads the
		// name and owner lists at the same index.
		ID = new ArrayList<String>();
		Name = new ArrayList<String>();
		ownerName = new ArrayList<String>();
		for(int i=0; i<sitesList1.getID().size();i++) {
				ID.add(sitesList1.getID().get(i));
				Name.add(sitesList1.getName().get(i));
				ownerName.add(sitesList1.getOwnerName().get(i));
				System.out.println("org id ---- " + sitesList1.getID().get(i));
		}
		
		System.out.println("org id size ---- " + sitesList1.getID().size());
		
		// More than one organization opens the list screen with the three lists; exactly one is
		// adopted directly; none opens the selection screen.
		if (sitesList1.getID().size() > 1) {
			myProgressDialog.dismiss();
			Intent intent = new Intent(this, OrganizationListActivity.class);
			intent.putStringArrayListExtra("OrgName", Name);
			intent.putStringArrayListExtra("OrgID", ID);
			intent.putStringArrayListExtra("OwnerName", ownerName);
			startActivity(intent);
			finish();

		} else if (sitesList1.getID().size() == 1) {
			// For example, "12" is parsed to 12 and stored back as "12". A non-numeric id throws
			// here and lands in the catch below, which dismisses the dialog without navigating.
			Settings.organizationID = Integer.parseInt(sitesList1.getID().get(0));
			getSharedPreferences("codeofaninja_shared_pref", MODE_PRIVATE).edit().
				putString("organizationID", Settings.organizationID+"").commit();
			myProgressDialog.dismiss();
			
			Intent intent = new Intent(this, TabFirst.class);
			startActivity(intent);
			finish();
		} else if (sitesList1.getID().size() == 0) {
			System.out.println("org id size 1---- " + sitesList1.getID().size());
			myProgressDialog.dismiss();
			Intent intent = new Intent(this, OrganizationSelectionActivity.class);
			startActivity(intent);
			finish();
		}

		} catch (Exception e) {
			Log.e("f",e.toString());
			myProgressDialog.dismiss();
		}
	}
	
	private void showNumberPicker(String number, int id) {
		// Years range from 1900 to 2013. An empty input gives 0 as the starting value; the dialog
		// receives current, max and min in that order.
		int nowNumber = 0, minNumber = 1900, maxNumber = 2013;
		if(!number.equals("")) nowNumber = Integer.parseInt(number); 
		NumberPickerDialog  picker =  new NumberPickerDialog(
				SignUp.this,SignUp.this ,nowNumber, maxNumber, minNumber, id);
		picker.show();
	}
	
	@Override
	public void numberChanged(int value,int id) {
		// An id of 1 stores the value as the year; any other id stores it as pin, both as decimal
		// strings.
		if(id==1){
			year=value+"";
		}else {
			pin=value+"";
		}
		System.out.println("year---" + pin);
		
	}
}

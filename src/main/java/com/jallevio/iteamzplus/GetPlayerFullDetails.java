/*
 * Shows one player's details and photo, and lets a manager replace the photo with a camera shot.
 * onCreate wires the views, reads the player ID from the launching intent and starts a worker. The
 * worker fetches GetPlayerPhoto through XMLParser and keeps the text of its first base64Binary
 * element in imageID. The worker posts returnRes to the UI thread. returnRes copies the intent
 * extras into the static fields, fills the views, formats DOB and decodes the photo. Tapping a
 * phone or email field opens the dialer or a mail chooser. A camera result is shrunk to 75x75,
 * shown, and posted as base64 PNG to UploadPlayerPhoto.
 */
package com.jallevio.iteamzplus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovex.core.Settings;
import com.renvovex.core.Util;
import com.renvovex.xmlParser.GetPlayerPic;
import com.renvovex.xmlParser.XMLParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.XMLReader;

public class GetPlayerFullDetails extends Activity {
	/**
	 * Static, so they hold the last player shown by any instance. In this class ID is set in
	 * onCreate and the rest are set in returnRes.
	 */
	public static String TeamID;
	public static String ID;
	public static String FirstName;
	public static String LastName;
	public static String Street;
	public static String City;
	public static String State;
	public static String ZipCode;
	public static String Position;
	public static String JerseyNumber;
	public static String DOB;
	public static String CellPhone;
	public static String WorkPhone;
	public static String HomePhone;
	public static String EmailAddress;
	public static String EmailAddress2;
	public static String FatherFirstName;
	public static String FatherCellPhone;
	public static String FatherWorkPhone;
	public static String FatherHomePhone;
	public static String FatherEmailAddress;
	public static String FatherEmailAddress2;
	public static String MotherFirstName;
	public static String MotherCellPhone;
	public static String MotherWorkPhone;
	public static String MotherHomePhone;
	public static String MotherEmailAddress;
	public static String MotherEmailAddress2;
	TextView title;
	TextView cellText;
	TextView emailText;
	TextView dobText;
	TextView nameText;
	TextView idText;
	TextView dadHomeText;
	TextView dadCellText;
	TextView dadEmailText;
	TextView momHomeText;
	TextView momCellText;
	TextView momEmailText;
	TextView dadName;
	TextView momName;
	ImageView picView;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_complete_details);
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.top_bar);
		topBar.setBackgroundResource(R.drawable.top_background);
		title = (TextView) findViewById(R.id.team_title);
		title.setVisibility(View.VISIBLE);
		picView = (ImageView) findViewById(R.id.imageView);
		picView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println("id is ---- "+Settings.MemberId+"=="+Settings.ManagerId);
				// Only the member whose MemberId matches ManagerId, ignoring case, can start the
				// camera. Everyone else gets a toast.
				if(Settings.MemberId.equalsIgnoreCase(Settings.ManagerId)){
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 567 is the request code that onActivityResult checks before it handles the
				// photo.
				startActivityForResult(cameraIntent, 567);
				}
				else
					Toast.makeText(getApplicationContext(),
							"You need to be a manager to do this action", Toast.LENGTH_SHORT).show();
			}
		});
		nameText = (TextView) findViewById(R.id.nameText);
		idText = (TextView) findViewById(R.id.numText);
		dobText = (TextView) findViewById(R.id.dobValue);
		cellText = (TextView) findViewById(R.id.cellValue);
		cellText.setOnClickListener(callListener);
		emailText = (TextView) findViewById(R.id.emailValue);
		emailText.setOnClickListener(emailListener);
		momHomeText = (TextView) findViewById(R.id.momHomeValue);
		momHomeText.setOnClickListener(callListener);
		momCellText = (TextView) findViewById(R.id.momCellValue);
		momCellText.setOnClickListener(callListener);
		dadHomeText = (TextView) findViewById(R.id.dadHomeValue);
		dadHomeText.setOnClickListener(callListener);
		dadCellText = (TextView) findViewById(R.id.dadCellValue);
		dadCellText.setOnClickListener(callListener);
		dadEmailText = (TextView) findViewById(R.id.dadEmailValue);
		dadEmailText.setOnClickListener(emailListener);
		momEmailText = (TextView) findViewById(R.id.momEmailValue);
		momEmailText.setOnClickListener(emailListener);
		dadName = (TextView) findViewById(R.id.dadNameValue);
		momName = (TextView) findViewById(R.id.momNameValue);
		intent = getIntent();
		ID = intent.getStringExtra("ID");
		title.setText(Html.fromHtml("<B>" + intent.getStringExtra("FirstName")
				+ "  " + intent.getStringExtra("LastName") + "<B>"));
		if (Util.check_networkstatus(getApplicationContext())) {
			Thread thread = new Thread(null, doBackgroundProc, "Background2");
			thread.start();
			myProgressDialog = ProgressDialog.show(this, "", "loading...", true);
		} else {
			Toast.makeText(getApplicationContext(),
					R.string.network_not_available, 1000).show();
		}
	}

	private View.OnClickListener callListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Text of two or fewer characters after trimming is ignored, so an empty field does
			// nothing when tapped.
			if (((TextView) v).getText().toString().trim().length() > 2) {
				TelephonyManager tm = (TelephonyManager) getApplicationContext()
						.getSystemService(Context.TELEPHONY_SERVICE);
				int phoneType = tm.getPhoneType();
				switch (phoneType) {
				// PHONE_TYPE_NONE means the device has no telephony radio, so a toast is shown
				// instead of dialing.
				case (TelephonyManager.PHONE_TYPE_NONE):
					Toast.makeText(getApplicationContext(),
							"Mobile network not available", Toast.LENGTH_SHORT)
							.show();
					break;

				default:
					// Strips parentheses, whitespace and hyphens. For example, "(555) 123-4567"
					// becomes "5551234567".
					String number = (((TextView) v).getText().toString())
							.replaceAll("[()\\s-]", "");

					Intent in = new Intent(Intent.ACTION_DIAL);
					// Required because the dial activity is started from the application context
					// rather than from this activity.
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					in.setData(Uri.parse("tel:" + number.toString().trim()));
					getApplicationContext().startActivity(in);

					break;
				}
			}
		}
	};
	private View.OnClickListener emailListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (((TextView) v).getText().toString().trim().length() > 2) {
				// The field's full text becomes the recipient of a mailto URI.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
						Uri.fromParts("mailto", ((TextView) v).getText()
								.toString(), null));
				startActivity(Intent.createChooser(emailIntent, "Send email"));
			}
		}
	};
	private Handler handler = new Handler();
	ProgressDialog myProgressDialog = null;

	// Runnable to load the items
	private Runnable doBackgroundProc = new Runnable() {
		public void run() {
			backgroundProc();
		}
	};

	
	GetPlayerPic playerPic = null;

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

			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(Settings.basePath
					+ "GetPlayerPhoto?PlayerID=" + ID);
			Document doc = parser.getDomElement(xml); // getting DOM element
			// Only the first base64Binary element is used. If there is none, item(0) is null and
			// the catch block runs.
			NodeList nl = doc.getElementsByTagName("base64Binary");
			Element e = (Element) nl.item(0);
			
			// imageID is what returnRes later checks and decodes. It stays null if this assignment
			// is never reached.
			imageID=e.getTextContent();
			System.out.println("image id------"+imageID);
			handler.post(doReturnRes);
		} catch (Exception e) {
			Log.e("f", e.toString());
			myProgressDialog.dismiss();

		}
	}

	String imageID = null;

	private Runnable doReturnRes = new Runnable() {
		public void run() {
			returnRes();
		}
	};
	

	private void returnRes() {

		// The player data comes from the launching intent's extras, not from the network. The
		// jersey number is read from the extra key "JersyNumber".
		TeamID = intent.getStringExtra("TeamID");
		FirstName = intent.getStringExtra("FirstName");
		LastName = intent.getStringExtra("LastName");
		Street = intent.getStringExtra("Street");
		City = intent.getStringExtra("City");
		State = intent.getStringExtra("State");
		ZipCode = intent.getStringExtra("ZipCode");
		Position = intent.getStringExtra("Position");
		JerseyNumber = intent.getStringExtra("JersyNumber");
		DOB = intent.getStringExtra("DOB");
		CellPhone = intent.getStringExtra("CellPhone");
		WorkPhone = intent.getStringExtra("WorkPhone");
		HomePhone = intent.getStringExtra("HomePhone");
		EmailAddress = intent.getStringExtra("EmailAddress");
		EmailAddress2 = intent.getStringExtra("EmailAddress2");
		FatherFirstName = intent.getStringExtra("FatherFirstName");
		FatherCellPhone = intent.getStringExtra("FatherCellPhone");
		FatherWorkPhone = intent.getStringExtra("FatherWorkPhone");
		FatherHomePhone = intent.getStringExtra("FatherHomePhone");
		FatherEmailAddress = intent.getStringExtra("FatherEmailAddress");
		FatherEmailAddress2 = intent.getStringExtra("FatherEmailAddress2");
		MotherFirstName = intent.getStringExtra("MotherFirstName");
		MotherCellPhone = intent.getStringExtra("MotherCellPhone");
		MotherWorkPhone = intent.getStringExtra("MotherWorkPhone");
		MotherHomePhone = intent.getStringExtra("MotherHomePhone");
		MotherEmailAddress = intent.getStringExtra("MotherEmailAddress");
		MotherEmailAddress2 = intent.getStringExtra("MotherEmailAddress2");

		// nameText shows Position and idText shows JerseyNumber.
		nameText.setText(Position);
		idText.setText(JerseyNumber);
		System.out.println("DOB -- " + DOB);
		// DOB is expected as year-month-dayT.... For example, "2001-07-15T00:00:00" splits into
		// 2001, 07 and 15T00:00:00. Month 07 picks index 6, "Jul", so the text becomes
		// "Jul-15-2001". Null values and values of three or fewer characters are skipped.
		if (DOB != null && DOB.trim().length() > 3) {
			String[] splitString = DOB.split("-");
			String[] daySplit = splitString[2].split("T");
			String[] monthText = { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
					"Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
			dobText.setText(monthText[Integer.parseInt(splitString[1]) - 1]
					+ "-" + daySplit[0] + "-" + splitString[0]);
			dobText.setGravity(Gravity.RIGHT);
		}

		cellText.setText(CellPhone);
		cellText.setGravity(Gravity.RIGHT);
		emailText.setText(EmailAddress);
		emailText.setGravity(Gravity.RIGHT);
		momHomeText.setText(MotherHomePhone);
		momHomeText.setGravity(Gravity.RIGHT);
		momCellText.setText(MotherCellPhone);
		momCellText.setGravity(Gravity.RIGHT);
		dadHomeText.setText(FatherHomePhone);
		dadHomeText.setGravity(Gravity.RIGHT);
		dadCellText.setText(FatherCellPhone);
		dadCellText.setGravity(Gravity.RIGHT);
		dadEmailText.setText(FatherEmailAddress);
		dadEmailText.setGravity(Gravity.RIGHT);
		momEmailText.setText(MotherEmailAddress);
		momEmailText.setGravity(Gravity.RIGHT);
		momName.setText(MotherFirstName);
		momName.setGravity(Gravity.RIGHT);
		dadName.setText(FatherFirstName);
		dadName.setGravity(Gravity.RIGHT);

		// An empty imageID leaves the layout's picture unchanged. A failed decode is printed and
		// does not stop the dialog from closing.
		if (imageID.trim().length() > 0) {
			System.out.println("imageId --- " + imageID);
			try {
				byte[] decodedString = Base64.decode(imageID, Base64.DEFAULT);
				Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length); 
				picView.setImageBitmap(decodedByte);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("imageId else--- ");
		}

		// Dismissed only after every view is filled, so the user sees the finished screen.
		myProgressDialog.dismiss();
	}

	/**
	 * Decodes the string's bytes with Base64Decoder, then builds a Bitmap from the resulting
	 * bytes.
	 */
	public Bitmap decodeStringToBitmap(String imgString) {

		byte[] imageAsBytes = null;
		try {
			imageAsBytes = Base64Decoder.decode(imgString.getBytes());

		} catch (IOException e) {
			e.printStackTrace();
		}
		return BitmapFactory.decodeByteArray(imageAsBytes, 0,
				imageAsBytes.length);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request 567 is handled. For ACTION_IMAGE_CAPTURE without an
		// output URI, the "data" extra is a small thumbnail Bitmap.
		if (resultCode == Activity.RESULT_OK && requestCode == 567) {
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			// The photo is first stretched to 100x100 and then scaled to 75x75. The same 75x75
			// image is both shown and uploaded.
			Bitmap resized = getResizedBitmap(photo, 100,100);
			Bitmap thumbnail=Bitmap.createScaledBitmap(resized, 75, 75, true);
			picView.setImageBitmap(thumbnail);
			// The client and request are built here on the UI thread but executed only inside the
			// worker below.
			String url=Settings.basePath+"UploadPlayerPhoto";
			DefaultHttpClient http=new DefaultHttpClient(Util.httpTimeSet());
			UsernamePasswordCredentials c = new UsernamePasswordCredentials(
					Settings.authUserName, Settings.authPassword);
			BasicCredentialsProvider cP = new BasicCredentialsProvider();
			cP.setCredentials(AuthScope.ANY, c);

			http.setCredentialsProvider(cP);
			HttpPost httpPost = new HttpPost(url);
			
			// the upload goes off the UI thread, where the platform refuses network calls
			new Thread(new Runnable() {
				public void run() {
			try {
				
				// 8 is only the starting capacity; two fields are added.
				List<NameValuePair> params = new ArrayList<NameValuePair>(8);

				params.add(new BasicNameValuePair("playerID", ID));
				params.add(new BasicNameValuePair("imgPhoto", getBase64OfBitmap(thumbnail)));
				httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				http.execute(httpPost);
				http.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
				}
			}, "Background2").start();
		}
	}
	/**
	 * Each axis is scaled on its own, so the aspect ratio is not kept. For example, 640x480 to
	 * 100x100 uses scaleWidth 0.15625 and scaleHeight about 0.208. Height comes before width in
	 * the parameters.
	 */
	public static Bitmap getResizedBitmap(Bitmap image, int newHeight,int newWidth) {
		int width = image.getWidth();
		int height = image.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		return Bitmap.createBitmap(image, 0, 0, width,height, matrix, false);
	}
	
		/**
		 * PNG is lossless, so the quality argument 100 has no effect. Base64.DEFAULT adds line
		 * breaks, and trim removes the trailing one.
		 */
		private String getBase64OfBitmap(Bitmap bb){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bb.compress(CompressFormat.PNG, 100, baos);
			byte[] byteArray=baos.toByteArray();
			return android.util.Base64.encodeToString(byteArray,android.util.Base64.DEFAULT).trim();
			
		}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // Override the back
															// button

		boolean flag = false;
		// Back finishes with RESULT_OK and an intent whose action is "Complete". Every other key
		// gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent("Complete");
			setResult(RESULT_OK, intent);
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}
}

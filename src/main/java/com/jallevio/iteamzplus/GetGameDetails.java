/*
 * Shows a team's games as a list and can copy them into the device calendar. In onCreate, if the
 * network is up, a worker thread downloads the game XML for the organization and team held in
 * Settings. It fills the parallel static arrays with one slot per Game element, then posts to the
 * UI thread, which installs EfficientAdapter and dismisses the progress dialog. The adapter reads
 * those arrays by row position. Tapping a row stores that game's ID in GAME_ID and opens GameInfo,
 * and a RESULT_OK return reloads the list. The calendar button walks DateAndTime and inserts one
 * event per game.
 */
package com.jallevio.iteamzplus;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aditup.sdk.ADitUPView;
import com.renvovex.core.Settings;
import com.renvovex.core.Util;
import com.renvovex.xmlParser.GetGameList;
import com.renvovex.xmlParser.XMLParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.XMLReader;

public class GetGameDetails extends ListActivity{
	/**
	 * Parallel arrays: index i of each holds a field of the same Game element. backgroundProc
	 * reallocates all of them to the node count, so they always share a length. They stay null
	 * until the first load completes.
	 */
	public static String[] ID = null;
	public static String[] TeamID =null;
	public static String[] DateAndTime =null;
	public static String[] Location =null;
	public static String[] LocationURL =null;
	public static String[] LocationPhone=null;
	public static String[] Opponent=null;
	public static String[] Result=null;
	public static String[] OT =null;
	public static String[] SO=null;
	public static String[] TeamScore=null;
	public static String[] OpponentScore =null;
	public static String[] Home =null;
	public static String[] lat =null;
	public static String[] lng=null;
	public static String[] liveStreamURL =null;
	public static String[] GameVideoURL =null;
	public static String[] Description =null;
	public static String[] SubLocation=null;
	public static String[] notes=null;

	GetGameList sitesList = null;
	/**
	 * Built during field initialisation on the UI thread, so runnables posted to it run on the
	 * main thread.
	 */
	private Handler handler = new Handler();
	ProgressDialog myProgressDialog = null;
	private EfficientAdapter adap;
	/**
	 * Set in onListItemClick to the tapped game's ID string.
	 */
	public static String GAME_ID = "";
	ADitUPView adView;
	LinearLayout layout;
	/**
	 * Only the locationListener callback writes these two fields.
	 */
	Double longitude = 0.0;
	Double latitude = 0.0;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_main);
		// Static handle to the running instance.
		ctx = GetGameDetails.this;
		
		RelativeLayout top = (RelativeLayout)findViewById(R.id.top_bar);
		top.setBackgroundResource(R.drawable.top_background);
		TextView title = (TextView)findViewById(R.id.team_title);
		title.setVisibility(View.VISIBLE);
		title.setText(Html.fromHtml("<B>"+Settings.TeamName+"<B>"));

		layout = (LinearLayout)findViewById(R.id.mainLayout);
		setBackground();

		
		ImageView upButton = (ImageView)findViewById(R.id.join_team);
		upButton.setBackgroundResource(R.drawable.calendar);
		upButton.setVisibility(View.VISIBLE);
		upButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// Adds one calendar event per loaded game; no list or an empty one adds nothing and
				// shows no dialog.
				if(DateAndTime != null && DateAndTime.length>0){

					for(int i=0;i<DateAndTime.length;i++){
						// Splitting on "/" and passing date[1] as the month and date[0] as the day
						// means the string is treated as day/month/year.
						String[] date = Util.string_to_date(DateAndTime[i]).split("/");
						String time = Util.string_to_time(DateAndTime[i]);

						// The pattern is 12-hour with an AM/PM marker, so "07:30 PM" parses to
						// getHours() 19 and getMinutes() 30.
						SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
						Date gameTime = null;
						try {
							gameTime = format.parse(time);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						setAlertOnDevice(GetGameDetails.this, Integer.parseInt(date[1]), Integer.parseInt(date[0]),Integer.parseInt(date[2]), gameTime.getHours(), gameTime.getMinutes(), Settings.TeamName);
					}

					final AlertDialog alertDialog = new AlertDialog.Builder(GetGameDetails.this).create();
					alertDialog.setMessage("All the events has been updated successfully");
					alertDialog.setCancelable(false);
					alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();

						}
					});
					alertDialog.show();
				}
			}
		});

		// Without a network the toast appears, no adapter is set, and the list stays empty.
		if (Util.check_networkstatus(getApplicationContext())) {
			Thread thread = new Thread(null, doBackgroundProc, "Background2");
			// The dialog is assigned after the thread starts. The 500 ms sleep at the top of
			// backgroundProc gives this assignment time to finish before the worker can reach a
			// dismiss call.
			thread.start();
			myProgressDialog = ProgressDialog.show(GetGameDetails.this,
					"", "loading...", true);
		} else {
			Toast.makeText(getApplicationContext(),
					R.string.network_not_available, 1000).show();
		}
		
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
		// The ad view gets a fixed location of 0.0, 0.0. advTask below performs the same setup in
		// two steps.
		adView = new ADitUPView(this, Settings.AdvertisementID);
		adView.setPushIcon(R.drawable.aiu);
		adView.setLocation(0.0, 0.0);
		adView.setDisplayBannerFull(true);
		adLayout.addView(adView);
		adView.loadAd();
	}
	
	private void setBackground() {

		// SportsId must be numeric, because a non-numeric value throws NumberFormatException here.
		// Values 1 to 6 pick their own background, and every other number falls to the default.
		switch (Integer.parseInt(Settings.SportsId)) {

		case 1:

			layout.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.bg1));

			break;

		case 2:

			layout.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.bg_2));

			break;
		case 3:

			layout.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.bg_3));

			break;

		case 4:

			layout.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.bg_4));

			break;

		case 5:

			layout.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.bg_5));

			break;

		case 6:

			layout.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.bg_6));

			break;

		default:

			layout.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.bg));

			break;

		}

	}
	
	
	
	/**
	 * Wraps backgroundProc so that it can be handed to the Thread constructor.
	 */
	private Runnable doBackgroundProc = new Runnable() {
		public void run() {
			backgroundProc();
		}
	};

	/**
	 * Runs on the worker thread. It fetches and parses the XML through XMLParser, then fills every
	 * static array before handing off to the UI thread.
	 */
	private void backgroundProc() {
		try {

			Thread.sleep(500);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			HttpParams httpParameters = Util.httpTimeSet();
			DefaultHttpClient http = new DefaultHttpClient(httpParameters);
			UsernamePasswordCredentials c = new UsernamePasswordCredentials(
					Settings.authUserName, Settings.authPassword);
			BasicCredentialsProvider cP = new BasicCredentialsProvider();
			cP.setCredentials(AuthScope.ANY, c);
			http.setCredentialsProvider(cP);

			String URL = "";
			System.out.println("Team id --- > "+Settings.TeamID);
			
				XMLParser parser = new XMLParser();
				// The address has the form basePath +
				// "GetOrganizationGames?OrganizationID=<org>&TeamID=<team>".
				URL = Settings.basePath+"GetOrganizationGames?OrganizationID="+
				Settings.organizationID+"&TeamID="+Settings.TeamID;
				String xml = parser.getXmlFromUrl(URL);
				Document doc = parser.getDomElement(xml);
				NodeList nl = doc.getElementsByTagName("Game");
				System.out.println("nl count ---- "+nl.getLength());
				// With zero Game elements every array is empty, the adapter reports zero rows, and
				// the calendar button does nothing.
				ID = new String[nl.getLength()];
				TeamID = new String[nl.getLength()];
				DateAndTime = new String[nl.getLength()];
				Location = new String[nl.getLength()];
				LocationURL = new String[nl.getLength()];
				LocationPhone=new String[nl.getLength()];
				Opponent=new String[nl.getLength()];
				Result=new String[nl.getLength()];
				OT=new String[nl.getLength()];
				SO=new String[nl.getLength()];
				TeamScore=new String[nl.getLength()];
				OpponentScore =new String[nl.getLength()];
				Home=new String[nl.getLength()];
				lat=new String[nl.getLength()];
				lng=new String[nl.getLength()];
				liveStreamURL=new String[nl.getLength()];
				GameVideoURL=new String[nl.getLength()];
				Description =new String[nl.getLength()];
				SubLocation=new String[nl.getLength()];
				notes=new String[nl.getLength()];
				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);
					ID[i] = parser.getValue(e, "ID");
					System.out.println("nl ID ---- "+ID[i]);
					TeamID[i] =parser.getValue(e,"TeamID");
					DateAndTime[i]=parser.getValue(e,"DateAndTime");
					Location[i]=parser.getValue(e,"Location");
					LocationURL[i]=parser.getValue(e, "LocationURL");
					LocationPhone[i]=parser.getValue(e, "LocationPhone");
					Opponent[i]=parser.getValue(e, "Opponent");
					Result[i]=parser.getValue(e, "Result");
					OT[i] =parser.getValue(e, "OT");
					SO[i]=parser.getValue(e, "SO");
					TeamScore[i]=parser.getValue(e, "TeamScore");
					OpponentScore[i]=parser.getValue(e, "OpponentScore");
					Home[i]=parser.getValue(e, "Home");
					// The Latitude and Longitude tags land in lat and lng.
					lat[i]=parser.getValue(e, "Latitude");
					lng[i]=parser.getValue(e, "Longitude");
					liveStreamURL[i]=parser.getValue(e, "LiveStreamURL");
					GameVideoURL[i]=parser.getValue(e, "GameVideoURL");
					Description[i]=parser.getValue(e, "Description");
					SubLocation[i]=parser.getValue(e, "SubLocation");
					notes[i]=parser.getValue(e, "Notes");
				} 
				// Adapter installation and dialog dismissal touch views, so they are posted to the
				// main-thread handler.
				handler.post(doReturnRes);
		} catch (Exception e) {
			// Any failure in the fetch or parse is logged and closes the dialog. The previous
			// adapter, if any, stays in place.
			Log.e("f", e.toString());
			myProgressDialog.dismiss();
		}
	}

	private Runnable doReturnRes = new Runnable() {
		public void run() {
			returnRes();
		}
	};
	/**
	 * Each load creates a fresh adapter over the newly filled arrays.
	 */
	private void returnRes() {
		adap = new EfficientAdapter(getApplicationContext());
		setListAdapter(adap);
		myProgressDialog.dismiss();
	}

	public static GetGameDetails ctx;

	/**
	 * Holds no data of its own. Every call reads the outer static arrays directly, so a reload
	 * changes what it shows.
	 */
	public class EfficientAdapter extends BaseAdapter implements Filterable {

		private LayoutInflater mInflater;
		private Context context;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		public int getCount() {
			// The row count comes from ID alone. This relies on all the arrays sharing ID's
			// length.
			return ID.length;
		}

		public Object getItem(int position) {
			return ID[position];
		}

		public long getItemId(int position) {
			// Every row reports id 0. onListItemClick works from position instead.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates game_adapter and caches its four TextViews in a ViewHolder. A
			// recycled row reuses them through its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.game_adapter, null);
				holder = new ViewHolder();
				holder.text1 = (TextView) convertView.findViewById(R.id.txt1);
				holder.text2 = (TextView) convertView.findViewById(R.id.txt2);
				holder.text3 = (TextView) convertView.findViewById(R.id.txt3);
				holder.text4 = (TextView) convertView.findViewById(R.id.txt4);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Results are matched by upper-cased substring: "Win" shows W, "Tie" T, "Loss" L,
			// "None" blank, and "Forfeit" F.
			if(Result[position].toUpperCase().toString().contains("WIN")){
				holder.text1.setText(Html.fromHtml("<b>W</b>"));
			}
			if(Result[position].toUpperCase().toString().contains("TIE")){
				holder.text1.setText(Html.fromHtml("<b>T</b>"));
			}
			if(Result[position].toUpperCase().toString().contains("LOSS")){
				holder.text1.setText(Html.fromHtml("<b>L</b>"));
			}else if(Result[position].toUpperCase().toString().contains("NONE")){
				holder.text1.setText(Html.fromHtml("  "));
			}else if(Result[position].toUpperCase().toString().contains("FORFEIT")){
				holder.text1.setText(Html.fromHtml("<b>F</b>"));
			}
			
			// A Home value containing "false" marks an away game, so an opponent "Hawks" is shown
			// as "@Hawks".
			if(Home[position].toLowerCase().contains("false")){
				holder.text3.setText(Html.fromHtml("<b>@"+Opponent[position]+"</b>"));
			}else{
				holder.text3.setText(Html.fromHtml("<b>"+Opponent[position]+"</b>"));
			}

			System.out.println("data and time is ----- "+DateAndTime[position]);
			String time = Util.string_to_time(DateAndTime[position]);
			// This assumes the time string contains ":". t[1] keeps everything after the first
			// colon.
			String[] t = time.split(":");
			// Show midnight hour as 12 instead of 0
			if(t[0].equals("0")){
				time = "12:"+t[1];
			}

			try {
				// Only strings with both "-" and "T" are formatted; any other string leaves text4
				// unchanged. For "YYYY-MM-DDThh:mm:ss", f is [YYYY, MM, DDThh:mm:ss] and h[0] is
				// DD. The month passes through parseInt, so "05" prints as 5, and the row shows
				// weekday, M/DD/YYYY and the time.
				if(DateAndTime[position].contains("-") && DateAndTime[position].contains("T")){

					String[] f = DateAndTime[position].split("-");
					String[] h = f[2].split("T");
					holder.text4.setText(Html.fromHtml("<b>"+Util.string_to_week(DateAndTime[position])+"\t\t"+Integer.parseInt(f[1])+"/"+h[0]+"/"+f[0]+
							"\t\t"+time+"</b>"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// SO is checked before OT. A value other than "0" and "-1" marks the game, so SO "1"
			// with scores 3 and 2 gives " (SO) 3-2".
			if(!SO[position].equals("0") && !SO[position].equals("-1")){
				holder.text2.setText(" (SO) "+Html.fromHtml("<b>"+TeamScore[position]+"-"+OpponentScore[position]+"</b>"));
			}else if(!OT[position].equals("0") && !OT[position].equals("-1")){
				holder.text2.setText(" (OT) "+Html.fromHtml("<b>"+TeamScore[position]+"-"+OpponentScore[position]+"</b>"));
			}else{
				holder.text2.setText(Html.fromHtml("<b>"+TeamScore[position]+"-"+OpponentScore[position]+"</b>"));
			}

			return convertView;
		}

		public Filter getFilter() {
			return null;
		}

		class ViewHolder {
			TextView text1;
			TextView text2;
			TextView text3;
			TextView text4;
		}
	}	 

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Bundle bundle=new Bundle();
		bundle.putInt("id", position);
		GAME_ID = ID[position];

		Intent get_game_details = new Intent(getApplicationContext(),
				GameInfo.class);
		get_game_details.putExtras(bundle);
		// Uses request code 0. onActivityResult does not check the code, only the result code.
		startActivityForResult(get_game_details, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK return repeats the onCreate load path, including the network check.
		if(resultCode == RESULT_OK){

			if (Util.check_networkstatus(getApplicationContext())) {
				Thread thread = new Thread(null, doBackgroundProc, "Background2");
				thread.start();
				myProgressDialog = ProgressDialog.show(GetGameDetails.this,
						"", "loading...", true);
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.network_not_available, 1000).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Keeps the latest fix in the longitude and latitude fields. The provider callbacks are empty.
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
		}
		public void onProviderDisabled(String provider) {}
		public void onProviderEnabled(String provider) {}
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};
	/**
	 * mn is 1-based and dt is the day of the month. It inserts a one-hour event titled and
	 * described with Agenda into calendar_id 1, in the UTC timezone.
	 */
	public void setAlertOnDevice(Context c, int mn, int dt, int yr, int hr, int min, String Agenda){
		String[] mProjection =
			{
				"_id",
				"calendar_displayName",
				"account_name"
			};
		Uri calendars = Uri.parse("content://com.android.calendar/events");
		// This query only walks the returned rows and logs each _id and account_name. Nothing from
		// it feeds the inserted event.
		Cursor managedCursor = managedQuery(calendars,
				mProjection,
				null,
				null,
				null);
		if (managedCursor.moveToFirst())
		{
			String calName;
			String calID;
			int nameCol = managedCursor.getColumnIndex("account_name");
			int idCol = managedCursor.getColumnIndex("_id");
			do
			{
				calName = managedCursor.getString(nameCol);
				calID = managedCursor.getString(idCol);
				Log.e("Calendar Id : ", calID +" : "+calName);

			}
			while (managedCursor.moveToNext());   
		}

		Calendar cal = Calendar.getInstance();
		Calendar cal_end = Calendar.getInstance();

		// Calendar months are 0-based, so mn 3 becomes index 2. Seconds are set to 0.
		cal.set(yr, mn-1, dt, hr, min, 0);
		long start = cal.getTimeInMillis();

		// The end is one hour after the start. A lenient Calendar rolls hr 23 + 1 over to hour 0
		// of the next day.
		cal_end.set(yr, mn-1, dt, hr+1, min, 0);
		long end = cal_end.getTimeInMillis();

		System.out.println("Date start :"+start);
		System.out.println("Date start :"+end);

		ContentResolver cr = getContentResolver();

		ContentValues values = new ContentValues();
		values.put("dtstart", start);
		values.put("dtend", end); 
		values.put("title", Agenda);
		values.put("description", Agenda);
		values.put("calendar_id", 1);
		values.put("eventTimezone", "UTC");
		cr.insert(Uri.parse("content://com.android.calendar/events"), values);
	}
	/**
	 * Builds the ad view in doInBackground, then attaches it to adLayout and loads it in
	 * onPostExecute on the UI thread.
	 */
	private class advTask extends AsyncTask<Void, Void, ADitUPView>{

		@Override
		protected ADitUPView doInBackground(Void... params) {
			adView = new ADitUPView(GetGameDetails.this, Settings.AdvertisementID);
			adView.setPushIcon(R.drawable.aiu);
			adView.setLocation(0.0, 0.0);
			adView.setDisplayBannerFull(true);
			return adView;
		}
		protected void onPostExecute(ADitUPView result) {
			super.onPostExecute(result);
			LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
			adLayout.addView(adView);
			adView.loadAd();
		}
	}
}

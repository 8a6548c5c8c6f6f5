/*
 * Displays one game's details as a ten-row list and turns row taps into maps, browser, dialer,
 * video, nearby-POI and score-update screens. onCreate reads the game index pos from the launching
 * intent's "id" extra and copies that game's fields from the static arrays in GetGameDetails into
 * rows under keys "0" to "9". It then attaches EfficientAdapter, whose getView reads rows and pos
 * back by list position. The activity registers itself for location updates so that lat/lng hold
 * the device's latest fix, which becomes the origin for directions, and onDestroy unregisters it.
 * The top-bar buttons share the game as plain text and add it to the device calendar through
 * setAlertOnDevice.
 */
package com.jallevio.iteamzplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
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

import com.jallevio.poi.ListDataPoiNear;
import com.renvovex.core.Settings;
import com.renvovex.core.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows one game from the parallel arrays in GetGameDetails, chosen by the index pos. The list's
 * ten rows are keyed "0" to "9" in rows. The row positions in getView and onListItemClick must
 * match those keys.
 */
public class GameInfo extends ListActivity implements LocationListener{

	String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";

	TextView addToCalText;
	/**
	 * Static, so it keeps the opponent of the last game opened here after this activity is gone;
	 * onCreate sets it on both result branches.
	 */
	public static String GAME_NAME = "";
	private EfficientAdapter adap;
	Hashtable<String, String> rows = new Hashtable<String, String>();
	LinearLayout layout;
	ImageView join;

	/**
	 * Device position from the location provider; both stay 0 until a fix arrives, so the
	 * directions origin is 0,0 before then.
	 */
	double lat=0, lng=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_main);

		RelativeLayout rel = (RelativeLayout) findViewById(R.id.top_bar);
		rel.setBackgroundResource(R.drawable.top_background);
		
		join = (ImageView) findViewById(R.id.join_team);
		join.setVisibility(View.VISIBLE);
		join.setBackgroundResource(R.drawable.share);

		layout = (LinearLayout)findViewById(R.id.mainLayout);

		setBackground();
		
		// Criteria with no requirements and enabledOnly false, so the chosen provider may be
		// disabled; updates come on every 3 m of movement with no minimum interval.
		LocationManager locationManager=(LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria=new Criteria();
		String provider=locationManager.getBestProvider(criteria, false);    
		 Location location=locationManager.getLastKnownLocation(provider);
		 locationManager.requestLocationUpdates(provider, 0, 3, this);
		 
		 // getLastKnownLocation returns null when the provider has no cached fix, leaving lat/lng
		 // at 0 until the first update.
		 if(location!=null){
			lat=location.getLatitude();
			lng=location.getLongitude();
			onLocationChanged(location);
		 }
		 
		addToCalText = (TextView)findViewById(R.id.addToCalText);
		addToCalText.setVisibility(View.VISIBLE);

		addToCalText.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {

				// pos is read when the button is tapped, after onCreate has set it. The date text
				// is split on "/", and its second field is passed as month, the first as day and
				// the third as year.
				String[] day = Util.string_to_date(GetGameDetails.DateAndTime[pos]).split("/");
				String time = Util.string_to_time(GetGameDetails.DateAndTime[pos]);

				// Parsing "hh:mm a" turns the 12-hour text into a 0–23 hour, e.g. "07:30 PM" gives
				// getHours 19 and getMinutes 30.
				SimpleDateFormat time2 = new SimpleDateFormat("hh:mm a");
				Date d = null;
				try {
					d = time2.parse(time);
				} catch (ParseException e) { e.printStackTrace();}

				setAlertOnDevice(GameInfo.this, Integer.parseInt(day[1]), Integer.parseInt(day[0]), Integer.parseInt(day[2]), d.getHours(), d.getMinutes());

				// Not cancelable, so only the Ok button closes the confirmation.
				final AlertDialog alertDialog = new AlertDialog.Builder( GameInfo.this ).create();

				alertDialog.setMessage("Event has been updated successfully");

				alertDialog.setCancelable(false);

				alertDialog.setButton("Ok",
						new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});

				alertDialog.show();

			}});


		LinearLayout lay = (LinearLayout)findViewById(R.id.bottom_bar);
		lay.setVisibility(View.VISIBLE);
		TextView text = (TextView)findViewById(R.id.galleryText);
		text.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				Intent gallery = new Intent(GameInfo.this, GetGamePicture.class);
				startActivity(gallery);				
			}});

		join.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Same week, date and time composition as the date built later in onCreate.
				String date = Util.string_to_week(GetGameDetails.DateAndTime[pos]) +" "+Util.string_to_date(GetGameDetails.DateAndTime[pos]) +" "+Util.string_to_time(GetGameDetails.DateAndTime[pos]);

				String subject = "Game : "+Settings.TeamName;

				String notificationMessage = Settings.TeamName +"\n"+
						GetGameDetails.TeamScore[pos] + "-"+GetGameDetails.OpponentScore[pos] +"\n"+date +"\n"+GetGameDetails.Location[pos] +"\n"+GetGameDetails.LocationPhone[pos] +"\n"+
						GetGameDetails.LocationURL[pos];

				String strMessage = "";
				// A result counts as unplayed when it is empty, "0" or "none" in any case. The
				// same test appears in onCreate, onListItemClick and getView, and all of them must
				// stay in step.
				if(GetGameDetails.Result[pos].equals("") || GetGameDetails.Result[pos].equals("0") || GetGameDetails.Result[pos].equalsIgnoreCase("None")){
					strMessage = Settings.TeamName+" vs. "+GetGameDetails.Opponent[pos]+ " at "+ GetGameDetails.Location[pos] +" on "+ date ;
				}
				else{

					strMessage = Settings.TeamName+" vs. "+GetGameDetails.Opponent[pos]+
							" at "+ GetGameDetails.Location[pos] +" on "+date + " \n "+"Score Update (Final) "+
							Settings.TeamName +" - "+GetGameDetails.TeamScore[pos] +", "+
							GetGameDetails.Opponent[pos] +" - "+GetGameDetails.OpponentScore[pos] ;
				}

				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT,subject);
				sendIntent.putExtra(Intent.EXTRA_TEXT, strMessage);
				startActivity(Intent.createChooser(sendIntent, "Share via"));
			}});

		TextView title = (TextView)findViewById(R.id.team_title);
		title.setVisibility(View.VISIBLE);
		title.setText(Html.fromHtml("<B>"+Settings.TeamName+"<B>"));
		// pos comes from the "id" extra. If the extras are missing, the exception is swallowed and
		// pos keeps its default 0, showing the first game.
		try{
			Bundle bundle = getIntent().getExtras();
			pos = bundle.getInt("id");
		}
		catch(Exception e){}

		String date = Util.string_to_week(GetGameDetails.DateAndTime[pos]) +" "+Util.string_to_date(GetGameDetails.DateAndTime[pos]) +" "+Util.string_to_time(GetGameDetails.DateAndTime[pos]);
		
		
		// For an unplayed game, row 0 is the bare score and row 1 the opponent prefixed with "@".
		if(GetGameDetails.Result[pos].toString().length()==0 || GetGameDetails.Result[pos].toString().equals("0") || 
				GetGameDetails.Result[pos].toLowerCase().toString().equals("none")){
			rows.put("0", GetGameDetails.TeamScore[pos]+"-"+GetGameDetails.OpponentScore[pos]);
			rows.put("1", "@"+GetGameDetails.Opponent[pos]);

			GAME_NAME = GetGameDetails.Opponent[pos];
		}
		else{

			String str = "";

			// The checks run in this order and the first substring found wins. For example, "Loss"
			// uppercases to "LOSS", giving "L" and a row 0 of "L\t3-5". When nothing matches, str
			// stays empty and the row shows only the score.
			if(GetGameDetails.Result[pos].toUpperCase().toString().contains("WIN")){

				str = "W";
			}
			else if(GetGameDetails.Result[pos].toUpperCase().toString().contains("TIE")){

				str = "T";
			}
			else if(GetGameDetails.Result[pos].toUpperCase().toString().contains("LOSS")){

				str = "L";
			}
			else if(GetGameDetails.Result[pos].toUpperCase().toString().contains("NONE")){

				str = "-";
			}
			else if (GetGameDetails.Result[pos].toUpperCase().toString().contains("FORFEIT")) {

				str = "F";
			
			}
			else if(GetGameDetails.Result[pos].toUpperCase().toString().equals("")){
				str = "";
			}

			rows.put("0", str +"\t"+GetGameDetails.TeamScore[pos]+"-"+GetGameDetails.OpponentScore[pos]);
			rows.put("1", GetGameDetails.Opponent[pos]);

			GAME_NAME = GetGameDetails.Opponent[pos];
		}

		String data = "";

		String time = Util.string_to_time(GetGameDetails.DateAndTime[pos]);

		String[] t = time.split(":");

		// An hour field of "0" is shown as 12, e.g. "0:45 PM" becomes "12:45 PM"; only the text up
		// to the second colon is kept.
		if(t[0].equals("0")){
			time = "12"+":"+t[1];
		}

		// Only date strings containing both "-" and "T" get a date row; otherwise row 2 stays
		// empty. Splitting on "-" gives year, month, and day-plus-time, and splitting the third
		// part on "T" leaves the day.
		if(GetGameDetails.DateAndTime[pos].contains("-") && GetGameDetails.DateAndTime[pos].contains("T")){

			String[] splitString = GetGameDetails.DateAndTime[pos].split("-");

			String[] daySplit = splitString[2].split("T");
			
			// parseInt drops the month's leading zero, but the day keeps its text, so month "07"
			// and day "04" print as "7/04/" followed by the year.
			data = "<b>"+Util.string_to_week(GetGameDetails.DateAndTime[pos])+ "\t\t"+Integer.parseInt(splitString[1]) + "/"+daySplit[0] +"/"+splitString[0]+"\t\t"+time+"</b>";
		}

		rows.put("2", data);
		// The <br> splits location and sub-location onto two lines once getView passes the text
		// through Html.fromHtml.
		rows.put("3", "<html>"+GetGameDetails.Location[pos]+"<br>"+GetGameDetails.SubLocation[pos]+"</html>");
		rows.put("4", GetGameDetails.LocationPhone[pos]);
		rows.put("5", GetGameDetails.LocationURL[pos]);

		// getView replaces the texts of rows 6–8 with fixed labels and row 9 with the notes. These
		// entries still keep rows at ten keys, the count getCount returns.
		rows.put("6", "POI Near");
		rows.put("7", "Live STream");
		rows.put("8", "Game Video");
		rows.put("9", "Notes");

		adap = new EfficientAdapter(getApplicationContext());
		setListAdapter(adap);
	}

	private void setBackground(){

		// SportsId must be integer text, or parseInt throws. IDs 1 to 6 have their own
		// backgrounds, and any other number falls to the default.
		switch (Integer.parseInt(Settings.SportsId)) {
		case 1:
			layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg1));
			break;
		case 2:
			layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_2));
			break;
		case 3:
			layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_3));
			break;
		case 4:
			layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_4));
			break;
		case 5:
			layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_5));
			break;
		case 6:
			layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_6));
			break;
		default:
			layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));
			break;
		}


	}
	/**
	 * matches() requires the whole string to match, not just a prefix. An invalid pattern, or any
	 * other runtime error, yields false.
	 */
	private static boolean IsMatch(String s, String pattern) {
		try {
			Pattern patt = Pattern.compile(pattern);
			Matcher matcher = patt.matcher(s);
			return matcher.matches();
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * Index into every GetGameDetails array. It is set once in onCreate and read by the click
	 * handlers and the adapter.
	 */
	int pos;
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Positions here are the keys of rows and must agree with the branches in getView. Rows 1,
		// 2 and 9 do nothing when tapped.
		if(position == 3)
		{
			// The length checks reject empty or very short coordinate strings. Directions run from
			// the device fix in lat/lng to the stored game coordinates.
			if(GetGameDetails.lat[pos].length()>3 && GetGameDetails.lng[pos].length()>2){

				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/maps?saddr=" +lat
								+ "," + lng + "&daddr=" + GetGameDetails.lat[pos]+ "," +
								GetGameDetails.lng[pos]));

				startActivity(intent);
			}
			else{

				Toast.makeText(this, "Location not available", Toast.LENGTH_SHORT).show();
			}
		}
		else if(position == 5)
		{
			if(GetGameDetails.LocationURL[pos].length()>3){
				String url = "";
				if(!GetGameDetails.LocationURL[pos].startsWith("http://") && !GetGameDetails.LocationURL[pos].startsWith("https://"))
				{
					url = "http://";   	         
				}		        
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url+GetGameDetails.LocationURL[pos]));		    
				startActivity(browserIntent);	
			}
		}
		else if(position == 0)
		{
			// Only the manager, and only for an unplayed game, reaches ScoreUpdate; this is the
			// same condition under which getView adds " (Update Score)" to row 0.
			if(GetGameDetails.Result[pos].toString().length()==0 || GetGameDetails.Result[pos].toString().equals("0") ||
					GetGameDetails.Result[pos].toLowerCase().toString().equals("none")){
				if(Settings.MemberId.toString().equals(Settings.ManagerId)){
					Intent intent = new Intent(GameInfo.this, ScoreUpdate.class);
					intent.putExtra("pos", pos);
					intent.putExtra("AwayTeam", GetGameDetails.Opponent[pos]);
					startActivity(intent);
				}
			}
		}
		else if(position == 4)
		{
			if(GetGameDetails.LocationPhone[pos].toString().length()>2)
			{
				TelephonyManager telephonyManager;

				telephonyManager = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				/*
				 * Check whether the device has a telephony radio
				 */
				int simState = telephonyManager.getPhoneType();				

				// PHONE_TYPE_NONE means the device has no telephony radio, so no dial is
				// attempted.
				if (simState==TelephonyManager.PHONE_TYPE_NONE) {
					Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();		
				}
				else
				{
					// Hyphens, parentheses and spaces are removed.
					String result = GetGameDetails.LocationPhone[pos].toString().replaceAll("[()\\s-]", "");
					// ACTION_DIAL opens the dialer with the number filled in; it does not place
					// the call.
					Intent callIntent = new Intent(Intent.ACTION_DIAL);

					// The intent is started from the application context rather than an activity,
					// which requires FLAG_ACTIVITY_NEW_TASK.
					callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					callIntent.setData(Uri.parse("tel:"+ result.toString().trim()));

					getApplicationContext().startActivity(callIntent);
				}
			}
		}

		else if(position == 7){

			// A URL longer than two characters is handed to any app that views video/mp4; shorter
			// values show the dialog instead.
			if(GetGameDetails.liveStreamURL[pos].toString().length()>2){

				Intent intent = new Intent(Intent.ACTION_VIEW);
				System.out.println("data ------------------- "+GetGameDetails.liveStreamURL[pos]);
				intent.setDataAndType(Uri.parse(GetGameDetails.liveStreamURL[pos].toString()), "video/mp4");                                
				startActivityForResult(intent, 0);
			}

			else{


				final AlertDialog alertDialog = new AlertDialog.Builder( GameInfo.this ).create();

				alertDialog.setMessage("Live stream currently not available.");

				alertDialog.setButton("OK",
						new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});

				alertDialog.show();

			}
		}
		else if(position == 8){

			if(GetGameDetails.GameVideoURL[pos].toString().length()>2){
				Intent intent = new Intent(Intent.ACTION_VIEW);

				intent.setDataAndType(Uri.parse(GetGameDetails.GameVideoURL[pos].toString()), "video/mp4");                                
				startActivityForResult(intent, 0);



			}
			else{

				final AlertDialog alertDialog = new AlertDialog.Builder( GameInfo.this ).create();

				alertDialog.setMessage("Game video is not available.");

				alertDialog.setButton("OK",
						new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});

				alertDialog.show();
			}
		}
		else if(position == 6){
			// Without stored coordinates, as on the maps row, there is nothing to search near.
			if(GetGameDetails.lat[pos].length()<=3 || GetGameDetails.lng[pos].length()<=2){
				Toast.makeText(this, "Location not available", Toast.LENGTH_SHORT).show();
				return;
			}

			Intent nextActivity = new Intent(getApplicationContext(),ListDataPoiNear.class);
			Bundle basket = new Bundle();
			basket.putString("url", Settings.poiPath + "GetPOICategories");
			// The length check above only tests size, so a coordinate that is not numeric text
			// makes parseDouble throw here.
			basket.putDouble("lat", Double.parseDouble(GetGameDetails.lat[pos].toString()));

			basket.putDouble("long", Double.parseDouble(GetGameDetails.lng[pos].toString()));
			basket.putString("State", "");

			basket.putInt("temp", 1);

			nextActivity.putExtras(basket);

			startActivityForResult(nextActivity, 0);

		}
	}

	@Override
	protected void onDestroy() {
		// Balances requestLocationUpdates in onCreate; without it the manager would keep
		// delivering fixes to a finished activity.
		super.onDestroy();
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean issuccess=false;

		// Back returns RESULT_OK with an intent whose action is "Complete", finishes the activity
		// and consumes the key; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent=new Intent("Complete");
			setResult(Activity.RESULT_OK,intent);
			finish();
			issuccess=true;
		}
		else {
			issuccess = super.onKeyDown(keyCode, event);
		}  
		return issuccess;
	}

	/**
	 * month is 1-based. The events query only logs each row's id and account name; the insert
	 * below always targets calendar_id 1.
	 */
	public void setAlertOnDevice(Context c, int month, int date, int year, int hr, int min){

		String[] calendarsProjection = new String[] { "_id", "calendar_displayName","account_name" };
		Uri calendars = Uri.parse("content://com.android.calendar/events");

		Cursor managedCursor = managedQuery(calendars, calendarsProjection,
				null, null, null);

		if (managedCursor.moveToFirst()) {

			int nameColumn = managedCursor.getColumnIndex("account_name");
			int idColumn = managedCursor.getColumnIndex("_id");

			do {

				String name = managedCursor.getString(nameColumn);
				String id = managedCursor.getString(idColumn);

				Log.e("Calendar Id : ",id+" : "+name);

			} while (managedCursor.moveToNext());

		}	

		Calendar beginTime = Calendar.getInstance();
		// Calendar months are 0-based, so month 7 becomes 6 (July). Seconds are set to 0, but
		// milliseconds keep the value taken from getInstance.
		beginTime.set(year, month-1, date, hr, min, 0);
		long startMillis = beginTime.getTimeInMillis();

		Calendar endTime = Calendar.getInstance();
		// The event lasts one hour. Calendar is lenient by default, so hr 23 becomes hour 24,
		// which rolls to midnight of the next day.
		endTime.set(year, month-1, date,  hr+1, min, 0);
		long endMillis = endTime.getTimeInMillis();

		System.out.println("Date start :"+startMillis);
		System.out.println("Date start :"+endMillis);

		ContentResolver cr = getContentResolver();
		ContentValues values = new ContentValues();

		values.put("dtstart", startMillis);
		values.put("dtend", endMillis);
		values.put("title", Settings.TeamName);
		values.put("description", Settings.TeamName);
		values.put("calendar_id", 1);
		// The start and end are absolute instants computed in the device's default zone; "UTC" is
		// only stored as the event's time zone.
		values.put("eventTimezone", "UTC");
		cr.insert(Uri.parse("content://com.android.calendar/events"), values);

	}
	
	/**
	 * Stores each fix in lat/lng, the same as the activity's own onLocationChanged.
	 */
	public class Mylocationlistener implements LocationListener 
	{
 
		@Override
		public void onLocationChanged(Location location) {
			Log.d("LOCATION CHANGED", location.getLatitude() + "");
			Log.d("LOCATION CHANGED", location.getLongitude() + "");
			// Writes the enclosing activity's lat/lng fields, the same fields its own
			// onLocationChanged sets.
			lat=location.getLatitude();
			lng=location.getLongitude();
		}
 
		@Override
		public void onProviderDisabled(String provider) {
		}
 
		@Override
		public void onProviderEnabled(String provider) {
		}
 
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	public class EfficientAdapter extends BaseAdapter implements Filterable {

		String st;
		private LayoutInflater mInflater;
		private Context context;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		/**
		 * One row per entry in the game details table.
		 */
		public int getCount() {
			// After onCreate, rows always holds the ten keys "0" to "9", so this returns 10.
			return rows.size();
		}

		/**
		 * Every row maps to the ID of the current game.
		 */
		public Object getItem(int position) {
			return GetGameDetails.ID[pos];
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0; onListItemClick branches on position, not on this id.
			return 0;
		}

		/**
		 * Make a view to hold each row.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A ViewHolder keeps references to children views to avoid unneceesary
			// calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is no
			// need
			// to reinflate it. We only inflate a new View when the
			// convertView supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.game_info, null);

				// Creates a ViewHolder and store references to the two children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.imgView = (ImageView) convertView.findViewById(R.id.imgFirst);
				holder.textGame = (TextView) convertView.findViewById(R.id.textLine);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}

			// For the manager viewing an unplayed game, row 0 gets the " (Update Score)" label,
			// marking the row that opens ScoreUpdate.
			if(position == 0 && (GetGameDetails.Result[pos].toString().length()==0 || GetGameDetails.Result[pos].toString().equals("0") ||
					GetGameDetails.Result[pos].toLowerCase().toString().equals("none")) && Settings.MemberId.toString().equals(Settings.ManagerId)){						

				holder.textGame.setText(Html.fromHtml("<b>"+rows.get( position+"")+ " (Update Score)"	+"</b>"));
			}
			else{

				// The row text is wrapped in bold and parsed as HTML, so markup stored in rows,
				// such as row 3's <br>, is rendered.
				holder.textGame.setText(Html.fromHtml("<b>"+rows.get( position+"")+"</b>"));
			}
			holder.imgView.setVisibility(View.VISIBLE);

			if(position == 3)
			{
				holder.imgView.setImageResource(R.drawable.iphone_maps);
			}
			else if(position == 4){

				holder.imgView.setImageResource(R.drawable.iphone_phone);
			}

			else if(position == 5){

				holder.imgView.setImageResource(R.drawable.iphone_website);
			}

			else if(position == 6){

				holder.imgView.setImageResource(R.drawable.iphone_maps);
				holder.textGame.setText("POI Near");

			}

			else if(position == 7){

				holder.imgView.setImageResource(R.drawable.iphone_maps);
				// This label replaces the "Live STream" text stored in rows, which is therefore
				// never displayed.
				holder.textGame.setText("Live Stream");

			}

			else if(position == 8){

				holder.imgView.setImageResource(R.drawable.iphone_maps);
				holder.textGame.setText("Game Video");

			}
			else if(position == 9)
			{
				// The game's notes replace the "Notes" placeholder stored in rows.
				holder.textGame.setText(GetGameDetails.notes[pos]);
			} 
			else{
				// Rows 1 and 2 drop the icon entirely with GONE.
				holder.imgView.setVisibility(View.GONE);
			}

			// Views are recycled between positions, so every path resets visibility and minimum
			// lines. A view reused from row 9 with hidden text would otherwise stay hidden or
			// three lines tall.
			if(position == 9){

				holder.textGame.setMinLines(3);

				if(holder.textGame.getText().toString().length()>0){

					holder.textGame.setVisibility(View.VISIBLE);
				}
				else{

					holder.textGame.setVisibility(View.GONE);
				}
			}
			else{
				holder.textGame.setVisibility(View.VISIBLE);
				holder.textGame.setMinLines(1);
			}

			if(position == 0 ){
				// Row 0 uses INVISIBLE, which keeps the icon's space, unlike GONE on rows 1 and 2.
				holder.imgView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView imgView;
			TextView textGame;
		}

		@Override
		public Filter getFilter() {
			return null;
		}



	}
	@Override
	public void onLocationChanged(Location location) {
		// Keeps the latest device fix, which the maps row uses as the directions origin.
		lat=location.getLatitude();
		lng=location.getLongitude();
		
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
}

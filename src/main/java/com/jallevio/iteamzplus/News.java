/*
 * Shows the organization's news as a list, optionally followed by items from its RSS feeds.
 * onCreate starts a worker thread that fetches two XML documents over authenticated HTTP. That
 * thread reads the parsed results from static fields of the two SAX handlers and fills parallel
 * lists (title, DateAndTime, type, ID, rDescription) that share one index per row. It then posts
 * returnRes to the main thread, which installs EfficientAdapter over those lists. A row tap opens
 * StoryDetails, Back asks whether to log out, and an async task builds an ad view and adds it to
 * the layout.
 */
package com.jallevio.iteamzplus;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aditup.sdk.ADitUPView;
import com.renvovex.core.Settings;
import com.renvovex.core.Util;
import com.renvovex.xmlParser.FeedParser;
import com.renvovex.xmlParser.FeedParserFactory;
import com.renvovex.xmlParser.GetNewsList;
import com.renvovex.xmlParser.GetRSSList;
import com.renvovex.xmlParser.Message;
import com.renvovex.xmlParser.NewsHandler;
import com.renvovex.xmlParser.RSSHandler;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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

public class News extends ListActivity {

	GetNewsList sitesList = null;
	GetRSSList RSSList = null;	

	/**
	 * Parallel per-row lists: index i in title, DateAndTime and type describes the same row. News
	 * rows come first, so ID and organizationID hold entries only for those leading positions.
	 */
	public ArrayList<String> ID;
	public ArrayList<String> organizationID;
	public ArrayList<String> DateAndTime;
	public ArrayList<String> title;
	public ArrayList<String> type;	
	/**
	 * Static, so they keep the last fetched feed list across instances; they are filled only when
	 * Settings.isRSSEnable is set.
	 */
	public static String RSSID[], RSSorganizationID[], RSSName[], RSSURL[];
	NewsRowData rowData;

	/**
	 * Indexed by month number minus one when getView builds a date label.
	 */
	private String[] monthText = { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
			"Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

	private EfficientAdapter adap;

	/**
	 * One entry per row: empty for news rows and the feed description for RSS rows, so
	 * onListItemClick can index it by the row position.
	 */
	ArrayList<String> rDescription = new ArrayList<String>();
	/**
	 * Gets one formatted date label appended each time getView draws a row.
	 */
	ArrayList<String> date = new ArrayList<String>();

	/**
	 * Created on the main thread when the activity is constructed, so runnables posted to it run
	 * on the UI thread.
	 */
	private Handler handler = new Handler();
	ProgressDialog myProgressDialog = null;

	Double longitude = 0.0;
	Double latitude = 0.0;

	private ADitUPView adView;

	LocationManager locationManager;

	/**
	 * Keeps the latest fix in longitude and latitude; the other callbacks do nothing.
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_main);

		RelativeLayout top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		top_bar.setBackgroundResource(R.drawable.banner);

		// Without a network the fetch is skipped and only a toast appears; the ad task below still
		// runs.
		if (Util.check_networkstatus(getApplicationContext())) {

			// The fetch runs off the main thread, and the progress dialog stays up until returnRes
			// or the catch block dismisses it.
			Thread thread = new Thread(null, doBackgroundProc, "Background2");
			thread.start();
			myProgressDialog = ProgressDialog.show(this, "", "loading...", true);

		} else {
			Toast.makeText(getApplicationContext(), R.string.network_not_available, 1000).show();
		}
		
		new advTask().execute() ;
	}

	/**
	 * Does all network and parsing work on the worker thread, then hands off to returnRes through
	 * handler. An exception in either main request or its parsing ends the run with only the
	 * dialog dismissed.
	 */
	private void backgroundProc() {
		try {
			Thread.sleep(500);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			DefaultHttpClient http = new DefaultHttpClient(Util.httpTimeSet());

			// The Settings credentials are offered for any host and realm.
			UsernamePasswordCredentials c = new UsernamePasswordCredentials(
					Settings.authUserName, Settings.authPassword);
			BasicCredentialsProvider cP = new BasicCredentialsProvider();
			cP.setCredentials(AuthScope.ANY, c);
			http.setCredentialsProvider(cP);

			// The first response lists the organization's own news; NewsHandler exposes its result
			// through the static NewsHandler.sitesList read below.
			HttpResponse res = http.execute(new HttpGet(Settings.basePath	+ "GetOrganizationNews?OrganizationID="	+ Settings.organizationID));
			InputStream is = res.getEntity().getContent();

			NewsHandler myXMLHandler = new NewsHandler();
			xr.setContentHandler(myXMLHandler);
			xr.parse(new InputSource(is));
			
			// The second request lists the organization's RSS feeds, parsed with a separate reader
			// into RSSHandler.sitesList.
			HttpResponse res1 = http.execute(new HttpGet(Settings.basePath + "GetOrganizationRSS?OrganizationID=" + Settings.organizationID));
			InputStream is1 = res1.getEntity().getContent();
			
			SAXParserFactory spf1 = SAXParserFactory.newInstance();
			SAXParser sp1 = spf1.newSAXParser();
			XMLReader xr1 = sp1.getXMLReader();
			
			RSSHandler rssHandler=new RSSHandler();
			xr1.setContentHandler(rssHandler);
			xr1.parse(new InputSource(is1));
			// Both responses are already consumed here; the feed items fetched later go through
			// FeedParser, not this client.
			http.getConnectionManager().shutdown();
			
			sitesList = NewsHandler.sitesList;
			
			// Fresh lists on each run, so a repeat fetch does not append to old rows.
			ID=new ArrayList<String>();
			organizationID=new ArrayList<String>();
			DateAndTime=new ArrayList<String>();
			title=new ArrayList<String>();
			type=new ArrayList<String>();
			rDescription=new ArrayList<String>();
			
			for(int i=0;i<sitesList.getID().size();i++){
				rowData=new NewsRowData();
				rowData.setID(sitesList.getID().get(i));
				rowData.setOrganizationID(sitesList.getOrganizationID().get(i));
				rowData.setDateAndTime(sitesList.getDateTime().get(i));
				rowData.setTitle(sitesList.getTitle().get(i));
				rowData.setType("normal");
				rowData.setDescription("");

				// Each news item adds exactly one entry to each list, which keeps the indices
				// aligned.
				ID.add(sitesList.getID().get(i));
				organizationID.add(sitesList.getOrganizationID().get(i));
				DateAndTime.add(sitesList.getDateTime().get(i));
				title.add(sitesList.getTitle().get(i));
				type.add("normal");
				rDescription.add("");
			}
			
			if(Settings.isRSSEnable){

				RSSList=RSSHandler.sitesList;			
				// All four arrays are sized from the id list and filled at the same index, so
				// RSSURL[i] belongs to RSSName[i].
				RSSID=new String[RSSList.getRssID().size()];
				RSSorganizationID=new String[RSSList.getRssID().size()];
				RSSName=new String[RSSList.getRssID().size()];
				RSSURL=new String[RSSList.getRssID().size()]; 

				for(int i=0;i<RSSList.getRssID().size();i++){
					RSSID[i]=RSSList.getRssID().get(i);
					RSSorganizationID[i]=RSSList.getRssOrganizationID().get(i);
					RSSName[i]=RSSList.getRssName().get(i);
					RSSURL[i]=RSSList.getRssURL().get(i);
				}
				
				ArrayList<String> rDate=new ArrayList<String>();
				ArrayList<String> rTitle=new ArrayList<String>();
				ArrayList<String> rURL=new ArrayList<String>();	
								
				// Feeds are fetched one after another. A feed that cannot be fetched or read is
				// skipped, and the news and other feeds still show.
				for(String rssurl : RSSURL) {
					System.out.println("title --- before2"+rssurl);
				    FeedParser parser = FeedParserFactory.getParser(rssurl);
					List<Message> messages;
					try {
						messages = parser.parse();
					} catch (Exception e) {
						Log.e("f", rssurl + ": " + e);
						continue;
					}
					for(int i=0;i<messages.size();i++){
						Message message = messages.get(i);
						rDate.add(message.getDate().toString());
						rTitle.add(message.getTitle().toString());
						rDescription.add(message.getDescription().toString());
						rURL.add(message.getLink().toString());
						
						rowData=new NewsRowData();
						rowData.setID("");
						rowData.setOrganizationID("");
						rowData.setDateAndTime(message.getDate().toString());
						rowData.setTitle(message.getTitle().toString());
						rowData.setType("normal");
						rowData.setDescription(message.getDescription().toString());
					}					
				}
				
				// RSS rows are appended after every news row. With 3 news items and 2 feed items,
				// positions 3 and 4 get type rss, and their descriptions sit at rDescription[3]
				// and [4] because they were added in the same order above.
				if(rTitle.size()>0){
					for(String s:rTitle){
						title.add(s);
						type.add("rss");
					}
					
					for(String d:rDate){
						DateAndTime.add(d);
					}
				}
			
			}			
			
			// Posted only on success, so returnRes runs only after all lists are filled.
			handler.post(doReturnRes);
		} catch (Exception e) {
			Log.e("f", e.toString());
			myProgressDialog.dismiss();
		}
	}	
	
	private void sort(){
		for(int i=0;i<date.size();i++){
			for(int j=i+1;j<date.size();j++){				
			}
			
		}
		
	}

	/**
	 * Runs on the main thread. The adapter is installed only when the news request returned
	 * entries; otherwise a toast appears. The dialog closes in both cases.
	 */
	private void returnRes() {
		if (sitesList.getID().size() == 0) {
			Toast.makeText(getApplicationContext(), "No News Found...", 1000).show();
		} else {
			adap = new EfficientAdapter(getApplicationContext()); 
			setListAdapter(adap);
		}
		myProgressDialog.dismiss();
	}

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
	 * Reads the activity's lists directly; the row count is title.size(), which includes the RSS
	 * rows.
	 */
	public class EfficientAdapter extends BaseAdapter implements Filterable {
		private LayoutInflater mInflater;
		private Context context;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		public int getCount() {
			return title.size();
		}

		public Object getItem(int position) {
			return title.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses recycled rows through the ViewHolder tag, then sets the bold title and a date
		 * label derived from DateAndTime.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_adapter, null);
				holder = new ViewHolder();
				holder.text1 = (TextView) convertView.findViewById(R.id.textLine);
				holder.text2 = (TextView) convertView.findViewById(R.id.textEnd);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}			
			

			// This parse only logs; a value not in dd/MM/yyyy form is caught and printed, and the
			// label below is built without it.
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");			  
			try {
			    Date mydate = df.parse(DateAndTime.get(position).toString());
			    Log.v("Date ", df.format(mydate));
			    System.out.println("Today = " + df.format(mydate));
			} catch(Exception e) {
			    e.printStackTrace();
			}
				  
			holder.text1.setText(Html.fromHtml("<b>" + title.get(position) + "</b>"));

			// A value shaped Y-M-DTtime is split on '-' into year, month, and day plus time. For
			// month 04, monthText[3] gives Apr, the day is the part before 'T', and the label
			// reads month, day, ' ,' and year.
			if (DateAndTime.get(position).contains("-")&&DateAndTime.get(position).contains("T")) {
				String[] splitData = DateAndTime.get(position).split("-");
				String[] splitData2 = splitData[2].split("T");
				holder.text2.setText(monthText[Integer.parseInt(splitData[1]) - 1]
											+ " "
											+ Html.fromHtml(splitData2[0]+ " ," + splitData[0]));
				date.add(splitData2[0]+ " " + monthText[Integer.parseInt(splitData[1]) - 1]+" " + splitData[0]);
			}else{
				// Other values are read as 'Weekday, DD Mon YYYY HH:MM:SS'. The text after the
				// first comma is cut at the first ':' to give ' DD Mon YYYY HH', and the loop
				// drops the last two characters, which removes the hour.
				char[] dateChars = DateAndTime.get(position).split(",")[1].split(":")[0].toCharArray();
				String dateText = "";
				for (int i = 0; i < dateChars.length; i++) {
					if (i < dateChars.length - 2) {
						dateText += dateChars[i];
					}
				}
				holder.text2.setText(dateText);
				date.add(dateText);
			}			
			return convertView;
		}

		class ViewHolder {
			TextView text1;
			TextView text2;
		}

		@Override
		public Filter getFilter() {
			return null;
		}
	}

	/**
	 * RSS rows pass their stored description with isRSS true; news rows pass isRSS false and the
	 * story id from ID at the same position.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent myIntent = new Intent(News.this, StoryDetails.class);

		myIntent.putExtra("title", title.get(position));
		if (type.get(position).equals("rss")) {

			myIntent.putExtra("description", rDescription.get(position));
			myIntent.putExtra("isRSS", true);
		} else {
			myIntent.putExtra("isRSS", false);

			myIntent.putExtra("storyId", ID.get(position));
		}

		startActivity(myIntent);
	}

	/**
	 * Back always shows a non-cancelable logout prompt and returns false; other keys get the
	 * default handling. Yes clears the session through Splash and sets login_status false before
	 * finishing. No finishes and ends the process without touching the login.
	 */
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			final AlertDialog alertDialog = new AlertDialog.Builder(this)
					.create();
			alertDialog.setMessage("Do you want to logout?");
			alertDialog.setCancelable(false);

			alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						Splash.callFacebookLogout(News.this);

						SharedPreferences settings = getSharedPreferences("codeofaninja_shared_pref", MODE_PRIVATE);
						 settings.edit().putBoolean("login_status",false).commit();
						alertDialog.dismiss();
						System.out.println("during exit --- "+Settings.organizationID);
						finish();
					} catch (Exception ex) {
					}
				}
			});

			alertDialog.setButton2("No", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					alertDialog.dismiss();
					finish();
					System.exit(0);

				}
			});

			alertDialog.show();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
	   /**
	    * Builds the ad view off the main thread, then attaches it to adLayout and loads an ad in
	    * onPostExecute, which runs on the UI thread.
	    */
	   private class advTask extends AsyncTask<Void, Void,ADitUPView> {
		   @Override
	       protected ADitUPView doInBackground(Void... arg0) {
		   
		   		adView = new ADitUPView(News.this, Settings.AdvertisementID);
		   		adView.setPushIcon(R.drawable.aiu);
	    		adView.setLocation(0.0, 0.0);
	    		adView.setDisplayBannerFull(true); 		
		   		return adView;
	       }
		   @Override
		   protected void onPostExecute(ADitUPView result) {
			   super.onPostExecute(result);
				LinearLayout adLayout = (LinearLayout)findViewById(R.id.adLayout);
				adLayout.addView(adView); 
				adView.loadAd(); 
		   }
	   }		
}

/*
 * Shows the current team's practices as a scrolling list. onCreate sets the title and the sport
 * background, then, when the network is up, starts a worker thread and shows a progress dialog.
 * The worker downloads the GetPractices XML for Settings.TeamID and fills six parallel static
 * arrays, one slot per Practice element. It then posts returnRes to the main thread, which either
 * shows a toast or installs EfficientAdapter, which reads those same arrays by position. An ad
 * view is built and loaded at the end of onCreate whether or not the network check passed.
 */
package com.jallevio.iteamzplus;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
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
import com.renvovex.xmlParser.GetPracticeList;
import com.renvovex.xmlParser.XMLParser;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetPracticeDetails extends ListActivity 
{
	private EfficientAdapter adap;
	ADitUPView adView; 
	LinearLayout layout;
	GetPracticeList sitesList = null;	
	/**
	 * Parallel arrays: index i in all six refers to the same Practice element. They are static, so
	 * every instance and the adapter share them, and each fetch replaces them with new arrays.
	 */
	static String[] ID,TeamID,DateAndTime,Location,LocationURL,LocationPhone;
	
	/**
	 * Created with the activity on the main thread, so runnables posted to it from the worker run
	 * on the UI thread, where views may be touched.
	 */
	private Handler handler = new Handler();
	/**
	 * Shown in onCreate and dismissed either by returnRes or by the worker's catch block.
	 */
	ProgressDialog myProgressDialog = null;
	public static GetPracticeDetails ctx;
	Double longitude=0.0;
	Double latitude=0.0;
	
	/**
	 * Copies each reported fix into longitude and latitude. The provider callbacks do nothing.
	 */
	private final LocationListener locationListener = new LocationListener()
	{
		public void onLocationChanged(final Location location)
		{
			longitude = location.getLongitude();
			latitude =  location.getLatitude();
		}

		public void onProviderDisabled(final String provider)
		{
		}

		public void onProviderEnabled(final String provider)
		{
		}

		public void onStatusChanged(final String provider, final int status, final Bundle extras)
		{
		}
	};
	
	/**
	 * Runs backgroundProc on the worker thread that onCreate starts.
	 */
	private Runnable doBackgroundProc = new Runnable()
	{        
		public void run()
		{
			backgroundProc();
		}
	};
	
	/**
	 * Posted through handler so that returnRes, which sets the adapter and dismisses the dialog,
	 * runs on the main thread.
	 */
	private Runnable doReturnRes = new Runnable()
	{        
		public void run()
		{
			returnRes();
		}        
	};		
	
	@Override
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		setContentView(R.layout.list_main);	
		ctx=this;
		
		// set top bar background
		RelativeLayout topbar=(RelativeLayout)findViewById(R.id.top_bar);
		topbar.setBackgroundResource(R.drawable.top_background);
		
		TextView title=(TextView)findViewById(R.id.team_title);
		title.setVisibility(View.VISIBLE);
		title.setText(Html.fromHtml("<B>"+ Settings.TeamName+"<B>"));
		ImageView joinTeam=(ImageView)findViewById(R.id.join_team);
		layout = (LinearLayout)findViewById(R.id.mainLayout);
		setBackground();
		// Without a network the worker never starts, so the list stays empty and only the toast
		// appears.
		if(Util.check_networkstatus(getApplicationContext()))
		{
			Thread thread = new Thread( null, doBackgroundProc, "Background2" );
		    thread.start();            
		    // The thread is started before this assignment, and both backgroundProc's catch and
		    // returnRes dismiss this dialog. The worker's 500 ms sleep comes before either of
		    // those calls.
		    myProgressDialog = ProgressDialog.show(this, "", "loading..." , true);				
		}
		else
		{
			Toast.makeText(getApplicationContext(), R.string.network_not_available, 1000).show();
		}  

		LinearLayout adLayout=(LinearLayout)findViewById(R.id.adLayout);
		// The ad view is placed with fixed coordinates 0,0 rather than the listener's values.
		adView = new ADitUPView(this, Settings.AdvertisementID);
		adView.setPushIcon(R.drawable.aiu);
		adView.setLocation(0.0, 0.0);
		adView.setDisplayBannerFull(true);
		adLayout.addView(adView);
		adView.loadAd(); 
	}
	
	// Background image depends on the team's sport
	private void setBackground()
	{
		// Settings.SportsId must be numeric, or parseInt throws out of onCreate. The values 1 to 6
		// pick a sport background and any other number picks bg. For example, "3" selects bg_3 and
		// "9" selects bg.
		switch (Integer.parseInt(Settings.SportsId)) 
		{
			case 1:
				layout.setBackgroundDrawable(getResources().getDrawable( R.drawable.bg1));
				break;	
				
			case 2:
				layout.setBackgroundDrawable(getResources().getDrawable( R.drawable.bg_2));
				break;

			case 3:
				layout.setBackgroundDrawable(getResources().getDrawable( R.drawable.bg_3));
				break;					
				
			case 4:
				layout.setBackgroundDrawable(getResources().getDrawable( R.drawable.bg_4));
				break;

			case 5:
				layout.setBackgroundDrawable(getResources().getDrawable( R.drawable.bg_5));
				break;	

			case 6:
				layout.setBackgroundDrawable(getResources().getDrawable( R.drawable.bg_6));
				break;					
				
			default:
				layout.setBackgroundDrawable(getResources().getDrawable( R.drawable.bg));
				break;
		}
	}
	
	private void backgroundProc()
	{
		try 
		{
			// Waits half a second on the worker thread before any network work.
			Thread.sleep(500);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			sp.getXMLReader();
			String xml = "";					
			DefaultHttpClient httpClient = new DefaultHttpClient(Util.httpTimeSet());
			UsernamePasswordCredentials c  = new UsernamePasswordCredentials(Settings.authUserName,Settings.authPassword);  
			BasicCredentialsProvider cP = new BasicCredentialsProvider();
			cP.setCredentials(AuthScope.ANY, c);
			httpClient.setCredentialsProvider(cP);			
			Log.v("tyty","uuu");
			XMLParser parser = new XMLParser();
			// Builds the request from the base path and the team, so a TeamID of "42" requests
			// basePath + "GetPractices?TeamID=42".
			xml = parser.getXmlFromUrl(Settings.basePath + "GetPractices?TeamID=" + Settings.TeamID);
			
			Document doc = parser.getDomElement(xml); // getting DOM element
			// Each Practice element becomes one list row, in document order.
			NodeList nl = doc.getElementsByTagName("Practice");

			// All six arrays are sized to the element count. Zero practices gives empty arrays,
			// which returnRes reports as none found.
			ID=new String[nl.getLength()];
			TeamID=new String[nl.getLength()];
			DateAndTime=new String[nl.getLength()];
			Location=new String[nl.getLength()];
			LocationURL=new String[nl.getLength()];
			LocationPhone=new String[nl.getLength()];
			
			
			// The same i writes the same slot in every array, which keeps the parallel arrays
			// aligned.
			for (int i = 0; i < nl.getLength(); i++) 
			{
	            
	            Element e = (Element) nl.item(i);
	           
	            // store each child's values in the arrays
	            ID[i] = parser.getValue(e, "ID");
	            TeamID[i] = parser.getValue(e, "TeamID");
	            DateAndTime[i] = parser.getValue(e, "DateAndTime");
	            Location[i] = parser.getValue(e, "Location");
	            LocationURL[i] = parser.getValue(e, "LocationURL");
	            LocationPhone[i] = parser.getValue(e, "LocationPhone");	            
			}			
			
			// Reached only when fetching and parsing succeed, so the list is built only from a
			// complete set of arrays.
			handler.post(doReturnRes);
		}
		catch (Exception e) 
		{
			Log.e("f", e.toString());
			// On any exception the dialog is dismissed from the worker thread and returnRes is
			// never posted, so no adapter is set.
			myProgressDialog.dismiss();
		}        
	}
	
	private void returnRes()
	{
		// An empty result gives a toast. Otherwise a new adapter replaces any earlier one.
		if (ID.length == 0)
		{
			Toast.makeText(getApplicationContext(), "No Practices Found...", 1000).show();
		}
		else
		{
			// The adapter holds no copy of the data. It reads the static arrays at the moment each
			// row is drawn.
			adap = new EfficientAdapter(getApplicationContext());
			setListAdapter(adap);			
		}
		myProgressDialog.dismiss();
	}	
	
	/**
	 * Only calls the superclass, so tapping a practice does nothing more.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{		
		 super.onListItemClick(l, v, position, id);
	}
	
	/**
	 * Adapter backed directly by the static arrays. The count is ID.length, each item is the ID
	 * string at that position, getItemId returns 0 for every row, and getFilter returns null.
	 */
	public class EfficientAdapter extends BaseAdapter implements Filterable 
	{
		private LayoutInflater mInflater;
		private Context context;
		public EfficientAdapter(Context context) 
		{
			mInflater = LayoutInflater.from(context);
			this.context=context;
		}
		@Override
		public Filter getFilter(){return null;}
		
		@Override
		public long getItemId(int position){return 0;}

		@Override
		public int getCount() {return ID.length;}

		@Override
		public Object getItem(int position) {return ID[position];}
		
		/**
		 * Caches the two text views of a row so that recycled rows skip findViewById.
		 */
		class ViewHolder 
		{
			TextView textGame,textGame1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			final ViewHolder holder;
			
			// Inflates a new row only when the list offers no recycled view. Otherwise it reuses
			// the holder stored in the view's tag.
			if(convertView==null)
			{
				convertView = mInflater.inflate(R.layout.practices_adapter, null);
				// Creates a ViewHolder and store references to the two children views
	            // we want to bind data to.
	            holder = new ViewHolder();
	            holder.textGame=(TextView)convertView.findViewById(R.id.textGame);
	            holder.textGame1=(TextView)convertView.findViewById(R.id.textGame1);
	            convertView.setTag(holder);
			}
			else 
	        {
	            // Get the ViewHolder back to get fast access to the TextViews.
	            holder = (ViewHolder) convertView.getTag();
	        }

			// Only values containing both '-' and 'T' are formatted. For a value shaped
			// YYYY-MM-DDThh:mm:ss, splitting on '-' gives year, month and "DDThh:mm:ss", and
			// splitting that third part on 'T' gives the day. The month goes through parseInt, so
			// "05" shows as 5 while the day keeps its leading zero. The row shows weekday,
			// M/DD/YYYY and time, separated by double tabs.
			if(DateAndTime[position].contains("-") && DateAndTime[position].contains("T"))
			{
				String []splitString=DateAndTime[position].split("-");
				String []daySplit=splitString[2].split("T");
				holder.textGame.setText(Html.fromHtml("<b>"+Util.string_to_week(DateAndTime[position]) +"\t\t"+Integer.parseInt(splitString[1])+"/"+daySplit[0]+"/"+splitString[0]+"\t\t"+Util.string_to_time(DateAndTime[position]+"</b>")));
			}
			else
				holder.textGame.setText("");
			// The location text is rendered as HTML, so markup sent by the server is honoured.
			holder.textGame1.setText(Html.fromHtml(Location[position]));
			return convertView;
		}
	}

	/**
	 * Builds the same ad view as onCreate inside doInBackground, then attaches and loads it in
	 * onPostExecute.
	 */
	private class advTask extends AsyncTask<Void, Void, ADitUPView> 
	{
		@Override
		protected ADitUPView doInBackground(Void... params) 
		{
			adView = new ADitUPView(GetPracticeDetails.this, Settings.AdvertisementID);
			adView.setPushIcon(R.drawable.aiu);
			adView.setLocation(0.0, 0.0);
			adView.setDisplayBannerFull(true);
		    return adView;
		}
		protected void onPostExecute(ADitUPView result)
		{
			super.onPostExecute(result);
			LinearLayout adLayout=(LinearLayout)findViewById(R.id.adLayout);
			// onPostExecute runs on the main thread, so adding the view to the layout happens
			// there.
			adLayout.addView(adView);
			adView.loadAd(); 
		}
	}
}

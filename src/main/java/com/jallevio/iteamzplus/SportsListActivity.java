/*
 * Shows the organization's sports as a list and opens MyTeams for the sport that is tapped.
 * onCreate starts a worker thread only when Util.check_networkstatus reports a connection, and
 * opens a progress dialog. backgroundProc fetches and parses the sports XML and copies its IDs and
 * names into the static sportID and name arrays. It then posts doReturnRes so returnRes runs on
 * the UI thread and installs the adapter, which reads those arrays directly. Separately, advTask
 * builds an ad view and adds it to adLayout, and the Back key asks whether to log out before the
 * activity closes.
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
import com.renvovex.xmlParser.GetSportsList;
import com.renvovex.xmlParser.SportsListHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SportsListActivity extends ListActivity 
{
	/**
	 * Created in returnRes only when at least one sport was parsed, so no adapter is set on an
	 * empty result or a failure.
	 */
	private EfficientAdapter adap;
		/**
		 * Assigned in advTask.doInBackground and added to the layout in onPostExecute.
		 */
		private ADitUPView adView;
    GetSportsList sitesList = null;
    private Handler handler = new Handler();
    ProgressDialog myProgressDialog = null;
    /**
     * Filled together by backgroundProc. Entry i of each array comes from index i of the parsed
     * lists, so a list position names the same sport in both.
     */
    public  static String sportID[], name[];
    /**
     * Written only by locationListener.onLocationChanged.
     */
    Double longitude=0.0;
    Double latitude=0.0;
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.list_main);
        RelativeLayout topBar =(RelativeLayout)findViewById(R.id.top_bar);
        topBar.setBackgroundResource(R.drawable.banner);        
        if(Util.check_networkstatus(getApplicationContext()) )
		{
			Thread thread = new Thread(null, doBackgroundProc, "Background2"); 
			// The thread starts before myProgressDialog is assigned on the next line. The 500 ms
			// pause at the top of backgroundProc comes before any dismiss call on it.
			thread.start(); 
			myProgressDialog = ProgressDialog.show(SportsListActivity.this, "", "loading...", true); 			
		}
		else
		{
			Toast.makeText(
					getApplicationContext(),  
			R.string.network_not_available, 1000).show();
		} 
		// Runs whether or not the network check passed.
		new advTask().execute();
    } 
    
    private Runnable doBackgroundProc = new Runnable(){
    	public void run() 
    	{   
    		backgroundProc();   
    	} 
    }; 
     
    private void backgroundProc() 
    { 
    	try 
    	{
    		Thread.sleep(500); 
			
				SAXParserFactory spf=SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				
				HttpClient http = new DefaultHttpClient(Util.httpTimeSet());
				// With AuthScope.ANY, these credentials answer an authentication challenge from
				// any host or realm.
				UsernamePasswordCredentials c = new UsernamePasswordCredentials(Settings.authUserName,Settings.authPassword); 
				CredentialsProvider cP = new BasicCredentialsProvider(); 
				cP.setCredentials(AuthScope.ANY, c); 
				((DefaultHttpClient) http).setCredentialsProvider(cP);  
				// The organization is chosen by the query parameter taken from
				// Settings.organizationID.
				HttpGet httpGet = new HttpGet(Settings.basePath+ "GetOrganizationSports?OrganizationID="+ Settings.organizationID);
				HttpResponse res = http.execute(httpGet);
				
				InputStream is=res.getEntity().getContent();
				SportsListHandler sportsListHandler = new SportsListHandler();
				xr.setContentHandler(sportsListHandler);
				xr.parse(new InputSource(is));
				// parse has already consumed the response stream at this point, so the connections
				// can be released.
				http.getConnectionManager().shutdown();
				// The parsed result is read from a static field on SportsListHandler, not from the
				// handler instance created above.
				sitesList = SportsListHandler.sitesList;
				
				sportID = new String[sitesList.getSportID().size()];
				name =  new String[sitesList.getName().size()];
				
				// The loop is bounded by the size of the ID list. Name i is read at the same index
				// as ID i.
				for (int i = 0; i < sitesList.getSportID().size(); i++) 
				{
					sportID[i] = sitesList.getSportID().get(i);
					name[i] = sitesList.getName().get(i);
				} 
				// handler was created while the activity was constructed, so the posted runnable
				// runs on the UI thread, where views may be touched.
				handler.post(doReturnRes); 
    	}
    	catch (Exception e) 
    	{ 
    		// On failure nothing is posted, so the list stays without an adapter.
    		Log.e("f", e.toString() );
    		myProgressDialog.dismiss(); 
    		 
    	}  
    } 
    private final LocationListener locationListener = new LocationListener()
    {
		public void onLocationChanged(Location location) 
		{
			longitude = location.getLongitude();
			latitude = location.getLatitude();
		} 
		public void onProviderDisabled(String provider) 
		{ 
		} 
		public void onProviderEnabled(String provider) 
		{ 
		} 
		public void onStatusChanged(String provider, int status, Bundle extras) 
		{ 
		} 
	}; 
    private Runnable doReturnRes = new Runnable() 
	{  
		public void run() 
		{
			returnRes(); 
		} 
	};  
	
    private void returnRes()
    {  
    	// With zero sports, only a toast appears. The dialog is dismissed in both branches.
    	if(sitesList.getSportID().size() == 0)
		{ 
			Toast.makeText(getApplicationContext(), "No Teams Found...", 1000).show();
		}  
    	else
    	{ 
			adap = new EfficientAdapter(SportsListActivity.this);
			setListAdapter(adap);  
    	} 
    	myProgressDialog.dismiss(); 
    } 
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) 
    {
    	 
    	super.onListItemClick(l, v, position, id);
    	 
		Intent myIntent = new Intent(SportsListActivity.this,MyTeams.class);
		// The chosen ID is handed to MyTeams through the static Settings.SportsId. The position
		// indexes sportID because the adapter lists name in the same order.
		Settings.SportsId=sportID[position]; 
		startActivity(myIntent); 
    } 
	public class EfficientAdapter extends BaseAdapter implements Filterable 
	{
		private LayoutInflater mInflater;
		private Context context;

		public EfficientAdapter(Context context) 
		{
			mInflater = LayoutInflater.from(context);
			this.context=context;
		}
		public View getView(int position, View convertView, ViewGroup parent)
		{ 
			ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag, so the findViewById lookups
			// happen only once per inflated row.
			if (convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.list_adapter, null);

				holder = new ViewHolder();
				holder.textLine = (TextView) convertView
						.findViewById(R.id.textLine);
				holder.textEnd = (TextView) convertView
				.findViewById(R.id.textEnd);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			} 
			// The name is parsed as HTML inside <b>, so any markup inside the name is rendered as
			// well.
			holder.textLine.setText(Html.fromHtml("<b>"+name[position]+"</b>"));
			// The second text line is hidden, so each row shows only the sport name.
			holder.textEnd.setVisibility(View.GONE);
			return convertView;
		}	
		public Filter getFilter() 
		{
			return null;
		} 
		class ViewHolder 
		{ 
			TextView textLine;
			TextView textEnd;
		}
		public int getCount() 
		{
			return name.length;
		} 
		public Object getItem(int position) 
		{
			return name[position];
		} 
		public long getItemId(int position) 
		{
			// Every row reports ID 0. Clicks rely on position alone.
			return 0;
		} 
	} 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{ 
		boolean result;
		// For Back, super.onKeyDown is not called, so the activity stays open until a dialog
		// button is chosen.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{  
			final AlertDialog alertDialog = new AlertDialog.Builder(SportsListActivity.this).create();
			alertDialog.setMessage("Do you want to logout?");
			// Not cancelable, so Back or an outside touch cannot dismiss it. One of the two
			// buttons must be pressed.
			alertDialog.setCancelable(false);
			alertDialog.setButton("Yes", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{	
					try
					{
							Splash.callFacebookLogout(SportsListActivity.this);	
						// Logging out clears login_status in this shared preferences file after
						// the Facebook logout through Splash.
						SharedPreferences settings = getSharedPreferences("codeofaninja_shared_pref", MODE_PRIVATE);
						settings.edit().putBoolean("login_status", false).commit();
						alertDialog.dismiss();
						SportsListActivity.this.finish();
					}
					catch(Exception e)
					{
						
					}
				}
			});
			
			alertDialog.setButton2("No", new DialogInterface.OnClickListener() 
			{

				public void onClick(DialogInterface dialog, int which) 
				{
					alertDialog.dismiss();
					SportsListActivity.this.finish();
					// After finish, the whole process is ended. login_status is left unchanged.
					System.exit(0);
				}
			});
			alertDialog.show();
			
			result= false;
		}
		else
		{
			result= super.onKeyDown(keyCode, event);
		}
		return result;  
	}
	
	  private class advTask extends AsyncTask<Void, Void, ADitUPView> 
	    {
	 
	        @Override
	        protected ADitUPView doInBackground(Void... params) {
	        	adView = new ADitUPView(SportsListActivity.this,
	                          Settings.AdvertisementID);
	            adView.setPushIcon(R.drawable.aiu); 
	            adView.setLocation(0, 0);
	            adView.setDisplayBannerFull(true);
	            return adView;
	        }
	 
	        @Override
	        protected void onPostExecute(ADitUPView adBanner) {
	            super.onPostExecute(adBanner);
	            LinearLayout layout = (LinearLayout)findViewById(R.id.adLayout);
	            // The view built in doInBackground is attached here on the UI thread, and only
	            // then is loadAd called.
	            layout.addView(adView);
	            adView.loadAd();
	        }
	         
	    }
}

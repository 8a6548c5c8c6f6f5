/*
 * Shows the teams of the current organization as a list, loading them off the UI thread. onCreate
 * picks a background from Settings.SportsId and, if the network is up, starts a thread that calls
 * Util.xmlParser with a URL built from Settings. That thread then copies MyTeamsHandler.sitesList
 * into static parallel arrays and posts returnRes to the UI thread, which installs the adapter and
 * dismisses the progress dialog. Tapping a row copies that team's values into Settings and opens
 * TabSecond, and for most account types the back key asks whether to log out. An AsyncTask builds
 * an ad view in the background and attaches it once ready.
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
import com.renvovex.xmlParser.MyTeamsHandler;
import com.renvovex.xmlParser.MyTeamsList;

public class MyTeams extends ListActivity {
	/**
	 * Written by the background thread and read by returnRes on the UI thread after the handler
	 * post.
	 */
	MyTeamsList sitesList = null;

	/**
	 * Built when the activity is constructed on the main thread, so runnables posted from the
	 * loader thread run on the UI thread.
	 */
	private Handler handler = new Handler();
	ProgressDialog myProgressDialog = null;
	private EfficientAdapter adap;
	/**
	 * Only ever changed by locationListener's onLocationChanged.
	 */
	Double longitude = 0.0;
	Double latitude = 0.0;
	/**
	 * Parallel arrays: index i of each one describes the same team, and the row position indexes
	 * them directly. They are static, so each load replaces the values every instance sees.
	 */
	public static String ID[], sportID[], name[], managerID[], managerName[],

			wins[], loses[], ties[], forfeits[], created[];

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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_main);
		RelativeLayout topbar = (RelativeLayout)this.findViewById(R.id.top_bar);
		topbar.setBackgroundResource(R.drawable.banner);
		
		layout=(LinearLayout)findViewById(R.id.mainLayout);
		setBackground();

		// display list

		if (Util.check_networkstatus(getApplicationContext())) {

			// The dialog is assigned only after the thread starts. Both returnRes and the catch
			// block in backgroundProc dismiss it.
			Thread thread = new Thread(null, doBackgroundProc, "Background2");
			thread.start();
			myProgressDialog = ProgressDialog.show(this, "", "loading...",
					true);

		} else {
			Toast.makeText(getApplicationContext(),
					R.string.network_not_available, 1000).show();
		}
		// The ad task runs whether or not the network check passed.
		new advTask().execute();
	}

	private Runnable doBackgroundProc = new Runnable() {
		public void run() {
			backgroundProc();
		}
	};

	private void backgroundProc() {

		try {

			Thread.sleep(500);
			System.out.println("SportID = "+Settings.SportsId+" --- "+Settings.TypeId+" --- "+Settings.organizationID);
			// For TypeId "8" or "16" only that sport's teams are requested. For example,
			// organizationID "5" and SportsId "2" gives basePath +
			// "GetOrganizationTeamsBySportID?OrganizationID=5&SportID=2". Any other type asks for
			// all of the organization's teams.
			if(Settings.TypeId.equals("8") || Settings.TypeId.equals("16"))
				Util.xmlParser(Settings.basePath
							+ "GetOrganizationTeamsBySportID?"
							+ "OrganizationID=" + Settings.organizationID
							+ "&SportID=" + Settings.SportsId,
							getApplicationContext());
			else
			Util.xmlParser(Settings.basePath
					+ "GetOrganizationTeams?" + "OrganizationID="
					+ Settings.organizationID, getApplicationContext());

			sitesList = MyTeamsHandler.sitesList;

			// Each array is sized from its own list.
			ID = new String[sitesList.getID().size()];
			sportID = new String[sitesList.getSportID().size()];
			name = new String[sitesList.getName().size()];
			managerID = new String[sitesList.getManagerID().size()];
			managerName = new String[sitesList.getManagerName().size()];

			wins = new String[sitesList.getWins().size()];
			loses = new String[sitesList.getLoses().size()];
			ties = new String[sitesList.getTies().size()];
			forfeits = new String[sitesList.getForfeits().size()];
			created = new String[sitesList.getCreated().size()];

			// The count comes from the SportID list, so every other list needs at least that many
			// entries. A shorter list throws and ends up in the catch block.
			for (int i = 0; i < sitesList.getSportID().size(); i++) {

				ID[i] = sitesList.getID().get(i);
				sportID[i] = sitesList.getSportID().get(i);
				name[i] = sitesList.getName().get(i);
				managerID[i] = sitesList.getManagerID().get(i);
				managerName[i] = sitesList.getManagerName().get(i);

				wins[i] = sitesList.getWins().get(i);
				loses[i] = sitesList.getLoses().get(i);
				ties[i] = sitesList.getTies().get(i);
				forfeits[i] = sitesList.getForfeits().get(i);
				created[i] = sitesList.getCreated().get(i);

			}
			// returnRes touches views, so it must run on the UI thread.
			handler.post(doReturnRes);

		} catch (Exception e) {
			// On any failure the error is logged and the dialog closed. No adapter is set, so the
			// list stays empty.
			Log.e("f", e.toString());
			myProgressDialog.dismiss();
		}
	}

	private void setBackground(){
		
		// SportsId must be numeric, otherwise parseInt throws from onCreate. Ids 1 to 6 choose a
		// sport-specific drawable and anything else uses the plain bg.
		switch(Integer.parseInt(Settings.SportsId)){
		case 1: layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg1));
			    break;
		case 2: layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_2));
		break;
		case 3: layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_3));
		break;
		case 4: layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_4));
		break;
		case 5: layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_5));
		break;
		case 6: layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_6));
		break;
		default:
				layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));
				break;
		}
		
	}
	
	private Runnable doReturnRes = new Runnable() {
		public void run() {
			returnRes();
		}
	};

	private void returnRes() {

		// With zero teams only a toast is shown and no adapter is set. Either way the dialog is
		// dismissed.
		if (sitesList.getSportID().size() == 0) {
			Toast.makeText(getApplicationContext(), "No Teams Found...", 1000)
					.show();
		} else {
			
			adap = new EfficientAdapter(this);
			setListAdapter(adap);

		}

		myProgressDialog.dismiss();

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

				
			Intent myIntent = new Intent(this, TabSecond.class);
			// Position indexes the static arrays, so they must still hold the list that was
			// displayed.
			myIntent.putExtra("teamId", ID[position]);
			Settings.TeamID = ID[position];
			Settings.TeamName = name[position];
			Settings.ManagerId = managerID[position];
			// Overwrites the current sport with the selected team's own sport.
			Settings.SportsId = sportID[position];
			
			startActivity(myIntent);

	

	}

/**
 * Holds no data of its own: count and rows come straight from the activity's static arrays.
 */
public class EfficientAdapter extends BaseAdapter implements Filterable
    {

    	private LayoutInflater mInflater;
    	private Context context;

    	public EfficientAdapter(Context context)
    	{
    		// Cache the LayoutInflate to avoid asking for a new one each time.
    		mInflater = LayoutInflater.from(context);

    		this.context = context;
    	}

    	/**
    	 * The number of items in the list is the number of team names.
    	 * 
    	 * @see android.widget.ListAdapter#getCount()
    	 */

		
		

    	public int getCount() {
			
    		// Row count follows the name array, while getView also reads wins, loses and ties at
    		// the same index.
    		return name.length;

		}


    	



		public Filter getFilter() {
			return null;
		}

    	/**
    	 * Returns the team name at the given position.
    	 * 
    	 * @see android.widget.ListAdapter#getItem(int)
    	 */
		public Object getItem(int position)
		{
			return name[position];
		}

		/**
		 * Item ids are not used; always 0.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position)
		{
			return 0;
		}



class ViewHolder
		{
			TextView textLine; //Name
			TextView textEnd; //W-l-t
			
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls to findViewById()

			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it. We only inflate a new View when the
			// convertView supplied
			// by ListView is null.
			if (convertView == null)
			{
				// Inflated with a null parent, so the root takes no layout parameters from the
				// ListView.
				convertView = mInflater.inflate(R.layout.list_adapter, null);

				// Creates a ViewHolder and store references to the
				// two children views
				// we want to bind data to.
				holder = new ViewHolder();
				
				holder.textLine = (TextView) convertView
						.findViewById(R.id.textLine);
				holder.textEnd = (TextView) convertView
						.findViewById(R.id.textEnd);
				

				convertView.setTag(holder);
			} else
			{
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// The name is wrapped in bold tags and parsed as HTML, so any markup inside a name is
			// interpreted too.
			holder.textLine.setText(Html.fromHtml("<b>"+name[position]+"</b>"));
			// For wins "3", loses "1" and ties "0" this shows "3 - 1 - 0", with each number in
			// bold.
			holder.textEnd.setText(Html.fromHtml("<b>"+wins[position]+"</b>"+" - "+"<b>"+loses[position]+"</b>"+" - "+"<b>"+ties[position]+"</b>"));
			
			return convertView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Types "8" and "16" skip the prompt and get the default back behaviour.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (!Settings.TypeId.equals("8")) && (!Settings.TypeId.equals("16"))) {

				final AlertDialog alertDialog;
				alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setMessage("Do you want to logout?");
				alertDialog.setCancelable(false);

				// Yes logs out of Facebook through Splash, clears the stored login_status flag and
				// closes the activity. Any exception is swallowed, which leaves the dialog open.
				alertDialog.setButton("Yes",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								try {
									Splash.callFacebookLogout(MyTeams.this);

									SharedPreferences settings = MyTeams.this.getSharedPreferences(
						        			"codeofaninja_shared_pref", MODE_PRIVATE);
									settings.edit().putBoolean("login_status", false).commit();
									
									alertDialog.dismiss();
									finish();
								} catch (Exception e) {

								}
							}
						});

				// No does not log out: it closes the dialog, finishes and ends the whole process.
				alertDialog.setButton2("No",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								alertDialog.dismiss();
								finish();
								System.exit(0);
							}
						});
				alertDialog.show();
				// super.onKeyDown is skipped on this path, so the activity stays open until a
				// button is chosen.
				return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Assigned in advTask.doInBackground and added to the layout in onPostExecute.
	 */
	private ADitUPView adView;
	/**
	 * Set in onCreate before setBackground uses it.
	 */
	LinearLayout layout;
	
	private class advTask extends AsyncTask<Void, Void, ADitUPView>{

		@Override
		protected ADitUPView doInBackground(Void... params) {
			
			adView=new ADitUPView(MyTeams.this,Settings.AdvertisementID);
			adView.setPushIcon(R.drawable.aiu);
			// Location is fixed at 0.0, 0.0 rather than taken from the latitude and longitude
			// fields.
			adView.setLocation(0.0,0.0);
			adView.setDisplayBannerFull(true);
			return adView;
		}
		@Override
		protected void onPostExecute(ADitUPView result) {
			
			super.onPostExecute(result);
			
			// adLayout belongs to the list_main content set in onCreate. Adding the view and
			// loading the ad happen here because onPostExecute runs on the UI thread.
			LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
			adLayout.addView(adView);
			adView.loadAd();
		}
		
	}

}

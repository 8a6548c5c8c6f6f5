/*
 * Shows an organization's coaches grouped by team in an expandable list. onCreate checks the
 * network, starts a worker thread that runs backgroundProc and shows a progress dialog.
 * backgroundProc fetches XML over an authenticated HTTP GET and parses it with TeamCoachHandler.
 * It fills the shared static arrays and the teamList map keyed by team name, then posts returnRes
 * to the main-thread handler. returnRes builds MyExpandableAdapter from teamList, expands every
 * group and dismisses the dialog. EfficientAdapter renders flat rows from the same static arrays
 * and opens the dialer or an email chooser when a row's phone or email text is tapped.
 */
package com.jallevio.iteamzplus;

import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovex.core.Settings;
import com.renvovex.core.Util;
import com.renvovex.xmlParser.TeamCoachHandler;
import com.renvovex.xmlParser.TeamCoachList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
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

public class CoacheDetails extends ExpandableListActivity {
	/**
	 * Created during construction on the main thread, so runnables posted to it from the worker
	 * thread run where views may be touched.
	 */
	private Handler handler = new Handler();
	ProgressDialog myProgressDialog = null;
	public static CoacheDetails ctx;
	
	/**
	 * Runs on the worker thread started in onCreate; all network and parsing work happens here,
	 * off the UI thread.
	 */
	private Runnable doBackgroundProc = new Runnable() {
		public void run() {
			backgroundProc();
		}
	};
	
	/**
	 * Posted through handler once parsing succeeds, so returnRes runs on the main thread.
	 */
	private Runnable doReturnRes = new Runnable() {
		public void run() {
			returnRes();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coaches_layoyt);
		
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.top_bar);
		topBar.setBackgroundResource(R.drawable.top_background);
		ImageView join_team = (ImageView) findViewById(R.id.join_team);
		join_team.setVisibility(View.INVISIBLE);
		expandableList = getExpandableListView();
		expandableList.setDividerHeight(1);
		expandableList.setGroupIndicator(null);
		expandableList.setClickable(true);

		TextView title = (TextView) findViewById(R.id.team_title);
		title.setVisibility(View.VISIBLE);
		title.setText(Html.fromHtml("<B>Coaches<B>"));
		
		// The thread starts before myProgressDialog is assigned; backgroundProc sleeps 500 ms
		// before any step that can dismiss it.
		if(Util.check_networkstatus(getApplicationContext())) {
			Thread thread = new Thread (null, doBackgroundProc, "Background2");
			thread.start();
			myProgressDialog = ProgressDialog.show(CoacheDetails.this,"", "loading...", true);
		} else {
			Toast.makeText(getApplicationContext(), R.string.network_not_available, 1000).show();
		}
	}
	
	//network calling
	private void backgroundProc() {
		try{

			Thread.sleep(500);

			SAXParserFactory spf = SAXParserFactory.newInstance();

			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Do not resolve external entities from the server response
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// Util.httpTimeSet supplies the client parameters; the credentials are registered for
			// AuthScope.ANY, so they answer an authentication challenge from any host or realm.
			DefaultHttpClient http = new DefaultHttpClient(Util.httpTimeSet());
			UsernamePasswordCredentials c = new UsernamePasswordCredentials(Settings.authUserName,Settings.authPassword);
			BasicCredentialsProvider cP = new BasicCredentialsProvider();
			cP.setCredentials(AuthScope.ANY,c);
			http.setCredentialsProvider(cP);

			// organizationID is concatenated directly, so an ID of 42 gives basePath +
			// "GetOrganizationTeamCoaches?OrganizationID=42".
			String url = Settings.basePath+"GetOrganizationTeamCoaches?OrganizationID="+Settings.organizationID;

			HttpGet httpGet = new HttpGet(url);     
			HttpResponse response = http.execute(httpGet);

			InputStream is = response.getEntity().getContent();
			TeamCoachHandler myXMLHandler = new TeamCoachHandler();
			xr.setContentHandler(myXMLHandler);
			xr.parse(new InputSource(is));
			// Shutdown happens only after parse has consumed the whole response stream.
			http.getConnectionManager().shutdown();
			// The result is read from a static field on TeamCoachHandler, not from myXMLHandler,
			// and depends on parse having filled it.
			sitesList = TeamCoachHandler.sitesList;
			
			Log.v("tyty", "uuu");
			
			// Every array is sized by the ID list, and the loop indexes the name, type, email,
			// phone, team ID and team name lists with the same i, so those lists must be at least
			// as long as the ID list.
			ID = new String[sitesList.getID().size()];
			TeamID = new String[sitesList.getID().size()];
			Name = new String[sitesList.getID().size()];
			TypeID = new String[sitesList.getID().size()];
			TeamName = new String[sitesList.getID().size()];
			emailID = new String[sitesList.getID().size()];
			phoneNum = new String[sitesList.getID().size()];
			
			for(int i=0;i<sitesList.getID().size();i++) {
				ID[i] = sitesList.getID().get(i);
				Name[i] = sitesList.getName().get(i);
				TypeID[i] = sitesList.getTypeId().get(i);
				emailID[i] = sitesList.getEmailID().get(i);
				phoneNum[i] = sitesList.getPhoneNumber().get(i);
				// A team ID of "0" puts the coach in a shared "Unassigned" group instead of using
				// the team name.
				if(sitesList.getTeamID().get(i).equals("0")) {
					TeamName[i] = "Unassigned";
				} else {
					TeamName[i] = sitesList.getTeamName().get(i);
				}
				teamSet.add(TeamName[i]);
				String n = "";
				// TypeID "1" gives "Head : " + name, "2" gives "Assitant1 :" + name and "3" gives
				// "Assitant2 :" + name; any other type leaves n empty, and that empty label is
				// still added below.
				if(TypeID[i].equalsIgnoreCase("1")) {
	            	n = "Head : " + Name[i];
	            } else if(TypeID[i].equalsIgnoreCase("2")) {
	            	n = "Assitant1 :" + Name[i];
	            } else if(TypeID[i].equalsIgnoreCase("3")) {
	            	n = "Assitant2 :" + Name[i];
	            }
				
				// Get-or-create per team: two coaches on the same team end up as one key whose
				// list holds both labels, in arrival order.
				ArrayList<String> list = null;
				if (teamList.containsKey(TeamName[i])) {
				   list = teamList.get(TeamName[i]);
				} else {
				   list = new ArrayList<String>();
				}

				list.add(n);
				teamList.put(TeamName[i], list);
				
				
				System.out.println(list);
				System.out.println(TeamName[i]);
				
			}
			
			// Reached only if no step above threw; returnRes then runs on the main thread.
			handler.post(doReturnRes);

		}catch(Exception e) {
			Log.e("f",e.toString());
			myProgressDialog.dismiss();
		}
	}

	/**
	 * Reads the stream line by line and joins the lines with no separator, so "a\nb" becomes "ab";
	 * on an IOException the text read so far is returned, and the reader is closed in finally.
	 */
	private static String getStringFromInputStream(InputStream is) {

		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();

		String line;
		try {

			br = new BufferedReader(new InputStreamReader(is));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return sb.toString();

	}
	
	/**
	 * Runs on the main thread after backgroundProc succeeds, with sitesList already set.
	 */
	private void returnRes() {
		if(sitesList.getID().size()!=0) {
			ArrayList<Object> childData = new ArrayList<Object>();
			
			// Groups and children are paired by position, so this depends on keys() and values()
			// of the unchanged Hashtable walking its entries in the same order; group order
			// follows the table's hash order, not arrival order.
			for(ArrayList<String> items : teamList.values()) {
				childData.add(items);
			}
			
			ArrayList<String> parentItems = Collections.list(teamList.keys());
			
			System.out.println("parent count ---"+parentItems.size()+"----------"+childData.size());
			MyExpandableAdapter adapter = new MyExpandableAdapter(parentItems,childData);
			adapter.setInflater((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), this);
			expandableList.setAdapter(adapter);
			
			// Every group is expanded, so all coaches are visible without tapping.
			for(int i=0; i < adapter.getGroupCount(); i++)
				expandableList.expandGroup(i);
			
		} else {
			// An empty ID list shows this message instead of an adapter, and the dialog is still
			// dismissed below.
			Toast.makeText(getApplicationContext(),"No coach Found...", 1000).show();
		}
		myProgressDialog.dismiss();
	}
	
	/**
	 * Builds one map per distinct team, keyed "Group Item", but takes TeamName by position: for
	 * teamSet size 2 it uses TeamName[0] and TeamName[1].
	 */
	private List createGroupList() {
		ArrayList result = new ArrayList();
		
		for(int i=0;i<teamSet.size();i++) {
			HashMap m = new HashMap();
			m.put("Group Item",TeamName[i] );
			result.add(m);
		}
		return result;
    }
	
	/**
	 * For each of teamSet.size() groups, builds a list with one map per coach over all of ID,
	 * labelled like backgroundProc does; an unmatched type adds an empty map.
	 */
	private List createChildList() {
		ArrayList result = new ArrayList();
		
		for(int i=0;i<teamSet.size();i++) {
			ArrayList secList = new ArrayList();
			for(int n=0;n<ID.length;n++) {
				System.out.println(n);
				HashMap child = new HashMap();
				if(TypeID[n].equalsIgnoreCase("1")) {
	            	child.put("Sub Item", "Head : " + Name[n]);
				} else if(TypeID[n].equalsIgnoreCase("2")) {
	            	child.put("Sub Item", "Assitant1 :" + Name[n]);
				} else if(TypeID[n].equalsIgnoreCase("3")) {
	            	child.put("Sub Item", "Assitant2 :" + Name[n]);
				}
				secList.add(child);
			}
			result.add(secList);
		}
		return result;
	}
	
	ExpandableListView expandableList;
	/**
	 * Distinct team names, including "Unassigned"; its size drives the group counts in
	 * createGroupList and createChildList.
	 */
	HashSet<String> teamSet = new HashSet<String>();
	/**
	 * Team name to that team's coach labels; returnRes builds the adapter groups and children from
	 * it.
	 */
	Hashtable<String, ArrayList<String>> teamList = new Hashtable<String, ArrayList<String>>();
	TeamCoachList sitesList=null;
	
	/**
	 * Parallel arrays with one index per coach, written by backgroundProc and read by
	 * EfficientAdapter; being public static, they outlive any single instance.
	 */
	public static String[] ID, TeamID, Name, TypeID, TeamName, emailID, phoneNum;

	/**
	 * Flat list adapter where row i reads index i of every static array, so the arrays must be
	 * filled before the list asks for rows; getItemId is always 0 and getFilter returns null.
	 */
	public class EfficientAdapter extends BaseAdapter implements Filterable {
		private LayoutInflater mInflater;
		private Context context;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		/**
		 * The number of items in the list is determined by the number of ID's
		 * in our array.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return ID.length;
		}

		/**
		 * Returns the coach ID at the given position.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return ID[position];
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;
			
			// When convertView is not null, we can reuse it directly, there is no need
			// to re-inflate it. We only inflate a new View when the convertView supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.player_adapter, null);
				
				// Creates a ViewHolder and store references to the children views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.textLine = (TextView) convertView.findViewById(R.id.textLine);
				holder.textEnd = (TextView) convertView.findViewById(R.id.textEnd);
				holder.textFirst = (TextView) convertView
						.findViewById(R.id.textFirst);
				holder.textEnd1 = (TextView) convertView.findViewById(R.id.textEnd1);
				holder.textEnd2 = (TextView) convertView.findViewById(R.id.textEnd2);
				// Bind the data efficiently with the holder.
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the row's views.
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Same role prefixes as backgroundProc, wrapped in bold HTML; an unknown type shows
			// the bold name alone.
			if(TypeID[position].equalsIgnoreCase("1")) {
				holder.textFirst.setText(Html.fromHtml("<b> Head : "+Name[position]+"</b>"));
			} else if(TypeID[position].equalsIgnoreCase("2")) {
				holder.textFirst.setText(Html.fromHtml("<b> Assitant1 : "+Name[position]+"</b>"));
			} else if(TypeID[position].equalsIgnoreCase("3")) {
				holder.textFirst.setText(Html.fromHtml("<b> Assitant2 : "+Name[position]+"</b>"));
			} else {
				holder.textFirst.setText(Html.fromHtml("<b>"+Name[position]+"</b>"));
			}
			
			holder.textEnd1.setText(Html.fromHtml("<b>"+emailID[position]+"</b>"));
			holder.textEnd2.setText(Html.fromHtml("<b>"+phoneNum[position]+"</b>"));
			
			// The listener is reattached on every bind and captures position, so a recycled row
			// dials the coach it now shows.
			holder.textEnd2.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) { 
					// Numbers of four characters or fewer are ignored with no feedback.
					if(phoneNum[position].length()>4) {
						TelephonyManager teleMgr = 
								  (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE); 
						// PHONE_TYPE_NONE means the device has no telephony radio, so a toast is
						// shown instead of the dialer.
						if(teleMgr.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE) { 
						  Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show(); 
						} else 
						{ 
						  String number = phoneNum[position]; 
						  Intent intent = new Intent(Intent.ACTION_DIAL); 
						  // NEW_TASK is set because the activity is started from the application
						  // context rather than an activity.
						  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
						  intent.setData(Uri.parse("tel:" + number.toString().trim())); 
						  getApplicationContext().startActivity(intent);
						} 
					}
				}
			});
			
			holder.textEnd1.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Addresses of four characters or fewer show "Invalid email id"; longer ones
					// open a chooser for a mailto ACTION_SENDTO intent.
					if(emailID[position].length()>4) {
						
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailID[position], null));
						startActivity(Intent.createChooser(emailIntent, "Send email"));
					} else {
						Toast.makeText(getApplicationContext(), "Invalid email id", Toast.LENGTH_SHORT).show();
					}
				}
			});

			return convertView;
		}

		public Filter getFilter() {
			return null;
		}

		/**
		 * Cached child views, stored as the row's tag, so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView textLine;
			TextView textFirst;
			TextView textEnd,textEnd1,textEnd2;
		}
	}
}

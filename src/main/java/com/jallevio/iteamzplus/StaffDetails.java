/*
 * Lists the organization's staff members, each with a role label. onCreate hides the join_team
 * image, shows a "Staff" title and, when the network check passes, starts a worker thread and a
 * progress dialog. backgroundProc parses the staff XML into static arrays and always posts
 * doReturnRes, even after an exception. returnRes therefore checks for a missing or empty result
 * before it installs the adapter. The adapter turns the numeric TypeID strings into role names.
 */
package com.jallevio.iteamzplus;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovex.core.Settings;
import com.renvovex.core.Util;
import com.renvovex.xmlParser.StaffHandler;
import com.renvovex.xmlParser.StaffList;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class StaffDetails extends ListActivity 
{ 
	public static StaffDetails ctx;
	private EfficientAdapter adap;
	 
	StaffList sitesList = null;
	private Handler handler = new Handler();
	ProgressDialog myProgressDialog = null;
	/**
	 * All four arrays are sized from the ID list. The loop fills ID, Name and TypeID at matching
	 * indexes.
	 */
	public  static String ID[],TeamID[],Name[],TypeID[];
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.list_main);
		RelativeLayout topBar =(RelativeLayout)findViewById(R.id.top_bar);
		// Uses a different top bar background from the sports list, although both screens share
		// the list_main layout.
		topBar.setBackgroundResource(R.drawable.top_background);
		ImageView jointeam =(ImageView)findViewById(R.id.join_team);
		jointeam.setVisibility(View.INVISIBLE);
		  
		TextView title= (TextView) findViewById(R.id.team_title);
		 title.setVisibility(View.VISIBLE);
		   // The text is parsed as HTML so that it renders bold.
		   title.setText(Html.fromHtml("<B>Staff<B>")); 
		if(Util.check_networkstatus(getApplicationContext()) )
		{
			Thread thread = new Thread(null, doBackgroundProc, "Background2"); 
			thread.start(); 
			myProgressDialog = ProgressDialog.show(StaffDetails.this, "", "loading...", true); 			
		}
		else
		{
			Toast.makeText(
					getApplicationContext(),  
			R.string.network_not_available, 1000).show();
		}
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
			UsernamePasswordCredentials c = new UsernamePasswordCredentials(Settings.authUserName,Settings.authPassword); 
			CredentialsProvider cP = new BasicCredentialsProvider(); 
			cP.setCredentials(AuthScope.ANY, c);
			((AbstractHttpClient) http).setCredentialsProvider(cP);
			// The staff are selected by Settings.organizationID in the query string.
			String url =Settings.basePath+ "GetOrganizationStaff?OrganizationID="+ Settings.organizationID;  
			HttpGet httpGet = new HttpGet(url);  
			HttpResponse res = http.execute(httpGet); 
			
			InputStream is=res.getEntity().getContent();
			StaffHandler myXMLHandler = new StaffHandler();   
			xr.setContentHandler(myXMLHandler);
			xr.parse(new InputSource(is));
			http.getConnectionManager().shutdown();
			// The result is read from a static field on StaffHandler once parsing has finished.
			sitesList = StaffHandler.sitesList;
			Log.v("tyty", "uuu");
			ID = new String[sitesList.getID().size()];
			TeamID = new String[sitesList.getID().size()]; 
			Name = new String[sitesList.getID().size()];
			TypeID =  new String[sitesList.getID().size()]; 
			
			
			// The bound is the size of the ID list. Name and TypeID are read at the same index, so
			// row i shows one staff member's name and role.
			for(int i = 0 ; i < sitesList.getID().size() ; i++)
			{
				ID[i] = sitesList.getID().get(i);
				Name[i] = sitesList.getName().get(i);
				TypeID[i] = sitesList.getTypeID().get(i);
			} 
			
		} 
		catch (Exception e) 
		{
			Log.e("f", e.toString() );
			myProgressDialog.dismiss(); 
		}  
		// This post sits outside the try block, so returnRes runs after a failure as well, with
		// sitesList still null if the request or parse threw.
		handler.post(doReturnRes); 
	} 
	private Runnable doReturnRes = new Runnable() 
	{ 
		public void run() 
		{
			returnRes(); 
		} 
	};  
	
    private void returnRes()
    {  
    	// sitesList stays null when loading failed
    	if(sitesList != null && sitesList.getID().size() != 0)
    	{
			// The adapter is built with the application context, which is used only for inflating
			// rows.
			adap = new EfficientAdapter(getApplicationContext());
			setListAdapter(adap);   
    	} 
    	myProgressDialog.dismiss();  
    } 
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) 
    {
    	// A tap does nothing beyond the default handling.
    	super.onListItemClick(l, v, position, id);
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
			// A recycled row keeps its ViewHolder in the tag, so its two TextViews are looked up
			// only when the row is first inflated.
			if(convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.list_adapter, null);

				holder = new ViewHolder();
				holder.text1 = (TextView) convertView
						.findViewById(R.id.textLine);
				holder.text2 = (TextView) convertView
				.findViewById(R.id.textEnd);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			 
			holder.text1.setText(Html.fromHtml("<b>"+Name[position]+"</b>"));   
			// Codes are compared as strings, from "1" to "18". A code outside that range leaves
			// text2 unchanged, so a recycled row keeps the label of the row it showed before.
			if(TypeID[position].equalsIgnoreCase("1"))
			{
				holder.text2.setText("Board Member");
			}
			else if(TypeID[position].equalsIgnoreCase("2"))
			{
				holder.text2.setText("Administrator");
			}
			else if(TypeID[position].equalsIgnoreCase("3"))
			{
				holder.text2.setText("TournamentDirector");
			}
			else if(TypeID[position].equalsIgnoreCase("4"))
			{
				holder.text2.setText("Operations"); 
			}
			else if(TypeID[position].equalsIgnoreCase("5"))
			{
				holder.text2.setText("IT");
			}
			else if(TypeID[position].equalsIgnoreCase("6"))
			{
				holder.text2.setText("TravelManager");
			}
			else if(TypeID[position].equalsIgnoreCase("7"))
			{
				holder.text2.setText("Scheduler");
			}
			else if(TypeID[position].equalsIgnoreCase("8"))
			{
				holder.text2.setText("President");
			}
			else if(TypeID[position].equalsIgnoreCase("9"))
			{
				holder.text2.setText("Finance");
			}
			else if(TypeID[position].equalsIgnoreCase("10"))
			{
				holder.text2.setText("SiteCoordinator"); 
			}
			else if(TypeID[position].equalsIgnoreCase("11"))
			{
				holder.text2.setText("VicePresident");
			}
			else if(TypeID[position].equalsIgnoreCase("12"))
			{
				holder.text2.setText("AthleticDirector");
			}
			else if(TypeID[position].equalsIgnoreCase("13"))
			{
				holder.text2.setText("Coach");
			}
			else if(TypeID[position].equalsIgnoreCase("14"))
			{
				holder.text2.setText("AssistantCoach"); 
			}
			else if(TypeID[position].equalsIgnoreCase("15"))
			{
				holder.text2.setText("VideoCoach");
			}
			else if(TypeID[position].equalsIgnoreCase("16"))
			{
				holder.text2.setText("Manager");
			}
			else if(TypeID[position].equalsIgnoreCase("17"))
			{
				holder.text2.setText("StudentManager");
			}
			else if(TypeID[position].equalsIgnoreCase("18"))
			{
				holder.text2.setText("Trainer");
			} 
			return convertView;
		}	
		public Filter getFilter() 
		{
			return null;
		} 
		class ViewHolder 
		{
			TextView text1;
			TextView text2;
		}
		
		public int getCount() 
		{
			// The row count comes from ID.length. getItem returns the ID, not the displayed name.
			return ID.length;
		} 
		public Object getItem(int position) 
		{
			return ID[position];
		} 
		public long getItemId(int position) 
		{
			return 0;
		} 
	} 
}

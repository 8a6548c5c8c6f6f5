/*
 * Lets the user search organizations by name and pick one to continue with. A button click checks
 * the network and a non-empty search text, then getOrgListRequest starts a worker thread and shows
 * a progress dialog. backgroundProc1 runs the HTTP request and the SAX parse, and posts
 * doReturnRes1 through handler1 so that returnRes runs on the UI thread. returnRes fills the three
 * parallel lists that EfficientAdapter shows as rows. Tapping a row stores the organization ID and
 * opens TabFirst. The back key instead asks about logging out, and either answer ends the process.
 */
package com.jallevio.iteamzplus;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.renvovex.core.Settings;
import com.renvovex.core.Util;
import com.renvovex.xmlParser.GetMemberOrgList;
import com.renvovex.xmlParser.MemberOrgHandler;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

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

public class SearchOrgActivity extends ListActivity
{
	/**
	 * ID, Name and ownerName are parallel lists in which one index is one organization. returnRes
	 * builds them anew for each search, and EfficientAdapter reads them directly for its count and
	 * row texts.
	 */
	ArrayList<String> ID;
	ArrayList<String> Name;
	ArrayList<String> ownerName;
	/**
	 * onListItemClick indexes this parse result by row position. That works because returnRes
	 * copies the entries into the row lists in the same order.
	 */
	GetMemberOrgList sitesList;
	EfficientAdapter adap;
	EditText searchTxt;
	Button searchBtn;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.organization_search);
		
		searchTxt = (EditText) findViewById(R.id.orgSearchTxt);
		searchBtn = (Button) findViewById(R.id.orgSearchBtn);
		
		searchBtn.setOnClickListener(new View.OnClickListener() 
		{
			
			public void onClick(View v) 
			{
				// The soft keyboard is hidden before the request so that the results list is not
				// covered.
				if(Util.check_networkstatus(getApplicationContext()))
				{
					if (searchTxt.getText().toString().length() > 0)
					{
						InputMethodManager imm = (InputMethodManager)getSystemService(
							      Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						
						getOrgListRequest();
					}
					else 
					{
						Toast.makeText(SearchOrgActivity.this, "Search string is empty", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), R.string.network_not_available, 1000).show();
				}
			}
		});

	}
	
	private void getOrgListRequest() 
	{
		// The dialog stored in myProgressDialog is dismissed either by returnRes or by the catch
		// block in backgroundProc1.
		Thread thread = new Thread(null,  doBackgroundProc1, "Background2");
		thread.start();		 
		myProgressDialog = ProgressDialog.show(SearchOrgActivity.this, "" , "loading...", true);
	}
	
	ProgressDialog myProgressDialog = null;
	/**
	 * Created during construction on the UI thread, so runnables posted to it from the worker
	 * thread run on the UI thread.
	 */
	Handler handler1 = new Handler();
	private Runnable doBackgroundProc1 = new Runnable()
    {
       public void run()
       {
    	  backgroundProc1();
       }
    };
    
    private Runnable doReturnRes1 = new Runnable()
    {
       public void run()
       {
          returnRes();
       }
    };
    
	/**
	 * Runs on the worker thread. It fetches matching organizations as XML and parses them, then
	 * posts returnRes to the UI thread, which copies them into fresh lists. On any exception it
	 * only logs and dismisses the dialog, so the list from the previous search stays.
	 */
	private void backgroundProc1() 
	{
		try
		{
			Thread.sleep(500);
			
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			
			// The basic credentials are registered for AuthScope.ANY, so they answer an
			// authentication challenge from any host or realm.
			DefaultHttpClient http = new DefaultHttpClient(Util.httpTimeSet());
			UsernamePasswordCredentials c = new UsernamePasswordCredentials(
					Settings.authUserName, Settings.authPassword);
			BasicCredentialsProvider cP = new BasicCredentialsProvider();
			cP.setCredentials(AuthScope.ANY, c);
			http.setCredentialsProvider(cP);
			
			// The search text is URL-encoded as UTF-8, so "St Mary's" is sent as "St+Mary%27s".
			HttpGet httpGet = new HttpGet(Settings.basePath + "GetOrganizationsSearch?Name="
					+ URLEncoder.encode(searchTxt.getText().toString(), "UTF-8"));
			HttpResponse res1 = http.execute(httpGet);
			InputStream is = res1.getEntity().getContent();
			
			MemberOrgHandler myXMLHandler = new MemberOrgHandler();
			xr.setContentHandler(myXMLHandler);
	            
			xr.parse(new InputSource(is));
			// The connection manager is shut down only after the whole response stream has been
			// parsed, because the parser reads from that open stream.
			http.getConnectionManager().shutdown();
					
			handler1.post(doReturnRes1);
    	}
		catch(Exception e)
		{
			Log.e("f", e.toString());
			myProgressDialog.dismiss();
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		super.onListItemClick(l, v, position, id);
		
		// The row position selects the organization's ID, which is parsed to an int. It is kept
		// both in Settings and in shared preferences as a string. This activity finishes
		// afterwards, so back from TabFirst does not return to the search.
		Settings.organizationID = Integer.parseInt(sitesList.getID().get(position));
		SharedPreferences settings = getSharedPreferences("codeofaninja_shared_pref", MODE_PRIVATE);
		settings.edit().putString("organizationID", "" + Settings.organizationID).commit();
		
		Intent intent = new Intent(SearchOrgActivity.this,
				TabFirst.class);
		startActivity(intent);
		
		finish();
	}
	
	private void returnRes() 
	{
		// The lists the adapter and row clicks read are replaced here on the UI thread, never
		// under a list on screen. The result is read from a static field of MemberOrgHandler,
		// not from the handler instance just used.
		sitesList = MemberOrgHandler.sitesList;
		
		ID = new ArrayList<String>();
		Name = new ArrayList<String>();
		ownerName = new ArrayList<String>();

		// The loop runs over the ID count and expects the name and owner-name lists to hold at
		// least as many entries.
		for(int i=0; i<sitesList.getID().size(); i++)
		{
			ID.add(sitesList.getID().get(i));
			Name.add(sitesList.getName().get(i));
			ownerName.add(sitesList.getOwnerName().get(i));
		}
		
		// With no results a toast is shown, and the earlier results go with their lists.
		if(sitesList.getID().size() == 0)
		{
			Toast.makeText(getApplicationContext(), "No Organization Found...", 1000).show();
			setListAdapter(null);
		}
		else
		{
			adap = new EfficientAdapter(getApplicationContext());     
			setListAdapter(adap);
		}

		myProgressDialog.dismiss();
	}
	
	/**
	 * Holds no data of its own. Its count and row texts come from the outer ID, Name and ownerName
	 * lists, so a new adapter is set after each successful search.
	 */
	public class EfficientAdapter extends BaseAdapter implements Filterable 
	{
		private Context context;
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) 
		{
			mInflater = LayoutInflater.from(context);
			this.context=context;
		}
		
		public int getCount() 
		{
			return ID.size();
		}

		public Object getItem(int position) 
		{
			return ID.get(position);
		}

		public long getItemId(int position) 
		{
			return 0;
		}

		/**
		 * A row layout is inflated only when no recycled view is passed in. Its two TextViews are
		 * cached in the view's tag so that reused rows skip findViewById. The name goes in
		 * textLine and the owner name in textEnd.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
		    if (convertView == null) 
		    {
		        convertView = mInflater.inflate(R.layout.list_adapter, null);
		        holder = new ViewHolder();
		        holder.text1 = (TextView) convertView.findViewById(R.id.textLine);
		        holder.text2 = (TextView) convertView.findViewById(R.id.textEnd);
		        convertView.setTag(holder);
		    } 
		    else 
		    {
		        holder = (ViewHolder)convertView.getTag();
		    }
		    holder.text1.setText(Name.get(position));

		    holder.text2.setText(ownerName.get(position));
		    return convertView;
		   }

	    class ViewHolder 
	    {
	        TextView text1;
	        TextView text2;
	    }
	
		public Filter getFilter() 
		{
			return null;
		}

	}
	
	/**
	 * For the back key a dialog is shown and flag stays false. Every other key goes to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = false;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage("Do you want to logout?");
			alertDialog.setCancelable(false);
			alertDialog.setButton("Yes", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					try
					{
						// The Facebook session is cleared only when Settings.GroupID is nonzero.
						// login_status is then saved as false before finish and System.exit(0) end
						// the process. Any exception here is swallowed.
						if (Settings.GroupID != 0) 
						{
							callFacebookLogout(SearchOrgActivity.this);
						}

						alertDialog.dismiss();
						SharedPreferences settings = getSharedPreferences(
								"codeofaninja_shared_pref", MODE_PRIVATE);
						settings.edit().putBoolean("login_status", false)
								.commit();

						finish();
						System.exit(0);
					}
					catch (Exception e) 
					{

					}
				}
			});
			alertDialog.setButton2("No", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					// No leaves without logging out.
					alertDialog.dismiss();

					finish();
					System.exit(0);
				}
			});
			alertDialog.show();
		} 
		else 
		{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * If an active session exists and is open, its token information is closed and cleared. If
	 * there is no active session, a new one is built from the context, made active and cleared, so
	 * token information is removed in both cases.
	 */
	public static void callFacebookLogout(Context context) 
    {
		Session session = Session.getActiveSession();
    if (session != null) 
    {
        if (!session.isClosed()) 
        {
            session.closeAndClearTokenInformation();
        }
    }
    else 
    {
	    session = new Session(context);
	    Session.setActiveSession(session);
	    session.closeAndClearTokenInformation();
    }
	

    }
      
	
}

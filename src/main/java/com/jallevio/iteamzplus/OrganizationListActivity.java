/*
 * Lets the user pick an organization from lists passed in the launching intent, then opens
 * TabFirst for it. onCreate reads three parallel string lists (OrgName, OrgID, OwnerName) that
 * share indices, and EfficientAdapter shows a name and an owner on each row. A tap stores the
 * chosen id in Settings.organizationID and in shared preferences, then closes this screen. Back
 * offers logout, and callFacebookLogout closes or clears the Facebook session.
 */
package com.jallevio.iteamzplus;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.renvovex.core.Settings;

import java.util.ArrayList;

public class OrganizationListActivity extends ListActivity {


	EfficientAdapter adap;
	/**
	 * The same index across the three lists describes one organization; all three come from the
	 * intent extras.
	 */
	ArrayList<String> orgNameList , ownerNameList , orgIDList ;
	RelativeLayout top_bar ;
	TextView team_title ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.list_main) ;
		orgNameList = getIntent().getStringArrayListExtra("OrgName") ;
		orgIDList = getIntent().getStringArrayListExtra("OrgID") ;
		ownerNameList = getIntent().getStringArrayListExtra("OwnerName") ;
		
		top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		top_bar.setBackgroundColor(Color.BLACK) ;
		
		team_title = (TextView) findViewById(R.id.team_title) ;
		team_title.setText("Select Organization") ;
		team_title.setTextColor(Color.WHITE) ;
		team_title.setVisibility(View.VISIBLE);
		
		adap = new EfficientAdapter(OrganizationListActivity.this);
		setListAdapter(adap);
	}
	/**
	 * The row count follows orgNameList, and each row also reads ownerNameList at the same index.
	 */
	public class EfficientAdapter extends BaseAdapter implements Filterable {
		private LayoutInflater mInflater;
		private Context context;			

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			this.context=context;
		}

		public int getCount() {
			return orgNameList.size();
		}

		public Object getItem(int position) {
			return orgNameList.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}
		

		public View getView(final int position, View convertView, ViewGroup parent) { // create a new view of my layoutand return it
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_adapter, null);
				holder = new ViewHolder();
				holder.text1 = (TextView) convertView.findViewById(R.id.textLine);
				holder.text2 = (TextView) convertView.findViewById(R.id.textEnd);
				convertView.setTag(holder);
			} else { // Get the ViewHolder back to get fast access to the TextViews
				holder = (ViewHolder) convertView.getTag();
			}
			// Bind the data efficiently with the holder.

			holder.text1.setText(orgNameList.get(position));
			holder.text2.setText(ownerNameList.get(position));
				
			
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
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id) ;
		// Parsed as an int, so a non-numeric id throws here before anything is saved. The value is
		// kept in memory and also saved as a string preference under organizationID.
		Settings.organizationID = Integer.parseInt(orgIDList.get(position)) ;
		
		SharedPreferences settings = getSharedPreferences("codeofaninja_shared_pref", MODE_PRIVATE);
		 settings.edit().putString("organizationID",Settings.organizationID+"").commit();
		
		
		
		 Intent intent = new Intent(OrganizationListActivity.this,TabFirst.class);
		 startActivity(intent);		
		 // Finishing removes the picker, so Back from TabFirst does not return to it.
		 finish() ;
		
	}
	/**
	 * Back always returns false after showing the prompt; other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		 boolean ret = false;
		 // Yes logs out: it clears login_status, and the Facebook session when Settings.GroupID is
		 // non-zero. No keeps the login. Both exit the process.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
		  
			  final AlertDialog alertDialog = new AlertDialog.Builder(this)
	                  .create();
			  alertDialog.setMessage("Do you want to logout?");
			  alertDialog.setCancelable(false);
	          
			  alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
	   
	                      @Override
	                      public void onClick(DialogInterface dialog, int which) {
	                           try {

	                        	   if(Settings.GroupID!=0)
	                        	   {
		                        	   callFacebookLogout(OrganizationListActivity.this) ;
	                        	   }
	                        	   
	                        	   alertDialog.dismiss();
			                       SharedPreferences settings = getSharedPreferences("codeofaninja_shared_pref", MODE_PRIVATE);
			             	 	   settings.edit().putBoolean("login_status",false).commit();
                        	 	   finish() ;		                        	
			                       System.exit(0) ;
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
		 } 
		 else {
		  ret = super.onKeyDown(keyCode, event);
		 }	 
		 return ret;
	}
	
/**
 * If there is an active session that is still open, its tokens are closed and cleared. With no
 * active session, it creates one for the context, makes it active and clears it, so stored token
 * data is removed either way.
 */
public static void callFacebookLogout(Context context) {
		
		Session session = Session.getActiveSession();
		if (session != null) {

			if (!session.isClosed()) {
				session.closeAndClearTokenInformation();
			}
		} else {

			session = new Session(context);
			Session.setActiveSession(session);

			session.closeAndClearTokenInformation();

		}		
	}
}

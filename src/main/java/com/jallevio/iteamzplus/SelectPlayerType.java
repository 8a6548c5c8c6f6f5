/*
 * Works as a picker started for a result, and the "Screen" intent extra selects its mode. With
 * "Player" it downloads the team's players on a worker thread into static parallel arrays and
 * lists their full names. With "Type" it lists the score types for the sport in Settings.SportsId.
 * A tapped row is sent back through setResult with extras that depend on the mode, and the
 * activity finishes. The screen background is also chosen by the sport ID.
 */
package com.jallevio.iteamzplus;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovex.core.Settings;
import com.renvovex.core.Util;
import com.renvovex.xmlParser.XMLParser;

import java.util.ArrayList;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SelectPlayerType extends ListActivity
{
	/**
	 * These parallel arrays hold one slot per downloaded Player element, all under the same index.
	 * Being public and static, they keep the last download after this activity finishes, until the
	 * next Player load replaces them.
	 */
	public static String[] ID;
	public static String[] TeamID;
	public static String[] FirstName;
	public static String[] LastName;
	public static String[] Street;
	public static String[] City;
	public static String[] State;
	public static String[] ZipCode;
	public static String[] Position;
	public static String[] JerseyNumber;
	public static String[] DOB;
	public static String[] CellPhone;
	public static String[] WorkPhone;
	public static String[] HomePhone;
	public static String[] EmailAddress;
	public static String[] EmailAddress2;
	public static String[] FatherFirstName;
	public static String[] FatherLastName;
	public static String[] FatherCellPhone;
	public static String[] FatherWorkPhone;
	public static String[] FatherHomePhone;
	public static String[] FatherEmailAddress;
	public static String[] FatherEmailAddress2;
	public static String[] MotherFirstName;
	public static String[] MotherLastName;
	public static String[] MotherCellPhone;
	public static String[] MotherWorkPhone;
	public static String[] MotherHomePhone;
	public static String[] MotherEmailAddress;
	public static String[] MotherEmailAddress2;

	ArrayAdapter<String> listAdapter; 
	LinearLayout layout;
	ImageView join;
	String screen;
	/**
	 * This field list holds only the score types of the Type screen, and onListItemClick reads it
	 * there. returnRes uses a local list of its own, so on the Player screen this field stays
	 * empty.
	 */
	ArrayList<String> arrayList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_main);
		
		layout = (LinearLayout) findViewById(R.id.mainLayout);
		setBackground();
		
		RelativeLayout top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		top_bar.setBackgroundResource(R.drawable.top_background);
		
		TextView title = (TextView) findViewById(R.id.team_title);
		title.setVisibility(View.VISIBLE);
		
		join = (ImageView) findViewById(R.id.join_team);
		
		// The intent must carry the Screen extra. If it is missing, screen is null and the equals
		// call below throws. Any other value leaves the list without an adapter.
		screen = getIntent().getStringExtra("Screen");
		
		if(screen.equals("Player"))
		{
			title.setText(Html.fromHtml("<B>Select Player<B>"));
			
			// Without a network connection no download starts, and the list stays empty apart from
			// the toast.
			if(Util.check_networkstatus(getApplicationContext()))
			{
				Thread thread = new Thread(null, doBackgroundProc,"Background2");
				thread.start();
				myProgressDialog = ProgressDialog.show(this,"", "loading...", true);
			}
			else
			{
				Toast.makeText(getApplicationContext(),R.string.network_not_available, 1000).show();
			}
		}
		else if(screen.equals("Type"))
		{
			title.setText(Html.fromHtml("<B>Select Score Type<B>"));
			
			// Each sport lists "None" first, so position 0 means no score type. For example, with
			// SportsId "3", "Safety For" sits at position 5 and is returned as TypeID 5. A sport
			// ID outside 1 to 6 gives an empty list.
			if(Settings.SportsId.equals("1"))
			{
				arrayList.add("None");
				arrayList.add("Even Strength Goal For");
				arrayList.add("Even Strength Goal Against");
				arrayList.add("Power Play Goal For");
				arrayList.add("Power Play Goal Against");
				arrayList.add("Short Handed Goal For");
				arrayList.add("Short Handed Goal Against");
				arrayList.add("Penalty Shot For");
				arrayList.add("Penalty Shot Against");
				arrayList.add("Shoot Out Goal For");
				arrayList.add("Shoot Out Goal Against");
			}
			else if(Settings.SportsId.equals("2"))
			{
				arrayList.add("None");
				arrayList.add("Run For");
				arrayList.add("Run Against");
			}
			else if(Settings.SportsId.equals("3"))
			{
				arrayList.add("None");
				arrayList.add("Touchdown For");
				arrayList.add("Touchdown Against");
				arrayList.add("Field Goal For");
				arrayList.add("Field Goal Against");
				arrayList.add("Safety For");
				arrayList.add("Safety Against");
			}
			else if(Settings.SportsId.equals("4"))
			{
				arrayList.add("None");
				arrayList.add("Goal For");
				arrayList.add("Goal Against");
			}
			else if(Settings.SportsId.equals("5"))
			{
				arrayList.add("None");
				arrayList.add("Two Points For");
				arrayList.add("Two Points Against");
				arrayList.add("Three Points For");
				arrayList.add("Three Points Against");
			}
			else if(Settings.SportsId.equals("6"))
			{
				arrayList.add("None");
				arrayList.add("Goal For");
				arrayList.add("Goal Against");
				arrayList.add("Penalty Kick For");
				arrayList.add("Penalty Kick Against");
			}
			
			listAdapter = new ArrayAdapter<String>(this,R.layout.simple_list_item_1, arrayList);
			setListAdapter(listAdapter);
		}

	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		super.onListItemClick(l, v, position, id);
		
		Intent intent = new Intent();
		intent.putExtra("Screen", screen);
		
		if(screen.equals("Player"))
		{
			// The position indexes the static arrays directly. This is valid because returnRes
			// adds the names in array order.
			intent.putExtra("PlayerID", ID[position]);
			intent.putExtra("PlayerName", FirstName[position] + " " + LastName[position]);
		}
		else if(screen.equals("Type"))
		{
			intent.putExtra("TypeName",arrayList.get(position));
			// TypeID is the list index, so inserting or reordering entries above changes the IDs
			// returned for the same score type.
			intent.putExtra("TypeID", position);
		}
		
		// The result is returned with code 100 together with the Screen extra, so the receiver can
		// tell which mode produced it.
		setResult(100, intent);
		finish();
		
	}
	
	private void setBackground()
	{
		// SportsId is parsed as an int, so a non-numeric value throws NumberFormatException. A
		// number outside 1 to 6 falls to the default background.
		switch(Integer.parseInt(Settings.SportsId))
		{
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
	 * Created during construction on the UI thread, so doReturnRes posted from the worker thread
	 * runs returnRes there.
	 */
	private Handler handler = new Handler();
	ProgressDialog myProgressDialog = null;
	
	private Runnable doBackgroundProc = new Runnable()
	{
		public void run() 
		{
			backgroundProc();
		}
	 };
	    
	private Runnable doReturnRes = new Runnable()
	{
		public void run()
		{
			returnRes();
		}
	};
		
	private void backgroundProc()
	{
		try
		{
			Thread.sleep(500);
				
			DefaultHttpClient http = new DefaultHttpClient(Util.httpTimeSet());
			UsernamePasswordCredentials c = new UsernamePasswordCredentials(
					Settings.authUserName, Settings.authPassword);
			BasicCredentialsProvider cP = new BasicCredentialsProvider();
			cP.setCredentials(AuthScope.ANY, c);
			http.setCredentialsProvider(cP);

			XMLParser parser = new XMLParser();
			// The request is built from Settings.TeamID. For example, TeamID 42 requests basePath
			// + "GetPlayers?TeamID=42".
			String xml = parser.getXmlFromUrl(Settings.basePath
						 + "GetPlayers?TeamID="+ Settings.TeamID); 
					 
			Document doc = parser.getDomElement(xml); 

			NodeList nl = doc.getElementsByTagName("Player");

			// Every array is sized to the count of Player elements, so index i lines up across all
			// of them. With no players they are all empty and the list shows no rows.
			ID = new String[nl.getLength()];
			TeamID = new String[nl.getLength()];
			FirstName = new String[nl.getLength()];
			LastName = new String[nl.getLength()];
			Street = new String[nl.getLength()];
			City = new String[nl.getLength()];
			State = new String[nl.getLength()];
			ZipCode = new String[nl.getLength()];
			Position = new String[nl.getLength()];
			JerseyNumber = new String[nl.getLength()];
			DOB = new String[nl.getLength()];
			CellPhone = new String[nl.getLength()];
			WorkPhone = new String[nl.getLength()];
			HomePhone = new String[nl.getLength()];
			EmailAddress = new String[nl.getLength()];
			EmailAddress2 = new String[nl.getLength()];
			FatherFirstName = new String[nl.getLength()];
			FatherLastName = new String[nl.getLength()];
			FatherCellPhone = new String[nl.getLength()];
			FatherWorkPhone = new String[nl.getLength()];
			FatherHomePhone = new String[nl.getLength()];
			FatherEmailAddress = new String[nl.getLength()];
			FatherEmailAddress2 = new String[nl.getLength()];
			MotherFirstName = new String[nl.getLength()];
			MotherLastName = new String[nl.getLength()];
			MotherCellPhone = new String[nl.getLength()];
			MotherWorkPhone = new String[nl.getLength()];
			MotherHomePhone = new String[nl.getLength()];
			MotherEmailAddress = new String[nl.getLength()];
			MotherEmailAddress2 = new String[nl.getLength()];

			for (int i = 0; i < nl.getLength(); i++) 
			{
				Element e = (Element) nl.item(i);

				ID[i] = parser.getValue(e, "ID");
				TeamID[i] = parser.getValue(e, "TeamID");
				FirstName[i] = parser.getValue(e, "FirstName");
				LastName[i] = parser.getValue(e, "LastName");
				Street[i] = parser.getValue(e, "Street");
				City[i] = parser.getValue(e, "City");
				State[i] = parser.getValue(e, "State");
				ZipCode[i] = parser.getValue(e, "ZipCode");
				// Position is read from the "PositionFull" tag.
				Position[i] = parser.getValue(e, "PositionFull");
				JerseyNumber[i] = parser.getValue(e, "JerseyNumber");
				DOB[i] = parser.getValue(e, "DOB");
				// getValue must return non-null here, since equals is called on its result. Any
				// other DOB value is kept exactly as received.
				if (DOB[i].equals("0001-01-01T00:00:00")) 
				{
					DOB[i] = "";
				}
				
				CellPhone[i] = parser.getValue(e, "CellPhone");
				WorkPhone[i] = parser.getValue(e, "WorkPhone");
				HomePhone[i] = parser.getValue(e, "HomePhone");
				EmailAddress[i] = parser.getValue(e, "EmailAddress");
				EmailAddress2[i] = parser.getValue(e, "EmailAddress2");
				FatherFirstName[i] = parser.getValue(e, "FatherFirstName");
				FatherLastName[i] = parser.getValue(e, "FatherLastName");
				FatherCellPhone[i] = parser.getValue(e, "FatherCellPhone");
				FatherWorkPhone[i] = parser.getValue(e, "FatherWorkPhone");
				FatherHomePhone[i] = parser.getValue(e, "FatherHomePhone");
				FatherEmailAddress[i] = parser
						.getValue(e, "FatherEmailAddress");
				FatherEmailAddress2[i] = parser.getValue(e,
						"FatherEmailAddress2");
				MotherFirstName[i] = parser.getValue(e, "MotherFirstName");
				MotherLastName[i] = parser.getValue(e, "MotherLastName");
				MotherCellPhone[i] = parser.getValue(e, "MotherCellPhone");
				MotherWorkPhone[i] = parser.getValue(e, "MotherWorkPhone");
				MotherHomePhone[i] = parser.getValue(e, "MotherHomePhone");
				MotherEmailAddress[i] = parser
						.getValue(e, "MotherEmailAddress");
				MotherEmailAddress2[i] = parser.getValue(e,
						"MotherEmailAddress2");

			} // end for loop
			// Posted only after every array is filled. On an exception nothing is posted, the
			// dialog is dismissed and the list keeps whatever it showed before.
			handler.post(doReturnRes);
		}
		catch(Exception e)
		{
			Log.e("f", e.toString());
		    myProgressDialog.dismiss();
		}
	}
	
	private void returnRes() 
	{
		// This local list hides the arrayList field, so player names never mix with score types.
		ArrayList<String> arrayList = new ArrayList<String>();

		// Each row reads as "First Last", for example "Ann Lee", taken from the same index of
		// FirstName and LastName.
		for (int i = 0; i < ID.length; i++) 
		{
			arrayList.add(FirstName[i] + " " + LastName[i]);
		}

		listAdapter = new ArrayAdapter<String>(this, 
										R.layout.simple_list_item_1, arrayList);
		setListAdapter(listAdapter);
		
		myProgressDialog.dismiss();
	}
	
}

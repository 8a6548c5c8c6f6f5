/*
 * Lets a team member type a message in a popup and send it to the organization's message service,
 * or offers a join prompt to someone who is not a member. openDialogue picks the host screen's
 * context by type code, then either builds the send dialog through setUp or shows the join alert
 * through openAlert. The Send button shows a progress dialog and runs backgroundProc on a new
 * thread, which calls sendMessage only when the text box is not empty. All state is static: the
 * current dialog, the progress dialog and the handler are shared by every caller, so each new
 * dialog replaces the previous one.
 */
package com.jallevio.iteamzplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvovex.core.Settings;
import com.renvovex.core.Util;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SendMessage 
{
	static ProgressDialog myProgressDialog;
	static Dialog dialog = null;
	/**
	 * Set by each constructor call and bound to the thread that creates the instance; sendMessage
	 * posts its failure toast through it, so it must be set before a send can fail.
	 */
	static Handler handler ; 
	int type;
	/**
	 * Creates the shared handler before passing the type code to GetMemberStatus with true;
	 * openAlert's Join button passes false instead.
	 */
	public SendMessage(int type)
	{
			handler = new Handler(); 
			new GetMemberStatus(type, true);   
	}
	
	
	/**
	 * isMember chooses between the two paths. type selects the context: 1 GetPlayersDetails, 2
	 * GetGameDetails, 3 GetPracticeDetails, 0 GetGamePicture, and any other value GetMessages.
	 * openAlert repeats the same mapping.
	 */
	public static void openDialogue(boolean isMember, int type)
	{
		
		if (isMember)
		{
			if(type == 1)
				{
					dialog = new Dialog(GetPlayersDetails.ctx);
				}
			else if(type == 2)
				{
					dialog = new Dialog(GetGameDetails.ctx);
				}
			
			else if(type == 3)
			{
				dialog = new Dialog(GetPracticeDetails.ctx);
			}
			
			else if(type == 0)
			{
				dialog = new Dialog(GetGamePicture.ctx);
			}
			
			else
			{
				dialog = new Dialog(GetMessages.ctx);
			}
		
			setUp();
		}
		else
		{
			openAlert(type);
		}
		
	}
	
	private static void openAlert(int type)
	{
		AlertDialog.Builder builder;
		if(type == 1)
		{
			builder = new AlertDialog.Builder(GetPlayersDetails.ctx);
		}
		else if(type == 2)
			{
				builder = new AlertDialog.Builder(GetGameDetails.ctx);
			}
		
		else if(type == 3)
		{
			builder = new AlertDialog.Builder(GetPracticeDetails.ctx);
		}
		
		else if(type == 0)
		{
			builder = new AlertDialog.Builder(GetGamePicture.ctx);
		}
		
		else
		{
			builder = new AlertDialog.Builder(GetMessages.ctx);
		}
		
		// Back and outside touches do not close this alert. Only Join, which passes the same type
		// to GetMemberStatus with false, or Cancel ends the choice.
		builder.setMessage("You have to be a member of "+Settings.TeamName+" to send messages, do you want to send join request to the team mananger?")
		.setCancelable(false)
		.setPositiveButton("Join", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			new GetMemberStatus(type, false);
		}})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		}});
		AlertDialog alert = builder.create();
		alert.setTitle("Join");
		alert.show();
	}	
	
	private static void setUp()
	{
		// Window features must be requested before setContentView, so this order is required. The
		// transparent background lets the layout's own shape show without the default dialog
		// frame.
		dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.sene_message);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setCancelable(true);
		
		Button messageSend = (Button) dialog.findViewById(R.id.send);
		
		messageSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
			
				 // Stored in the static field so the worker thread can dismiss it when the send
				 // finishes or the text turns out empty.
				 myProgressDialog = ProgressDialog.show(dialog.getContext(),
			             "", "loading...", true);
				 Thread thread =  new Thread(null, doBackgroundProc, "Background2");
			     thread.start(); 
			}
		
		 });
		
		dialog.show();
	}
	
    private static Runnable doBackgroundProc = new Runnable() 
  	{
		public void run() 
		{
			backgroundProc();
		}
	};

	/**
	 * Runs on the worker thread. With an empty message nothing is sent and only the progress
	 * dialog closes, which leaves the send dialog open.
	 */
	private static void backgroundProc()
	{	
		EditText messageInfo= (EditText) dialog.findViewById(R.id.edtInfo);
		if (messageInfo.getText().toString().length()>0)
		{
			sendMessage(messageInfo, dialog);
			
			 myProgressDialog.dismiss();
		}
		else
		{
			 myProgressDialog.dismiss();
		}
	}
	
	 private static Runnable doReturnRes = new Runnable() 
	 {
		    public void run() 
		    {
		    	EditText messageInfo= (EditText) dialog.findViewById(R.id.edtInfo);
			    if (messageInfo.getText().toString().length()>0)
				 {
			    	sendMessage(messageInfo, dialog);
						
						 myProgressDialog.dismiss();
				 }
				 else
				 {
					 myProgressDialog.dismiss();
				 } 	
		    }
	 };
	
		/**
		 * Builds the query from the stored organization, member and team IDs plus the URL-encoded
		 * text. For example, "hi there" becomes Message=hi+there. It authenticates with the shared
		 * basic credentials for any host.
		 */
		protected static void sendMessage(EditText messageInfo, Dialog dialog)
		{
			try
			{
				// organization id
				String orgParam = "OrganizationID="+Settings.organizationID+"&";
				
				// Member id
				String memberParam = "MemberID="+Settings.MemberId+"&";
			
				// team id
				String teamParam = "TeamID="+Settings.TeamID+"&";
				
				// Message
				String messageParam = "Message="+URLEncoder.encode(messageInfo.getText().toString(), "UTF-8");
			
				 DefaultHttpClient httpClient = new DefaultHttpClient(Util.httpTimeSet());
				 UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(
				                Settings.authUserName, Settings.authPassword); 
				  BasicCredentialsProvider credentialsProvider = new BasicCredentialsProvider();
				  credentialsProvider.setCredentials(AuthScope.ANY, credentials);
				  
				    httpClient.setCredentialsProvider(credentialsProvider);
				   
					HttpGet httpGet = new HttpGet(Settings.basePath+"SendOrganizationMessage?" + orgParam + memberParam + teamParam + messageParam  );
					
							// the service answers true when it took the message
							if (!EntityUtils.toString(httpClient.execute(httpGet).getEntity()).contains(">true<"))
								throw new IOException("message not taken");
							httpClient.getConnectionManager().shutdown();
					
					// On success it starts TabSecond with a boolean extra keyed "true" and then
					// finishes the host activity.
					Intent tabSecond = new Intent(dialog.getContext(), TabSecond.class);
					tabSecond.putExtra("true", true);
					dialog.getContext().startActivity(tabSecond);
					 // the dialog's context wraps the screen that opened it
					 ((Activity) ((ContextWrapper) dialog.getContext()).getBaseContext()).finish();
				}
				catch (Exception e) 
				{
							// Any failure lands here, including the IOException thrown when the
							// answer lacks >true<. The toast is posted through the handler because
							// this code runs off the main thread.
							Log.e("df", e.toString());
							// the dialog stays open with the message, so it can be sent again
							handler.post(new Runnable() {
								public void run() {
									Toast.makeText(dialog.getContext(), "Message not sent, please try again.", 1000).show();
								}
							});
				}
		}
		
}

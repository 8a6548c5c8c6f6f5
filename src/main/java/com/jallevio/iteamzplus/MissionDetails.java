/*
 * Shows the organization's mission statement in a WebView. When the network is up, onCreate starts
 * a worker thread that waits half a second, downloads GetOrganizationMissionStatement for
 * Settings.organizationID and reads the whole body into the static story field. The worker strips
 * bare string tags and posts returnRes to the main thread. returnRes removes the XML wrapper,
 * unescapes angle brackets and non-breaking spaces, and loads the result as HTML. The progress
 * dialog is dismissed there or in the worker's catch.
 */
package com.jallevio.iteamzplus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovex.core.Settings;
import com.renvovex.core.Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;

public class MissionDetails extends Activity
{
	WebView webViewStory;
	/**
	 * Written on the worker thread before returnRes is posted, then read on the main thread.
	 */
	public static String story;
	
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
	
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);		
		setContentView(R.layout.story);
		webViewStory = (WebView)findViewById(R.id.webViewStory);
		
		if(Util.check_networkstatus(getApplicationContext()))
		{
			Thread thread = new Thread( null, doBackgroundProc, "Background2" );
		    thread.start();            
		    myProgressDialog = ProgressDialog.show(this, "", "loading..." , true);				
		}
		else
		{
			Toast.makeText(getApplicationContext(), R.string.network_not_available, 1000).show();
		}  
	}
	
	private void backgroundProc()
	{
		try 
		{
			Thread.sleep(500);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			sp.getXMLReader();
							
			DefaultHttpClient httpClient = new DefaultHttpClient(Util.httpTimeSet());
			UsernamePasswordCredentials c  = new UsernamePasswordCredentials(Settings.authUserName,Settings.authPassword);  
			BasicCredentialsProvider cP = new BasicCredentialsProvider();
			cP.setCredentials(AuthScope.ANY, c);
			httpClient.setCredentialsProvider(cP);			

			InputStream is = null;
			// An organizationID of 7 requests basePath +
			// "GetOrganizationMissionStatement?OrganizationID=7".
			HttpResponse res = httpClient.execute(new HttpGet(Settings.basePath + "GetOrganizationMissionStatement?OrganizationID=" + Settings.organizationID));

			is = res.getEntity().getContent();

			BufferedReader r = new BufferedReader(new InputStreamReader(is));
			StringBuilder total = new StringBuilder();
			String line;
			// readLine drops line breaks, so lines are joined with none. For example, "a\nb"
			// becomes "ab".
			while ((line = r.readLine()) != null) 
			{
			    total.append(line);
			}
			r.close();
			httpClient.getConnectionManager().shutdown();
	
			story = total.toString();
			// Only the bare tags match here. The opening tag with its namespace attribute is
			// removed later in returnRes.
			story = story.replaceAll("<string>", "");
			story = story.replaceAll("</string>", "");
			
			
			handler.post(doReturnRes);
		}
		catch (Exception e) 
		{
			// On failure the dialog is dismissed and returnRes is never posted, so the WebView
			// stays blank.
			Log.e("f", e.toString());
			myProgressDialog.dismiss();
		}        
	}
	
	private void returnRes()
	{
		if(story.trim() != null)
		{
			TextView textTitle = (TextView)findViewById(R.id.story_title);
			textTitle.setText(Html.fromHtml("<B>Mission</B>"));
			// Matches the doubly escaped non-breaking space used in the last replacement step.
			Pattern p = Pattern.compile("&amp;nbsp;");
			// Strips the XML declaration and the string wrapper, then unescapes &lt; and &gt; so
			// embedded HTML renders. For example, "&lt;p&gt;Hi&lt;/p&gt;" becomes "<p>Hi</p>".
			String body = story.toString().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
	        body=body.replace("<string xmlns=\"http://tempuri.org/\">", "");
	        body =body.replace("</string>", "");
	        body =body.replaceAll("&lt;", "<");
	        body=body.replaceAll("&gt;", ">");
	        System.out.println("string is --- " + body);
	        // Runs after the &lt; and &gt; unescaping and turns literal &nbsp; entities into plain
	        // spaces.
	        body = body.replaceAll("&nbsp;", " ");
	        // Doubly escaped non-breaking spaces "&amp;nbsp;" become plain spaces. Other &amp;
	        // sequences are left as they are.
	        Matcher m = p.matcher(body);
	        body = m.replaceAll(" ");
	        
			// The body is wrapped in a minimal html and body pair and loaded as UTF-8 HTML with an
			// empty base URL.
			webViewStory.loadDataWithBaseURL("", "<html><body>"+body+ "</body></html>", "text/html", "UTF-8", null);
		}
		
		myProgressDialog.dismiss();
	}
}

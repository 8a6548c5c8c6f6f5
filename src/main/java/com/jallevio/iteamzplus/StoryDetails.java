/*
 * Shows one news story in a WebView and lets the user share its text. Where the text comes from
 * depends on the isRSS intent extra. For a non-RSS story, a worker thread fetches XML by storyId
 * and takes the text of the first "string" element; otherwise it uses the description extra.
 * Either way the text is appended to sb, and doReturnRes posts returnRes to the UI thread, which
 * unescapes the text and loads it into webViewStory. The share button reads the same sb, so it has
 * content only after the worker has appended it.
 */
package com.jallevio.iteamzplus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovex.core.Settings;
import com.renvovex.core.Util;
import com.renvovex.xmlParser.NewsStoryList;
import com.renvovex.xmlParser.XMLParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StoryDetails extends Activity 	
{
	NewsStoryList sitesList = null;
	WebView webViewStory;
	ImageView join;
	private Handler handler = new Handler();
	ProgressDialog myProgressDialog = null;
	 /**
	  * Written on the worker thread and read on the UI thread by returnRes and by the share
	  * button.
	  */
	 StringBuilder sb=new StringBuilder();
	  
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.story);
		if(Util.check_networkstatus(getApplicationContext()))
		{
			Thread thread = new Thread(null, doBackgroundProc, "Background2"); 
			thread.start(); 
			myProgressDialog = ProgressDialog.show(StoryDetails.this, "", "loading...", true);		
			
		}
		else
		{
			Toast.makeText(
					getApplicationContext(), 
			R.string.network_not_available, 1000).show();
		} 
		join=(ImageView) findViewById(R.id.join_team); 
		join.setVisibility(View.VISIBLE);
		join.setBackgroundResource(R.drawable.share);
		webViewStory = (WebView) findViewById(R.id.webViewStory); 
		
		join.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
			
				Intent share = new Intent();
			    share.setAction(Intent.ACTION_SEND);
			    share.setType("text/plain");
			    share.putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra("title"));
			    // Html.fromHtml turns the raw story markup into styled text, so the shared text
			    // carries no literal tags.
			    share.putExtra(Intent.EXTRA_TEXT,Html.fromHtml(sb.toString()));
			    startActivity(Intent.createChooser(share, "Shara via"));
			}
		});	
	} 
	private Runnable doBackgroundProc = new Runnable()
	{
    	public void run() 
    	{
    		backgroundProc();
    	} 
    }; 
     
    private void backgroundProc() 
    { 
    	try 
    	{
    		// When isRSS is missing, it defaults to false and the story is fetched from the
    		// server.
    		if(getIntent().getBooleanExtra("isRSS",false)==false)
    		{
    		Thread.sleep(500);
			SAXParserFactory spf=SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			sp.getXMLReader();
			 
			HttpClient http = new DefaultHttpClient(Util.httpTimeSet());
			UsernamePasswordCredentials c = new UsernamePasswordCredentials(Settings.authUserName,Settings.authPassword); 
			CredentialsProvider cP = new BasicCredentialsProvider(); 
			cP.setCredentials(AuthScope.ANY, c);
			
			((AbstractHttpClient) http).setCredentialsProvider(cP);
			
			XMLParser parser = new XMLParser();
			// The story is selected by the storyId intent extra, passed as NewsID.
			String xml = parser.getXmlFromUrl(Settings.basePath+ "GetOrganizationNewsStory?NewsID="+getIntent().getStringExtra("storyId"));// getting XML from URL
				Document doc = parser.getDomElement(xml); // getting DOM element
				NodeList nl = doc.getElementsByTagName("string");
								// If the response has no string element, item(0) is null and the
								// next line throws. The catch then dismisses the dialog without
								// posting doReturnRes.
								Element e = (Element) nl.item(0);
								 sb.append(e.getTextContent());
			}
			
    		else
    		{
    			 System.out.println("inside this 0"); 
        		 sb.append(getIntent().getStringExtra("description"));
    		}
    		handler.post(doReturnRes); 
			
    	}
    	catch (Exception e) 
    	{ 
    		Log.e("f", e.toString());
    		myProgressDialog.dismiss(); 
    		 
    	}   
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
		// An empty body loads nothing into the WebView, but the dialog is still dismissed.
		if(sb.toString().length() != 0)
		{ 
			TextView textTitle = (TextView)findViewById(R.id.story_title);
			textTitle.setText(Html.fromHtml("<B>"+getIntent().getStringExtra("title")+"</B>"));
			Pattern p = Pattern.compile("&amp;nbsp;");
			// These steps remove the XML declaration and the string wrapper element if they are
			// still part of the text.
			String body =sb.toString().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
			body =body.replace("<string xmlns=\"http://tempuri.org/\">", "");
			body =body.replace("</string>", "");

			// Unescaping &lt; and &gt; turns entity-encoded HTML into real markup for the WebView.
			body= body.replaceAll("&lt;", "<");
			body= body.replaceAll("&gt;", ">");
			System.out.println("string is --- "+body);
		    // The plain &nbsp; is replaced first, and then the double-escaped form through p. For
		    // example, "a&amp;nbsp;b" has no "&nbsp;" substring, so it passes this line unchanged
		    // and becomes "a b" at the matcher.
		    body=body.replaceAll("&nbsp;", " ");  
		    Matcher m = p.matcher(body); 
		    body = m.replaceAll(" "); 
			
			// The body is wrapped in a minimal html document and loaded with an empty base URL as
			// UTF-8 HTML.
			webViewStory.loadDataWithBaseURL("", "<html><body>"+body+"</body></html>", "text/html", "UTF-8", null);
		}  
		myProgressDialog.dismiss(); 
	}
}

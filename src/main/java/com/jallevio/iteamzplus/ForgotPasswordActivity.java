/*
 * Lets a user request a password reset by email. A click checks connectivity and the address
 * format, then starts backgroundProc on a worker thread and shows a progress dialog. The worker
 * sends ForgotPassword with the address, records in sent whether the reply contains ">true<",
 * dismisses the dialog and posts returnRes to the UI thread. returnRes shows the outcome in an
 * alert unless onDestroy has already set destroyed.
 */
package com.jallevio.iteamzplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvovex.core.Settings;
import com.renvovex.core.Util;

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
import org.apache.http.util.EntityUtils;

public class ForgotPasswordActivity extends Activity{
	EditText emailID;
	Button submitBtn;
	AlertDialog alertDialog;
	ProgressDialog myProgressDialog;
	/**
	 * sent is written by the worker before returnRes is posted and read there; destroyed is set in
	 * onDestroy so a result that arrives later is dropped.
	 */
	boolean sent, destroyed;
	private Handler handler = new Handler();
	private Runnable doBackgroundProc = new Runnable() {
		public void run() {
			backgroundProc();
		}
	};
	private Runnable doReturnRes = new Runnable() {
		public void run() {
			returnRes();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password);
		setupView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}
	private void setupView(){
		emailID = (EditText) findViewById(R.id.emailID);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An invalid address clears the field and sends nothing; without a network only a
				// toast is shown.
				if (Util.check_networkstatus(getApplicationContext())) {
					if(isEmailValid(emailID.getText().toString())){
						Thread thread = new Thread(null, doBackgroundProc,
							"Background2");
						thread.start();
						myProgressDialog = ProgressDialog.show(ForgotPasswordActivity.this,
							"", "loading...", true);
					}else {
						Toast.makeText(getApplicationContext(),
								"Please enter a valid email id", 1000).show();
						emailID.setText("");
					}
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.network_not_available, 1000).show();
				}
			}
		});
	}
	private void backgroundProc() {
		try {
			Thread.sleep(500);
			try {

				String param = "EmailAddress=" + emailID.getText().toString()
						+ "&";
				System.out.println("0000000000000000000000000");
				// get a SAXParser from the SAXPArserFactory
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();

				sp.getXMLReader();
				DefaultHttpClient http = new DefaultHttpClient(
						Util.httpTimeSet());
				UsernamePasswordCredentials c = new UsernamePasswordCredentials(
						Settings.authUserName, Settings.authPassword);
				BasicCredentialsProvider cP = new BasicCredentialsProvider();
				cP.setCredentials(AuthScope.ANY, c);
				http.setCredentialsProvider(cP);

				System.out.println("111111111111111111111111111111111");
				// send the reset request; the service answers true when it accepted it
				HttpResponse res = http.execute(new HttpGet(Settings.basePath
						+ "ForgotPassword?" + param));
				// Success is judged by text alone: any body containing >true<, such as
				// <Result>true</Result>, counts; any other body leaves sent false.
				sent = EntityUtils.toString(res.getEntity()).contains(">true<");
				http.getConnectionManager().shutdown();
				System.out.println("2222222222222222222222222222222222");
			myProgressDialog.dismiss();
			handler.post(doReturnRes);
			} catch (Exception e) {
			Log.e("df", e.toString());
			// A failure in the request or in reading the reply counts as not sent; the dialog is
			// still dismissed and the result posted, so the user sees the failure message.
			sent = false;
			myProgressDialog.dismiss();
			handler.post(doReturnRes);
		}
		} catch (Exception e) {
			Log.e("f", e.toString());

		}
	}
	/**
	 * Runs on the UI thread through handler; tells whether the request was accepted, unless the
	 * screen is gone.
	 */
	private void returnRes() {
		// Showing a dialog on a destroyed activity fails, so a late result is dropped here.
		if (destroyed)
			return;
		alertDialog = new AlertDialog.Builder(ForgotPasswordActivity.this).create();
		alertDialog
				.setMessage(sent ? "Your password reset request has been sent, please check your email in few minutes."
						: "Your password reset request could not be sent, please try again.");
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
				

			}
		});
		alertDialog.show();
	}
	// validating email id
		public static boolean isEmailValid(String email) {
			boolean isValid = false;

			String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

			Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(email);
			if (matcher.matches()) {
				isValid = true;
			}
			return isValid;
		}

}

/*
 * Full-screen activity that loads the address passed in the "url" extra into a WebView with
 * JavaScript enabled. Its client keeps every followed link inside the same view instead of handing
 * it to another app, and the back button closes the activity.
 */
package com.jallevio.poi;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jallevio.iteamzplus.R;

public class web extends Activity {

	/**
	 * Static, so it is shared by every instance and overwritten by each onCreate.
	 */
	static String strURL;
	private static final FrameLayout.LayoutParams ZOOM_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web);
		Bundle extras = getIntent().getExtras();
		strURL = extras.getString("url");
		Button btnBack = (Button) findViewById(R.id.back);
		WebView webMore = (WebView) findViewById(R.id.more);
		FrameLayout mContentView = (FrameLayout) getWindow().getDecorView()
				.findViewById(android.R.id.content);

		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		webMore.getSettings().setJavaScriptEnabled(true);
		webMore.loadUrl(strURL);
		// Only navigations after the client is set go through it; the first page was started by
		// loadUrl above.
		webMore.setWebViewClient(new HelloWebViewClient());

	}

	public class HelloWebViewClient extends WebViewClient {
		/**
		 * Loading the link here and returning true keeps the navigation inside this WebView.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}

/*
 * Shows one gallery picture. The team name and the description and author passed as intent extras
 * are set at once. A worker thread then downloads the picture from the media path by its ID and
 * posts the decoded image back to the UI thread through the handler.
 */
package com.jallevio.iteamzplus;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovex.core.Settings;

import java.io.InputStream;
import java.net.URL;

/** One picture from the media path, with its description and author. */
public class GetGamePictureDetails extends Activity {

	/**
	 * Created with the activity on the UI thread, so runnables posted to it run where views may be
	 * touched.
	 */
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_picture_details);
		((TextView) findViewById(R.id.team_title)).setText(Html.fromHtml("<B>" + Settings.TeamName + "</B>"));
		((TextView) findViewById(R.id.textView1)).setText(getIntent().getStringExtra("Description"));
		((TextView) findViewById(R.id.textView2)).setText(getIntent().getStringExtra("AuthorName"));
		final String url = Settings.mediaPath + "getmedia.aspx?Action=Pic&ID=" + getIntent().getStringExtra("ID");
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream is = new URL(url).openStream();
					final Drawable picture = Drawable.createFromStream(is, "picture");
					is.close();
					handler.post(new Runnable() {
						public void run() {
							((ImageView) findViewById(R.id.gamePictureDetailImageView)).setImageDrawable(picture);
						}
					});
				} catch (Exception e) {
					// On any failure the error is only logged, and the image view keeps whatever
					// its layout gives it.
					Log.e("f", e.toString());
				}
			}
		}, "Background2").start();
	}
}

/*
 * Plays one game's video. It reads the "ID" extra, left-pads it with zeros, builds the address
 * mediaPath + "Data/" + id + ".mp4", and streams it into the VideoView with playback controls. The
 * title bar shows GameInfo.GAME_NAME.
 */
package com.jallevio.iteamzplus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.renvovex.core.Settings;

public class GetGameVideoDetails extends Activity{

	private VideoView	videoView;
	ProgressDialog	myProgressDialog = null;	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.game_video_details);
		videoView	= (VideoView) findViewById(R.id.gamePictureDetailImageView);

		RelativeLayout top = (RelativeLayout)findViewById(R.id.top_bar);
		top.setBackgroundResource(R.drawable.top_background);
		TextView title = (TextView)findViewById(R.id.team_title);
		title.setVisibility(View.VISIBLE);
		title.setText(Html.fromHtml("<B>"+GameInfo.GAME_NAME+"<B>"));
		
		String id =	getIntent().getStringExtra("ID");
		String finalID = "";
		// Left-pad the id with zeros to 10 characters
		for(int i=0;i<10-id.trim().length();i++){
			finalID = finalID+"0";
		}
		finalID = finalID+id;
		System.out.println("final id is --- "+finalID.trim());

		// With the padded id above, this gives mediaPath + "Data/0000000123.mp4".
		String mediaUrl = Settings.mediaPath+"Data/"+finalID.trim()+".mp4";

		System.out.println("Video url="+mediaUrl);
		videoView.setVideoURI(Uri.parse(mediaUrl));
		videoView.setMediaController(new MediaController(GetGameVideoDetails.this));
		videoView.start();
	}
}

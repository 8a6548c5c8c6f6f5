/*
 * Edits and submits the score of one game, chosen by the "pos" extra as an index into the parallel
 * static arrays of GetGameDetails. Plus and minus buttons change counters within fixed bounds, and
 * two segmented groups set the Final and ShootOut flags. Player and type are picked on
 * SelectPlayerType and come back through onActivityResult. Save starts a worker thread that builds
 * an UpdateScore GET query from these values and sends it with basic credentials. It posts the
 * outcome back through a Handler, so the result dialog is shown on the main thread.
 */
package com.jallevio.iteamzplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.segmented.CenteredRadioImageButton;
import com.makeramen.segmented.SegmentedRadioGroup;
import com.renvovex.core.Settings;
import com.renvovex.core.Util;

import java.net.URLEncoder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xml.sax.XMLReader;

public class ScoreUpdate extends Activity implements RadioGroup.OnCheckedChangeListener,
		View.OnClickListener {

	TextView team, opponent, ot, period, shootOutLable, teamNameTxt,
			opponentNameTxt, playerNameTxt, typeNameTxt, periodLable;

	LinearLayout timeRemainingLayout, typeLayout, playerLayout,shootOutLayout;
	Button save, team_min, team_plus, opponent_min, opponent_plus, ot_min,
			ot_plus, period_min, period_plus;
	ImageView typeImage, playerImage;
	CenteredRadioImageButton final_no, final_yes;
	EditText mm, ss;
	/**
	 * pos indexes every GetGameDetails array read here; final_status and shoot_status are 0/1
	 * flags sent as the Final and ShootOut query values.
	 */
	int pos, final_status = 0, shoot_status = 0;
	AlertDialog alertDialog;
	/**
	 * Set by the worker thread and read by returnRes once the handler post runs on the main
	 * thread.
	 */
	boolean updated;
	ScrollView scrollView;

	SegmentedRadioGroup segment_final, segment_shoot;

	/**
	 * Created when the activity is instantiated on the main thread, so runnables posted to it from
	 * the worker run on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * One listener serves both images; the "Screen" extra tells the picker which list to show, and
	 * it comes back in the result so onActivityResult knows which field to fill.
	 */
	private View.OnClickListener typeClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent i = new Intent(ScoreUpdate.this, SelectPlayerType.class);
			if (v == playerImage) {
				i.putExtra("Screen", "Player");
			} else if (v == typeImage) {
				i.putExtra("Screen", "Type");
			}
			startActivityForResult(i, 0);
		}

	};

	private Runnable doBackgroundProc = new Runnable() {

		@Override
		public void run() {
			backgroundProc();
		}
	};

	/**
	 * If nothing is picked, these empty strings are sent, giving "TypeID=&" and "GoalPlayerID=" in
	 * the query.
	 */
	String typeID = "", playerID = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.update);
		Bundle bundle = getIntent().getExtras();
		pos = bundle.getInt("pos");
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		TextView title = (TextView) findViewById(R.id.story_title);
		title.setText("vs. " + getIntent().getStringExtra("AwayTeam"));

		shootOutLayout=(LinearLayout) findViewById(R.id.shootOutLayout);
		typeImage = (ImageView) findViewById(R.id.typeImage);
		playerImage = (ImageView) findViewById(R.id.playerImage);
		teamNameTxt = (TextView) findViewById(R.id.teamNameTxt);
		opponentNameTxt = (TextView) findViewById(R.id.opponentNameTxt);
		playerNameTxt = (TextView) findViewById(R.id.playerNameTxt);
		typeNameTxt = (TextView) findViewById(R.id.typeNameTxt);
		periodLable = (TextView) findViewById(R.id.periodLable);

		typeImage.setOnClickListener(typeClicked);
		playerImage.setOnClickListener(typeClicked);

		team = (TextView) findViewById(R.id.team);
		opponent = (TextView) findViewById(R.id.opponent);
		ot = (TextView) findViewById(R.id.OT);
		period = (TextView) findViewById(R.id.period);
		shootOutLable = (TextView) findViewById(R.id.shootOutLable);

		typeLayout = (LinearLayout) findViewById(R.id.typeLayout);
		playerLayout = (LinearLayout) findViewById(R.id.playerLayout);
		timeRemainingLayout = (LinearLayout) findViewById(R.id.timeRemainingLayout);

		team_min = (Button) findViewById(R.id.team_min);
		// The numbers 1 to 8 replace the layout ids so that onClick can branch on them.
		team_min.setId(1);
		team_min.setOnClickListener(this);

		team_plus = (Button) findViewById(R.id.team_plus);
		team_plus.setId(2);
		team_plus.setOnClickListener(this);

		opponent_min = (Button) findViewById(R.id.opponent_min);
		opponent_min.setId(3);
		opponent_min.setOnClickListener(this);

		opponent_plus = (Button) findViewById(R.id.opponent_plus);
		opponent_plus.setId(4);
		opponent_plus.setOnClickListener(this);

		ot_min = (Button) findViewById(R.id.OT_min);
		ot_min.setId(5);
		ot_min.setOnClickListener(this);

		ot_plus = (Button) findViewById(R.id.OT_plus);
		ot_plus.setId(6);
		ot_plus.setOnClickListener(this);

		period_min = (Button) findViewById(R.id.period_min);
		period_min.setId(7);
		period_min.setOnClickListener(this);

		period_plus = (Button) findViewById(R.id.period_plus);
		period_plus.setId(8);
		period_plus.setOnClickListener(this);

		mm = (EditText) findViewById(R.id.time_mm);
		ss = (EditText) findViewById(R.id.time_ss);

		final_no = (CenteredRadioImageButton) findViewById(R.id.final_no);
		final_yes = (CenteredRadioImageButton) findViewById(R.id.final_yes);

		segment_final = (SegmentedRadioGroup) findViewById(R.id.segment_final);
		segment_shoot = (SegmentedRadioGroup) findViewById(R.id.segment_shoot);

		segment_final.setOnCheckedChangeListener(this);
		segment_shoot.setOnCheckedChangeListener(this);

		// These counters must hold integer text, because increment and decrement parse it with
		// Integer.parseInt.
		team.setText("" + GetGameDetails.TeamScore[pos]);
		opponent.setText("" + GetGameDetails.OpponentScore[pos]);
		ot.setText("" + GetGameDetails.OT[pos]);
		teamNameTxt.setText(Settings.TeamName);
		opponentNameTxt.setText(GetGameDetails.Opponent[pos]);

		save = (Button) findViewById(R.id.save);
		// A single dialog is reused by returnRes after every save; each call sets its title,
		// message and button again.
		alertDialog = new AlertDialog.Builder(this).create();
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.hide_keypad(ss, getApplicationContext());
				// The request runs on its own thread; returnRes shows how it went once the reply
				// is in.
				if (Util.check_networkstatus(getApplicationContext())) {
					// Each tap starts a separate thread that runs backgroundProc.
					Thread thread = new Thread(null, doBackgroundProc,
							"Background2");
					thread.start();
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.network_not_available, 1000).show();
				}
			}
		});

		// The shoot-out row is shown only for sport ids "1" and "6".
		if (Settings.SportsId.equals("1") || Settings.SportsId.equals("6")) {
			shootOutLayout.setVisibility(View.VISIBLE);
		} else {
			shootOutLayout.setVisibility(View.GONE);
		}

		// Only sport ids 1 and 6 change this label; other ids keep the text from the layout.
		if (Settings.SportsId.equals("1")) {
			shootOutLable.setText("Shoot Out");
		} else if (Settings.SportsId.equals("6")) {
			shootOutLable.setText("Kicks");
		}

		// For example, SportsId "2" shows "Inning" and "4" shows "Quarter"; ids outside 1 to 6
		// keep the layout's label.
		if (Settings.SportsId.equals("1")) {
			periodLable.setText("Period");
		} else if (Settings.SportsId.equals("2")) {
			periodLable.setText("Inning");
		} else if (Settings.SportsId.equals("3")
				|| Settings.SportsId.equals("4")) {
			periodLable.setText("Quarter");
		} else if (Settings.SportsId.equals("5")
				|| Settings.SportsId.equals("6")) {
			periodLable.setText("Half");
		}

		// a game with a recorded result is shown as final
		if (!GetGameDetails.Result[pos].equals("")
				&& !GetGameDetails.Result[pos].equals("0")
				&& !GetGameDetails.Result[pos].equals("None")) {
			final_no.setChecked(false);
			final_yes.setChecked(true);
		} else {
			final_yes.setChecked(false);
			final_no.setChecked(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 is handled; any other code leaves the player and type fields
		// unchanged.
		if (resultCode == 100) {
			String screen = data.getStringExtra("Screen");

			if (screen.equals("Player")) {
				playerNameTxt.setText(data.getStringExtra("PlayerName"));
				playerID = data.getStringExtra("PlayerID");
			} else if (screen.equals("Type")) {
				typeNameTxt.setText(data.getStringExtra("TypeName"));
				// The type id is kept as decimal text; a missing extra gives "0".
				typeID = "" + data.getIntExtra("TypeID", 0);
			}
		}
	}

	private void setBackground() {
		switch (Integer.parseInt(Settings.SportsId)) {
		case 1:
			scrollView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg1));
			break;
		case 2:
			scrollView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_2));
			break;
		case 3:
			scrollView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_3));
			break;
		case 4:
			scrollView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_4));
			break;
		case 5:
			scrollView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_5));
			break;
		case 6:
			scrollView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_6));
			break;
		default:
			scrollView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg));
			break;
		}
	}

	@Override
	public void onClick(View v) {

		// Odd ids lower a counter and even ids raise it. Both scores stay within 0 to 100, OT
		// within 0 to 5, and period within 0 to 6.
		if (v.getId() == 1) {
			decrement(team, 0);
		} else if (v.getId() == 2) {
			increment(team, 100);
		} else if (v.getId() == 3) {
			decrement(opponent, 0);
		} else if (v.getId() == 4) {
			increment(opponent, 100);
		} else if (v.getId() == 5) {
			decrement(ot, 0);
		} else if (v.getId() == 6) {
			increment(ot, 5);
		} else if (v.getId() == 7) {
			decrement(period, 0);
		} else if (v.getId() == 8) {
			increment(period, 6);
		}
	}

	/**
	 * Adds one only while the value is below max, so a counter at its limit stays there; OT at 4
	 * becomes 5, and at 5 it stays 5.
	 */
	private void increment(TextView textview, int max) {
		int value = Integer.parseInt(textview.getText().toString());
		if (value < max) {
			value += 1;
		}
		textview.setText("" + value);
	}

	/**
	 * Subtracts one only while the value is above min, so a counter at 0 stays at 0.
	 */
	private void decrement(TextView textview, int min) {
		int value = Integer.parseInt(textview.getText().toString());
		if (value > min) {
			value -= 1;
		}
		textview.setText("" + value);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// setEnabled on a layout does not reach its children, so the images and time fields are
		// switched one by one. A final game blocks new picks and time input, but values already
		// chosen are still sent.
		if (group == segment_final) {
			if (checkedId == R.id.final_no) {
				final_status = 0;
				typeLayout.setEnabled(true);
				playerLayout.setEnabled(true);
				timeRemainingLayout.setEnabled(true);

				typeImage.setClickable(true);
				playerImage.setClickable(true);
				mm.setEnabled(true);
				ss.setEnabled(true);
			} else if (checkedId == R.id.final_yes) {
				final_status = 1;
				typeLayout.setEnabled(false);
				playerLayout.setEnabled(false);
				timeRemainingLayout.setEnabled(false);

				typeImage.setClickable(false);
				playerImage.setClickable(false);
				mm.setEnabled(false);
				ss.setEnabled(false);
			}

		} else if (group == segment_shoot) {
			// Only shoot_status and the enabled state of the type name text change here; the type
			// already picked is still sent.
			if (checkedId == R.id.shoot_no) {
				shoot_status = 0;
				typeNameTxt.setEnabled(true);
			} else if (checkedId == R.id.shoot_yes) {
				shoot_status = 1;
				// Choosing shoot-out disables the type name text; choosing no enables it again.
				typeNameTxt.setEnabled(false);
			}
		}

	}

	private void backgroundProc() {
		// Reset before each attempt, so a failed request never reports the success of an earlier
		// one.
		updated = false;
		try {
			// The worker waits half a second before it builds and sends the request.
			Thread.sleep(500);

			SAXParserFactory spf = null;
			SAXParser sp = null;
			XMLReader xr = null;
			try {

				String timePeriod = "";
				// Minutes and seconds are joined with a slash: mm "5" and ss "30" give "5/30",
				// sent URL-encoded as "5%2F30". Both empty give an empty value, and only seconds
				// "30" gives "/30".
				if (mm.getText().toString().length() == 0
						&& ss.getText().toString().length() == 0) {
					timePeriod = "";
				} else {
					timePeriod = mm.getText().toString() + "/"
							+ ss.getText().toString();
				}

				// Each part ends with "&" except the last; only the time value is URL-encoded, and
				// the rest are appended as they are.
				String organizationPart = "OrganizationID="
						+ Settings.organizationID + "&";
				String gamePart = "GameID=" + GetGameDetails.ID[pos] + "&";
				String teamScorePart = "TeamScore=" + team.getText().toString()
						+ "&";
				String opponentScorePart = "OpponentScore="
						+ opponent.getText().toString() + "&";
				String finalPart = "Final=" + final_status + "&";
				String otPart = "OT=" + ot.getText().toString() + "&";
				String shootOutPart = "ShootOut=" + shoot_status + "&";
				String periodPart = "Period=" + period.getText().toString()
						+ "&";
				String timePart = "TimeRemainingInPeriod="
						+ URLEncoder.encode(timePeriod, "UTF-8") + "&";
				String typePart = "TypeID=" + typeID + "&";
				String goalPart = "GoalPlayerID=" + playerID;

				spf = SAXParserFactory.newInstance();
				sp = spf.newSAXParser();
				xr = sp.getXMLReader();

				HttpParams parameter = Util.httpTimeSet();
				DefaultHttpClient client = new DefaultHttpClient(parameter);
				UsernamePasswordCredentials c = new UsernamePasswordCredentials(
						Settings.authUserName, Settings.authPassword);
				BasicCredentialsProvider cP = new BasicCredentialsProvider();
				// AuthScope.ANY offers these credentials for any host and realm that asks for
				// authentication.
				cP.setCredentials(AuthScope.ANY, c);
				client.setCredentialsProvider(cP);

				HttpGet httpget = new HttpGet(Settings.basePath
						+ "UpdateScore?"
						+ organizationPart
						+ gamePart
						+ teamScorePart
						+ opponentScorePart
						+ finalPart
						+ otPart
						+ shootOutPart
						+ periodPart
						+ timePart
						+ typePart + goalPart);

				HttpResponse response = client.execute(httpget);

				HttpEntity resEntity = response.getEntity();

				// Success means the reply body contains ">true<", as in "<result>true</result>".
				// Any other body, or an exception before this point, leaves updated false.
				updated = EntityUtils.toString(resEntity).contains(">true<");
				// Shutting down the connection manager releases the client's connections once the
				// reply has been read.
				client.getConnectionManager().shutdown();
			} catch (Exception e) {
				Log.e("df", e.toString());
			}
		} catch (Exception e) {
			Log.e("f", e.toString());
		}
		// The post comes after both try blocks, so the dialog is shown even when the request
		// failed.
		handler.post(doReturnRes);
	}

	private Runnable doReturnRes = new Runnable() {
		@Override
		public void run() {
			returnRes();
		}
	};

	/**
	 * Runs on the main thread through the Handler and reports the value that backgroundProc left
	 * in updated.
	 */
	private void returnRes() {
		// the answer waits for the reply, so the screen may be closed by then
		if (isFinishing())
			return;
		alertDialog.setTitle("Score Update");
		alertDialog.setMessage(updated ? "Score updated successfully" : "Score update failed, please try again.");
		alertDialog.setButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						alertDialog.dismiss();
					}
				});
		alertDialog.show();
	}
}

package com.jallevio.iteamzplus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import clubservice.ClubService;

import com.facebook.Session;
import com.renvovex.core.Settings;

import host.StreamContentHandlers;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Runs each test against a freshly seeded stub service, with the app's statics as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTest {

	protected ClubService service;
	/** A service path where nothing answers, for requests that fail. */
	protected static final String NOWHERE = "http://127.0.0.1:1/service.asmx/";

	@Before
	public void startService() throws Exception {
		StreamContentHandlers.install();
		Settings.organizationID = 0;
		Settings.GroupID = 0;
		Settings.isRSSEnable = true;
		Settings.isPhotoEnabled = true;
		Settings.TeamID = "0";
		Settings.TeamName = "0";
		Settings.MemberId = "0";
		Settings.SportsId = "0";
		Settings.ManagerId = "-1";
		Settings.TypeId = "0";
		Splash.decodedByte = null;
		Session.setActiveSession(null);
		service = new ClubService(0, Settings.authUserName, Settings.authPassword);
		Settings.basePath = service.base() + "/service.asmx/";
		Settings.mediaPath = service.base() + "/media/";
		Settings.poiPath = service.base() + "/poi/service.asmx/";
	}

	/** The member has picked the Riverside Hockey Club's Riverside Wolves, whose manager is member 1. */
	protected static void riversideWolves(String memberId) {
		Settings.organizationID = 1;
		Settings.MemberId = memberId;
		Settings.TeamID = "1";
		Settings.TeamName = "Riverside Wolves";
		Settings.ManagerId = "1";
		Settings.SportsId = "1";
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** Lets worker threads run and the main looper handle what they post, until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	/** True when no dialog that the app showed is still on screen. */
	protected static boolean noDialogShowing() {
		return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
	}

	/** Lets the app's worker threads finish; what they posted waits for the main looper. */
	protected static void joinWorkers() throws InterruptedException {
		for (Thread worker : Thread.getAllStackTraces().keySet())
			if (worker.getName().equals("Background2"))
				worker.join();
	}

	/** The message of the latest alert dialog, or "". */
	protected static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence message = dialog == null ? null : shadowOf(dialog).getMessage();
		return message == null ? "" : message.toString();
	}

	/** Builds the list screen and waits for its list. */
	protected static <T extends ListActivity> T loaded(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		waitUntil(() -> activity.getListAdapter() != null);
		return activity;
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("codeofaninja_shared_pref", Context.MODE_PRIVATE);
	}

	/** Waits for the activity to start another one and returns its intent. */
	protected static Intent started(Activity activity) {
		final ShadowActivity shadow = shadowOf(activity);
		waitUntil(() -> shadow.peekNextStartedActivity() != null);
		return shadow.getNextStartedActivity();
	}
}

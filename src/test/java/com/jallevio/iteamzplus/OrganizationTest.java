/*
 * Covers how a member reaches an organization and how the organization screens end. Members can
 * pick one from a list, search for one, create one, or come in through the tab host and its home
 * tab. Every path that chooses an organization must start TabFirst, set Settings.organizationID,
 * save the same ID as a string in the shared preferences and finish the screen. The home tab
 * registers the device token and shows the organization image, or keeps the built-in image when
 * there is none. Back on the entry screens asks whether to log out, and a guarding SecurityManager
 * keeps the app's process exit from ending the test run.
 */
package com.jallevio.iteamzplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.facebook.Session;
import com.google.android.gcm.GCMRegistrar;
import com.renvovex.core.Settings;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OrganizationTest extends ServiceTest {

	/**
	 * started waits until the screen has launched something, so this helper also works for screens
	 * that choose the organization after a service call.
	 */
	private static void assertOpensTabFirstFor(Activity screen, int organizationID) {
		Intent next = started(screen);
		assertEquals(TabFirst.class.getName(), next.getComponent().getClassName());
		assertEquals(organizationID, Settings.organizationID);
		assertEquals("" + organizationID, preferences().getString("organizationID", null));
		assertTrue(screen.isFinishing());
	}

	private static void click(ListView list, int position) {
		// The list has no child views until populateItems lays it out, and getChildAt would return
		// null without it.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, 0);
	}

	@Test
	public void memberPicksOneOfSeveralOrganizations() {
		// The three lists run in parallel by position, so clicking row 1 must select the
		// organization whose ID is "2".
		Intent intent = new Intent().putStringArrayListExtra("OrgName", new ArrayList<>(Arrays.asList("Riverside", "Lakeside")))
				.putStringArrayListExtra("OrgID", new ArrayList<>(Arrays.asList("1", "2")))
				.putStringArrayListExtra("OwnerName", new ArrayList<>(Arrays.asList("Dana", "Sam")));
		OrganizationListActivity screen = Robolectric.buildActivity(OrganizationListActivity.class, intent).setup().get();
		assertEquals(2, screen.getListView().getCount());
		click(screen.getListView(), 1);
		assertOpensTabFirstFor(screen, 2);
	}

	@Test
	public void selectionShowsAdviceAndOffersCreateOrSearch() throws Exception {
		OrganizationSelectionActivity screen = Robolectric.buildActivity(OrganizationSelectionActivity.class).setup().get();
		WebView advice = screen.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/OrgAdviceDescription.html", shadowOf(advice).getLastLoadedUrl());
		// open throws if the asset is not packaged, so this line checks that the page the WebView
		// points at really exists.
		screen.getAssets().open("OrgAdviceDescription.html").close();
		screen.findViewById(R.id.createOrgBtn).performClick();
		assertEquals(CreateOrganizationActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.affliateOrgBtn).performClick();
		assertEquals(SearchOrgActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Types the query and presses search, and does not wait for the results.
	 */
	private SearchOrgActivity search(String name) {
		SearchOrgActivity screen = Robolectric.buildActivity(SearchOrgActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.orgSearchTxt)).setText(name);
		screen.findViewById(R.id.orgSearchBtn).performClick();
		return screen;
	}

	@Test
	public void searchFindsAnOrganizationToJoin() throws Exception {
		SearchOrgActivity screen = search("lake");
		waitUntil(() -> screen.getListAdapter() != null);
		assertEquals(1, screen.getListView().getCount());
		((EditText) screen.findViewById(R.id.orgSearchTxt)).setText("nothing like it");
		screen.findViewById(R.id.orgSearchBtn).performClick();
		// joinWorkers only waits for the worker thread to finish; its result stays queued on the
		// main looper, so the click on the next line still hits the earlier row.
		joinWorkers();
		click(screen.getListView(), 0);
		// The wait inside started idles the main looper, and that also runs the queued empty
		// result, which the next two lines check.
		assertOpensTabFirstFor(screen, 2);
		waitUntil(() -> "No Organization Found...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, screen.getListAdapter());
		// An empty query is refused at once with a toast, so the toast is read without waiting.
		search("");
		assertEquals("Search string is empty", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void createdOrganizationIsCurrentAndFoundBySearch() {
		CreateOrganizationActivity screen = Robolectric.buildActivity(CreateOrganizationActivity.class).setup().get();
		// Saving with no name is refused before anything is sent.
		screen.findViewById(R.id.button2).performClick();
		assertEquals("Organization Name cannot be empty", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.editText1)).setText("Maple Curling & Co");
		screen.findViewById(R.id.button2).performClick();
		assertOpensTabFirstFor(screen, 4);

		SearchOrgActivity found = search("maple");
		waitUntil(() -> found.getListAdapter() != null);
		// The list item behind a search result is the organization ID as a string, and "4" is the
		// ID the new organization got above.
		assertEquals("4", found.getListAdapter().getItem(0));
	}

	@Test
	public void tabFirstHoldsTheOrganizationTabs() {
		TabFirst tabs = Robolectric.buildActivity(TabFirst.class).setup().get();
		TabHost host = tabs.getTabHost();
		String[] labels = { "Home", "News", "Teams", "About" };
		Class<?>[] screens = { Splash.class, News.class, SportsListActivity.class, About.class };
		for (int i = 0; i < labels.length; i++) {
			// Each tab's tag is the label it shows, and each tab's content is an intent naming the
			// screen it hosts.
			TabHost.TabSpec spec = shadowOf(host).getSpecByTag(labels[i]);
			assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
	}

	@Test
	public void homeTabRegistersTheDeviceAndShowsTheOrganizationImage() {
		// Registering first gives the device a registration ID for the home tab to send with the
		// token.
		GCMRegistrar.register(RuntimeEnvironment.getApplication(), Settings.sender_id);
		Settings.organizationID = 1;
		Settings.MemberId = "2";
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		ImageView picture = splash.findViewById(R.id.splashImage);
		// The image download and the token upload run separately, so both have to finish before
		// either is checked.
		waitUntil(() -> Splash.decodedByte != null && !service.store.table("DeviceToken").isEmpty());
		assertEquals(4, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		Map<String, String> token = service.store.table("DeviceToken").get(0);
		assertEquals(GCMRegistrar.getRegistrationId(splash), token.get("DeviceToken"));
		assertEquals("1", token.get("OrganizationID"));
		assertEquals("2", token.get("MemberID"));

		// With the service unreachable, the token request fails and its progress dialog must still
		// close.
		Settings.basePath = NOWHERE;
		Splash offline = Robolectric.buildActivity(Splash.class).setup().get();
		waitUntil(() -> !offline.deviceTokenProgressDialog.isShowing());
	}

	@Test
	public void organizationWithoutImageKeepsTheBuiltInOne() {
		Settings.organizationID = 3;
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		waitUntil(() -> !splash.imageProgressDialog.isShowing());
		assertEquals(null, Splash.decodedByte);
		ImageView picture = splash.findViewById(R.id.splashImage);
		// When the organization has no image, decodedByte stays null and the layout's own
		// 64-pixel-wide picture remains.
		assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
	}

	/** Signs a member in with Facebook, opens the screen, presses Back and answers the logout question. */
	private static Activity backAndAnswer(Class<? extends Activity> screenClass, int button) {
		// The logout question is only expected when a member is signed in, so a login with
		// organization 1 is saved first.
		preferences().edit().putBoolean("login_status", true).putString("organizationID", "1").commit();
		Settings.GroupID = 3;
		Session.openActiveSession(null, true, (session, error) -> { });
		// OrganizationListActivity reads the three lists from its intent, so empty ones are
		// passed, and the other screens here ignore them.
		Activity screen = Robolectric.buildActivity(screenClass, new Intent().putStringArrayListExtra("OrgName", new ArrayList<>())
				.putStringArrayListExtra("OrgID", new ArrayList<>()).putStringArrayListExtra("OwnerName", new ArrayList<>())).setup().get();
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Do you want to logout?", alertMessage());
		SecurityManager previous = System.getSecurityManager();
		// Answering the dialog exits the process, so checkExit throws instead, and checkPermission
		// is left empty so every other check, including restoring the old manager, is allowed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			// Idling runs any work the dialog's click posted to the main looper before the exit is
			// reached.
			shadowOf(android.os.Looper.getMainLooper()).idle();
		} catch (SecurityException exit) {
			// the process exit that ends the answer is blocked
		} finally {
			// The old manager is restored even when the click throws, so later tests run without
			// the exit guard.
			System.setSecurityManager(previous);
		}
		assertTrue(screen.isFinishing());
		return screen;
	}

	@Test
	public void backThenYesLogsOut() {
		backAndAnswer(OrganizationSelectionActivity.class, DialogInterface.BUTTON_POSITIVE);
		assertFalse(preferences().getBoolean("login_status", true));
		assertTrue(Session.getActiveSession().isClosed());

		// After logout a fresh Home starts nothing, and the organization saved in the preferences
		// is not brought back into Settings.
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		assertEquals(0, Settings.organizationID);
	}

	@Test
	public void backThenNoKeepsTheLogin() {
		// backAndAnswer saves the login and opens a new session on every pass, so each screen is
		// judged on its own answer.
		for (Class<? extends Activity> screen : Arrays.asList(OrganizationListActivity.class,
				OrganizationSelectionActivity.class, SearchOrgActivity.class, CreateOrganizationActivity.class)) {
			backAndAnswer(screen, DialogInterface.BUTTON_NEGATIVE);
			assertTrue(screen.getSimpleName(), preferences().getBoolean("login_status", false));
			assertFalse(screen.getSimpleName(), Session.getActiveSession().isClosed());
		}
	}
}

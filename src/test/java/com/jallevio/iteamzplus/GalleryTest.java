/*
 * Robolectric tests drive the game gallery screen: picture upload through the camera, video upload
 * through the recorder, and the join prompt for a non-member. Each test builds GetGamePicture,
 * waits for its grid, taps the upload control and, where it is allowed, feeds back a faked camera
 * or recorder result. The two upload tests then check the grid, the toast and the Media row the
 * service stored.
 */
package com.jallevio.iteamzplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.renvovex.core.Settings;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

public class GalleryTest extends ServiceTest {

	/**
	 * Game 1 and argument "2" are the values the picture test later reads back as the stored row's
	 * GameID and AuthorID.
	 */
	@Before
	public void riversideWolvesFirstGame() {
		GetGameDetails.GAME_ID = "1";
		riversideWolves("2");
	}

	/**
	 * Waits until the picture grid holds one item, the picture present before any upload, so later
	 * count checks start from a known state.
	 */
	private static GetGamePicture gallery(Intent intent) {
		GetGamePicture gallery = Robolectric.buildActivity(GetGamePicture.class, intent).setup().get();
		grid(gallery, R.id.gamePictureGridView, 1);
		return gallery;
	}

	private static GridView grid(Activity gallery, int id, int count) {
		GridView grid = gallery.findViewById(id);
		// Waits instead of asserting once, because the count matches only after loading ends;
		// exactly count items ends the wait.
		waitUntil(() -> grid.getAdapter().getCount() == count);
		return grid;
	}

	/** Taps the upload control and waits for the membership check: the recorder it opens, or else the dialog it shows. */
	private static Intent upload(GetGamePicture gallery) {
		ShadowActivity shadow = shadowOf(gallery);
		// Drains every queued start-for-result intent, so the one taken below can only come from
		// this tap.
		while (shadow.getNextStartedActivityForResult() != null)
			; // drops what the gallery started before
		// Clearing the latest alert stops a dialog left over from an earlier step from ending the
		// wait below.
		ShadowAlertDialog.reset();
		gallery.findViewById(R.id.join_team).performClick();
		// The wait ends on whichever comes first, a started activity or an alert. peek leaves the
		// intent queued so the next line can take it.
		waitUntil(() -> shadow.peekNextStartedActivityForResult() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
		// A null result means only a dialog appeared: the non-member test asserts it, and the
		// picture test then clicks the dialog's first item.
		return next == null ? null : next.intent;
	}

	@Test
	public void memberUploadsAPictureThatOpensWithItsDescription() {
		GetGamePicture gallery = gallery(null);
		upload(gallery);
		// The first item of the alert's list starts the camera, as the action check on the next
		// intent confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(gallery).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 40 by 30 bitmap goes back in the data extra, where ACTION_IMAGE_CAPTURE returns its
		// thumbnail.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shadowOf(gallery).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The camera result opens a dialog asking for a description; its send button performs the
		// upload.
		Dialog describe = ShadowDialog.getLatestDialog();
		((EditText) describe.findViewById(R.id.edtInfo)).setText("Team photo");
		describe.findViewById(R.id.send).performClick();

		// Two items are expected: the one present at start plus the new upload.
		GridView pictures = grid(gallery, R.id.gamePictureGridView, 2);
		assertEquals("Image Uploaded.", ShadowToast.getTextOfLatestToast());
		// The stored Media row is found by its description and must carry game 1, member 2 and a
		// non-empty thumbnail.
		Map<String, String> uploaded = service.store.one("Media", "Description", "Team photo");
		assertEquals("1", uploaded.get("GameID"));
		assertEquals("2", uploaded.get("AuthorID"));
		assertTrue(uploaded.get("Thumb").length() > 0);
		// Waits until the second item exists before asking its view for a drawable.
		waitUntil(() -> pictures.getAdapter().getItem(1) != null);
		assertNotNull(((ImageView) pictures.getAdapter().getView(1, null, pictures)).getDrawable());

		// Tapping position 1 must pass the stored row's ID. The detail screen built from that
		// intent shows the description, the author's name and, once loaded, the picture.
		pictures.performItemClick(null, 1, 0);
		Intent open = shadowOf(gallery).getNextStartedActivity();
		assertEquals(uploaded.get("ID"), open.getStringExtra("ID"));
		GetGamePictureDetails details = Robolectric.buildActivity(GetGamePictureDetails.class, open).setup().get();
		assertEquals("Team photo", ((TextView) details.findViewById(R.id.textView1)).getText().toString());
		assertEquals("Casey Lind", ((TextView) details.findViewById(R.id.textView2)).getText().toString());
		ImageView picture = details.findViewById(R.id.gamePictureDetailImageView);
		waitUntil(() -> picture.getDrawable() != null);

		// A second upload made after basePath is pointed at NOWHERE must end with the "Upload
		// Failed..." toast.
		upload(gallery);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		camera = shadowOf(gallery).getNextStartedActivityForResult().intent;
		Settings.basePath = NOWHERE;
		shadowOf(gallery).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		ShadowDialog.getLatestDialog().findViewById(R.id.send).performClick();
		waitUntil(() -> "Upload Failed...".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void recordedVideoIsUploadedListedAndPlayed() throws Exception {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		File clip = File.createTempFile("clip", ".mp4");
		// The test expects these twelve bytes back unchanged, both Base64-decoded from the stored
		// row and read from the player's URL.
		byte[] bytes = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2' };
		Files.write(clip.toPath(), bytes);
		MediaProvider.file = clip.getPath();
		// A frame at one second for this path gives the upload something to make a thumbnail from;
		// the last upload uses a file with no frame added.
		ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1000000, Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));

		GetGamePicture gallery = gallery(new Intent().putExtra("isFromTab", true));
		gallery.findViewById(R.id.gameVideosBtn).performClick();
		// The video grid starts empty, and the gallery reports that with a toast.
		waitUntil(() -> "No Videos Found...".equals(ShadowToast.getTextOfLatestToast()));
		gallery.desc = "Team photo";
		// Here the upload tap starts the recorder directly, with no choice dialog first.
		Intent record = upload(gallery);
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
		shadowOf(gallery).receiveResult(record, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/video/media/7")));

		GridView videos = grid(gallery, R.id.gameVideoGridView, 1);
		assertEquals("Video Uploaded.", ShadowToast.getTextOfLatestToast());
		Map<String, String> video = service.store.one("Media", "Kind", "VIDEO");
		assertArrayEquals(bytes, Base64.getMimeDecoder().decode(video.get("Data")));
		assertTrue(video.get("Thumb").length() > 0);
		// The video row is stored with an empty Description even though desc was set before the
		// upload.
		assertEquals("", video.get("Description"));
		// The grid's items are the stored row IDs themselves.
		assertEquals(video.get("ID"), videos.getAdapter().getItem(0));

		videos.performItemClick(null, 0, 0);
		Intent play = shadowOf(gallery).getNextStartedActivity();
		assertEquals(GetGameVideoDetails.class.getName(), play.getComponent().getClassName());
		VideoView player = Robolectric.buildActivity(GetGameVideoDetails.class, play).setup().get()
				.findViewById(R.id.gamePictureDetailImageView);
		String url = shadowOf(player).getVideoURIString();
		// The URL is mediaPath, "Data/", nine zeros, the ID and ".mp4": for ID "5" that gives
		// mediaPath + "Data/0000000005.mp4".
		assertEquals(Settings.mediaPath + "Data/000000000" + video.get("ID") + ".mp4", url);
		// Reading that URL must give back the original bytes, so the player points at the uploaded
		// file.
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}

		// The second recording is an empty temp file with no frame added, yet it must still
		// produce a second grid item.
		MediaProvider.file = File.createTempFile("noframe", ".mp4").getPath();
		record = upload(gallery);
		shadowOf(gallery).receiveResult(record, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/video/media/8")));
		grid(gallery, R.id.gameVideoGridView, 2);
	}

	@Test
	public void nonMemberIsAskedToJoinFirst() {
		// Member 4 replaces the setup's member, so the upload tap must show the join alert and
		// start nothing.
		Settings.MemberId = "4";
		GetGamePicture gallery = gallery(null);
		assertEquals(null, upload(gallery));
		waitUntil(() -> alertMessage().startsWith("You have to be a member of Riverside Wolves"));

		// Repeats the check with no active network and basePath at NOWHERE, on a gallery built
		// without an intent; the same join alert must still appear.
		ConnectivityManager network = (ConnectivityManager) gallery.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(null);
		Settings.basePath = NOWHERE;
		GetGamePicture offline = Robolectric.buildActivity(GetGamePicture.class).setup().get();
		assertEquals(null, upload(offline));
		waitUntil(() -> alertMessage().startsWith("You have to be a member of Riverside Wolves"));
	}
}

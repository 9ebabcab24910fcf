/*
 * Drives the song-list player activity under Robolectric and checks each user path through it:
 * launch and the interstitial wait, list picks, transport buttons, the seek bar, menu actions,
 * exit and destroy. Every test except the launch and interstitial-loading ones starts through
 * launch(), which lets the one-second interstitial failure run and points the activity's file path
 * at a temporary folder. Looper idling stands in for time passing, so a timer label or player
 * state is only asserted after the main looper has run. Playback is checked through the shadow
 * player's source resource and state.
 */
package com.torvotia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivitylistTest {
	/**
	 * Holds every copy the share and save actions write, so files can be counted or read back.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ActivityController<MainActivitylist> controller;
	private MainActivitylist activity;

	/**
	 * The media info provider gives every source a 70000 ms duration and no preparation delay,
	 * which the timer and seek numbers below depend on.
	 */
	@Before
	public void setUp() {
		// Every track lasts 1:10.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(70000, 0));
	}

	/**
	 * setup() runs the activity through create, start, resume and visible before the ad failure is
	 * let through.
	 */
	private void launch() {
		controller = Robolectric.buildActivity(MainActivitylist.class).setup();
		activity = controller.get();
		adFails();
		// The trailing slash is needed because the tests build file names by appending them
		// straight to this path.
		activity.path = folder.getRoot().getPath() + "/";
	}

	/**
	 * A null active network is how the tests make the activity see no connection.
	 */
	private static void disconnect() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The interstitial reports its load failure a second after the request, so one second of
	 * looper time delivers it.
	 */
	private static void adFails() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * END is the shadow player's state after release(), so this proves a player was discarded
	 * rather than just paused.
	 */
	private void assertReleased(MediaPlayer player) {
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * performItemClick needs a row view, so one is built from the adapter for that position.
	 */
	private void pick(int position) {
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * The raw resource the current player was created from identifies which track is loaded.
	 */
	private int track() {
		return shadowOf(activity.mediaplayer).getSourceResId();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Compares the play button's drawable by the resource it was inflated from, to tell the play
	 * image from the pause image.
	 */
	private int playImage() {
		Drawable image = ((ImageButton) activity.findViewById(R.id.btnPlay)).getDrawable();
		return shadowOf(image).getCreatedFromResId();
	}

	/**
	 * Reads the bundled track at that list index, so saved or shared copies can be compared byte
	 * for byte.
	 */
	private byte[] raw(int index) throws IOException {
		InputStream in = activity.getResources().openRawResource(activity.songResIds[index]);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	/**
	 * The state expected once waiting ends: player layout visible, wait view hidden, nine rows,
	 * and the first track loaded but not started.
	 */
	private void assertPlayerShown() {
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout1).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.pleasewait).getVisibility());
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("رمضان جانا", list.getAdapter().getItem(0));
		assertEquals(R.raw.ramadanjana, track());
		assertFalse(activity.mediaplayer.isPlaying());
	}

	@Test
	public void launchShowsPlayerAfterInterstitialFails() {
		// Only create() runs here, so the wait view can be checked before the interstitial has
		// failed.
		controller = Robolectric.buildActivity(MainActivitylist.class).create();
		activity = controller.get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pleasewait).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout1).getVisibility());
		controller.start().resume().visible();
		adFails();
		assertPlayerShown();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void launchWithoutConnectionShowsPlayerAtOnce() {
		disconnect();
		activity = Robolectric.buildActivity(MainActivitylist.class).create().get();
		assertPlayerShown();
	}

	@Test
	public void pickingRowPlaysItAndUpdatesTimer() {
		launch();
		MediaPlayer first = activity.mediaplayer;
		pick(3);
		assertReleased(first);
		assertEquals(R.raw.gesmy, track());
		assertTrue(activity.mediaplayer.isPlaying());
		assertEquals(R.drawable.btn_pause, playImage());
		// After 100 ms the labels show the start position and the 70000 ms length.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("0:00", text(R.id.songCurrentDurationLabel));
		assertEquals("1:10", text(R.id.songTotalDurationLabel));
		// After 7 seconds the bar reads 7000 * 100 / 70000 = 10.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals("0:07", text(R.id.songCurrentDurationLabel));
		assertEquals(10, ((SeekBar) activity.findViewById(R.id.songProgressBar)).getProgress());
	}

	@Test
	public void playButtonTogglesPlaybackAndImage() {
		launch();
		click(R.id.btnPlay);
		assertTrue(activity.mediaplayer.isPlaying());
		assertEquals(R.drawable.btn_pause, playImage());
		click(R.id.btnPlay);
		assertFalse(activity.mediaplayer.isPlaying());
		assertEquals(R.drawable.btn_play, playImage());
	}

	@Test
	public void nextPlaysFollowingTrackAndWrapsAfterLast() {
		launch();
		MediaPlayer first = activity.mediaplayer;
		click(R.id.btnNext);
		assertReleased(first);
		assertEquals(R.raw.haloyahalo, track());
		assertTrue(activity.mediaplayer.isPlaying());
		pick(8);
		click(R.id.btnNext);
		assertEquals(R.raw.ramadanjana, track());
		assertTrue(activity.mediaplayer.isPlaying());
	}

	@Test
	public void previousPlaysTrackBeforeAndRestartsFirst() {
		launch();
		pick(2);
		MediaPlayer third = activity.mediaplayer;
		click(R.id.btnPrevious);
		assertReleased(third);
		assertEquals(R.raw.haloyahalo, track());
		click(R.id.btnPrevious);
		click(R.id.btnPrevious);
		assertEquals(R.raw.ramadanjana, track());
		assertTrue(activity.mediaplayer.isPlaying());
	}

	@Test
	public void forwardAndBackwardMoveFiveSecondsWithinTrack() {
		launch();
		click(R.id.btnForward);
		assertEquals(5000, activity.mediaplayer.getCurrentPosition());
		activity.mediaplayer.seekTo(67000);
		idle();
		click(R.id.btnForward);
		assertEquals(70000, activity.mediaplayer.getCurrentPosition());
		click(R.id.btnBackward);
		assertEquals(65000, activity.mediaplayer.getCurrentPosition());
		activity.mediaplayer.seekTo(3000);
		idle();
		click(R.id.btnBackward);
		assertEquals(0, activity.mediaplayer.getCurrentPosition());
	}

	@Test
	public void seekBarMovesPlayerAndTimerShowsIt() {
		launch();
		pick(0);
		SeekBar bar = (SeekBar) activity.findViewById(R.id.songProgressBar);
		activity.onStartTrackingTouch(bar);
		bar.setProgress(50);
		activity.onStopTrackingTouch(bar);
		idle();
		assertEquals(35000, activity.mediaplayer.getCurrentPosition());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("0:35", text(R.id.songCurrentDurationLabel));
		assertEquals("1:10", text(R.id.songTotalDurationLabel));
	}

	@Test
	public void aboutShowsDialog() {
		launch();
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("عن التطبيق ", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("version 1.0"));
		assertEquals("إلغاء", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		Drawable icon = ((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable();
		assertEquals(R.drawable.aghanyy, shadowOf(icon).getCreatedFromResId());
	}

	@Test
	public void shareCopiesCurrentTrackAndOpensChooser() throws IOException {
		launch();
		pick(5);
		shadowOf(activity).clickMenuItem(R.id.action_share);
		File copy = new File(activity.path + "مرحب حمود الخضر  .mp3");
		assertArrayEquals(raw(5), Files.readAllBytes(copy.toPath()));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse("file://" + copy.getPath()), share.getParcelableExtra(Intent.EXTRA_STREAM));
		// A regular file used as the directory makes the write fail, and then no chooser may
		// start.
		activity.path = folder.newFile("blocked").getPath() + "/";
		shadowOf(activity).clickMenuItem(R.id.action_share);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shareWithoutConnectionWritesNothing() {
		launch();
		disconnect();
		shadowOf(activity).clickMenuItem(R.id.action_share);
		assertEquals("الرجاء , الاتصال بالإنترنت ", ShadowToast.getTextOfLatestToast());
		assertEquals(0, folder.getRoot().list().length);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void saveCopiesCurrentTrackIntoSongFolder() throws IOException {
		launch();
		pick(6);
		shadowOf(activity).clickMenuItem(R.id.action_save);
		File copy = new File(activity.path + "songramadan/مسحراتي .mp3");
		assertArrayEquals(raw(6), Files.readAllBytes(copy.toPath()));
		assertEquals("تم الحفظ    ", ShadowToast.getTextOfLatestToast());
		activity.path = folder.newFile("blocked").getPath() + "/";
		shadowOf(activity).clickMenuItem(R.id.action_save);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void backAsksBeforeExitThenStopsDeletesShareCopyAndCloses() {
		launch();
		pick(1);
		shadowOf(activity).clickMenuItem(R.id.action_share);
		File copy = new File(activity.path + " حالو يا حالو   .mp3");
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
		assertTrue(activity.mediaplayer.isPlaying() && copy.exists());
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(activity.mediaplayer.isPlaying());
		assertFalse(copy.exists());
		assertEquals("شكرا لك لاستخدامك التطبيق  ", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuAndExitWhileInterstitialLoadsWriteNothingAndClose() {
		controller = Robolectric.buildActivity(MainActivitylist.class).setup();
		activity = controller.get();
		activity.path = folder.getRoot().getPath() + "/";
		shadowOf(activity).clickMenuItem(R.id.action_share);
		shadowOf(activity).clickMenuItem(R.id.action_save);
		assertEquals(0, folder.getRoot().list().length);
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void destroyStopsPlaybackAndTimer() {
		launch();
		pick(4);
		controller.pause().stop().destroy();
		assertReleased(activity.mediaplayer);
		((TextView) activity.findViewById(R.id.songTotalDurationLabel)).setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("", text(R.id.songTotalDurationLabel));
	}
}

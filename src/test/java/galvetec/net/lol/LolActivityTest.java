/*
 * Robolectric tests for LolActivity. The start page comes from the assets, the activity is the
 * JavaScript bridge "android", and an AdView is added as the banner. showHero together with the
 * returned activity result reloads the page. search shows its answer in dialogs. The helper
 * answerTo can run the stub SearchServer, then calls search off the main thread and drives the
 * main looper until a new dialog appears.
 */
package galvetec.net.lol;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import java.net.URLEncoder;
import java.util.concurrent.FutureTask;

import net.youmi.android.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import search.SearchServer;

@RunWith(RobolectricTestRunner.class)
public class LolActivityTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets its own set-up activity.
	 */
	private final LolActivity activity = Robolectric.buildActivity(LolActivity.class).setup().get();

	/**
	 * Returns the latest dialog after search. With serverUp false nothing is listening, so the
	 * search gets no answer. If no new dialog appears within the wait, the dialog returned is the
	 * one that was showing before.
	 */
	private Dialog answerTo(String name, boolean serverUp) throws Exception {
		SearchServer server = serverUp ? new SearchServer("stubs/server/roster.txt") : null;
		if (serverUp) {
			server.start();
		}
		// the page calls search on the WebView's bridge thread, not the main one
		HandlerThread bridge = new HandlerThread("JavaBridge");
		bridge.start();
		try {
			// get() blocks the test thread until search has returned on the bridge thread. Any
			// exception it throws comes back wrapped in an ExecutionException.
			FutureTask<Void> call = new FutureTask<>(() -> activity.search(name), null);
			new Handler(bridge.getLooper()).post(call);
			call.get();
			// Runs one posted main-thread task. The dialog showing after it is recorded as wait,
			// and the loop then looks for a different one.
			shadowOf(getMainLooper()).runOneTask();
			Dialog wait = ShadowDialog.getLatestDialog();
			// At most 400 rounds of 50 ms, about 20 seconds. Each round idles the main looper, so
			// work posted from the background request gets run.
			for (int i = 0; i < 400 && ShadowDialog.getLatestDialog() == wait; i++) {
				Thread.sleep(50);
				shadowOf(getMainLooper()).idle();
			}
			return ShadowDialog.getLatestDialog();
		} finally {
			// This runs even if the call fails, so the thread ends and port 80 is freed for the
			// next test.
			bridge.quit();
			if (serverUp) {
				server.stop();
			}
		}
	}

	@Test
	public void startShowsTheStartPageAndTheBanner() {
		WebView web = activity.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/webapp/index.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals(activity, shadowOf(web).getJavascriptInterface("android"));
		assertTrue(((ViewGroup) activity.findViewById(R.id.ad_container)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void startPageSearchesAndListsThroughTheBridge() throws Exception {
		// Only checks that the page's text calls the bridge methods. No JavaScript is run.
		String page = new String(activity.getAssets().open("webapp/index.html").readAllBytes(), UTF_8);
		assertTrue(page.contains("android.search(") && page.contains("android.getRolesByWeb()"));
		assertTrue(page.contains("android.showHero("));
	}

	@Test
	public void aFollowedPlayerIsListedAfterTheReloadAndOpens() {
		// Builds HeroActivity from the very intent showHero started, follows the player, then
		// hands its result code back with null data.
		activity.showHero("甲(一区)", "u1");
		Intent request = shadowOf(activity).getNextStartedActivity();
		HeroActivity hero = Robolectric.buildActivity(HeroActivity.class, request).setup().get();
		hero.findViewById(R.id.button1).performClick();
		shadowOf(activity).receiveResult(request, shadowOf(hero).getResultCode(), null);
		assertEquals(1, shadowOf((WebView) activity.findViewById(R.id.webView1)).getReloadInvocations());
		assertEquals("甲(一区),u1,", activity.getRolesByWeb());
	}

	@Test
	public void searchListsEveryServerOfTheNameAndOpensThePickedOne() throws Exception {
		// The roster path is relative to the working directory. The two expected entries follow
		// the roster's order.
		ListView list = ((AlertDialog) answerTo("风行者", true)).getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("风行者(电信一区)", list.getAdapter().getItem(0).toString());
		assertEquals("风行者(网通二区)", list.getAdapter().getItem(1).toString());
		shadowOf(list).performItemClick(1);
		Intent hero = shadowOf(activity).getNextStartedActivity();
		assertEquals(HeroActivity.class.getName(), hero.getComponent().getClassName());
		assertEquals("风行者(网通二区)", hero.getStringExtra("roleName"));
		// The expected URL uses the server name and player name, each URL-encoded, joined with a
		// plain &.
		assertEquals("http://lolbox.duowan.com/playerDetail.php?serverName=" + URLEncoder.encode("网通二区", UTF_8)
			+ "&playerName=" + URLEncoder.encode("风行者", UTF_8), hero.getStringExtra("url"));
	}

	@Test
	public void searchForAnUnknownNameSaysSo() throws Exception {
		// For an unknown name the stub answers only its single-cell row.
		assertEquals("很抱歉", shadowOf((AlertDialog) answerTo("无名氏", true)).getTitle());
	}

	@Test
	public void searchWithNoServerAnsweringSaysItFailed() throws Exception {
		assertEquals("出错了", shadowOf((AlertDialog) answerTo("风行者", false)).getTitle());
	}

	@Test
	public void longPressWithNoResultsShowsNoMenu() throws Exception {
		// a long press on the page shows its context menu: before any search, and after one that found nothing
		Dialog before = ShadowDialog.getLatestDialog();
		// Before any search, a long press must not open a new dialog.
		activity.findViewById(R.id.webView1).showContextMenu();
		assertEquals(before, ShadowDialog.getLatestDialog());
		// After a failed search, the failure dialog must still be the latest one after the long
		// press.
		Dialog failed = answerTo("风行者", false);
		activity.findViewById(R.id.webView1).showContextMenu();
		assertEquals(failed, ShadowDialog.getLatestDialog());
	}
}

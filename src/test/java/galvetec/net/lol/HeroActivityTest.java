/*
 * Robolectric tests for HeroActivity, which is started with the extras "roleName" and "url". The
 * helper open builds and sets up the activity from those extras, and press clicks one of its
 * buttons and checks that the activity finishes with RESULT_OK. The follow test chains several
 * presses and checks the saved player list through Commons.getPlayers after each step.
 */
package galvetec.net.lol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeroActivityTest {
	/**
	 * setup() takes the activity through create, start and resume, so the extras have been read
	 * and the WebView has loaded before the caller looks at it.
	 */
	private static HeroActivity open(String roleName, String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeroActivity.class);
		return Robolectric.buildActivity(HeroActivity.class, intent.putExtra("roleName", roleName).putExtra("url", url)).setup().get();
	}

	/**
	 * Each press builds a new activity, so the only thing carried from one press to the next is
	 * whatever Commons stores.
	 */
	private static HeroActivity press(int button, String roleName, String url) {
		HeroActivity hero = open(roleName, url);
		hero.findViewById(button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(hero).getResultCode());
		assertTrue(hero.isFinishing());
		return hero;
	}

	@Test
	public void playerPageLoadsWithTheReferer() {
		WebView web = open("甲(一区)", "http://lolbox.duowan.com/playerDetail.php?p=1").findViewById(R.id.webView1);
		assertEquals("http://lolbox.duowan.com/playerDetail.php?p=1", shadowOf(web).getLastLoadedUrl());
		// The expected Referer is the fixed player list page, not the loaded URL.
		assertEquals("http://lolbox.duowan.com/playerList.php", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
	}

	@Test
	public void followStoresAPlayerOnceAndUnfollowKeepsTheOthers() {
		// Following 甲 twice must leave a single entry. The expected string shows name,url pairs,
		// each ending in a comma, in the order they were first followed.
		press(R.id.button1, "甲(一区)", "u1");
		press(R.id.button1, "甲(一区)", "u1");
		HeroActivity hero = press(R.id.button1, "乙(二区)", "u2");
		assertEquals("甲(一区),u1,乙(二区),u2,", Commons.getPlayers(hero));
		// button2 removes only the matching pair and keeps 乙.
		press(R.id.button2, "甲(一区)", "u1");
		assertEquals("乙(二区),u2,", Commons.getPlayers(hero));
	}
}

package galvetec.net.lol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import net.youmi.android.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LolActivityTest {
	@Test
	public void startShowsTheStartPageAndTheBanner() {
		LolActivity activity = Robolectric.buildActivity(LolActivity.class).setup().get();
		WebView web = activity.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/webapp/index.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals(activity, shadowOf(web).getJavascriptInterface("android"));
		assertTrue(((ViewGroup) activity.findViewById(R.id.ad_container)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void startPageSearchesAndListsThroughTheBridge() throws Exception {
		LolActivity activity = Robolectric.buildActivity(LolActivity.class).setup().get();
		String page = new String(activity.getAssets().open("webapp/index.html").readAllBytes(), "UTF-8");
		assertTrue(page.contains("android.search(") && page.contains("android.getRolesByWeb()"));
		assertTrue(page.contains("android.showHero("));
	}
}

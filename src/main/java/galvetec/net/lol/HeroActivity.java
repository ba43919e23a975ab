/*
 * Shows one player's page in a WebView and lets the user add that player to, or remove them from,
 * the list kept by Commons. onCreate reads the "url" and "roleName" extras, loads the page with a
 * Referer header and keeps later links inside the view. addFan and removeFan change the list,
 * report RESULT_OK and close, so the caller can reload.
 */
package galvetec.net.lol;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;

public class HeroActivity extends Activity {
	private WebView web;
	private String url;
	private String roleName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hero);
		initAdContainer();

		// getExtras must not be null, so a launch needs both extras; LolActivity.showHeroActivity
		// supplies them.
		Bundle bl = this.getIntent().getExtras();
		url = bl.getString("url");
		roleName = bl.getString("roleName");
		web = findViewById(R.id.webView1);
		WebSettings ws = web.getSettings();
		Map<String, String> extraHeaders = new HashMap<String, String>();  
		extraHeaders.put("Referer", "http://lolbox.duowan.com/playerList.php");
		ws.setAllowFileAccess(true);
		ws.setJavaScriptEnabled(true);
		web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);		
		web.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation in this WebView, but
				// these loads carry no Referer header, only the first load does.
				view.loadUrl(url);
				return true;
			}			
		});
		web.clearCache(true);
		web.loadUrl(url, extraHeaders);
	}

	public void addFan(View v){
		Commons.savePlayers(this, roleName, url);
		setResult(Activity.RESULT_OK);
		finish();
	}

	public void removeFan(View v){
		Commons.deletePlayers(this, roleName);
		setResult(Activity.RESULT_OK);
		finish();
	}		

	private void initAdContainer(){
		AdManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET", 30, false);
		LinearLayout container = findViewById(R.id.ad_container);
		container.setOrientation(LinearLayout.VERTICAL);
		AdView adView = new AdView(this);
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		container.addView(adView, params);
	}	
}

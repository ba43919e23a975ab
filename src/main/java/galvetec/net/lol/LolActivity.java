/*
 * Hosts a local web page, exposes itself to the page's script as "android", and searches players
 * by name against a remote list page. The page calls search, which posts the keyword, parses the
 * HTML table it gets back into searchResult and opens a context menu with one entry per player.
 * Picking an entry, or the page calling showHero, starts HeroActivity with request code 100. When
 * that returns RESULT_OK the page reloads and can read the new saved list through getRolesByWeb.
 */
package galvetec.net.lol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LolActivity extends Activity{
	private WebView web;
	private AlertDialog alert;
	/**
	 * Hits are joined as "role::name(server),url::link,," entries; getRoles splits them on the
	 * double comma, and getRole splits each one on the single comma and on "::".
	 */
	private String searchResult;
	private final String queryURL = "http://lolbox.duowan.com/playerList.php";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);
		initAdContainer();
		// A shared busy dialog, shown when a search starts and dismissed by either response
		// callback.
		alert= new AlertDialog.Builder(this).create();
		alert.setMessage("请求处理中，请稍后……");
		String url = "file:///android_asset/webapp/index.html";	    
		web = findViewById(R.id.webView1);
		WebSettings ws = web.getSettings();
		ws.setAllowFileAccess(true);
		ws.setJavaScriptEnabled(true);
		web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		web.addJavascriptInterface(this, "android");
		
		web.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("请选择");
				// Item ids are indexes into getRoles, which onContextItemSelected uses to find the
				// chosen player again.
				String[] roles = getRoles();
				for(int i =0; i < roles.length; i++){
					menu.add(Menu.NONE, i, 1, getRole(roles[i])[0]);
				}
			}			
		});
		web.loadUrl(url);
		getRolesByWeb();
	}

	public void search(String keyword){	
		if(Looper.myLooper() != Looper.getMainLooper()){
			// the page calls in on the WebView's bridge thread; dialogs and the menu belong to the main one
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					search(keyword);
				}
			});
			return;
		}
		searchResult = "";
		alert.show();
		AsyncHttpClient http = new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("keyWords", keyword);
		http.post(queryURL, params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable error) {
				alert.dismiss();
				Commons.alert("出错了", "获取数据失败，请稍后再试。", LolActivity.this);
				super.onFailure(error);
			}

			@Override
			public void onSuccess(String content) {
				alert.dismiss();
				Document d = Jsoup.parse(content);
				Elements eles = d.select("table tr");
				// Rows 0 and 1 are skipped. Each later row with at least two cells gives a name
				// and link from the first cell and a server from the second, so name A with server
				// S becomes "A(S)".
				for(int i= 2; i < eles.size();i++){
					Elements tds = eles.get(i).children();
					if(tds.size() > 1){
						Element role = tds.get(0);
						String roleName = role.text();
						String url = "http://lolbox.duowan.com/" + role.childNode(0).attr("href");
						String server = tds.get(1).text();
						roleName = roleName +"(" +server +")";
						searchResult= searchResult+ "role::" +roleName + "," + "url::" + url + "," +",";
					}else{
						//当前用户不存在
						Commons.alert("很抱歉", "未找到您查询的玩家，请输入玩家全名。", LolActivity.this);
						// Returning here skips the menu, even when earlier rows were already
						// added.
						return;
					}
				}
				// Opening the menu rebuilds it from searchResult through the listener set in
				// onCreate.
				web.showContextMenu();
				super.onSuccess(content);
			}
		});
	}

	public String getRolesByWeb(){
		return Commons.getPlayers(this);
	}

	public void showHero(String roleName, String url){
		showHeroActivity(roleName, url);
	}

	private String[] getRoles(){
		// An empty result gives no entries; otherwise the trailing ",," leaves no empty last
		// element, because split drops trailing empty strings.
		return TextUtils.isEmpty(searchResult) ? new String[0] : searchResult.split(",,");
	}

	private String[] getRole(String role){
		String[] roleInfo = role.split(",");
		String[] data = {"",""};
		for(int i =0; i < 2; i++){
			// Each part must contain "::"; part 0 gives the name and part 1 the url.
			String[] info = roleInfo[i].split("::");
			data[i] = info[1];
		}
		return data;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int index = item.getItemId();
		String[] roles = getRoles();
		String[] role = getRole(roles[index]);
		showHeroActivity(role[0], role[1]);		
		return super.onContextItemSelected(item);
	}

	private void showHeroActivity(String roleName, String url){
		Intent intent = new Intent(this, HeroActivity.class);
		Bundle bl = new Bundle();
		bl.putString("roleName", roleName);
		bl.putString("url", url);
		intent.putExtras(bl);
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as leaving with back, leaves the page as it is.
		if(resultCode== RESULT_OK){
			web.reload();
		}
		super.onActivityResult(requestCode, resultCode, data);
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

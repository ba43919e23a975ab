/* Stand-in for the ad service's AdManager (not served by any registry): only what the activities call. */
package net.youmi.android;

import android.content.Context;

public class AdManager {
	public static void init(Context context, String appId, String appSecret, int refreshSeconds, boolean testMode) {
	}
}

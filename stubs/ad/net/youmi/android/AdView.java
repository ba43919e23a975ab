/* Stand-in for the ad service's AdView (not served by any registry): a plain banner placeholder, a solid bar. */
package net.youmi.android;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
		setBackgroundColor(0xFF2E7D32);
		setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
	}
}

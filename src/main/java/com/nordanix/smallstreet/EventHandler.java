package com.nordanix.smallstreet;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

/**
 * Runs the game's UI commands on the looper it is given: "showLoadingAnim" lays the loading
 * animation (R.layout.loading) over the game, "hideLoadingAnim" hides it again.
 */
public class EventHandler extends Handler {
	public EventHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		SmallStreetActivity activity = SmallStreetActivity.mActivity;
		if (activity == null)
			return;
		View loading = activity.findViewById(R.id.loading);
		if ("showLoadingAnim".equals(msg.obj)) {
			// The layout is added once per activity, then only shown and hidden
			if (loading == null) {
				activity.addContentView(activity.getLayoutInflater().inflate(R.layout.loading, null),
						new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				loading = activity.findViewById(R.id.loading);
			}
			loading.setVisibility(View.VISIBLE);
		} else if ("hideLoadingAnim".equals(msg.obj)) {
			if (loading != null)
				loading.setVisibility(View.GONE);
		}
	}
}

/*
 * Loads push messages on a background thread and posts them as notifications on the main thread.
 * doInBackground() calls the server's getPushMessages with the service's three ids and parses the
 * "messages" array. onPostExecute() stores the list in the service and builds a notification for
 * each message from the service's layout and view ids.
 */
package com.norvavel.payment.request;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.norvavel.gpointpayment.MsgPushInfoService;
import com.norvavel.gpointpayment.Notify2TomPayReceiver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the service's pending push messages (for its partner, q and g ids) from the G-point server and
 * shows each as a notification; tapping it sends Notify2TomPayReceiver the message's package to launch.
 */
public final class PushMessageTask extends AsyncTask<String, Object, Object> {
	private MsgPushInfoService service;

	public PushMessageTask(MsgPushInfoService service) {
		this.service = service;
	}

	protected Object doInBackground(String... params) {
		String answer = new PaymentRequest("", "").request("getPushMessages", "partnerId", service.partnerId,
				"qId", service.qId, "gId", service.gId);
		List<JSONObject> messages = new ArrayList<JSONObject>();
		try {
			JSONArray list = new JSONObject(answer).getJSONArray("messages");
			for (int i = 0; i < list.length(); i++) {
				messages.add(list.getJSONObject(i));
			}
		} catch (Exception e) {
			// An empty or invalid answer gives an empty list; if parsing fails partway, the
			// objects read before the failure are still returned.
			PayLog.error("PushMessageTask", "no messages: " + answer);
		}
		return messages;
	}

	protected void onPostExecute(Object result) {
		service.messageList = (List) result;
		for (Object item : service.messageList) {
			JSONObject message = (JSONObject) item;
			// A missing id gives 0. Messages sharing an id replace each other's notification, and
			// with FLAG_UPDATE_CURRENT the later message's package name also replaces the earlier
			// one in their shared PendingIntent.
			int id = message.optInt("id");
			String title = message.optString("title");
			Notification notification = new Notification(MsgPushInfoService.notifyIconId, title, System.currentTimeMillis());
			// FLAG_AUTO_CANCEL removes the notification once it is tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			RemoteViews views = new RemoteViews(service.getPackageName(), MsgPushInfoService.notifyLayoutId);
			views.setTextViewText(MsgPushInfoService.notifyTitleId, title);
			views.setTextViewText(MsgPushInfoService.notifyContentId, message.optString("content"));
			views.setImageViewResource(MsgPushInfoService.notifyImageId, MsgPushInfoService.notifyIconId);
			notification.contentView = views;
			Intent intent = new Intent(service, Notify2TomPayReceiver.class);
			intent.putExtra("pushmsg_packagename", message.optString("packageName"));
			notification.contentIntent = PendingIntent.getBroadcast(service, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			service.notificationManager.notify(id, notification);
		}
	}
}

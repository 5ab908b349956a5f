/*
 * Receives JPush broadcasts and turns custom messages into a system notification. onReceive
 * dispatches on the intent action: a new registration ID sends an alias, a custom message goes to
 * processCustomMessage, and the other actions do nothing. processCustomMessage reads the user's
 * notification setting from Cache and parses a nested JSON payload into the extra* fields. When it
 * finds a news id or an id, it posts a notification that opens MainActivity with those values. The
 * fields only carry state within one call, because each message resets them first.
 */
package com.lanvidor;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lanvidor.common.Cache;
import com.lanvidor.ui.MainActivity;
import com.lanvidor.ui.R;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    private Bitmap bitmap = null;
    private NotificationManager notifyManager = null;
    private NotificationCompat.Builder notifyBuilder = null;
    private Notification notification = null;
    private String extraTitle = null;
    private String extraContent = null;
    private String extraNewsId = null;
    private String extraId = null;

    @Override
    @SuppressLint("InflateParams")
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            // Runs on every new registration ID, so the alias is sent again each time registration
            // completes; the callback only logs.
            JPushInterface.setAlias(context, "100", new TagAliasCallback() {
                @Override
                public void gotResult(int responseCode, String alias, Set<String> tags) {
                    Log.d(TAG, "set alias");
                }
            });
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // Only custom messages produce a notification here; notifications received or opened
            // through the SDK fall into the empty branches below.
            processCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
        } else {
        }
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        // NOTIFICATION defaults to true, so notifications show until false is stored under that
        // key.
        boolean show = Cache.getInstance().getBoolean("NOTIFICATION", true);
        if (show) {
            notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notifyBuilder = new NotificationCompat.Builder(context);
            String title = bundle.getString(JPushInterface.EXTRA_TITLE);
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // Reset before parsing, so a message without usable extras cannot reuse the title or
            // ids of the previous one.
            extraTitle = null;
            extraContent = null;
            extraNewsId = null;
            extraId = null;
            // The extras string is only tested for presence; the values themselves are read from
            // EXTRA_MESSAGE.
            if (extras != null) {
                try {
                    // Removes literal backslash-n character pairs before parsing, so escaped line
                    // breaks in the text cannot break the JSON.
                    message = message.replace("\\n", "");
                    // Expected shape: a JSON object whose msg_content field is itself JSON text.
                    // For example
                    // {"msg_content":"{\"title\":\"T\",\"content\":\"C\",\"newsid\":\"7\",\"id\":\"\"}"}
                    // yields extraTitle T, extraContent C, extraNewsId 7 and an empty extraId.
                    JSONObject messageJson = new JSONObject(message);
                    // optString returns an empty string, not null, when msg_content is absent, and
                    // parsing that string throws JSONException, which leaves all four fields null.
                    String msgContent = messageJson.optString("msg_content");
                    JSONObject contentJson = new JSONObject(msgContent);
                    if (msgContent != null) {
                        extraTitle = contentJson.optString("title");
                        extraContent = contentJson.optString("content");
                        extraNewsId = contentJson.optString("newsid");
                        extraId = contentJson.optString("id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A notification is posted only when at least one identifier is non-empty. For
            // example, newsid 7 with an empty id passes, while both empty or null posts nothing.
            if (!TextUtils.isEmpty(extraNewsId) || !TextUtils.isEmpty(extraId)) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("newsId", extraNewsId);
                intent.putExtra("id", extraId);
                intent.putExtra("title", extraTitle);
                // Also copies the whole push bundle onto the intent, so MainActivity gets the raw
                // JPush extras alongside newsId, id and title.
                intent.putExtras(bundle);
                // Request code 1000 with FLAG_UPDATE_CURRENT means each new message updates the
                // extras of the existing pending intent instead of adding another one.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notifyBuilder.setContentTitle(extraTitle);
                notifyBuilder.setContentText(extraContent);
                notifyBuilder.setContentIntent(pendingIntent);
                notifyBuilder.setAutoCancel(true);
                notifyBuilder.setSmallIcon(R.drawable.small_icon);
                notification = notifyBuilder.build();
                // Adds the system default sound and vibration on top of what the builder set.
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                // Because the id is always 1000, each new notification replaces the previous one,
                // so this receiver shows at most one at a time.
                notifyManager.notify(1000, notification);
            }
        }
    }
}

// Stand-in for the JPush push service's api.JPushInterface (no push service can be reached here),
// written from the project's callers: init and setDebugMode are logged, setAlias is logged and
// answered with success on the main thread, and the broadcast actions/extras a push receiver reads
// are named; onResume/onPause and the notification builder are logged. It delivers no pushes by
// itself: a push is the broadcast of ACTION_MESSAGE_RECEIVED with the extras below, which anyone
// (a test) may send to the app's receiver.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPushInterface";

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "debug mode " + debug);
    }

    /**
     * Only logs; JPush would register with its service.
     */
    public static void init(Context context) {
        Log.i(TAG, "init for " + context.getPackageName() + " (stand-in: no push service here)");
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void setPushNotificationBuilder(Integer builderId, CustomPushNotificationBuilder builder) {
        Log.i(TAG, "notification builder " + builderId + ": " + builder);
    }

    /**
     * Always answers 0 without contacting anything; JPush can report failure codes.
     */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        Log.i(TAG, "alias " + alias);
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, null);
            }
        });
    }
}

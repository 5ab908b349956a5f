// Stand-in for the ShareSDK sharing service's framework.ShareSDK (no sharing service can be
// reached here): initSDK only notes the start; getPlatform hands out a Platform by name, which
// answers every share as not authorised; OnekeyShare shows the share sheet.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {
    public static void initSDK(Context context) {
        Log.i("ShareSDK", "init for " + context.getPackageName() + " (stand-in: sharing is not authorised here)");
    }

    /** The app key names the app to the sharing service; the stand-in reaches none. */
    public static void initSDK(Context context, String appKey) {
        initSDK(context);
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(context, name);
    }
}

// Stand-in for the ShareSDK sharing service's framework.ShareSDK (no sharing service can be
// reached here): initSDK only notes the start; OnekeyShare shows the share sheet.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {
    public static void initSDK(Context context) {
        Log.i("ShareSDK", "init for " + context.getPackageName() + " (stand-in: sharing is not authorised here)");
    }
}

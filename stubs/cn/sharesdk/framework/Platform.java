// Stand-in for the ShareSDK sharing service's framework.Platform (no sharing service can be reached
// here), written from the project's callers: a sharing platform by name, from ShareSDK.getPlatform,
// and ShareParams (what to share). share(params) logs what would be shared and, like OnekeyShare,
// ends in a Toast that sharing is not authorised (未授权) here.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;

    private final Context context;
    private final String name;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /**
     * Shares nothing, unlike ShareSDK: it only logs and shows a not-authorised Toast.
     */
    public void share(ShareParams params) {
        Log.i("ShareSDK", name + ": " + params.title + " / " + params.text + " / "
                + (params.url != null ? params.url : params.titleUrl) + " / " + params.imagePath);
        Toast.makeText(context, "分享到" + name + "失败：未授权", Toast.LENGTH_SHORT).show();
    }

    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String site;
        private String imagePath;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}

// Stand-in for ShareSDK's onekeyshare.OnekeyShare share sheet, written from the project's callers:
// show(Context) presents an AlertDialog titled with the share title that lists the text, links and
// image to share and the platforms; choosing a platform ends in a Toast that sharing is not
// authorised (未授权) here, as no sharing service can be reached.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {
    private static final String[] PLATFORMS = {"微信", "微信朋友圈", "QQ", "新浪微博"};

    private String platform;
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String site;
    private String siteUrl;
    private String imageUrl;

    /** Share without an edit page: the stand-in has no edit page either way. */
    public void setSilent(boolean silent) {
    }

    /** Share to this platform only. */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTheme(OnekeyShareTheme theme) {
    }

    /** Show as a dialog: the stand-in always does. */
    public void setDialogMode() {
    }

    /** No single sign-on: the stand-in signs in nowhere. */
    public void disableSSOWhenAuthorize() {
    }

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

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Unlike ShareSDK's sheet, choosing a platform shares nothing and only shows a not-authorised
     * Toast.
     */
    public void show(final Context context) {
        final List<String> rows = new ArrayList<>();
        final int firstPlatform;
        addRow(rows, text);
        addRow(rows, titleUrl);
        if (!TextUtils.equals(url, titleUrl)) addRow(rows, url);
        addRow(rows, imageUrl);
        if (!TextUtils.isEmpty(site)) addRow(rows, "来自 " + site + (TextUtils.isEmpty(siteUrl) ? "" : " " + siteUrl));
        firstPlatform = rows.size();
        if (!TextUtils.isEmpty(platform)) {
            rows.add(platform);
        } else {
            for (String p : PLATFORMS) rows.add(p);
        }
        new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(title) ? "分享" : title)
                .setItems(rows.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rows above firstPlatform show the content, not platforms, so tapping
                        // them does nothing.
                        if (which < firstPlatform) return;
                        Toast.makeText(context, "分享到" + rows.get(which) + "失败：未授权", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static void addRow(List<String> rows, String value) {
        if (!TextUtils.isEmpty(value)) rows.add(value);
    }
}

package com.kingyon.library.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * Share sheet: QQ, QQ空间, 微信, 朋友圈, 新浪微博 share the provider's params of that platform through
 * ShareSDK; 复制链接 leaves it to the provider.
 */
public class ShareDialog {
	/**
	 * Rows of the sheet; the first five share to the ShareSDK platform of the same index.
	 */
	private static final String[] LABELS = {"QQ", "QQ空间", "微信", "朋友圈", "新浪微博", "复制链接"};
	/**
	 * Index-aligned with the first five LABELS and the cases in share(); reordering either array
	 * breaks the mapping.
	 */
	private static final String[] PLATFORMS = {"QQ", "QZone", "Wechat", "WechatMoments", "SinaWeibo"};

	public interface ShareParamsProvider {
		Platform.ShareParams getParamsQQ();

		Platform.ShareParams getParamsQQZone();

		Platform.ShareParams getParamsWeChat();

		Platform.ShareParams getParamsWeChatMoments();

		Platform.ShareParams getParamsSina();

		void getCopyLink();
	}

	private final Activity activity;
	private final ShareParamsProvider provider;

	public ShareDialog(Activity activity, ShareParamsProvider provider) {
		this.activity = activity;
		this.provider = provider;
	}

	public void show() {
		new AlertDialog.Builder(activity)
				.setTitle("分享到")
				.setItems(LABELS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(which);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * which is the row index from setItems. Any index past 4 (copy link) returns before ShareSDK
	 * is reached, so PLATFORMS is never read out of range.
	 */
	private void share(int which) {
		Platform.ShareParams params;
		switch (which) {
		case 0:
			params = provider.getParamsQQ();
			break;
		case 1:
			params = provider.getParamsQQZone();
			break;
		case 2:
			params = provider.getParamsWeChat();
			break;
		case 3:
			params = provider.getParamsWeChatMoments();
			break;
		case 4:
			params = provider.getParamsSina();
			break;
		default:
			provider.getCopyLink();
			return;
		}
		ShareSDK.getPlatform(activity, PLATFORMS[which]).share(params);
	}
}

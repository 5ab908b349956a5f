/*
 * A click callback that hands over a comment bean together with an anchor view.
 */
package com.lanvidor.listener;

import android.view.View;

import cn.fenveren.lsxw.rest.news.NewCommentBean;

public interface OnClickMore {
	void onClick(NewCommentBean commentBean, View anchor);
}

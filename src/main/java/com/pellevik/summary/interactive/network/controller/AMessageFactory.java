/*
 * Builds WebMessage instances by category. WEB_REQUEST gets a bare message, while WEB_UPLOAD also
 * gets keep-alive, charset and multipart/form-data headers with a fixed boundary. Any other
 * category yields null.
 */
package com.pellevik.summary.interactive.network.controller;

import com.pellevik.summary.interactive.network.consoles.WebMessage;
import com.pellevik.summary.interactive.network.interfaces.AMessage;

/**
 * 消息工厂，按消息类别生产消息
 */
public class AMessageFactory {

	public static AMessage createMessage(AMessage.AMessageCategory category , AMessage.AMessageType type , Object contents) {
		AMessage message = null;
		switch (category) {
		case WEB_REQUEST:	// 网络请求消息
			message = new WebMessage(type, contents) ;
			break;
		case WEB_UPLOAD:	// 网络上传消息
			WebMessage msg = new WebMessage(type, contents);
			msg.putHeader("connection", "keep-alive");
			msg.putHeader("Charsert", "UTF-8");
			msg.putHeader("Content-Type", "multipart/form-data;boundary=hydom");
			message = msg;
			break;
		default:
			break;
		}

		return message;
	}
}

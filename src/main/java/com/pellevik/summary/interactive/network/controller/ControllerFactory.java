/*
 * Hands out a new controller on each call: an HttpController for web messages or a
 * SocketController for socket messages, each starting with its own empty terminal map.
 */
package com.pellevik.summary.interactive.network.controller;

import com.pellevik.summary.interactive.network.consoles.SocketMessage;
import com.pellevik.summary.interactive.network.consoles.WebMessage;
import com.pellevik.summary.interactive.network.interfaces.Controller;

/**
 * 控制者工厂，用于制作关于Terminal的控制者，一个控制者只负责一种类型的设备；且管理所有与该类型设备相关的Terminal
 */
public class ControllerFactory {

	public static Controller<WebMessage> createHttpController(){
		return new HttpController();
	}

	public static Controller<SocketMessage> createSocketController() {
		return new SocketController();
	}
}

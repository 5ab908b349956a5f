/*
 * Keeps socket terminals keyed by config, builds them by reflection as AbstractSocketTerminal, and
 * calls connect on each one at creation. lunchConsole forwards a message only when the stored
 * terminal reports CONNECTTED; otherwise it just logs. closeTerminal and clearTerminal remove
 * entries and disconnect terminals, and lookups rely on the config's equals and hashCode.
 */
package com.pellevik.summary.interactive.network.controller;

import com.pellevik.summary.interactive.network.consoles.SocketMessage;
import com.pellevik.summary.interactive.network.interfaces.AInteractiveConfig;
import com.pellevik.summary.interactive.network.interfaces.AbstractSocketTerminal;
import com.pellevik.summary.interactive.network.interfaces.Controller;
import com.pellevik.summary.interactive.network.interfaces.OnReceiveListener;
import com.pellevik.summary.interactive.network.interfaces.Terminal;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Socket类型控制器，管理Socket终端
 */
public class SocketController implements Controller<SocketMessage>{

	private Logger logger = Logger.getLogger(getClass().getName());
	private Map<AInteractiveConfig, Terminal<SocketMessage>> mTerminals;

	public SocketController() {
		super();
		// 以配置为Key管理Terminal
		mTerminals = new HashMap<>();
	}

	@Override
	public boolean closeTerminal(AInteractiveConfig config) {
		// The entry is removed first; the terminal is disconnected only if it is not IDLE, and
		// false means no entry existed.
		Terminal<SocketMessage> terminal = mTerminals.remove(config);
		if (terminal == null) {
			return false;
		}else {
			if (terminal.checkStatus() != Terminal.TerminalStatus.IDLE) {
				terminal.disConnect();
			}
			return true;
		}
	}

	@Override
	public Terminal<SocketMessage> createTerminal(Class<?> terminalClass, AInteractiveConfig config,
			OnReceiveListener<SocketMessage> receiveListener) {
		AbstractSocketTerminal terminal = null;
		try {
			// 1.利用类加载器，初始化对应的类
			Class<?> tempClass = Class.forName(terminalClass.getName());
			// 2.通过反射，获取一个构造函数
			Constructor<?> constructor = tempClass.getConstructor(AInteractiveConfig.class);
			// 3.新建具体的实例
			terminal = (AbstractSocketTerminal) constructor.newInstance(config);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (terminal != null) {
			// 注册一个监听对象
			terminal.registerObserver(receiveListener);
			// connect is called before the terminal is stored, so an earlier terminal for an equal
			// config is still in the map while the new one connects.
			terminal.connect();
			// 存入Map集合中; a terminal already stored for an equal config is disconnected first
			closeTerminal(config);
			mTerminals.put(config,terminal);
		}
		return terminal;
	}

	@Override
	public void clearTerminal() {
		if (mTerminals.size() > 0) {
			// Every stored terminal gets disConnect regardless of its status, and then the map is
			// emptied.
			for ( Terminal<SocketMessage> terminal : mTerminals.values()) {
				if (terminal  != null) {
					terminal.disConnect();
				}
			}
			mTerminals.clear();
		}
	}

	@Override
	public void lunchConsole(AInteractiveConfig config, SocketMessage message) {
		Terminal<SocketMessage> terminal = mTerminals.get(config);
		// 存在可执行的对象，且终端为链接状态
		if (terminal != null && terminal.checkStatus() == Terminal.TerminalStatus.CONNECTTED) {
			terminal.request(message);
		}else {
			logger.info("当前终端未连接成功, 无法发送消息");
		}
	}

	@Override
	public Map<AInteractiveConfig, Terminal<SocketMessage>> listTerminal() {
		// Returns the live map, so changes made by the caller affect this controller.
		return mTerminals;
	}

	@Override
	public Terminal<SocketMessage> getTerminal(AInteractiveConfig config) {
		return mTerminals.get(config);
	}
}

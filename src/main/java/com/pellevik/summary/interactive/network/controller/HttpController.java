/*
 * Keeps HTTP terminals in a map keyed by their config, builds them by reflection, and starts
 * requests on them. Callers first createTerminal, which registers the listener and stores the
 * terminal, then call lunchConsole with an equal config to hand a message to that terminal's
 * request; quickLunchConsole does both steps. closeTerminal and clearTerminal remove entries and
 * disconnect terminals. Every lookup depends on the config's equals and hashCode.
 */
package com.pellevik.summary.interactive.network.controller;

import com.pellevik.summary.interactive.network.consoles.NetworkConfig;
import com.pellevik.summary.interactive.network.consoles.WebMessage;
import com.pellevik.summary.interactive.network.consoles.WebTerminal;
import com.pellevik.summary.interactive.network.interfaces.AInteractiveConfig;
import com.pellevik.summary.interactive.network.interfaces.Controller;
import com.pellevik.summary.interactive.network.interfaces.OnReceiveListener;
import com.pellevik.summary.interactive.network.interfaces.Terminal;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Http类型控制器，用于管理Http请求链接的统一进行控制
 */
public class HttpController implements Controller<WebMessage> {

	private Logger logger = Logger.getLogger(HttpController.class.getName());
	private Map<AInteractiveConfig, Terminal<WebMessage>> terminals;

	/**
	 * 防止直接被创建
	 */
	HttpController() {
		super();
		// 以配置为Key管理Terminal
		terminals = new HashMap<>();
	}

	@Override
	public boolean closeTerminal(AInteractiveConfig config) {
		// The entry is removed first; the terminal is disconnected only if it is not already IDLE,
		// and true means an entry existed.
		Terminal<WebMessage> terminal = terminals.remove(config);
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
	public Terminal<WebMessage> createTerminal(Class<?> terminalClass, AInteractiveConfig config,
			OnReceiveListener<WebMessage> receiveListener) {
		Terminal<WebMessage> terminal = null;
		try {
			// 1.利用类加载器，初始化对应的类
			Class<?> tempClass = Class.forName(terminalClass.getName());
			// 2.通过反射，获取一个构造函数
			Constructor<?> constructor = tempClass.getConstructor(AInteractiveConfig.class);
			// 3.新建具体的实例
			terminal = (WebTerminal) constructor.newInstance(config);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (terminal != null) {
			// 注册一个监听对象
			terminal.registerObserver(receiveListener);
			// 存入Map集合中
			terminals.put(config,terminal);
		}
		return terminal;
	}

	@Override
	public void clearTerminal() {
		// Every stored terminal gets disConnect regardless of status; an already idle WebTerminal
		// answers with an ERROR message rather than a transition.
		if (terminals.size() > 0) {
			for ( Terminal<WebMessage> terminal : terminals.values()) {
				if (terminal  != null) {
					terminal.disConnect();
				}
			}
			terminals.clear();
		}
	}

	@Override
	public void lunchConsole(AInteractiveConfig config,WebMessage message) {
		Terminal<WebMessage> terminal = terminals.get(config);
		// 存在则运行
		if (terminal != null) {
			// No status check here, because a web terminal opens its own connection inside
			// request.
			terminal.request(message);
		}else {
			logger.info("没有找到对应的终端运行");
		}
	}

	@Override
	public Map<AInteractiveConfig, Terminal<WebMessage>> listTerminal() {
		// Returns the live map, so changes made by the caller affect this controller.
		return terminals;
	}

	/**
	 * 创建Terminal并执行，以满足用户必要的网络访问请求需求
	 * @param terminalClass
	 * @param config
	 * @param message
	 * @param receiveListener 响应监听器
	 */
	public void quickLunchConsole(Class<?> terminalClass , NetworkConfig config ,WebMessage message , OnReceiveListener<WebMessage> receiveListener){
		// If creation fails, lunchConsole finds no terminal and only logs.
		createTerminal(terminalClass, config, receiveListener);
		lunchConsole(config,message);
	}

	@Override
	public Terminal<WebMessage> getTerminal(AInteractiveConfig config) {
		return terminals.get(config);
	}
}

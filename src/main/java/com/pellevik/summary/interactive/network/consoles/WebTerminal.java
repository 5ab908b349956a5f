/*
 * Runs one HTTP exchange per request on a background task. request stores the message and picks
 * its parser (the message's own, else the config's), then the task calls connect and response in
 * that order. connect opens and configures the HttpURLConnection from the NetworkConfig and the
 * message headers, lets an interactive parser write the body, and checks the status code. response
 * collects the response headers and hands the input stream to the parser, passing this terminal
 * along. Each stage reports through notifyChange, which forwards status changes and messages to
 * the single registered listener.
 */
package com.pellevik.summary.interactive.network.consoles;

import com.pellevik.summary.interactive.async.utils.ExecutorUtil;
import com.pellevik.summary.interactive.network.interfaces.AInteractiveConfig;
import com.pellevik.summary.interactive.network.interfaces.AInteractiveMessageParser;
import com.pellevik.summary.interactive.network.interfaces.AMessage;
import com.pellevik.summary.interactive.network.interfaces.AMessageParser;
import com.pellevik.summary.interactive.network.interfaces.OnReceiveListener;
import com.pellevik.summary.interactive.network.interfaces.Terminal;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 终端，处理Web端与服务器之间的交互：
 * 启动链接->识别是否已连接->发送数据->接收数据->处理数据->断开链接
 */
public class WebTerminal implements Terminal<WebMessage> {

	private Logger log = Logger.getLogger(WebTerminal.class.getName());

	/**
	 * Supplies the enable check and the fallback parser; in connect, when it is a NetworkConfig,
	 * it also supplies the URL and HTTP method, and match compares against it.
	 */
	private AInteractiveConfig mConfig;
	private HttpURLConnection mConnection;
	// 当前的连接状态
	private Terminal.TerminalStatus mCurrentStatus = Terminal.TerminalStatus.IDLE;
	/**
	 * Response headers gathered by collectHeader and attached to every NORMAL message; created
	 * lazily and never cleared, so a key from an earlier response stays until a later response
	 * overwrites it.
	 */
	private HashMap<String , String> mHeader;
	/**
	 * Set by request; connect reads its headers and an interactive parser writes it, so request
	 * must run before connect.
	 */
	private WebMessage mMessage;
	/**
	 * Handle of the background task started by request; disConnect cancels it with interruption.
	 */
	private Future<?> mFuture;
	private OnReceiveListener<WebMessage> mListener;
	/**
	 * Set by request; checkEnable requires it to be non-null, so a terminal that has never had
	 * request called is reported invalid.
	 */
	private AMessageParser<WebMessage> mParser;

	public WebTerminal(AInteractiveConfig config) {
		this.mConfig = config;
	}

	/**
	 * Synchronized, so concurrent calls on one terminal run one after another. When checkEnable
	 * fails, it only sends an ERROR message and leaves the status unchanged, so the following
	 * response call just logs.
	 */
	@Override
	public synchronized void connect() {
		try {
			if (!checkEnable()) {
				notifyChange(AMessage.AMessageType.ERROR , "Terminal无效");
			}
			else {
				NetworkConfig networkConfig = null;
				if (mConfig instanceof NetworkConfig) {
					networkConfig = (NetworkConfig) mConfig;
				}
				log.info("正在连接Web服务器...... ");
				notifyChange(TerminalStatus.CONNECTTING);

				// 访问URL
				URL url = networkConfig.requestURL();
				log.info("准备访问...." + url.toString());
				// 打开网络连接
				mConnection = (HttpURLConnection)url.openConnection();
				mConnection.setRequestMethod(networkConfig.getMethod());
				// A read that blocks longer than 5000 ms throws SocketTimeoutException, which
				// response catches separately.
				mConnection.setReadTimeout(5000); // 读取超时5秒
				// 允许从网络读取数据
				mConnection.setDoInput(true);
				// 不使用网络缓存
				mConnection.setUseCaches(false);
				// 允许上传数据
				mConnection.setDoOutput(true);

				HashMap<String, String> header = mMessage.getHeader();
				// 如果有请求头，则逐一设置
				if (header != null) {
					// The headers come from the message stored by request, not from the config.
					mConnection.setAllowUserInteraction(true);
					for (Map.Entry<String, String> entry : header.entrySet()) {
						mConnection.setRequestProperty(entry.getKey(), entry.getValue());
					}
				}
				// 连接
				mConnection.connect();
				// Only interactive parsers upload a body, and it must be written before
				// getResponseCode, which sends the request.
				if (mParser instanceof AInteractiveMessageParser) {
					notifyChange(TerminalStatus.SENDING);
					((AInteractiveMessageParser)mParser).writeMessage(mConnection.getOutputStream(), mMessage);
					notifyChange(TerminalStatus.SENDED);
				}
				// getResponseCode sends the request if it has not been sent yet, and blocks until
				// the status line arrives.
				int responseCode = mConnection.getResponseCode();
				System.out.println(responseCode);
				// 判断是否正常连接
				if (!(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL)) {
					notifyChange(AMessage.AMessageType.ERROR , "连接取消，原因：访问服务器返回状态为" + responseCode + " , 所以断开连接。");
					disConnect();
				}else {
					notifyChange(TerminalStatus.CONNECTTED);
					log.info("Web服务器连接成功");
				}
			}
		} catch (MalformedURLException e) {
			// Both failure paths disconnect, leaving the status IDLE, so the response call that
			// follows in the task does nothing but log.
			log.info("服务器连接失败，url格式有错误。");
			e.printStackTrace();
			notifyChange(AMessage.AMessageType.ERROR , e.getMessage());
			disConnect();
		} catch (IOException e) {
			log.info("服务器连接失败，数据流读取异常");
			e.printStackTrace();
			notifyChange(AMessage.AMessageType.ERROR , e.getMessage());
			disConnect();
		}
	}

	/**
	 * 断开链接
	 */
	@Override
	public void disConnect() {
		// Needs a valid config and parser plus an open connection; otherwise it only sends an
		// ERROR message. On success, the status steps through DISCONNECTTING, DISCONNECTTED and
		// IDLE, and each step is forwarded because each one differs from the previous.
		if (checkEnable() && mConnection != null) {
			notifyChange(TerminalStatus.DISCONNECTTING);
			log.info("正在断开Web服务器......");
			if (mConnection != null) {
				mConnection.disconnect();
				mConnection = null;
			}

			if (mFuture != null) {
				// When reached from response's finally block, this cancels the very task that is
				// running it.
				mFuture.cancel(true);
				mFuture = null;
			}

			notifyChange(TerminalStatus.DISCONNECTTED);
			log.info("断开Web服务器成功。");

			notifyChange(TerminalStatus.IDLE);
			log.info("处于空闲状态");
		}else {
			notifyChange(AMessage.AMessageType.ERROR , "当前连接已经处于空闲状态，所以无法断开。");
		}
	}

	/**
	 * 开始向服务器请求Web数据
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String request(WebMessage message) {
		// 读取消息体
		mMessage = message;
		// 获取消息对应的解析器
		AMessageParser<?> parser = message.getParser();
		// A parser set on the message takes priority; the config's parser is the fallback.
		if (parser == null) {
			parser = mConfig.getParser();
		}
		mParser = (AMessageParser<WebMessage>) parser;
		// connect and response run off the caller's thread, so request returns null at once and
		// results arrive only through the listener.
		mFuture = ExecutorUtil.getInstance().executorLongProcess(new Runnable() {

			@Override
			public void run() {
				connect();

				response();
			}
		});

		return null;
	}

	/**
	 * 收集服务器返回的Header
	 */
	private void collectHeader(){
		if (mHeader == null) {
			mHeader = new HashMap<String, String>();
		}

		if (mConnection != null) {
			Map<String , List<String>> header = mConnection.getHeaderFields();
			for (Map.Entry<String , List<String>> entry : header.entrySet()) {
				try {
					mHeader.put(
							entry.getKey(),
							new String(entry.getValue().get(0).getBytes("ISO8859-1"),"gb2312"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 处理终端返回的数据
	 */
	@Override
	public void response() {
		// Runs only when connect ended in CONNECTTED; a successful interactive send passes through
		// SENDED but ends in CONNECTTED as well.
		if (mCurrentStatus == TerminalStatus.CONNECTTED ||
				mCurrentStatus ==TerminalStatus.SENDED) {
			notifyChange(TerminalStatus.HANDLE_RESPONSE);
			try {
				log.info("开始处理服务器返回的数据......");
				// 从服务器中获取Header数据
				collectHeader();
				System.out.println(mConnection.getContentLength());
				System.out.println(mConnection.getInputStream().available());

				InputStream inputStream = mConnection.getInputStream();

				// The length passed is what available() reports at this moment, meaning the bytes
				// readable without blocking, not the Content-Length.
				mParser.readMessage(inputStream
						,
						// 当前可读取的字节数
						mConnection.getInputStream().available(),this);

				log.info("接收数据完毕！");
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				log.log(Level.INFO, "服务器超时");
				notifyChange(AMessage.AMessageType.ERROR , e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				log.info("接收数据异常，因此打断下载。");
				notifyChange(AMessage.AMessageType.ERROR ,e.getMessage());
			}finally{
				// Runs after success and after either exception, so every handled response ends
				// with the terminal back in IDLE.
				disConnect();
			}
		}else {
			log.info("连接已断开！无法获取数据");
			return ;
		}
	}

	@Override
	public TerminalStatus checkStatus() {
		return this.mCurrentStatus;
	}

	@Override
	public boolean checkEnable() {
		// All three must hold: a config is present, the config's own check passes, and a parser
		// has been chosen by request.
		return mConfig != null && mConfig.checkEnable() && mParser!= null;
	}

	@Override
	public boolean registerObserver(OnReceiveListener<WebMessage> listener) {
		this.mListener = listener;
		return true;
	}

	@Override
	public boolean unRegisterObserver() {
		mListener = null;
		return true;
	}

	@Override
	public void notifyChange(WebMessage message) {
		// Only NORMAL messages get the collected response headers; ERROR messages built by the
		// helper below do not.
		if (message.getType() == AMessage.AMessageType.NORMAL) {
			message.setHeader(mHeader);
		}

		if (mListener != null) {
			mListener.onReceive(this,message);
		}
	}

	@Override
	public boolean match(AInteractiveConfig config) {
		// Uses the config's equals, the same equality the controllers use for their map keys.
		return this.mConfig.equals(config);
	}

	protected void notifyChange(AMessage.AMessageType type ,String content){
		notifyChange(new WebMessage(type, content));
	}

	/**
	 * 通知状态变化
	 * @param status		目前该Terminal所处的状态
	 */
	@Override
	public void notifyChange(TerminalStatus status) {
		// Repeating the current status is suppressed, so the listener sees each transition once.
		if (mCurrentStatus != status) {
			this.mCurrentStatus = status;
			if (mListener != null) {
				mListener.notifyChange(status);
			}
		}
	}

	/**
	 * 通知进度变化，如果进度不存在，则不进行进度的数据的变化
	 * @param progress	当前进度
	 */
	@Override
	public void notifyChange(Progress progress) {
		// A null progress is ignored, as is any progress when no listener is registered.
		if (mListener != null && progress != null) {
			mListener.changeProgress(progress);
		}
	}

	@Override
	public AInteractiveConfig getInteractiveConfig() {
		return mConfig;
	}
}

/*
 * Uploads text fields and files to a URL as one multipart HTTP POST on a background thread, while
 * a horizontal progress dialog shows how far it has got. onPreExecute shows the dialog.
 * doInBackground builds the multipart body, wraps it in ProgressOutHttpEntity so that bytes
 * written become percentage updates, and then calls uploadFile. onProgressUpdate and onPostExecute
 * run on the UI thread: they update or dismiss the dialog and forward to the optional
 * UploadCallBack. The callback must be set before the task finishes if it is to receive the
 * result.
 */
package com.lanvidor.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.kingyon.project.netutils.FeedBack;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class UploadUtilsAsync extends AsyncTask<String, Integer, FeedBack> {
	private Context context;
	private ProgressDialog progressDialog;
	private Map<String, String> paramMap;
	private Map<String, File> files;
	private String url;
	/**
	 * Byte length of the built body. doInBackground sets it before the request is sent, and the
	 * progress listener divides by it.
	 */
	private long totalSize = 0;
	private UploadCallBack uploadCallBack;

	public UploadUtilsAsync(Context context, String url,
			Map<String, String> paramMap, Map<String, File> files) {
		super();
		this.context = context;
		this.url = url;
		this.paramMap = paramMap;
		this.files = files;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("文件上传中。。。");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(true);
		progressDialog.show();
		super.onPreExecute();
	}

	@Override
	protected FeedBack doInBackground(String... params) {
		MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
		// 设置字符编码
		entityBuilder.setCharset(Charset.forName("UTF-8"));
		entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE); // 设置浏览器兼容模式
		for (Map.Entry<String, String> entry : paramMap.entrySet()) {
			entityBuilder.addTextBody(entry.getKey(), entry.getValue(),
					ContentType.TEXT_PLAIN.withCharset("UTF-8")); // 设置编码，解决参数乱码问题
		}
		// 设置待上传的文件
		for (Map.Entry<String, File> entry : files.entrySet()) {
			String key = entry.getKey();
			// Any key starting with "image" is sent under the single part name "image". Keys
			// "image1" and "image2" therefore both post as repeated "image" parts, while every
			// other key keeps its own name.
			if (key.startsWith("image")) {
				entityBuilder.addBinaryBody("image", entry.getValue());	
			}else{
				entityBuilder.addBinaryBody(key, entry.getValue());	
			}
		}
		HttpEntity httpEntity = entityBuilder.build();
		totalSize = httpEntity.getContentLength();
		ProgressOutHttpEntity progressHttpEntity = new ProgressOutHttpEntity(
				httpEntity, new ProgressOutHttpEntity.ProgressListener() {
					@Override
					public void transferred(long transferedBytes) {
						// The multiplication happens in long before the division, e.g. 2500 of
						// 10000 bytes gives 2500*100/10000 = 25. The result is narrowed to int
						// only after dividing.
						publishProgress((int) (transferedBytes * 100 / totalSize));
					}
				});

		// Runs the request synchronously on this background thread. Its FeedBack becomes the
		// argument of onPostExecute.
		return uploadFile(url, progressHttpEntity);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		Log.i("info", "values:" + values[0]);
		progressDialog.setProgress(values[0]);
		if(uploadCallBack!=null){
			// The callback receives the same 0 to 100 percentage shown in the dialog, widened to
			// long.
			uploadCallBack.OnProgress(values[0]);			
		}
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(FeedBack result) {
		// The dialog is dismissed before the callback, so the callback always sees the upload
		// finished; a failed upload (the empty FeedBack, or another code) goes to OnError.
		progressDialog.dismiss();
		if(uploadCallBack!=null && result.getCode() == FeedBack.SUCCESS){
			uploadCallBack.OnSuccess(result);			
		}else if(uploadCallBack!=null){
			uploadCallBack.OnError(result);
		}
		super.onPostExecute(result);
	}

	/**
	 * Returns the FeedBack parsed from the JSON body when the status is 200. Any other status, or
	 * any exception, yields a freshly constructed FeedBack instead.
	 */
	public FeedBack uploadFile(String url,ProgressOutHttpEntity connEntity) {
		FeedBack feedBack = null;
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		//设置连接超时时间为10秒
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10*1000);
        
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(connEntity);
		try {
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				String entityStr = EntityUtils.toString(entity);
				Log.i("info", entityStr);
				feedBack = new Gson().fromJson(entityStr, FeedBack.class);
			}else{
				feedBack = new FeedBack(); 
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			feedBack = new FeedBack();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			feedBack = new FeedBack();
		}
		catch (Exception e) {
			e.printStackTrace();
			feedBack = new FeedBack();
		} finally {
			// A new client is created for each call, so its connection manager is shut down on
			// every path, including after exceptions.
			if (httpClient != null && httpClient.getConnectionManager() != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return feedBack;
	}

	public UploadCallBack getUploadCallBack() {
		return uploadCallBack;
	}

	public void setUploadCallBack(UploadCallBack uploadCallBack) {
		this.uploadCallBack = uploadCallBack;
	}

	/**
	 * OnProgress and the result methods are called on the UI thread. OnSuccess fires only when the
	 * code equals FeedBack.SUCCESS; every other result goes to OnError.
	 */
	public static interface UploadCallBack {
		void OnSuccess(FeedBack feedback);

		void OnProgress(long progress);

		void OnError(FeedBack feedBack);
	}
}

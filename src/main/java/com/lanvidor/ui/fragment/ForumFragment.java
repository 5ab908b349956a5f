/*
 * Lets a user compose and post a forum thread: a title, a content body, a category chosen from a
 * server list, and a row of image slots filled from the camera or gallery. Each network call runs
 * on its own background thread: the category list, the type-id table, the permission check, the
 * image upload and the post submit. Except for the upload, each first logs in if no cookie is
 * held, and results that need the screen are posted to a Handler whose message codes drive
 * dialogs, toasts and the post-success reset. Choosing a category starts the permission check,
 * which sets mUploadhash and mFormhash; image picking, upload and submit all depend on them. Each
 * successful upload stores an attachment id keyed by its slot view, and submit sends one form
 * field per stored id.
 */
package com.lanvidor.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvidor.entity.ForumCategoryEntity;
import com.lanvidor.entity.ForumEntity;
import com.lanvidor.entity.ForumcatEntitiy;
import com.lanvidor.sqlite.ForumCategoryService;
import com.lanvidor.sqlite.ServiceFactory;
import com.lanvidor.ui.ForumHtmlActivity;
import com.lanvidor.ui.MainActivity;
import com.lanvidor.ui.R;
import com.lanvidor.util.HttpUrlUtlis;
import com.lanvidor.util.HttpUtils;
import com.lanvidor.util.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表帖子
 */
public class ForumFragment extends BaseFragment {
	/**
	 * Filled by GetCategoryRunnable; while empty, a tap on the category text fetches it instead of
	 * opening the chooser.
	 */
	private List<ForumCategoryEntity> mCategorys = new ArrayList<ForumCategoryEntity>();
	/**
	 * Null until a category is picked; its fid builds the permission, upload and submit URLs.
	 */
	private ForumCategoryEntity mCategory;
	private EditText mEditTitle;
	private TextView mTxtCategory;
	private EditText mEditContent;
	private LinearLayout mAddImageWrapper;
	/**
	 * Image slots in display order; DeleteImageListener scans it to decide whether an empty slot
	 * must be re-added.
	 */
	private List<View> mImgViewList = new ArrayList<View>();
	/**
	 * Maps a filled slot to the attachment id from its upload reply; deleting the slot drops the
	 * entry, so submit no longer sends it.
	 */
	private Map<View, String> mUploadIdList = new HashMap<View, String>();
	/**
	 * Starts from the saved preference and is replaced and saved again by each successful
	 * permission check; sent as the formhash field on submit.
	 */
	private String mFormhash;
	/**
	 * Slot whose picker is open; onActivityResult fills it and UploadImageRunnable stores the
	 * attachment id under it.
	 */
	private View mClickedView;
	private ProgressDialog mProgressDialog;
	private ForumCategoryService mForumCategoryService;
	/**
	 * Folder for camera shots and gallery thumbnails; initData creates it.
	 */
	private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LanviDor/images/";
	private File mImageFile;
	/**
	 * Current image file; set by the camera or gallery flow and read by UploadImageRunnable when
	 * it builds the file part.
	 */
	private String mImagePath;
	// 用来标识请求照相功能的activity
	private static final int REQUEST_CODE_CAMERA = 2;
	// 用来标识请求gallery的activity
	private static final int REQUEST_CODE_GALLERY = 1;
	private View mView;
	/**
	 * Null until a permission check succeeds; both picking images and checkForm require it.
	 */
	private String mUploadhash;
	/**
	 * Type-id table from GetForumTypeIdsRunnable; stays null until that request parses.
	 */
	private List<ForumcatEntitiy> mForumcatEntitys;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only on the first call; later calls return the same view tree.
        if(mView == null){
            mView = inflater.inflate(R.layout.ls_forum_layout, null);
        }
		return mView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mForumCategoryService = ServiceFactory.getInstance(getActivity()).createForumCategoryService();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must run first: it finds the widgets that initEvents wires and adds the first
		// empty image slot.
		initViews();
		initEvents();
		initData();
	}

	
	@Override
	protected void initViews() {
		mEditTitle = (EditText) mView.findViewById(R.id.forum_edit_title);
		mTxtCategory = (TextView) mView.findViewById(R.id.forum_txt_category);
		mEditContent = (EditText) mView.findViewById(R.id.forum_edit_content);
		mAddImageWrapper = (LinearLayout) mView.findViewById(R.id.forum_add_image_wrapper);
		((MainActivity) getActivity()).titleRight.setVisibility(View.VISIBLE);//发表按钮
		addImageview();
	}

	/**
	  * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	  */
	public static int dip2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Adds 0.5 before truncating, so the result rounds to the nearest pixel: 72dp at density
	    // 1.5 is 108.5, cast to 108.
	    return (int) (dpValue * scale + 0.5f);
	}
	
	
	@Override
	protected void initEvents() {
		mTxtCategory.setOnClickListener(this);
		((MainActivity) getActivity()).titleRight.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		File dir = new File(FILE_SAVEPATH);
		// Made before any camera shot is told to write into this folder.
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdirs();
		}
		// May be null until a permission check stores a value.
		mFormhash = PreferenceUtils.getStringValue("formhash", null);
		// Runs in the background; SubmitRunnable reads its result later and falls back to typeid 0
		// without it.
		new Thread(new GetForumTypeIdsRunnable()).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forum_txt_category:
			// 得到帖子分类
			if (mCategorys == null || mCategorys.size() == 0) {
				// The handler hides this dialog when message 1 arrives, then opens the chooser.
				showProgress("加载中...");
				new Thread(new GetCategoryRunnable()).start();
			} else {
				showCategoryDialog();
			}
			break;
			
		case R.id.title_fx:
			submit();
			break;
			
		}
	}

	// 增加上传的图片控件
	private void addImageview() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.forum_upload_image_layout, null);
		// Each slot is 72dp square with an 11dp left margin, converted to pixels by dip2px.
		RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(dip2px(getActivity(), 72), dip2px(getActivity(), 72));
		pl.leftMargin = dip2px(getActivity(), 11);
		mAddImageWrapper.addView(view, pl);
		mImgViewList.add(view);
		view.setOnClickListener(new UploadImageListener());

		// The delete button sits inside the slot, so DeleteImageListener reaches the slot through
		// getParent().
		view.findViewById(R.id.upload_img_del).setOnClickListener(new DeleteImageListener());

	}

	private class DeleteImageListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// v is the delete button; its parent, the slot, is removed from the list, the layout
			// and the upload map.
			mImgViewList.remove((View) v.getParent());
			mAddImageWrapper.removeView((View) v.getParent());
			mUploadIdList.remove((View) v.getParent());
			// 防止最后一个图片在删除动作之后，又在list中添加一个
			for (int i = 0; i < mImgViewList.size(); i++) {
				if (mImgViewList.get(i).findViewById(R.id.upload_img_del).getVisibility() == View.GONE) {
					break;
				}
				if (i == mImgViewList.size() - 1) {
					addImageview();
				}

			}

		}
	}
	
	private class UploadImageListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// mUploadhash is set only after a chosen category passes the permission check, so
			// picking waits for that.
			if (mUploadhash == null) {
				showShortToast("上传图片前，请先选择分类");
			} else {
				// Remembered so onActivityResult knows which slot to fill.
				mClickedView = v;
				String[] items = { "从相机拍照", "从本地读取" };
				AlertDialog dialog = new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									startActionCamer();
								} else {
									startActionPhoto();
								}
							}
						}).setTitle("选择").create();
				dialog.show();
			}

		}
	}
	
	// 拍照获取图片
	private void startActionCamer() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String timeStamp = dateFormat.format(new Date());
		String fileName = timeStamp + ".jpg";
		// The name uses second precision, so two shots in the same second share a path.
		mImagePath = FILE_SAVEPATH + fileName;
		mImageFile = new File(mImagePath);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to this file; the camera branch of
		// onActivityResult reads mImagePath, not the intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImageFile));
		startActivityForResult(intent, REQUEST_CODE_CAMERA);

	}
	
	// 从本地选取图片
	private void startActionPhoto() {
		Intent intent = new Intent();
		intent.setType("image/*");
		// The pick comes back as a content Uri, resolved to a file path in onActivityResult.
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, REQUEST_CODE_GALLERY);

	}
	
	/**
	 * Set from ImageUtils.readPictureDegree in the camera branch.
	 */
	int degree;

	/**
	 * 处理相机或图库返回的图片：压缩后显示在对应的ImageView中，并上传。
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择照片的请求码
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				degree = ImageUtils.readPictureDegree(mImagePath);
				try {
					// Source and target are the same path, so the thumbnail replaces the camera
					// file in place.
					ImageUtils.createImageThumbnail(getActivity(), mImagePath, mImagePath, 480, 80);
					Bitmap bitmap = ImageUtils.getBitmapByPath(mImagePath);
					((ImageView) mClickedView.findViewById(R.id.upload_img)).setImageBitmap(bitmap);
					mClickedView.findViewById(R.id.upload_img_del).setVisibility(View.VISIBLE);
					// A new empty slot is appended only while fewer than four exist, so filling
					// slots this way stops at four.
					if (mImgViewList.size() < 4) {
						addImageview();
					}
					// Removing the click listener keeps a filled slot from reopening the picker;
					// its delete button still works.
					mClickedView.setOnClickListener(null);
					uploadImage();
				} catch (IOException e) {
					e.printStackTrace();
				}				
				break;

			case REQUEST_CODE_GALLERY:
				Uri originalUri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getActivity().getContentResolver().query(originalUri, proj, null, null, null);
				if (cursor != null) {
					// Looks up the file path in the DATA column of the first row of the result.
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					mImagePath = cursor.getString(column_index);
					cursor.close();
					if(mImagePath != null){
						try {
							// The thumbnail goes to a new file in the app's image folder, which is then
							// shown and uploaded; the gallery file itself is left as it is.
							String thumbPath = FILE_SAVEPATH + System.currentTimeMillis() + ".jpg";
							ImageUtils.createImageThumbnail(getActivity(), mImagePath, thumbPath, 480, 80);
							mImagePath = thumbPath;
						} catch (IOException e) {
							// If the thumbnail throws, mImagePath still holds the gallery path, so
							// the original file is shown and uploaded.
							e.printStackTrace();
						}
					}else {
						// No path means no readable file; the slot stays empty and clickable.
						return;
					}
					Bitmap bitmap = BitmapFactory.decodeFile(mImagePath);
					((ImageView) mClickedView.findViewById(R.id.upload_img)).setImageBitmap(bitmap);
					mClickedView.findViewById(R.id.upload_img_del).setVisibility(View.VISIBLE);
					mClickedView.setOnClickListener(null);
					if (mImgViewList.size() < 4) {
						addImageview();
					}
					// Upload reads mImagePath and mClickedView as set above.
					uploadImage();
				}
				break;
			}
		}
	}

	private void uploadImage() {
		// The dialog stays until the handler receives 2 or 4.
		showProgress("上传中...");
		new Thread(new UploadImageRunnable()).start();
	}

	/**
	 * Background runnables post here so view and dialog changes happen on the thread that created
	 * the handler: 1 categories loaded, 2 upload succeeded, 4 upload failed, 3 post reply, -1
	 * permission failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every message closes the spinner first, whatever its code.
			hideProgress();
			switch (msg.what) {
			case 1:
				showCategoryDialog();
				break;
			case 2:
				hideProgress();
				showShortToast("上传成功");
				break;
			case 4:
				showShortToast("上传失败");
				break;
			case 3:
				// 提交帖子返回值处理
				try {
					// msg.obj is the raw POST reply; a failed request (null) reads as "null", which
					// the catch below takes like any other reply that is not JSON.
					JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
					// The reply needs a Message object with both keys; a missing key throws
					// JSONException and no toast is shown.
					String messageval = jsonObject.getJSONObject("Message").getString("messageval");
					String messagestr = jsonObject.getJSONObject("Message").getString("messagestr");
					showShortToast(messagestr);
					// Only this messageval counts as a published thread; any other value just
					// shows messagestr.
					if ("post_newthread_mod_succeed".equals(messageval)) {
						ForumEntity forumEntity = new ForumEntity();
						forumEntity.setAuthor(PreferenceUtils.getStringValue("userName", ""));
						// The author id is parsed from the stored member_uid.
						forumEntity.setAuthorid(Long.parseLong(PreferenceUtils.getStringValue("member_uid", "")));
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						forumEntity.setDateline(sdf.format(new Date()));
						forumEntity.setReplies(0);
						forumEntity.setSubject(mEditTitle.getText().toString());
						// The new thread id comes from Variables.tid in the same reply.
						forumEntity.setTid(jsonObject.getJSONObject("Variables").getString("tid"));
						forumEntity.setContent(mEditContent.getText().toString());
						Intent intent = new Intent(getActivity(), ForumHtmlActivity.class);
						intent.putExtra("_entity",forumEntity);
						startActivity(intent);
						// After opening the new thread, the form is reset to one empty slot; the
						// category, mUploadhash and mFormhash are kept, so the next post needs no
						// new check.
						mEditTitle.setText("");
						mEditContent.setText("");
						mAddImageWrapper.removeAllViews();
						mImgViewList.clear();
						mUploadIdList.clear();
						addImageview();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case -1:
				Toast.makeText(getActivity(), "权限验证失败,请重新登录", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}

		};
	};
	private void showProgress(String message) {
		// One dialog is created on first use and reused, with its message replaced each time.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setMessage(message);
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(true);
		}
		mProgressDialog.setMessage(message);
		// Dismissing and reshowing makes an already open dialog redisplay with the new message.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog.show();
	}

	private void hideProgress() {
		// Guards calls that come before any showProgress.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void fetchObjectData() {

	}

	private class GetCategoryRunnable implements Runnable {
		@Override
		public void run() {
			// If no cookie is held, logs in first; a failed login ends the thread without posting
			// a message.
			if (HttpUtils.getCookies() == null) {
				boolean loginResult = HttpUtils.login();
				if (!loginResult) {
					return;
				}
			}

			if (HttpUtils.getCookies() != null) {
				Log.i("zj", "HttpUrlUtlis.getForumCategoryUrl(): " + HttpUrlUtlis.getForumCategoryUrl());
				String result = HttpUtils.sendGetMessage(HttpUrlUtlis.getForumCategoryUrl(), "GBK");
				Log.i("zj", "getcategory result = " + result);

				try {
					JSONObject jsonObject = new JSONObject(result);
					// Variables.forumlist is parsed into the new category list; message 1 then
					// shows the chooser.
					mCategorys = ForumCategoryEntity.json2List(jsonObject.getJSONObject("Variables").getString("forumlist"));
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	private class GetForumTypeIdsRunnable implements Runnable {
		@Override
		public void run() {
			if (HttpUtils.getCookies() == null) {
				boolean loginResult = HttpUtils.login();
				if (!loginResult) {
					return;
				}
			}

			if (HttpUtils.getCookies() != null) {
				Log.i("zj", "HttpUrlUtlis.getForumTypeIdUrl(): " + HttpUrlUtlis.getForumTypeIdUrl());
				String result = HttpUtils.sendGetMessage(HttpUrlUtlis.getForumTypeIdUrl(), "GBK");
				Log.i("zj", "getcategory result = " + result);
				try {
					// The whole reply is parsed; on any exception mForumcatEntitys keeps its old
					// value, null at first.
					mForumcatEntitys = ForumcatEntitiy.jsonToList(result);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}
	
	private void showCategoryDialog() {
		// Items follow mCategorys order, so the chosen index maps straight back to a category.
		CharSequence[] items = new CharSequence[mCategorys.size()];
		for (int i = 0; i < mCategorys.size(); i++) {
			items[i] = mCategorys.get(i).getName();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("选择分类").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Picking a category starts a new permission check; mUploadhash keeps its old
				// value until that check parses.
				mCategory = mCategorys.get(which);
				mTxtCategory.setText(mCategory.getName());
				try {
					checkAuth();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		builder.show();

	}

	private void submit() {
		if (checkForm()) {
			showProgress("发帖中...");
			new Thread(new SubmitRunnable()).start();
		}
	}

	private void checkAuth() throws JSONException {
		// Returns at once; the check writes fields only and posts no handler message.
		new Thread(new CheckAuthRunnable()).start();
	}

	
	
	private class CheckAuthRunnable implements Runnable {
		@Override
		public void run() {
			if (HttpUtils.getCookies() == null) {
				boolean loginResult = HttpUtils.login();
				if (!loginResult) {
					return;
				}
			}
			
			if (HttpUtils.getCookies() != null) {
				String authResult = HttpUtils.sendGetMessage(HttpUrlUtlis.getCheckForumAuth(mCategory.getFid()), "GBK");
				try {
					JSONObject jsonObject = new JSONObject(authResult);
					// mUploadhash is assigned before formhash is read, so a reply lacking formhash
					// still updates it before the JSONException is caught.
					mUploadhash = jsonObject.getJSONObject("Variables").getJSONObject("allowperm").getString("uploadhash");
					mFormhash = jsonObject.getJSONObject("Variables").getString("formhash");
					// Saved so initData reads it the next time the screen opens.
					PreferenceUtils.setStringValue("formhash", mFormhash);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Checks run in order and only the first failing check shows its message; the category check
	 * reads the label text, not mCategory.
	 */
	private boolean checkForm() {
		boolean validate = false;
		if (TextUtils.isEmpty(mEditTitle.getText().toString().trim())) {
			showShortToast("请填写主题");
		} else if (TextUtils.isEmpty(mTxtCategory.getText().toString())) {
			showShortToast("请选择分类");
		} else if (TextUtils.isEmpty(mEditContent.getText().toString().trim())) {
			showShortToast("请填写内容");
		} else if (mUploadhash == null) {
			showShortToast("权限验证失败,请重新登录");
		} else {
			validate = true;
		}
		return validate;
	}

	private class SubmitRunnable implements Runnable {
		@SuppressLint("SimpleDateFormat")
		public void run() {
			if (HttpUtils.getCookies() == null) {
				boolean loginResult = HttpUtils.login();
				if (!loginResult) {
					return;
				}
			}
			if (HttpUtils.getCookies() != null) {
				// Built from the chosen category's fid.
				String url = HttpUrlUtlis.getForumSubmitUrl(mCategory.getFid());
				Log.i("zj", "getForumSubmitUrl: " + url);
				List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
				pairs.add(new BasicNameValuePair("subject", mEditTitle.getText().toString()));
				pairs.add(new BasicNameValuePair("allowphoto", "1"));
				// 取当前分类对应的第一个typeid
				int typeId = 0;
				// mForumcatEntitys is filled by a background thread started in initData; if that
				// request failed or has not finished, this list is null and typeid 0 is sent.
				for(int i = 0; mForumcatEntitys != null && i< mForumcatEntitys.size(); i++){
					
					ForumcatEntitiy fe = mForumcatEntitys.get(i);
					if(mCategory.getFid() == fe.getFid()){
						if(fe.getForums() != null && fe.getForums().length != 0){
							// The first matching entry with a non-empty forums array supplies the
							// id, e.g. forums {"12","13"} gives typeid 12; no match leaves 0.
							typeId = Integer.parseInt(fe.getForums()[0]);
							break;
						}
					}
				}
				Log.i("zj", "typeId = " + typeId);
				pairs.add(new BasicNameValuePair("typeid", String.valueOf(typeId)));
				pairs.add(new BasicNameValuePair("mobiletype", "2"));
				pairs.add(new BasicNameValuePair("formhash", mFormhash));
				pairs.add(new BasicNameValuePair("message", mEditContent.getText().toString()));

				if (mUploadIdList.size() != 0) {
					// One empty-valued field per stored id, e.g. id 345 becomes
					// attachnew[345][description]; order follows the HashMap, not slot order.
					for (View view : mUploadIdList.keySet()) {
						// attachnew[附件id][description]
						String attach = mUploadIdList.get(view);
						StringBuilder sb = new StringBuilder();
						sb.append("attachnew").append("[")
								.append(attach)
								.append("]").append("[description]");
						pairs.add(new BasicNameValuePair(sb.toString(), ""));
					}
				}
				try {
					// Form fields are encoded as GBK, the same charset the requests declare.
					HttpEntity entity = new UrlEncodedFormEntity(pairs, "GBK");
					String result = HttpUtils.sendPostMessage(url, "GBK", entity);
					Log.i("zj", "發帖提交result: " + result);
					Message msg = handler.obtainMessage(3);
					// The reply, possibly null, rides as the message object to case 3.
					msg.obj = result;
					handler.sendMessage(msg);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

		}
	}

	private class UploadImageRunnable implements Runnable {
		public void run() {
			// The URL and the fid part both come from mCategory.
			String url = HttpUrlUtlis.getUploadImageUrl(mCategory.getFid());

			try {
				StringBody bodyFid = new StringBody(String.valueOf(mCategory.getFid()));
				// Uses an empty string when no member_uid is stored.
				StringBody bodyUid = new StringBody(String.valueOf(PreferenceUtils.getStringValue("member_uid", "")));
				StringBody bodyHash = new StringBody(mUploadhash);
				// Reads mImagePath as it stands when this thread runs.
				FileBody bodyFileData = new FileBody(new File(mImagePath));

				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				entity.addPart("fid", bodyFid);
				entity.addPart("uid", bodyUid);
				entity.addPart("hash", bodyHash);
				entity.addPart("Filedata", bodyFileData);
				// 返回值以"|"分隔，第二段为0表示成功，第三段为附件id
				String uploadImageResult = HttpUtils.sendPostMessage(url, "GBK", entity);
				// 2 (上传成功) only when an attachment id was kept; a failed request or an error
				// reply sends 4 (上传失败).
				int what = 4;
				if (uploadImageResult != null) {
					Log.i("zj", "uploadImageResult: " + uploadImageResult);
					// The reply is split on "|"; the third field is kept as the attachment id when
					// the second is 0.
					String[] splits = uploadImageResult.split("\\|");
					// Example: "x|0|345" has three fields with 0 second, so 345 is stored and
					// message 2 follows; "x|1" fails the length check and sends 4.
					if (splits.length > 2 && splits[1].equals("0")) {
						// Keyed by the slot, so deleting that slot also removes the id from the
						// submit.
						mUploadIdList.put(mClickedView, splits[2]);
						what = 2;
					}
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				handler.sendMessage(msg);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
	}

}

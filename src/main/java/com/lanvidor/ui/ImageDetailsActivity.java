/*
 * Shows the application's shared image list in a swipeable pager and opens at the position passed
 * in the intent. Each page loads its full-size image into a zoomable PhotoView. A page counter and
 * the selectUrl field follow the current page; initData sets them once, and onPageSelected keeps
 * them up to date. The download button reads selectUrl, loads the full-size image through the
 * application's image loader and writes the bitmap as JPEG to the root of external storage, then
 * asks the media scanner to index the new file. initViews must run before initEvents and initData,
 * since both use the views it looks up.
 */
package com.lanvidor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvidor.entity.ImageEntity;
import com.lanvidor.util.ImageUtils;
import com.lanvidor.util.TimeUtil;
import com.lanvidor.view.PhotoViewPager;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImageDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private PhotoViewPager viewPager;
	private TextView page_number, pageText, image_title, image_des;
	private List<ImageEntity> imageList;
	private ImageView download;
	/**
	 * Starts empty, so the download button does nothing until initData copies in the URL of the
	 * opening page.
	 */
	private String selectUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_details);
		initViews();
		initEvents();
		initData();
	}

	@Override
	protected void initViews() {
		viewPager = getViewById(R.id.view_pager);
		page_number = getViewById(R.id.page_number);
		download = getViewById(R.id.download);
	}

	@Override
	protected void initEvents() {
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skips the download when no URL is known, either before initData has run or when
				// the entity returned null.
				if (selectUrl != null && !"".equals(selectUrl)) {
					Log.e("ShowPicActivity", "setOnClickListener ------------1111111111111111111111111111=");
					// the full-size image the pager shows, loaded off the UI thread
					final String imageUrl = selectUrl.replace("_small.png", ".png");
					BaseApplication.getInstance().getImageLoader().loadImage(imageUrl, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap photo) {
							TimeUtil.getSystemTime();
							// Keeps the last path segment together with its leading slash, so a
							// URL ending in "/pics/a.png" gives "/a.png". The existence check, the
							// new file and both toasts all use that name.
							String saveimageUrl = imageUrl.substring(imageUrl.lastIndexOf("/"), imageUrl.length());
							File newfile = new File(Environment.getExternalStorageDirectory() + "/" + saveimageUrl);
							try {
								// A file of the same name that is already on storage is not
								// overwritten; the user only gets a toast saying where it already
								// is.
								if (!newfile.exists()) {
									FileOutputStream os = new FileOutputStream(newfile);
									try {
										photo.compress(Bitmap.CompressFormat.JPEG, 100, os);
									} finally {
										os.close();
									}
									Log.e("ShowPicActivity", "setOnClickListener ------------2222222222222222222222222=");
									Uri localUri = Uri.fromFile(newfile);
									// The scan broadcast lets gallery apps see the new file
									// without waiting for a full media rescan.
									Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
									sendBroadcast(localIntent);
									Toast.makeText(ImageDetailsActivity.this, "保存到" + Environment.getExternalStorageDirectory() + "/" + saveimageUrl, Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(ImageDetailsActivity.this, "已保存到" + Environment.getExternalStorageDirectory() + "/" + saveimageUrl, Toast.LENGTH_LONG).show();
									Log.e("ShowPicActivity", "setOnClickListener ------------333333333333333333333333=");
								}
							} catch (Exception e) {
								// no half-written file stays behind to be reported as already saved
								newfile.delete();
							}
						}
					});
				}

			}
		});
	}

	@Override
	protected void initData() {
		int imagePosition = getIntent().getIntExtra("position", 0);
		imageList = mApplication.getImageEntityList();

		ViewPagerAdapter adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		// The listener is attached after setCurrentItem, so no onPageSelected fires for the
		// opening page; the next two lines set the counter and selectUrl by hand instead.
		viewPager.setCurrentItem(imagePosition);
		viewPager.setOnPageChangeListener(this);
		viewPager.setEnabled(false);
		// Addition runs left to right, so position 2 in a list of 5 gives 2 + 1 = 3 and then the
		// text "3/5".
		page_number.setText(imagePosition + 1 + "/" + imageList.size());
		selectUrl = imageList.get(imagePosition).getImageUrl();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Each page is a new PhotoView that is returned as its own key object. That is why
	 * isViewFromObject compares by identity and destroyItem can cast the key straight back to a
	 * View.
	 */
	class ViewPagerAdapter extends PagerAdapter {
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			String url = imageList.get(position).getImageUrl();
			// load the full-size image instead of the thumbnail
			url = url.replace("_small.png", ".png");
			ImageUtils.loadImage(url, photoView);
			container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			return photoView;
		}

		@Override
		public int getCount() {
			// Reports no pages while the list is null, so the pager shows nothing instead of
			// throwing.
			return imageList == null ? 0 : imageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}
	}

	/**
	 * Renders a drawable into a new bitmap of its intrinsic size. It uses ARGB_8888 to keep an
	 * alpha channel unless the drawable reports itself opaque, in which case RGB_565 uses half the
	 * memory per pixel. Drawables without an intrinsic size report -1, which createBitmap rejects
	 * with an IllegalArgumentException.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int currentPage) {
		// Keeps the counter and selectUrl on the visible page, so the download button saves the
		// image on the page selected last.
		page_number.setText((currentPage + 1) + "/" + imageList.size());
		selectUrl = imageList.get(currentPage).getImageUrl();
	}
}

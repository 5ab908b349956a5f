/*
 * Loads images into views through the application's shared Universal Image Loader, and builds that
 * loader's configuration and display options. The loadImage overloads pass along either nothing
 * extra, a listener, options built from a placeholder resource, or options the caller supplies.
 * getImageLoadConfiguration makes getImageOptions() the default for calls that pass no options. A
 * separate helper decodes a local file at reduced size in two BitmapFactory passes.
 */
package com.lanvidor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.lanvidor.ui.BaseApplication;
import com.lanvidor.ui.R;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class ImageUtils {


	/**
	 * Decodes a file scaled so its height lands near 200 pixels. The first decode uses
	 * inJustDecodeBounds, so it reads only the dimensions and allocates no pixels.
	 */
	private static Bitmap decodeThumbBitmapForFile(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// 按高度 200 像素计算采样率
		opts.inSampleSize = (int) (opts.outHeight/200f);
		// Images under 200 pixels high give 0, so the rate is forced to 1, which means full size.
		opts.inSampleSize = opts.inSampleSize > 0 ? opts.inSampleSize : 1;
		// Must be reset, or the second decode would again return no pixels.
		opts.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        System.out.println(bmpWidth+" "+bmpHeight);
		return bmp ;
	}
 
	public static void loadImage(String url,ImageView image){
		ImageLoader instance =  BaseApplication.getInstance().getImageLoader();
		instance.displayImage(url, image);
	}
	
	public static void loadImage(String url,ImageView image,ImageLoadingListener listen){
		ImageLoader instance = BaseApplication.getInstance().getImageLoader();
		instance.displayImage(url, image, listen);
	}
	
	/**
	 * The resource becomes the loading, failure and empty-URI image.
	 */
	public static void loadImage(String url,ImageView image,int resource){
		ImageLoader instance = BaseApplication.getInstance().getImageLoader();
		instance.displayImage(url, image,getImageOptions(resource));
	}
	
	public static void loadImage(String url,ImageView image,DisplayImageOptions options){
		ImageLoader instance = BaseApplication.getInstance().getImageLoader();
		instance.displayImage(url, image,options);
	}
	
	
	public static ImageLoaderConfiguration getImageLoadConfiguration(Context context){
		File cacheDir = new File(FileUtils.getImageFolder());
		// Threads run two steps below normal priority. LIFO order loads the most recently
		// requested images first, and denying multiple sizes keeps one bitmap per URL in memory.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
		.discCacheFileNameGenerator(new HashCodeFileNameGenerator())//按哈希码命名缓存文件
		.threadPoolSize(3)
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		//缓存大小
		.memoryCache(new LruMemoryCache(10 * 1024 * 1024))
		.memoryCacheSizePercentage(13) 
        .defaultDisplayImageOptions(getImageOptions()) 
		.build();	
		return configuration;
	}
	
	
	/**
	 * A value of 0 shows no image while loading, on failure or for an empty URI. Resetting clears
	 * a view's old bitmap before the new load, and ARGB_8888 uses four bytes per pixel.
	 */
	private static DisplayImageOptions getImageOptions(){
		 DisplayImageOptions options = new DisplayImageOptions.Builder()  
		.showImageOnLoading(0) //加载图片时的图片  
        .showImageForEmptyUri(0) //没有图片资源时的默认图片  
        .showImageOnFail(0) //加载失败时的图片  
        .cacheInMemory(true) //启用内存缓存  
        .resetViewBeforeLoading(true)//设置图片在加载前是否重置、复位
        .cacheOnDisc(true) //启用外存缓存  
        .bitmapConfig(Bitmap.Config.ARGB_8888) //设置图片的解码类型  
        .imageScaleType(ImageScaleType.EXACTLY)
        .build();//构建完成  
		return options;
	}
	
	/**
	 * The later showImage calls override the earlier 0 values with the given resource. RGB_565
	 * uses two bytes per pixel, half as many as ARGB_8888.
	 */
	private static DisplayImageOptions getImageOptions(int resource){
		 DisplayImageOptions options = new DisplayImageOptions.Builder()  
		.showImageOnLoading(0) //加载图片时的图片  
        .showImageForEmptyUri(0) //没有图片资源时的默认图片  
        .showImageOnFail(0) //加载失败时的图片  
        .cacheInMemory(true) //启用内存缓存  
        .resetViewBeforeLoading(true)//设置图片在加载前是否重置、复位
        .cacheOnDisc(true) //启用外存缓存  
        .bitmapConfig(Bitmap.Config.RGB_565) 
        .imageScaleType(ImageScaleType.EXACTLY)
        .showImageOnLoading(resource)
        .showImageOnFail(resource)
        .showImageForEmptyUri(resource)
        .build();//构建完成  
		return options;
	}
	
	/**
	 * Same settings as the resource variant, with R.drawable.spalsh_bg fixed as the placeholder
	 * for loading, failure and empty URIs.
	 */
	public static DisplayImageOptions getSImageOptions(){
		 DisplayImageOptions options = new DisplayImageOptions.Builder()  
		.showImageOnLoading(0) //加载图片时的图片  
        .showImageForEmptyUri(0) //没有图片资源时的默认图片  
        .showImageOnFail(0) //加载失败时的图片  
        .cacheInMemory(true) //启用内存缓存  
        .resetViewBeforeLoading(true)//设置图片在加载前是否重置、复位
        .cacheOnDisc(true) //启用外存缓存  
        .bitmapConfig(Bitmap.Config.RGB_565) 
        .imageScaleType(ImageScaleType.EXACTLY)
        .showImageOnLoading(R.drawable.spalsh_bg)
        .showImageOnFail(R.drawable.spalsh_bg)
        .showImageForEmptyUri(R.drawable.spalsh_bg)
        .build();//构建完成  
		return options;
	}
	   
}

/*
 * Sets up the global Universal Image Loader and offers small caching helpers around it. onCreate
 * must run first: it creates the image and object directories, the Handler that readObject reports
 * through, and the loader. On external storage it adds a 70 MB, 300-file disk cache. Objects are
 * saved and read through FileUtils on the thread pool, and read results are posted back through
 * the Handler. A separate in-memory map is filled from the pool and read directly. onDestroy
 * clears the loader's memory cache and drops the loader.
 */
package com.velsabex.c1952d.logic.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velsabex.c1952d.utils.FileUtils;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.protocol.thread.Executable;
import com.velsabex.protocol.thread.ThreadHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 缓存管理器，管理缓存文件及界面缓存信息.
 */
public class CacheManager extends BaseManager {

	// SD卡存放图片路径
	private String mImageRoot;
	// SD卡存放对象路径
	private String mObjectRoot;
	// UIL图片处理器
	private ImageLoader mImageLoader;
	// 最大缓存图大
	private static final int SDCARD_DEFAULE_SIZE = 70 * 1024 * 1024;

	/**
	 * Bound to the looper of the thread that runs onCreate; each readObject callback runs on that
	 * thread.
	 */
	private Handler mHandler;

	/**
	 * Written from pool threads by saveMapData and read by getMapData on the caller's thread.
	 */
	private HashMap<String, Object> cacheMap = new HashMap<String, Object>();

	@Override
	public void onCreate(Context appContext) {
		// makeDir returns the path that the disk cache below and removeObject use.
		mImageRoot = FileUtils.makeDir(FileUtils.getFileSaveRoot()
				+ "downCache/image/");
		mObjectRoot = FileUtils.makeDir(FileUtils.getFileSaveRoot()
				+ "downCache/object/");
		mHandler = new Handler();
		// 管理器配置
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				appContext)
				// 线程池大小
				.threadPoolSize(3)
				// 设置线程的优先级
				.threadPriority(Thread.NORM_PRIORITY - 1)
				// 任务处理顺序
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				// 禁止在内存中缓存同一图片的多种尺寸
				.denyCacheImageMultipleSizesInMemory()
				// 设置内存缓存管理器用于缓存bitmaps，合适的缓存管理器：强引用缓存（LruMemoryCache）和弱引用缓存（UsingFreqLimitedMemoryCache、LimitedAgedMemoryCache）
				.memoryCache(new LruMemoryCache(8 * 1024 * 1024))
				// 最大限制内存缓存的大小（bytes)
				.memoryCacheSize(8 * 1024 * 1024)
				// 图片下载器
				.imageDownloader(new BaseImageDownloader(appContext))
				// 图片解码器
				.imageDecoder(new BaseImageDecoder(true))
				// 显示图片的参数
				.defaultDisplayImageOptions(
						new DisplayImageOptions.Builder()
						// 内存缓存策略
								.cacheInMemory(true)
								// 磁盘缓存策略
								.cacheOnDisk(true)
								.considerExifParams(true)
								// 图片首选的色彩格式
								.bitmapConfig(Bitmap.Config.RGB_565)
								.displayer(new SimpleBitmapDisplayer())
								// 创建配置过得DisplayImageOption对象
								.build());
		// sd卡是否存在
		if (FileUtils.isSdcardExist()) {
			// 图片目录下的磁盘缓存，超过大小或文件数时删除最久未用的文件；一个给定的缓存不受下面的设置影响，
			// 所以限制在这里传入。打不开时由下面的设置生成默认磁盘缓存
			try {
				// SDCARD_DEFAULE_SIZE is 70 * 1024 * 1024 = 73,400,320 bytes, with at most 300
				// files; a failed open only prints the stack trace.
				builder.diskCache(new LruDiskCache(new File(mImageRoot), null,
						new Md5FileNameGenerator(), SDCARD_DEFAULE_SIZE, 300));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 设置最大磁盘缓存文件计数
			builder.diskCacheFileCount(300);
			// 设置磁盘最大缓存大小
			builder.diskCacheSize(SDCARD_DEFAULE_SIZE);
			// 设置磁盘缓存文件名称生成器。 该方法决定以何种文件名，如何存储文件
			builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		}
		// 全局初始化此配置
		mImageLoader = ImageLoader.getInstance();
		// Registers this configuration with the process-wide ImageLoader singleton.
		mImageLoader.init(builder.build());
	}

	/**
	 * 保存对象
	 * 
	 * @param name
	 *            缓存名称
	 * @param obj
	 *            缓存数据
	 */
	public void saveObject(final String name, final Object obj) {
		// Runs on the pool with a null callback, so the caller never learns whether the write
		// succeeded.
		ThreadHelper.executeInQThreadPool(new Executable<Object>() {

			@Override
			public Object execute() throws Exception {
				FileUtils.objectToSave(context, obj, name);
				return null;
			}
		}, null);
	}

	public void saveMapData(final String key, final Object obj) {
		// The put runs later on the pool, so a getMapData call made right after this can still
		// return the old value or null.
		ThreadHelper.executeInQThreadPool(new Executable<Object>() {

			@Override
			public Object execute() throws Exception {
				cacheMap.put(key, obj);
				return null;
			}
		}, null);
	}

	/**
	 * Returns null for a key that was never stored or whose put has not run yet.
	 */
	public Object getMapData(String key) {
		return cacheMap.get(key);
	}

	/**
	 * 删除对象
	 * 
	 * @param name
	 *            缓存名称
	 */
	public void removeObject(String name) {
		File f = new File(mObjectRoot, name);
		// Deletes by name under mObjectRoot and ignores the result, so a missing file is not
		// reported.
		f.delete();
	}

	/**
	 * 读取对象
	 * 
	 * @param name
	 *            缓存名称
	 * @param callback
	 *            监听器，{@link Callback#notify(Object, boolean)}
	 *            的第一个参数为读取到的对象，第二个参数表示是否读取成功
	 */
	public void readObject(final String name, final Callback<?> callback) {
		ThreadHelper.executeInQThreadPool(new Executable<Object>() {

			@Override
			public Object execute() throws Exception {
				// If readToObject throws, neither branch posts and the callback is never called.
				final Object result = FileUtils.readToObject(context, name);
				// A null result is reported as notify(null, false); both outcomes reach the
				// callback through mHandler.
				if (result != null) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							callback.notify(result, true);
						}
					});
				} else {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							callback.notify(null, false);
						}
					});
				}
				return null;
			}
		}, null);
	}

	/**
	 * 本地图片路径转URI
	 * 
	 * @param path
	 * @return
	 */
	public String getFile2Uri(String path) {
		return ImageDownloader.Scheme.FILE.wrap(path);
	}

	/**
	 * 本地图片路径转URI
	 * 
	 * @param path
	 * @return
	 */
	public String getFile2Uri(File path) {
		return ImageDownloader.Scheme.FILE.wrap(path.getPath());
	}

	/**
	 * 加载带本地缓存的图片
	 * 
	 * @param url
	 * @param view
	 */
	public void loadImage(String url, ImageView view) {
		// An empty or null URL returns without touching the view, so the view keeps whatever image
		// it already shows.
		if (TextUtils.isEmpty(url))
			return;
		mImageLoader.displayImage(url, view);
	}

	/**
	 * 加载带本地缓存的图片
	 * 
	 * @param url
	 * @param view
	 * @param listener
	 *            ImageLoadingListener 可监听加载过程
	 */
	public void loadImage(String url, ImageView view,
			ImageLoadingListener listener) {
		if (TextUtils.isEmpty(url))
			return;
		mImageLoader.displayImage(url, view, listener);
	}

	/**
	 * 加载带本地缓存的图片
	 * 
	 * @param url
	 * @param listener
	 *            ImageLoadingListener 可监听加载过程
	 */
	public void loadImage(String url, ImageLoadingListener listener) {
		// Unlike the other overloads, this one passes empty URLs straight to the loader.
		mImageLoader.loadImage(url, listener);
	}

	public void loadImageSync(String url) {
		if (TextUtils.isEmpty(url))
			return;
		// Blocks the calling thread; the returned bitmap is discarded, so only the effect on the
		// caches remains.
		mImageLoader.loadImageSync(url);
	}

	@Override
	public void onDestroy() {
		mImageLoader.clearMemoryCache();
		// mImageLoader is null after this, so the loading methods need onCreate to run again.
		mImageLoader = null;
	}

}

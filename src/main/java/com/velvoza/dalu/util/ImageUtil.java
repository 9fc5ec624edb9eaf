/*
 * Sets up the global image loader singleton with one fixed configuration. initImageLoader tears
 * down any earlier initialisation and re-initialises with the configuration from
 * initImageLoaderConfig, which sizes the memory cache through getMemoryCacheSize and takes its
 * disk cache from createDiskCache under the given directory. The imageLoader argument is not read;
 * the returned object is the singleton.
 */
package com.velvoza.dalu.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;

public class ImageUtil {
	/**
	 * 初始化ImageLoader单例，已初始化的先销毁再用新配置初始化
	 */
	public static ImageLoader initImageLoader(Context context, ImageLoader imageLoader, String dir) {
		
		ImageLoader iLoader = ImageLoader.getInstance();
		if (iLoader.isInited()) {
			// The singleton cannot be initialised twice, so an existing setup is destroyed before
			// the new configuration is applied.
			iLoader.destroy();
		}
		iLoader.init(initImageLoaderConfig(context, dir));
		return iLoader;
	}
	
	/**
	 * 根据自带默认样式，后期可自定义
	 */
    public static ImageLoaderConfiguration initImageLoaderConfig(Context context, String dir) {
		
        // Three low-priority worker threads serve load tasks in FIFO order, and only one decoded
        // size per image is kept in memory.
        return new ImageLoaderConfiguration
                .Builder(context)
                .threadPriority(Thread.MIN_PRIORITY)//线程优先级
                .threadPoolSize(3)
                .discCacheFileCount(60)//磁盘里缓存的最大图片个数 
                .memoryCacheSize(getMemoryCacheSize(context))//缓存到内存的最大数据  
                .discCacheSize(50 * 1024 * 1024)// 50 Mb //缓存到磁盘的最大数据
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())//缓存的文件名的类
                .discCache(createDiskCache(dir))//需要缓存到的地址
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
	}

    private static DiskCache createDiskCache(String dir) {
        try {
            // LRU disk cache capped at 50 MB and 60 files with MD5-based file names; if it cannot
            // be opened (IOException), an unbounded cache in the same directory is used instead.
            return new LruDiskCache(new File(dir), null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 60);
        } catch (IOException e) {
            return new UnlimitedDiskCache(new File(dir));
        }
    }
    
    /**
     * 计算内存缓存大小要用的值
     */
    public static int getMemoryCacheSize(Context context) {
        int memoryCacheSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            // One eighth of the app's per-process memory class in megabytes, converted to bytes: a
            // class of 64 gives 8 * 1024 * 1024 = 8388608. Integer division rounds down first, so
            // a class below 8 gives 0.
            memoryCacheSize = (memClass / 8) * 1024 * 1024;
        } else {
            // Fixed 2 MB for API levels before Eclair, where getMemoryClass is unavailable.
            memoryCacheSize = 2 * 1024 * 1024;
        }
        return memoryCacheSize;
    }
}

/*
 * Disk cache for downloaded images, stored as PNG files named from the last URL path segment plus
 * ".macache" under dianjin/imgCache on external storage when it is mounted, else under the app
 * cache directory. Construction trims that directory once. addBitmap writes only when storage
 * allows; getBitmap decodes a file, deletes it if it won't decode and refreshes its modification
 * time if it does, which feeds the last-modified sort used when trimming. trimCache and clear only
 * delete names containing ".macache", so other files in the directory are left in place.
 */
package com.norvania.dianjin.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.nd.dianjin.utility.FileUtil;
import com.nd.dianjin.utility.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class ImageFileCache{
	/**
	 * Bytes per megabyte, for the 10 MB size and free-space limits.
	 */
	private int megabyte = 1024 * 1024;
	private Context context;
	public ImageFileCache(Context context){
		this.context = context;
		this.trimCache(this.getDirectory());
	}
	
	/**
	 * 获取SD卡可用剩余空间
	 * 
	 * @return 单位mb
	 */
	private int getFreeSpaceMb() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Converting to double before multiplying avoids int overflow: 1,000,000 blocks of 4096
		// bytes is 4,096,000,000 bytes, past the int range, and divides to 3906 MB.
		return (int) ((double) statFs.getAvailableBlocks()
				* statFs.getBlockSize() / megabyte);
	}

	/**
	 * 保存图片到本地
	 * 
	 * @param bitmap
	 * @param strUrl
	 */
	private void saveBitmap(Bitmap bitmap, String strUrl) {
		String filename = getCacheFileName(strUrl);
		
		String path = getDirectory();
		
		//若指定不存在则新建
		File dirf = new File(path);
		if(!dirf.exists()){
			dirf.mkdirs();
		}
		
		File file = new File(path +"/"+ filename);
		LogUtil.d("file1","file path"+file.getAbsolutePath());
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			OutputStream outStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (FileNotFoundException e) {
			Log.e("ImageFileCache", "FileNotFoundException");
		} catch (IOException e) {
			Log.e("ImageFileCache", "IOException");
		}
	}

	/**
	 * 缓存超过10mb或剩余空间不足10mb时，删除最旧的约40%缓存文件
	 * 
	 * @return 剩余空间不足10mb时返回false
	 */
	private boolean trimCache( String dir ) {
		boolean enoughSpace = true;
		File dirf = new File(dir);
		int dirSize = 0;
		File[] files = dirf.listFiles();
		// A missing or empty directory skips all work and reports enough space.
		if( files!=null&& files.length>0 ) {
			if( isStorageMounted()) {
				// Only ".macache" files count toward the size total.
				for( int i=0;i<files.length;i++ )
					if( files[i].getName().contains(".macache"))
				dirSize += files[i].length();
				// Trims when cached files exceed 10 MB or free external space is under 10 MB.
				if (dirSize > megabyte * 10 || 10 > getFreeSpaceMb()) {
					// Counts every entry, cache or not: 10 files give (int)(4.0 + 1) = 5, and 1
					// file gives 1, so the count never exceeds the array length.
					int removeCount = (int) ((0.4 * files.length) + 1);
					Arrays.sort(files,new LastModifiedComparator(this, (byte) 0));
					for( int i=0;i<removeCount;i++ ) {
						// Non-cache entries among the first removeCount sorted entries are
						// skipped, so fewer than removeCount files may be deleted.
						if( files[i].getName().contains(".macache") )
							files[i].delete();
					}
				}
				// Checked after any deletions, so space freed by the trim counts.
				if (getFreeSpaceMb() <= 10)
					enoughSpace = false;
			}else 
				enoughSpace = true;
		}
		return enoughSpace;
	}
	/**
	 * 在指定目录中创建指定名称的缓存文件
	 * @param context 上下文
	 * @param inFileName 文件名
	 * @param outdir 緩存文件指定目錄
	 * @return
	 */
	public static File addFileToCache(Context context,String inFileName,File outdir){
		File outFile = null;
		// Returns null when either argument is null; a failed createNewFile is ignored and the
		// File is still returned.
		if(context!=null&&outdir!=null){
			outFile = new File(outdir,inFileName);
			if(!outFile.exists()){
				try {
					outFile.createNewFile();
				} catch (IOException e) {
				}
			}
		}
		return outFile;
	}
	/**
	 * 根据URL得到图片名.
	 * 
	 * @param url
	 * @return
	 */
	private static String getCacheFileName(String url) {
		String[] urlStrArr = url.split("/");
		return urlStrArr[urlStrArr.length - 1] + ".macache";
	}

	/**
	 * 判断SD卡是否挂载
	 * 
	 * @return
	 */
	private static boolean isStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	/**
	 * 获取SD卡路径
	 * @return
	 */
	private String getExternalPath(){
		// Stays empty when storage isn't mounted; getDirectory uses that to choose the app cache
		// directory.
		String path = "";
		if (isStorageMounted())
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		return path;
	}
	/**
	 * 向本地文件中添加图片
	 * 
	 * @param bitmap
	 * @param strUrl
	 */
	public void addBitmap(Bitmap bitmap, String strUrl) {
		if ( bitmap != null ) {
			// When storage isn't mounted the free-space check is skipped and the file goes to the
			// app cache directory; when mounted, more than 10 MB must be free.
			if (!isStorageMounted() || 10 < getFreeSpaceMb()) 
				this.saveBitmap(bitmap, strUrl);
		}
	}

	
	/**
	 * 清除缓存文件夹
	 */
	public void clear()
	{
		File dirf = new File(this.getDirectory());
		File[] files = dirf.listFiles();
		if( files!=null ) {
			for( File f : files ) {
				if( f.getName().contains(".macache"))
					f.delete();
			}
		}
	}
	
	/**
	 * 若在本地缓存中得到图片，若在会刷新存取时间
	 * 
	 * @param strUrl
	 * @return
	 */
	public Bitmap getBitmap(String strUrl) {
		String filename = getCacheFileName(strUrl);
		String filepath = getDirectory() + "/" + filename;
		File file = new File(filepath);
		if (file.exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(filepath);
			// A file that exists but won't decode is deleted so the next call misses and the image
			// can be saved again.
			if (bmp == null) {
				file.delete();
			} else {
				// Refreshing the time keeps recently read files out of the first entries trimCache
				// deletes.
				FileUtil.updateFileTime(filepath);
			}
			return bmp;
		}
		return null;
	}

	/**
	 * 根据是否存在sd卡获取对应的路径。
	 * @return
	 */
	public String getDirectory()
	{
		return this.getExternalPath().equals("") ? context.getCacheDir()+"/"+"dianjin"+"/"
				+"imgCache" : getExternalPath()+"/"+"dianjin"+"/"+"imgCache";
	}

	/**
	 * Get the total size in bytes of the files in a directory, including subdirectories.
	 */
	public long getFileSize(File file) {
		long size = 0;
		File[] fileList = file.listFiles();
		// Recurses into subdirectories, adding the length of each plain file.
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory()) {
				size = size + getFileSize(fileList[i]);
			} else {
				size = size + fileList[i].length();
			}
		}
		return size;
	}

	/**
	 * 删除超过72小时未修改的缓存文件
	 * 
	 * @param cacheDir
	 * @param fileName
	 */
	public void removeExpired(String cacheDir, String fileName) {
		File file = new File(cacheDir, fileName);
		long now = System.currentTimeMillis();
		// 72 hours is 259,200,000 ms, which fits in int arithmetic.
		long timeDiff = 72 * 60 * 60 * 1000;
		if (now - file.lastModified() > timeDiff) {
			file.delete();
		}
	}

}

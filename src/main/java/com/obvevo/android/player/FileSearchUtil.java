/*
 * Locates .cxs files and returns them as a map from file name to absolute path. The public
 * findFiles overloads first query MediaStore for non-media entries on the internal and external
 * volumes. They fall back to a recursive walk of the roots from getAllStorage when the index
 * yields nothing or misses a requested name. The walk runs through searchAndPut with the shared
 * directory-or-.cxs filter. notifyFileToWorld asks the media scanner to index a path so the index
 * queries can return it, and the deprecated private helpers read mount tables for storage roots.
 */
package com.obvevo.android.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

public abstract class FileSearchUtil {
	
	/**
	 * Volume names handed to MediaStore.Files.getContentUri.
	 */
	public static final String INTERNAL_VOLUME = "internal";
	public static final String EXTERNAL_VOLUME = "external";

	

	/**
	 * Keeps directories so the walk can descend, and files ending in lowercase .cxs. Unlike the
	 * MediaStore scans, this suffix test is case-sensitive, so A.CXS is found only through the
	 * index.
	 */
	public static final  FileFilter mDirectoryCXSFileFilter = new FileFilter() {
		
		@Override
		public boolean accept(File pathname) {
			return pathname.isDirectory() || pathname.getName().endsWith(".cxs");
		}
	};
	
	/**
	 * Requests only rows whose MEDIA_TYPE is none, then keeps paths with a .cxs suffix in any
	 * case. Rows arrive newest first and put overwrites, so when two paths share a name the oldest
	 * is kept: /a/x.cxs added before /b/x.cxs leaves x.cxs mapped to /a/x.cxs.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void findFiles(Context mContext, Hashtable<String, String> ht, String type) {

		final String[] projection = { MediaStore.Files.FileColumns.DATA };

		final String mimeTypeQuery = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE
				+ " = " + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE + ")";

		final Uri fileUri = MediaStore.Files.getContentUri(type);
		Cursor cursor = mContext.getContentResolver().query(fileUri, 
				projection,
				mimeTypeQuery, 
				null, 
				MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
		
		if(cursor != null){
			try {
				if (cursor.moveToFirst()) {
					do {
						String chosenFile = cursor.getString(cursor
								.getColumnIndex(MediaStore.Files.FileColumns.DATA));
						if (chosenFile.toLowerCase(Locale.ENGLISH).endsWith(".cxs")) {
							final String name = chosenFile.substring(chosenFile.lastIndexOf("/") + 1);
							ht.put(name, chosenFile);
							System.out.println("name=" + name + " , path=" + chosenFile);
						}
					} while (cursor.moveToNext());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				closeCursor(cursor);
			}
		}

	}
	
	private static final void closeCursor(Cursor cursor){
		try {
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	/**
	 * Runs the same query as the three-argument version but stops once every requested name is a
	 * key. The table may also hold .cxs files that were not requested, and any exception is
	 * ignored, leaving what was already collected.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static final void findFiles(Context mContext, Hashtable<String, String> ht, String type,
			List<String> fileNames) {

		final String[] projection = { MediaStore.Files.FileColumns.DATA };

		final String mimeTypeQuery = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE
				+ " = " + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE + ")";

		final Uri fileUri = MediaStore.Files.getContentUri(type);
		Cursor cursor = mContext.getContentResolver().query(fileUri, 
				projection,
				mimeTypeQuery, 
				null, 
				MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
		
		if(cursor != null){
			try {
				if (cursor.moveToFirst()) {
					do {
						String chosenFile = cursor.getString(cursor
								.getColumnIndex(MediaStore.Files.FileColumns.DATA));
						if (chosenFile.toLowerCase(Locale.ENGLISH).endsWith(".cxs")) {
							final String name = chosenFile.substring(chosenFile.lastIndexOf("/") + 1);
							ht.put(name, chosenFile);
							// Checked only after a match is added, so an empty fileNames list
							// stops at the first .cxs row. The finally block still closes the
							// cursor on this return.
							if (containsAll(fileNames, ht))
								return;
							System.out.println("name=" + name + " , path=" + chosenFile);
						}
					} while (cursor.moveToNext());
				}
			} catch (Exception ex) {
			} finally {
				closeCursor(cursor);
			}
		}

	} 
	
	/**
	 * An empty list always counts as found.
	 */
	private static final boolean containsAll(List<String> fileNames, Hashtable<String, String> ht){
		Set<String> keys = ht.keySet();
		
		return keys.containsAll(fileNames);
	}
	
	/**
	 * Tries the internal volume, then the external volume, then a full walk, each stage running
	 * only while some name is still missing. putAll lets walk paths replace index paths for the
	 * same name. Before Honeycomb only the walk runs.
	 */
	private static final Hashtable<String, String> findCXSFiles(Context mContext, List<String> fileNames){
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			findFiles(mContext, hashtable, INTERNAL_VOLUME, fileNames);
			if(containsAll(fileNames, hashtable))
				return hashtable;
			findFiles(mContext, hashtable, EXTERNAL_VOLUME, fileNames);
		}
		if(!containsAll(fileNames, hashtable)){
			Hashtable<String, String> mFiles = findAllCXSFiles(fileNames);
			hashtable.putAll(mFiles);
		}
		return hashtable;
	}
	
	/**
	 * Adds only files whose name is in files. Completion is judged by count, checked on entry and
	 * after each child, so files is expected to hold distinct names.
	 */
	private static void searchAndPut(File file, Hashtable<String, String> mHashtable, final FileFilter mFileFilter, List<String> files) {
		if(mHashtable.size() == files.size())
			return;
		if (file.isFile()) {
			if(files.contains(file.getName()))
				mHashtable.put(file.getName(), file.getAbsolutePath());
		} else if (file.isDirectory()) {
			// listFiles returns null for unreadable directories, which are then skipped.
			File[] mFileList = file.listFiles(mFileFilter);
			if (mFileList != null) {
				for (int i = 0; i < mFileList.length; i++) {
					File mFile = mFileList[i];
					searchAndPut(mFile, mHashtable, mFileFilter, files);
					if(mHashtable.size() == files.size())
						return;
				}
			}
		}
	}
	
	/**
	 * Adds every file the filter passes; a repeated name keeps the path seen last in listing
	 * order.
	 */
	private static void searchAndPut(File file, Hashtable<String, String> mHashtable, final FileFilter mFileFilter) {
		if (file.isFile()) {
			mHashtable.put(file.getName(), file.getAbsolutePath());
		} else if (file.isDirectory()) {
			File[] mFileList = file.listFiles(mFileFilter);
			if (mFileList != null) {
				for (int i = 0; i < mFileList.length; i++) {
					File mFile = mFileList[i];
					searchAndPut(mFile, mHashtable, mFileFilter);
				}
			}
		}
	}

	/**
	 * Broadcasts a scan request for the file's file URI so the media scanner indexes it, which is
	 * how a new file becomes visible to the MediaStore queries.
	 */
	public static final void notifyFileToWorld(Context mContext, String fpath){
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(fpath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		mContext.sendBroadcast(mediaScanIntent);	
	}
	
	/**
	 * Collects readable, non-empty directories beside the primary external directory, e.g. the
	 * children of /storage/emulated when it is /storage/emulated/0, including that directory
	 * itself.
	 */
	public static final List<String> getAllStorage() {
		List<String> mPaths = new ArrayList<String>();
		File directory = Environment.getExternalStorageDirectory();
		if (directory != null) {
			File parent = directory.getParentFile();
			if (parent != null && parent.exists()) {
				File[] mFiles = parent.listFiles(); // null where the app may not list it
				for (int i = 0; mFiles != null && i < mFiles.length; i++) {
					File file = mFiles[i];
					if (file.canRead() && file.isDirectory() && file.list().length > 0)
						mPaths.add(file.getAbsolutePath());
				}
			}
		}
		return mPaths;
	}
	
	
	public static Hashtable<String, String> findAllCXSFiles(){
		Hashtable<String, String> mHashtable = new Hashtable<String, String>();
		List<String> mStorageList = getAllStorage();
		for (String filePath : mStorageList) {
			File file = new File(filePath);
			searchAndPut(file, mHashtable, mDirectoryCXSFileFilter);
		}
		return mHashtable;
	}
	
	
	/**
	 * Unlike the no-argument version, collects only the requested names and stops between roots
	 * once all are found. An empty list returns an empty table without walking.
	 */
	public static Hashtable<String, String> findAllCXSFiles(List<String> files){
		Hashtable<String, String> mHashtable = new Hashtable<String, String>();
		List<String> mStorageList = getAllStorage();
		for (String filePath : mStorageList) {
			File file = new File(filePath);
			searchAndPut(file, mHashtable, mDirectoryCXSFileFilter, files);
			if(mHashtable.size() == files.size())
				return mHashtable;
		}
		return mHashtable;
	}
	
	/**
	 * The filter must accept directories for the walk to descend.
	 */
	public static final Hashtable<String, String> findAllFiles(FileFilter mFileFilter){
		Hashtable<String, String> mHashtable = new Hashtable<String, String>();
		List<String> mStorageList = getAllStorage();
		for (String filePath : mStorageList) {
			File file = new File(filePath);
			searchAndPut(file, mHashtable, mFileFilter);
		}
		return mHashtable;
	}
	
	public static Hashtable<String, String> findFiles(Context mContext, List<String> fileNames) {
		return findCXSFiles(mContext, fileNames);
	}
	

	/**
	 * Falls back to the full walk only when both volume queries found nothing.
	 */
	public static Hashtable<String, String> findFiles(Context mContext) {
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			
			findFiles(mContext, hashtable, INTERNAL_VOLUME);
			
			
			findFiles(mContext, hashtable, EXTERNAL_VOLUME);
		}
		if(hashtable.isEmpty())
			hashtable = findAllCXSFiles();
		return hashtable;
	}
	
	
	/**
	 * Reads /proc/mounts for mounted storage paths.
	 * 
	 * @return A list of external storage paths including both removable and
	 *         non-removable
	 */
	@Deprecated
	private static final String[] getStorageDirectories() {
		String[] dirs = null;
		BufferedReader bufReader = null;
		try {
			bufReader = new BufferedReader(new FileReader("/proc/mounts"));
			ArrayList<String> list = new ArrayList<String>();
			String line;
			while ((line = bufReader.readLine()) != null) {
				// A line qualifies if it mentions vfat or /mnt anywhere. Kept are the primary
				// external path and vold-backed mounts other than secure, asec, obb, device-mapper
				// and tmpfs ones.
				if (line.contains("vfat") || line.contains("/mnt")) {
					StringTokenizer tokens = new StringTokenizer(line, " ");
					tokens.nextToken(); // device
					String mount = tokens.nextToken(); // mount point
					if (mount.equals(Environment.getExternalStorageDirectory().getPath())) {
						list.add(mount);
					} else if (line.contains("/dev/block/vold")) {
						if (!line.contains("/mnt/secure") && !line.contains("/mnt/asec") && !line.contains("/mnt/obb") && !line.contains("/dev/mapper") && !line.contains("tmpfs")) {
							list.add(mount);
						}
					}
				}
			}
			dirs = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				dirs[i] = list.get(i);
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
				}
			}
		}
		// Null when /proc/mounts cannot be read, otherwise a possibly empty array.
		return dirs;
	}
	
	
	/**
	 * Starts from the primary external path and applies device heuristics. Some branches return a
	 * directory as soon as it exists, and mele models return a fixed path unchecked. A non-empty
	 * extendedPath is appended to path and overrides any candidate in f, which replaces path only
	 * if it is an existing directory. A null f leaves path unchanged through the catch.
	 */
	@Deprecated
	private static final String getRemovableStoragePath() {
		
		File f = null;
		String path;
		if (Build.VERSION.RELEASE.startsWith("4"))
			f = new File("/mnt/emmc");
		if (Build.MODEL.toLowerCase().startsWith("mele")) {
			path = "/mnt/extern_sd0";
		} else {
			if (Build.DEVICE.equals("nuclear-zoop") || Build.DEVICE.equals("nuclear-f900"))
				f = new File("/mnt/extsd");
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
			String extendedPath = "";
			// extended SDcard Path
			try {
				if (Build.DEVICE.toLowerCase().contains("samsung") || Build.MANUFACTURER.toLowerCase().contains("samsung")) {
					extendedPath = "/external_sd/";
					f = new File(path + extendedPath);
					if (f.exists() && f.isDirectory()) {
						path = f.getAbsolutePath();
						return path;
					}
					if (Build.MODEL.toLowerCase().contains("gt-i9300")) {
						// S3 uses a different path
						extendedPath = "/mnt/extSdCard/";
						f = new File(extendedPath);
						if (f.exists() && f.isDirectory()) {
							path = f.getAbsolutePath();
							return path;
						}
					} else {
						extendedPath = "/sd";
					}
				} else if (Build.DEVICE.toLowerCase().contains("e0") || Build.MANUFACTURER.toLowerCase().contains("lge")) {
					extendedPath = "/_ExternalSD/";
				} else if (Build.MANUFACTURER.toLowerCase().contains("motorola") || Build.DEVICE.toLowerCase().contains("olympus")) {
					f = new File("/mnt/sdcard-ext");
				}
			} catch (Exception e) {

			}
			try {
				if (!extendedPath.equals("")) {
					f = new File(path + extendedPath);
				}
				if (f.exists() && f.isDirectory()) {
					path = f.getAbsolutePath();
				}
			} catch (Exception e) {

			}
		}
		return path;
	}
	
	/**
	 * Runs mount, waits for it to exit, then reads its merged output. The last line naming both
	 * vold and vfat with at least three fields supplies its second field. Returns null when
	 * nothing matches, the path is missing, or anything throws.
	 */
	@Deprecated
	private static final File findRemovableStorage(){
		File dir = null;
		String result = null;
		InputStream is = null;
		Process process = null;
		try {
			process = new ProcessBuilder().command("mount").redirectErrorStream(true).start();
			process.waitFor();
			is = process.getInputStream();
			final BufferedReader isr = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = isr.readLine()) != null) {
				if (-1 != line.indexOf("vold") && -1 != line.indexOf("vfat")) {
					String[] blocks = line.split("\\s");
					if (blocks.length > 2)
						result = blocks[1];
				}
			}
			if (result != null) {
				dir = new File(result);
				if (!dir.exists())
					dir = null;
			}
		} catch (Throwable e) {
		}finally{
			if (null != is) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return dir;
	}
	

	/**
	 * Walks each mount-table directory, then the removable or primary external directory unless it
	 * is already listed. A null dir counts as already covered.
	 */
	@Deprecated
	private static void findFilesRecursive(final Hashtable<String, String> hashtable) {
		
		String[] directories = getStorageDirectories();
		for (int i = 0; i < directories.length; i++) {
			File f = new File(directories[i]);
			if (f.isDirectory()) {
				getAllFiles(f, hashtable);
			}
		}
				
		File dir = findRemovableStorage();
		if (dir == null)
			dir = Environment.getExternalStorageDirectory();
		
		boolean exists = false;
		
		for (String string : directories) {
			if(dir == null || string.equals(dir.getAbsolutePath())){
				exists = true;
				break;
			}
		}
		if(!exists)
			getAllFiles(dir, hashtable);
		
	}
	
	@Deprecated
	private static void getAllFiles(final File file, final Hashtable<String, String> hashtable) {
		searchAndPut(file, hashtable, mDirectoryCXSFileFilter);
	}
}

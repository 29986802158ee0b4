/*
 * Saves downloaded or in-memory images to external storage, and lists, reads and deletes files
 * there. A URL download goes from SaveFile through BinaryHttpResponseHandler into
 * _SaveFileBitMapProcess, which flattens the image onto white and writes it as a JPEG to a single
 * fixed temp file. A Bitmap save runs on its own thread and writes a timestamped file into the
 * gallery directory. Both report through OnSaveDoneListener.
 */
package com.velsavik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileManager {

	private static final String TAG = "FileManager";

	private static final boolean USE_FILE_NAME = false;

	// Temp Files
	public static final String DIRECTORY = "Decoration";
	public static final String DIR_TEMP = "/temp";
	/**
	 * Because the temp file name is "Decoration.jpg", getTempFileName yields
	 * <root>/Decoration/temp/Decoration.jpg.
	 */
	public static final String TEMP_FILE = DIRECTORY + ".jpg";

	// File Paths
	public static final String DIR_BACKGROUND = "/"+DIRECTORY;
	public static final String DIR_PROFILE = "/"+DIRECTORY;
	/**
	 * All three directory constants are "/Decoration", and each path getter puts another
	 * "/Decoration" in front, so every getter returns <root>/Decoration/Decoration.
	 */
	public static final String DIR_GALLERY = "/"+DIRECTORY;

	// Gallery File Prefix
	public static final String GALLERY_PREFIX = "Gallery_";

	/**
	 * This field is replaced on every URL save, so cancelRequest reaches only the most recent
	 * client.
	 */
	private static AsyncHttpClient client;

	/**
	 * Returns true only when the state is MEDIA_MOUNTED; a read-only state and every other state
	 * give false.
	 */
	public static boolean isExternalStorageWriteable() {
		boolean mExternalStorageAvailable = false;
	    String state = Environment.getExternalStorageState();

	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        mExternalStorageAvailable = true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        mExternalStorageAvailable = false;
	    }
	    
	    return mExternalStorageAvailable;
	}

	public static void SaveFile(Context context, final String url,
			final OnSaveDoneListener listener) {

		client = new AsyncHttpClient();
		String[] allowedContentTypes = new String[] { "image/png", "image/jpeg" };
		// The name is the URL from "emoticon" onward, with slashes turned into underscores:
		// .../img/emoticon/a/b.png becomes emoticon_a_b.png. A URL without "emoticon" makes
		// substring(-1) throw.
		final String fname = url.substring(url.indexOf("emoticon")).replace("/", "_");
		LogUtil.d(TAG,"FileName : "+fname);
		// Only PNG and JPEG responses reach onSuccess; other content types take the handler's
		// failure path, which is not overridden here.
		client.get(context, url, new BinaryHttpResponseHandler(
				allowedContentTypes) {

			@Override
			public void onSuccess(byte[] fileData) {
				_SaveFileBitMapProcess(fileData,listener,fname);
			}
		});
	}

	public static void SaveFile(final Bitmap bm, final OnSaveDoneListener listener) {

		// The listener is called on this worker thread, not on the caller's thread.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// Names have one-second precision, so two saves in the same second map to the same
				// file, and the later save deletes and replaces the earlier one.
				String fileName = GALLERY_PREFIX+MISCUtil.getSystemTimeAsFormat("yyyyMMdd_HHmmss");
				fileName += ".jpg";
				File myDir = new File( getGalleryPath());
				if (!myDir.isDirectory())
					myDir.mkdirs();
				File file = new File(myDir, fileName);
				LogUtil.d(TAG, "File Name : "+file.getAbsolutePath());
				if (file.exists())
					file.delete();
				try {
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					bm.compress(Bitmap.CompressFormat.JPEG, 100, fos); 
					fos.close();
					// This return skips the null callback below, so that callback runs only after
					// an exception.
					listener.onSaveDone(Uri.parse("file://"+file.getAbsolutePath()));
					return;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				listener.onSaveDone(null);
			}
		});
		t.start();

	}
	
	public static boolean deleteFile(String fullPath)
	{
		File file = new File(fullPath);
		if(file.exists())
			return file.delete();
		return false;
	}
	
	public static void cancelRequest(Context context) {
		if (client != null)
			client.cancelRequests(context, true);
	}

	/**
	 * Writes the raw bytes unchanged into the fixed temp file, replacing whatever the last save
	 * left there. It calls the listener synchronously with the file's Uri, or with null after any
	 * exception.
	 */
	public static void _SaveFile(byte data[], final OnSaveDoneListener listener) {

		createNoMedia();
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + DIR_GALLERY + DIR_TEMP);

		if (!myDir.isDirectory())
			myDir.mkdirs();

		String fname = TEMP_FILE;
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			out.flush();
			out.close();

			listener.onSaveDone(Uri.parse("file://" + file.getAbsolutePath()));

		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (out != null)
					out.close();
			} catch (IOException ce) {
				ce.printStackTrace();
			}
			listener.onSaveDone(null);
		}

	}

	public static void _SaveFileBitMapProcess(byte data[],
			final OnSaveDoneListener listener,String recommendedFname) {


		createNoMedia();
		if(data == null)
		{
			listener.onSaveDone(null);
			return;
		}
		
		// decodeByteArray returns null for bytes that are not a decodable image, and that case is
		// reported as a failed save.
		Bitmap bitmap=BitmapFactory.decodeByteArray(data, 0, data.length);
		if(bitmap == null)
		{
			listener.onSaveDone(null);
			return;
		}
		
		// Draw the image onto a white background so transparent areas become white in the JPEG
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
		Canvas mutableBitmapCanvas = new Canvas(mutableBitmap);
		
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		mutableBitmapCanvas.drawColor(Color.WHITE);
		
		mutableBitmapCanvas.drawBitmap(bitmap, 0, 0f, p);
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + DIR_GALLERY + DIR_TEMP);

		if (!myDir.isDirectory())
			myDir.mkdirs();

		String fname = TEMP_FILE;
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();
		
		OutputStream out = null;
	      try
	      {
	           out = new FileOutputStream(file);
	           mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	      }catch(Exception e)
	      {
	           e.printStackTrace(); 
	           listener.onSaveDone(null);
	           return;
	      }
	      finally
	      {
	           try
	           {
	                if (out != null)
	                     out.close();
	           }
	           catch(IOException e)
	           {
	                e.printStackTrace();
	           }
	      }
	      
	      // Success is reported only after the finally block has closed the stream.
	      listener.onSaveDone(Uri.parse("file://" + file.getAbsolutePath()));


	}
	
	public static List<String> getGalleryList()
	{
		String path = getGalleryPath();
		File file = new File(path);
		File[] files = file.listFiles();
		ArrayList<String> arrFiles = new ArrayList<String>();
		// listFiles returns null when the gallery directory is missing, which gives an empty list.
		if(files != null) for(File f : files)
		{
			// The prefix is matched anywhere in the absolute path, not only at the start of the
			// file name.
			if(f.getAbsolutePath().contains(GALLERY_PREFIX))
				arrFiles.add(f.getAbsolutePath());
		}
		return arrFiles;
	}


	public static String getTempFileName() {
		String root = Environment.getExternalStorageDirectory().toString();
		String tempFile = root + DIR_GALLERY + DIR_TEMP
				+ "/" + TEMP_FILE;
		return tempFile;
	}

	public static void createNoMedia() {
		String root = Environment.getExternalStorageDirectory().toString();
		String nomedia = root + DIR_GALLERY + DIR_TEMP + "/.nomedia";

		File file = new File(nomedia);
		// mkdirs creates every missing parent, so this call also makes sure the temp directory
		// exists before the save methods write into it.
		if (!file.isDirectory()) {
			file.mkdirs();
			// set the .nomedia file
		}
	}
	
	// Gallery Path
	public static String getGalleryPath()
	{
		String root = Environment.getExternalStorageDirectory().toString();
		return root + "/" + DIRECTORY + DIR_GALLERY;
	}
	
	// Background Path
	public static String getBackgroundPath()
	{
		String root = Environment.getExternalStorageDirectory().toString();
		return root + "/" + DIRECTORY + DIR_BACKGROUND;
	}
	
	// Profile Path
	public static String getProfilePath()
	{
		String root = Environment.getExternalStorageDirectory().toString();
		return root + "/" + DIRECTORY + DIR_PROFILE;
	}
	
	/**
	 * Every line gets a trailing "\n", the last one included, and CR/LF endings are normalised, so
	 * "a\r\nb" becomes "a\nb\n". It reads with the platform default charset and leaves the stream
	 * open for the caller.
	 */
	public static String convertStreamToString(InputStream is) throws Exception {
		  BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		  StringBuilder sb = new StringBuilder();
		  String line = null;
		  while ((line = reader.readLine()) != null) {
		    sb.append(line).append("\n");
		  }
		  return sb.toString();
		}
	public static String getStringFromFile (String filePath) throws Exception {
		  File fl = new File(filePath);
		
		  FileInputStream fin = new FileInputStream(fl);
		  String ret;
		  // The stream is closed even when reading throws, and the exception still propagates to
		  // the caller.
		  try {
		    ret = convertStreamToString(fin);
		  } finally {
		    //Make sure you close all streams.
		    fin.close();
		  }
		  return ret;
		}

    public static interface OnSaveDoneListener {
		void onSaveDone(Uri uri);
	}

}

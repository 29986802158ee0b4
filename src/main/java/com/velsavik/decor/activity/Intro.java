/*
 * Splash screen that prepares local data, asks the server whether the app may start, fetches the
 * first banner page and then opens MainList. A background thread loads preferences, unzips the
 * bundled banner archive once, reads the cached banner.json into Preferences and sends the init
 * request. A successful init chains into the page-1 banner request, and processInit then shows any
 * server message before calling initDoneFromNetwork. Network failures fall back to the cached
 * list, which MainList uses when it is handed an empty array. When another app started this
 * activity for a result, Intro stays open, waits for MainList's result and returns a 50x50
 * thumbnail's pixels to that caller.
 */
package com.velsavik.decor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.velsavik.decor.gp.wechat.R;
import com.velsavik.net.INetHttpListener;
import com.velsavik.net.NetApi;
import com.velsavik.net.NetHttpClient;
import com.velsavik.net.NetRequestParams;
import com.velsavik.preferences.Preferences;
import com.velsavik.util.DialogUtil;
import com.velsavik.util.FileManager;
import com.velsavik.util.LogUtil;
import com.velsavik.util.MISCUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONObject;

public class Intro extends BaseActivity {

	/**
	 * 다른 앱에서 호출되었을 때 MainList 의 결과를 받기 위한 요청코드이다.
	 */
	public static final int REQUEST_MAIN_HAS_CALLER_REQUIRES_RESULT = 1;
	private static final String TAG = "Intro";
	/**
	 * This field hides BaseActivity.handler, so code in this class posts here while initUI still
	 * uses the base one; only Messages, not posted Runnables, reach processTimeover.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			processTimeover();
		}
	};
	/**
	 * processTimeover checks initDone so the timeout path transits only after initialization has
	 * completed.
	 */
	private boolean timeOver = false;
	private boolean initDone = false;
	private JSONObject jsonInit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);

		new Thread(new Runnable() {
			@Override
			public void run() {
				Preferences.getInstance().init(Intro.this);
				NetRequestParams.getInstance().fillHeadFromPreferences();

				// getCallingPackage is non-null only for a launch made with
				// startActivityForResult, so hasCaller becomes true only when another package
				// expects a result.
				String pack = getCallingPackage();
				if(pack != null
						&&!Preferences.getInstance().APP_PACKAGE.equals(pack)) {
					Preferences.getInstance().hasCaller = true;
				}
				else {
					Preferences.getInstance().hasCaller = false;
				}

				LogUtil.d(TAG, getIntent().toString());

				// Unzipping and file reads run off the UI thread, which is why the error dialog
				// goes through runOnUiThread.
				boolean unzipResult = unzipFiles();

				if(unzipResult == false) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtil.getErrorDialog(Intro.this, R.string.UnzipFailure).show();
						}
					});
				}
				else {
					// cash directory manifest json 읽기
					readLocalBannerJson();

					requestInit();
				}
			}
		}).start();
	}

	/**
	 * Application을 Init 해준다.
	 */
	private void requestInit() {
		RequestParams params = NetRequestParams.getInstance().getParams();
		params.put("pAppVersion", Preferences.getInstance().appVersion);
		new NetHttpClient.Builder(this).setAPI(NetApi.APP_INIT).setParams(params)
		.setRetryCount(1)
		.setListener(new INetHttpListener() {
			@Override
			public boolean onFailure(final boolean isNetworkError, final String errMsg) {
				LogUtil.d(TAG, "On Failure init");
				// Failure and cancel both skip the banner request and go straight to MainList with
				// an empty array, which makes MainList show the cached list.
				processLocalDataForce();
				return true;
			}

			@Override
			public void onSuccess(JSONObject json) {
				jsonInit = json;
				requestBannerList(1);
			}

			@Override
			public void onCancel() {
				processLocalDataForce();
			}

		}).request();
	}

	private void processLocalDataForce() {
		initDoneFromNetwork(new JSONArray());
	}

	private void processWithLocalData() {
		// The empty array again tells MainList to use the cached list; without a cached list the
		// only choice offered is to close.
		if(Preferences.getInstance().jsonBannerList != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					processInit(jsonInit, new JSONArray());
				}
			});
		}
		else {
			new AlertDialog.Builder(Intro.this)
		    .setMessage(R.string.ListEmptyError)
		    .setPositiveButton(R.string.BtnOK,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.show();
		}
	}

	private void requestBannerList(int page) {
		RequestParams params = NetRequestParams.getInstance().getParams();
		params.put("pPage", String.valueOf(page));
		new NetHttpClient.Builder(this)
		.setAPI(NetApi.BANNER_LIST).setParams(params)
		.setListener(new INetHttpListener() {
			@Override
			public boolean onFailure(final boolean isNetworkError, final String errMsg) {
				processWithLocalData();
				return true;
			}

			@Override
			public void onSuccess(JSONObject json) {
				JSONArray list = json.optJSONArray("pList");
				// A missing or empty pList is treated like a failure, so an empty first page also
				// falls back to the cached list.
				if(list == null || list.length() == 0) {
					processWithLocalData();
				}
				else {
					runOnUiThread(new Runnable() {
						@Override public void run() {
							processInit(jsonInit, json.optJSONArray("pList"));
						}
					});
				}
			}

			@Override
			public void onCancel() {
				processWithLocalData();
			}
		}).request();
	}

	private void processInit(final JSONObject json, final JSONArray initList) {
		// pResult decides the path: success per NetApi.isResultSuccess proceeds, "01" offers an
		// update and "02" stops the app.
		if(true == NetApi.isResultSuccess(json)) {
			String msg = json.optString("pMsg", null);
			if(msg != null && msg.length() != 0) {
				new AlertDialog.Builder(Intro.this)
				.setMessage(json.optString("pMsg"))
				.setPositiveButton(R.string.BtnOK,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog, int which) {
						initDoneFromNetwork(initList);
					}
				})
				.show();
			}
			else {
				// With no server message the splash stays for one second before moving on.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						initDoneFromNetwork(initList);		
					}
				}, 1000);
			}
		}
		else if("01".equals(json.optString("pResult"))) { // need update
			new AlertDialog.Builder(Intro.this)
			.setMessage(json.optString("pMsg"))
			.setPositiveButton(R.string.BtnOK, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog,
		              int which) {
		    	// OK opens pAppURL with ACTION_VIEW and closes Intro with the slide animation.
		    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(json.optString("pAppURL")));
		    	startActivity(intent);
		    	finishWithAnimation();
		    }
		  })
		  .setNegativeButton(R.string.BtnCancel, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog,
		              int which) {
		    	// Cancel continues into the app unless the server sent pStop "Y", which closes it.
		    	String bStop = json.optString("pStop");
		    	if("Y".equals(bStop)) {
		    		finish();
		    	}
		    	else {
		    		initDoneFromNetwork(initList);
		    	}
		    }
		  })
		  .show();
			
		}
		else if("02".equals(json.optString("pResult"))) { // application stopped.
			new AlertDialog.Builder(Intro.this)
			.setMessage(json.optString("pMsg"))
			.setPositiveButton(R.string.BtnOK, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.show();
		}
	}

	private void initDoneFromNetwork(JSONArray initList) {
		initDone = true;
		transit(initList);
	}


	private void processTimeover() {
		timeOver = true;
		if(initDone) {
			transit(null);
		}
	}

	private void transit(JSONArray initlist) {
		LogUtil.d(TAG, "Transit");
		Intent intent = new Intent(this, MainList.class);
		// A null list leaves out the pList extra entirely.
		if(initlist!=null) {
			intent.putExtra("pList", initlist.toString());
		}
		// Without an external caller Intro finishes right away, so back from MainList leaves the
		// app; with a caller it stays in the back stack to relay MainList's result.
		if(!Preferences.getInstance().hasCaller) {
			startActivityForResultWithAnimation(intent, 0);
			finish();
		}
		else {
			startActivityForResult(intent, REQUEST_MAIN_HAS_CALLER_REQUIRES_RESULT);			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(REQUEST_MAIN_HAS_CALLER_REQUIRES_RESULT == requestCode) {
			if(RESULT_OK == resultCode) {
				LogUtil.d(TAG, "Happy finishing data chained from MainActivity :"+data.getData().toString());

				Uri imageuri =data.getData();

				// Resize 해서 인텐트에 저장한다.
				try {
					Bitmap bm = BitmapFactory.decodeFile(imageuri.toString().replace("file://", ""));
					bm = Bitmap.createScaledBitmap(bm, 50, 50, false);

					// Bitmap To Byte Array;
					byte[] return_array = bitmapToByteArray(bm);

					// The returned intent keeps MainList's data URI and adds the raw pixels under
					// "data".
					data.putExtra("data", return_array);

					// Finish This Activity
					setResult(resultCode, data);
					finish();
				} catch(Exception e) {
					System.out.println(e);
				}
			}
			else {
				// Any non-OK result closes Intro, which returns RESULT_CANCELED to the caller
				// since no result was set.
				finish();
			}
		}
	}

	public byte[] bitmapToByteArray(Bitmap bitmap) {
		// Sized at four bytes per pixel, so the 50x50 thumbnail gives 10,000 bytes;
		// copyPixelsToBuffer writes them in the bitmap's own pixel format.
		byte[] b = new byte[bitmap.getWidth()*bitmap.getHeight()*4];
		bitmap.copyPixelsToBuffer(ByteBuffer.wrap(b));
		return b;
	}

	public Bitmap resizeBitmapImage(Bitmap source, int maxResolution)
	{
		int width = source.getWidth();
		int height = source.getHeight();
		int newWidth = width;
		int newHeight = height;
		float rate = 0.0f;

		// The longer side is capped at maxResolution and the other shrinks by the same rate:
		// 800x600 with 400 gives rate 0.5 and 400x300. Images already within the limit keep their
		// size, and square images take the height branch.
		if(width > height)
		{
			if(maxResolution < width)
			{
				rate = maxResolution / (float) width; 
				newHeight = (int) (height * rate);
				newWidth = maxResolution;
			}
		}
		else
		{
			if(maxResolution < height)
			{
				rate = maxResolution / (float) height; 
				newWidth = (int) (width * rate);
				newHeight = maxResolution;
			}
		}

		return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
	}

	/**
	 * 배너 압축 파일을 로컬 캐시 디렉터리에 푼다.
	 * 이미 풀려 있다면 다시 풀지 않으며, 압축 해제에 실패하면 false를 리턴한다.
	 */
	private boolean unzipFiles() {
		String location = Preferences.getInstance().getLocalCachDir();
		// An unpackDone directory in the external cache marks a finished unpack, so the archive is
		// extracted only while that marker is missing.
		String locationDone = getExternalCacheDir()+"/unpackDone";
		boolean result = true;

		LogUtil.d(TAG, "Location : "+location);

		try {
			File f = new File(locationDone);
			if(!f.isDirectory()) {
				LogUtil.i(TAG, "unzipping");
				// Extraction targets the local cache dir from Preferences, while the marker lives
				// under getExternalCacheDir.
				MISCUtil.unzip(this, "decoradult.zip", location);
				if(!f.isDirectory()) {
					f.mkdirs();
				}
				else {
					result = false;
				}
			}
			else {
				LogUtil.i(TAG, "Unzip checked");
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	private void readLocalBannerJson() {
		String location = Preferences.getInstance().getLocalCachDir();
		String locationBanner = location+"/banner.json";
		try {
			String strJson = FileManager.getStringFromFile(locationBanner); 
			// Each #cache# placeholder becomes the cache directory path, so an entry
			// "#cache#/a.png" points at the unzipped file.
			strJson = strJson.replaceAll("#cache#", location);
			JSONObject json = new JSONObject(strJson);
			Preferences.getInstance().jsonBannerList = json;
			LogUtil.d(TAG, json.toString());
		}
		catch(Exception e) {
			// Any read or parse error leaves jsonBannerList as it was, so a still-null value later
			// makes processWithLocalData show the empty-list dialog.
			e.printStackTrace();
		}
	}
}

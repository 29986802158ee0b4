/*
 * Shows a grid of thumbnails for one master number. The thumbnails come page by page from the
 * contents-list API, or from a data.json in the local cache directory when the intent's status is
 * "File" (and as a fallback for master "0"). Rows are JSONObjects in dataSource, which
 * ThumbAdapter reads. Binding the last cell asks for the next page, with requestingNow blocking
 * overlapping requests and nextPage counting responses. Tapping a thumbnail turns its image into a
 * file URI and either shares it or returns it to a calling activity.
 */
package com.velsavik.decor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.image.WebImageCache;
import com.velsavik.decor.gp.wechat.R;
import com.velsavik.decor.view.BannerItem;
import com.velsavik.decor.view.ThumbItem;
import com.velsavik.net.INetHttpListener;
import com.velsavik.net.NetApi;
import com.velsavik.net.NetHttpClient;
import com.velsavik.net.NetProgress;
import com.velsavik.net.NetRequestParams;
import com.velsavik.preferences.Preferences;
import com.velsavik.util.FileManager;
import com.velsavik.util.FileManager.OnSaveDoneListener;
import com.velsavik.util.LogUtil;
import com.velsavik.util.MISCUtil;
import com.velsavik.view.AreaTitle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThumbList extends BaseActivity {
	private static final String TAG = "AreaThumb";

	private GridView grid;
	private ThumbAdapter adapter;
	private JSONArray dataSource;
	private WebImageCache cache;
	private NetProgress progress;
	private BannerItem bannerItem;
	private String masterNo;
	private boolean isLocalFile = false;
	private boolean isLoadingNow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thumb_list);
		initUI();
	}

	@Override
	protected void onInitUI() {
		super.onInitUI();

		// Loading starts before the grid and adapter exist; the local path posts its list changes
		// through the handler, so they run after this method has set the adapter.
		masterNo = getIntent().getStringExtra("pMasterNo");
		isLocalFile =  "File".equals(getIntent().getStringExtra("pStatus"));
		if(false == isLocalFile)
			requestThumbList(1);
		else
			requestThumbListLocal();
		grid = (GridView) findViewById(R.id.ThumbListGrid);
		adapter = new ThumbAdapter();
		grid.setAdapter(adapter);
		progress = new NetProgress(this);

		bannerItem = (BannerItem) findViewById(R.id.ThumbListBanner);

		View v = findViewById(R.id.AreaTitle);
		if( null != v) {
			areaTitle = (AreaTitle)v;
			areaTitle.setOnClickListener(onClickTitle);
		}


		cache = new WebImageCache(this);
	}

	private OnClickListener onClickThumb = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ThumbItem item = (ThumbItem) v.getTag();
			String bigUrl = item.getCode();
			if (null != bigUrl) {
				String url = item.getUrl();
				OnSaveDoneListener saveDoneListener = onSaveDone;
				// When a caller is recorded in Preferences, the image goes back as the activity
				// result instead of being shared.
				if (Preferences.getInstance().hasCaller) {
					saveDoneListener = onSaveDoneWithCaller;
				}
				if (url.startsWith("http")) {
					url = cache.getFilePath(url);
				}
				if (!url.startsWith("file://")) {
					url = "file://" + url;
				}
				saveDoneListener.onSaveDone(Uri.parse(url));
				LogUtil.d(TAG, bigUrl);
			}
		}
	};

	/**
	 * Failures from dismissing the progress dialog are only printed, so sharing still goes ahead;
	 * a null URI shows a retry message instead.
	 */
	private OnSaveDoneListener onSaveDone = new OnSaveDoneListener() {
		@Override
		public void onSaveDone(Uri uri) {
			try {
				progress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (null != uri) {
				LogUtil.d(TAG, uri.toString());

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/png");
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(intent);
			} else {
				LogUtil.d(TAG, "Error");
				new AlertDialog.Builder(ThumbList.this).setMessage(R.string.ListEmptyErrorRetry)
						.setPositiveButton(R.string.BtnOK, null).show();
			}
		}
	};


	/**
	 * The URI is handed back as result data with an image MIME type, and the activity closes so
	 * the caller receives it.
	 */
	private OnSaveDoneListener onSaveDoneWithCaller = new OnSaveDoneListener() {
		@Override
		public void onSaveDone(Uri uri) {
			try {
				progress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}


			Intent resultIntent = new Intent();
			resultIntent.setDataAndType(uri, "image/*");
			setResult(RESULT_OK, resultIntent);

		/*
		 * Finish the activity to return to the caller.
		 */
			finish();
		}
	};

	/**
	 * isLoadingNow clears at once, but the list swap, refresh and scroll to the top run about 10
	 * ms later on the handler.
	 */
	public void setDataSource(final JSONArray dataSource) {
		isLoadingNow = false;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ThumbList.this.dataSource = dataSource;
				notifyDataSetChanged();
				grid.smoothScrollToPosition(0);
			}
		}, 10);
	}

	/**
	 * Appends in place, so dataSource must already be non-null.
	 */
	public void addDataSource(JSONArray data) {
		int length = data.length();
		for (int i = 0; i < length; ++i) {
			JSONObject item = data.optJSONObject(i);
			dataSource.put(item);
		}
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		LogUtil.d(TAG, "NotifyDataSetChanged");
		adapter.notifyDataSetChanged();
	}

	/**
	 * Starts at 1 and rises after every successful response, empty ones included, so it equals
	 * pages received plus one.
	 */
	private int nextPage = 1;
	private boolean requestingNow = false;

	private void requestNextPage() {
		if (false == requestingNow)
			requestThumbList(nextPage);
	}

	private void requestThumbList(int page) {
		requestingNow = true;
		// Page 1 starts a fresh list, dropping whatever was shown.
		if (1 == page)
			dataSource = new JSONArray();

		RequestParams params = NetRequestParams.getInstance().getParams();
		params.put("pMasterNo", masterNo);
		params.put("pPage", String.valueOf(page));
		new NetHttpClient.Builder(this)
				.setAPI(NetApi.CONTENTS_LIST)
				.setParams(params)
				.setRetryCount(1)
				.setListener(new INetHttpListener() {

					@Override
					public void onSuccess(JSONObject json) {
						requestingNow = false;
						JSONArray list = json.optJSONArray("pList");
						// An empty page marks the end: requestingNow is set back to true, so
						// requestNextPage never fires again.
						if (null == list || 0 == list.length()) {
							requestingNow = true;
							if(1 == nextPage) {
							}
							// Master "0" falls back to the local file; other masters get
							// placeholder cells instead.
							if("0".equals(masterNo))
								requestThumbListLocal();
							else {
								fillupUpdateSoon();
								adapter.notifyDataSetChanged();
							}
						} else {
							MISCUtil.addUpList(dataSource, list);
							adapter.notifyDataSetChanged();
						}
						// nextPage is still 1 only on the first successful response, so the banner
						// is set once per list.
						if (1 == nextPage && !"0".equals(masterNo)) {
							bannerItem.setVisibility(View.VISIBLE);
							bannerItem.setImageUrl(json.optString("pBannerURL"));
						}

						++nextPage;
					}

					@Override
					public boolean onFailure(boolean isNetworkError, String errMsg) {
						// Failure and cancel both clear the guard so a later scroll can retry;
						// master "0" loads the local file instead.
						requestingNow = false;
						if(true == "0".equals(masterNo))
							requestThumbListLocal();
						return true;
					}

					@Override
					public void onCancel() {
						requestingNow = false;
						if(true == "0".equals(masterNo))
							requestThumbListLocal();
					}
				})
				.request();

	}

	/**
	 * Reads <cacheDir>/<masterNo>/data.json and replaces each "#cache#" with the cache directory
	 * so paths point into it. requestingNow is left true, so no paging follows. A missing file or
	 * bad JSON is only printed, and the grid stays unchanged.
	 */
	private void requestThumbListLocal() {
		requestingNow = true;
		String location = Preferences.getInstance().getLocalCachDir();
		String locationData = location+ '/' + masterNo + "/data.json";

		try {
			String strJson = FileManager.getStringFromFile(locationData);
			strJson = strJson.replaceAll("#cache#", location);

			JSONObject json = new JSONObject(strJson);
			final JSONArray list = json.optJSONArray("pList");

			isLoadingNow = false;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(null == dataSource) {
						dataSource = new JSONArray();
					}
					MISCUtil.addUpList(dataSource, list);
					fillupUpdateSoon();
					notifyDataSetChanged();
				}
			}, 10);

			LogUtil.d(TAG, json.toString());

		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds placeholders until the length is a multiple of 3, always adding at least 3. For 7
	 * items: destLength 10, not divisible, plus 3 - 1 = 2, giving 12, so 5 are added. For 6 or 0
	 * items, exactly 3 are added.
	 */
	private void fillupUpdateSoon() {
		int length = dataSource.length();
		int destLength = length + 3;
		if (0 != destLength % 3) {
			int fillCount = 3 - (length % 3);
			destLength += fillCount;
		}

		for (int i = length; i < destLength; ++i) {
			try {
				JSONObject updateSoon = new JSONObject();
				updateSoon.put("pMasterNo", NetApi.MASTER_NO_UPDATE_SOON);
				updateSoon.put("pContentsURL", NetApi.JSON_INVALID_STRING);
				updateSoon.put("pThumbURL", NetApi.JSON_INVALID_STRING);
				dataSource.put(updateSoon);
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
	}

	class ThumbAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// With no list yet, the grid is empty rather than failing.
			return (null == dataSource) ? 0 : dataSource.length();
		}

		@Override
		public Object getItem(int position) {
			return (null == dataSource) ? null : dataSource.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused as ThumbItem; new ones are made only when none is offered.
			ThumbItem view = (ThumbItem) convertView;
			if (null == convertView)
				view = new ThumbItem(ThumbList.this, false);
			LogUtil.d(TAG, "GetView Pos " + position);

			view.setOnClickListener(onClickThumb);

			JSONObject item = (JSONObject) getItem(position);
			if (null == item) {
				LogUtil.e(TAG, "Fatal error : Item is null");
				view = null;
			} else {
				String url = item.optString("pThumbURL", NetApi.JSON_INVALID_STRING);
				String urlBig = item.optString("pContentsURL", NetApi.JSON_INVALID_STRING);
				// A valid thumbnail URL shows the image. Otherwise the MASTER_NO_UPDATE_SOON
				// marker that fillupUpdateSoon writes turns the cell into an "update soon"
				// placeholder.
				if (NetApi.isValidJSONString(url)) {
					LogUtil.d(TAG, "as Image " + url);
					view.setImage(url, urlBig);
				} else if (NetApi.MASTER_NO_UPDATE_SOON == item.optInt("pMasterNo")) {
					view.setImage(null, null);
					view.setImageAsUpdateSoon();
					LogUtil.d(TAG, "Loading image pos : " + position);
				}

				// Binding the last cell, except when it is the only one, asks for more unless the
				// item's pTotalPage equals the pages received. For pTotalPage 3 after three
				// responses, nextPage is 4, so paging stops.
				if (getCount() - 1 == position && 0 != position) {
					if (nextPage - 1 != item.optInt("pTotalPage")) {
						LogUtil.d(TAG, "its the end");
						requestNextPage();
					}
				}

				view.animateAppear();
			}
			return view;
		}
	}

	// View.OnClickListener
	protected OnClickListener onClickTitle = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the right title button reacts, closing the screen with an animation; other ids
			// are ignored.
			int id = v.getId();
			switch (id) {
				case R.id.AreaTitleBtnRight: {
					finishWithAnimation();
					break;
				}
			}
		}
	};
	// ...View.OnClickListener
}

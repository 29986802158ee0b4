/*
 * Shows the banner list with endless paging. onInitUI fills the adapter from the pList array Intro
 * passed, or from the cached banner JSON when that array is empty. Drawing the last row then
 * requests the next server page. requestingNow blocks overlapping requests and stays true once a
 * page comes back empty, and the loading footer is removed at that point. Tapping a row opens
 * ThumbList for that banner, and an OK result from any started screen is passed back up and closes
 * this one.
 */
package com.velsavik.decor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.velsavik.decor.gp.wechat.R;
import com.velsavik.decor.view.BannerItem;
import com.velsavik.net.INetHttpListener;
import com.velsavik.net.NetApi;
import com.velsavik.net.NetHttpClient;
import com.velsavik.net.NetRequestParams;
import com.velsavik.preferences.Preferences;
import com.velsavik.util.DialogUtil;
import com.velsavik.util.LogUtil;
import com.velsavik.util.list.JSONArrayAdapterItem;
import com.velsavik.util.list.ViewProjector;
import com.velsavik.view.AreaTitle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainList extends BaseActivity {
	private static final String TAG = "MainList";
	private View footer;
	private ListView list;
	private JSONArrayAdapterItem adapter = new JSONArrayAdapterItem(this) {
		@Override
		public ViewProjector createObject() {
			return new BannerItem(MainList.this);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Drawing the adapter's last row asks for the next page; requestNextPage ignores it
			// while a request runs or after paging has stopped.
			if(position == getCount()-1) {
				LogUtil.d(TAG, "Position Last");
				requestNextPage();
			}
			return super.getView(position, convertView, parent);
		}
	};
	/**
	 * 다음 요청해야할 페이지를 가르킨다.
	 */
	private int nextPage = 2;
	private boolean requestingNow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_list);
		initUI();
	}

	@Override
	protected void onInitUI() {
		super.onInitUI();
		list = (ListView) findViewById(R.id.MainList);
		footer = LayoutInflater.from(this).inflate(R.layout.item_loading, null);
		// The footer is added before setAdapter, as ListView on older Android versions requires.
		list.addFooterView(footer);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each row's tag holds its banner as JSON text; views without a tag, such as the
				// footer, are ignored.
				String tag = (String) view.getTag();
				if(tag != null) {
					try {
						LogUtil.d(TAG, "TAG : "+tag);
						JSONObject json = new JSONObject(tag);
						Intent intent = new Intent(MainList.this, ThumbList.class);
						intent.putExtra("pMasterNo", json.optString("pMasterNo"));
						intent.putExtra("pStatus", json.optString("pStatus"));
						startActivityForResultWithAnimation(intent, 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		String initListString = getIntent().getStringExtra("pList");
		try {
			JSONArray arr = new JSONArray(initListString);
			// An empty array means Intro fell back to local data, so the cached pList is shown and
			// paging is switched off for good.
			if(arr.length() == 0) {
				arr = Preferences.getInstance().jsonBannerList.optJSONArray("pList");
				requestingNow = true;
				list.removeFooterView(footer);
			}
			adapter.setDataSource(arr);
		} catch (JSONException e) {
			// request again if the quality of initList is not good.
			e.printStackTrace();
			// When the extra does not parse as a JSON array, loading restarts from page 1.
			nextPage = 1;
			requestBannerList(1);
		}
		
		View v = findViewById(R.id.AreaTitle);
		if(v!=null) {
			areaTitle = (AreaTitle) v;
			// This class's onClickTitle hides the base one, so the listener set here replaces
			// BaseActivity's and only the right title button is handled.
			areaTitle.setOnClickListener(onClickTitle);
		}
	}

	private void requestNextPage() {
		if(!requestingNow) {
			requestBannerList(nextPage);
		}
	}

	private void requestBannerList(int page) {
		requestingNow = true;
		
		if(1 == page) {
			// Page 1 clears the list before its rows arrive.
			adapter.setDataSource(null);
		}

		RequestParams params = NetRequestParams.getInstance().getParams();
		params.put("pPage", String.valueOf(page));
		new NetHttpClient.Builder(this)
		.setAPI(NetApi.BANNER_LIST).setParams(params)
		.setListener(new INetHttpListener() {
			@Override
			public boolean onFailure(final boolean isNetworkError, final String errMsg) {
				// Clearing the flag lets the next draw of the last row retry the same page.
				requestingNow = false;
				return false;
			}

			@Override
			public void onSuccess(JSONObject json) {
				requestingNow = false;
				JSONArray list = json.optJSONArray("pList");
				// An empty page ends paging: the flag stays true and the footer goes. The cached
				// list is appended when present, and without one only an empty first page shows
				// the error dialog.
				if(list == null || list.length() == 0) {
					requestingNow = true;
					MainList.this.list.removeFooterView(footer);

					if(Preferences.getInstance().jsonBannerList != null) {
						list = Preferences.getInstance().jsonBannerList.optJSONArray("pList");
					} else if(1 == nextPage) {
						DialogUtil.getErrorDialog(MainList.this, R.string.ListEmptyError).show();
					}
				}
				adapter.addDataSource(list);
				nextPage++;
			}

			@Override
			public void onCancel() {
				requestingNow = false;
			}
		}).request();
	}

	/**
	 * 타이틀 우측 버튼이 눌려졌을때
	 */
	protected View.OnClickListener onClickTitle = new View.OnClickListener() {
		public void onClick(View arg0) {
			switch(arg0.getId()) {
			case R.id.AreaTitleBtnRight :
				Intent intent = new Intent(MainList.this, ThumbList.class);
				// The right title button opens ThumbList with master number "0".
				intent.putExtra("pMasterNo", "0");
				startActivityForResultWithAnimation(intent, 0);
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passing RESULT_OK and its data up chains the result back to Intro when Intro is waiting
		// for one.
		if(RESULT_OK == resultCode) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}

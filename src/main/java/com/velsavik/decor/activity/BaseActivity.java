/*
 * Base screen for the app's activities, sharing slide-animation helpers, back-key handling and a
 * delayed title setup. initUI hands work to a short-lived thread that waits, then posts to the
 * main-thread handler. The AreaTitle view then gets its click listener, and the onInitUI hook runs
 * on the UI thread after setContentView has taken effect. Subclasses override onInitUI to find
 * their own views.
 */
package com.velsavik.decor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.velsavik.decor.gp.wechat.R;
import com.velsavik.preferences.Preferences;
import com.velsavik.util.LogUtil;
import com.velsavik.view.AreaTitle;

public class BaseActivity extends Activity {
	private static final String TAG = "BaseActivity";
	public static boolean backToHome = false;
	public static int backToHomeNextActivity = 0;
	
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted here run
	 * on the UI thread.
	 */
	protected Handler handler = new Handler();
	protected AreaTitle areaTitle;

	private boolean isInitializedUI = false;
	/** UI 초기화가 실제 이루어지고 있다면, true 이다. **/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	protected void initUI() {
		if(true == isInitializedUI) {
			LogUtil.e(TAG, "already initialized but called again : "+toString());
			return ;
		}
		else {
			// 다른 스레드에서 잠시 기다린 뒤, 핸들러를 통해 UI 요소를 찾아 초기화한다.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try { Thread.sleep(10); } catch (InterruptedException ie) {	ie.printStackTrace();	}
					// The thread sleeps about 10 ms and the post adds 10 ms more, so onInitUI runs
					// roughly 20 ms or later after initUI returns.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							View v = findViewById(R.id.AreaTitle);
							// Screens without an AreaTitle still get onInitUI; only the listener
							// is skipped.
							if(v!=null) {
								areaTitle = (AreaTitle) v;
								areaTitle.setOnClickListener(onClickTitle);
							}
							onInitUI();
						}
					}, 10);
				}
			});
			thread.start();
		}
	}

	protected void onInitUI() {

	}

	@Override
	public void onBackPressed() {
		// Preferences are saved before either branch, so they are written even when the user then
		// cancels the exit dialog.
		Preferences.getInstance().storeSharedPreference();

		// When this is the last activity in its task, leaving needs confirmation: finish runs only
		// on Yes, and No just dismisses the dialog.
		if(true == isTaskRoot())
		{
			// 태스크에 액티비티가 하나 남았을때.

			new AlertDialog.Builder(this)
			.setMessage(R.string.ExitConfirm)
			.setPositiveButton(R.string.BtnYes,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.setNegativeButton(R.string.BtnNo,null)
			.show();
		}
		else
		{
			super.onBackPressed();
			// Called after the finish done by super.onBackPressed so the right-slide pair replaces
			// the default transition.
			overridePendingTransition(R.anim.right_appear, R.anim.right_disappear);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void finishWithAnimation() {
		finish();
		overridePendingTransition(R.anim.right_appear, R.anim.right_disappear);
	}

	public void startActivityForResultWithAnimation(Intent i, int requestCode) {
		startActivityForResult(i, requestCode);
		// Left-slide pair for forward navigation, mirroring the right-slide pair used when
		// closing.
		overridePendingTransition(R.anim.left_appear, R.anim.left_disappear);
	}

	protected int getSettingClass() {
		return 0;
	}

	/**
	 * 타이틀 좌측 버튼이 눌려졌을때
	 */
	protected View.OnClickListener onClickTitle = new View.OnClickListener() {
		public void onClick(View arg0) {
			// Only the left title button is handled, and it behaves like the back key, including
			// the exit dialog on a task root.
			switch(arg0.getId()) {
			case R.id.AreaTitleBtnLeft :
				onBackPressed();
				break;
			}
		}
	};
}

/*
 * Button that dims on touch-down and restores itself on a timer rather than on release. Each
 * constructor calls init, which installs the touch listener and loads the two animation resources.
 * Returning false keeps ordinary click handling.
 */
package com.velsavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.velsavik.decor.gp.wechat.R;
import com.velsavik.util.LogUtil;

/**
 * 버튼을 누르면 투명도가 변하는 클래스
 *
 */
public class AlphaButtonDelay extends Button {
	
	private static final String TAG = "AlphaButtonAni";

	private Animation aniAlphaDown;
	private Animation aniAlphaUp;
	
	public AlphaButtonDelay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public AlphaButtonDelay(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AlphaButtonDelay(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.setOnTouchListener(onTouch);
		
		aniAlphaDown = AnimationUtils.loadAnimation(context, R.anim.alpha_down);  
		aniAlphaUp = AnimationUtils.loadAnimation(context, R.anim.alpha_up);  
	}
	
	private OnTouchListener onTouch = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// Only touch-down is handled, so the restore runs 150 ms after the press even while
			// the finger stays down.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				LogUtil.d(TAG, "Down");
				v.startAnimation(aniAlphaDown);
				
				// 150ms 이후에 원래대로 되돌린다.
				AlphaButtonDelay.this.postDelayed(new Runnable() {
					@Override
					public void run() {
						// v is the view the event came from, this button, captured by the posted
						// Runnable.
						v.startAnimation(aniAlphaUp);
					}
				}, 150L);
			}
			
			return false;
		}
	};
}

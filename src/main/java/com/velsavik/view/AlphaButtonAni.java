/*
 * Button that plays alpha animations when pressed. Each of the three constructors calls init,
 * which installs a touch listener and loads the same two animation resources. Touch-down starts
 * the down animation, and release or cancel starts the up one. Returning false keeps the button's
 * own click handling working.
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

public class AlphaButtonAni extends Button {
	
	private static final String TAG = "AlphaButtonAni";

	private Animation aniAlphaDown;
	private Animation aniAlphaUp;
	
	public AlphaButtonAni(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public AlphaButtonAni(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AlphaButtonAni(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.setOnTouchListener(onTouch);
		
		aniAlphaDown = AnimationUtils.loadAnimation(context, R.anim.alpha_down);  
		aniAlphaUp = AnimationUtils.loadAnimation(context, R.anim.alpha_up);  
	}
	
	/**
	 * Initialized before the constructor bodies run, so init sets a non-null listener; a later
	 * setOnTouchListener call replaces it, because a view holds only one touch listener.
	 */
	private OnTouchListener onTouch = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				LogUtil.d(TAG, "Down");
				v.startAnimation(aniAlphaDown);
			} else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()){
				LogUtil.d(TAG, "up");
				v.startAnimation(aniAlphaUp);
			}
			
			return false;
		}
	};
}

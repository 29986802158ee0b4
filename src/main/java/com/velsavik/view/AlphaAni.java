/*
 * Adds press feedback to an existing view. init installs a touch listener and loads a down and an
 * up animation from the view's context. Touch-down starts the down animation, and release or
 * cancel starts the up one. The listener returns false, so the view's own touch handling, clicks
 * included, still runs.
 */
package com.velsavik.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.velsavik.decor.gp.wechat.R;
import com.velsavik.util.LogUtil;

public class AlphaAni {
	
	private static final String TAG = "AlphaAni";

	private Animation aniAlphaDown;
	private Animation aniAlphaUp;
	
	public AlphaAni(View v){
		init(v, R.anim.alpha_down, R.anim.alpha_up);
	}
	
	public void init(View v, int animDown, int animUp) {
		
		v.setOnTouchListener(onTouch);
		
		Context context = v.getContext();
		aniAlphaDown = AnimationUtils.loadAnimation(context, animDown);  
		aniAlphaUp = AnimationUtils.loadAnimation(context, animUp);  
	}
	
	public AlphaAni(View v, int animDown, int animUp) {
		init(v, animDown, animUp);
	}
	
	/**
	 * Field initializers run before any constructor body, so init never installs a null listener.
	 */
	private View.OnTouchListener onTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				LogUtil.d(TAG, "DOWN");
				v.startAnimation(aniAlphaDown);
			} else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()){
				LogUtil.d(TAG, "UP");
				v.startAnimation(aniAlphaUp);
			}
			
			return false;
		}
	};
}

/*
 * LinearLayout that hands every touch event to a stored listener before normal dispatch. The
 * listener's return value is ignored, so children still get each event. setOnTouchListener stores
 * the listener here instead of registering it with View.
 */
package com.velsavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class AreaWhole extends LinearLayout {
	private static final String TAG = "AreaWhole";

	public AreaWhole(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AreaWhole(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(null != listener){
			listener.onTouch(this, ev);
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	private OnTouchListener listener;
	public void setOnTouchListener(OnTouchListener l) {
		listener = l;
	}
}

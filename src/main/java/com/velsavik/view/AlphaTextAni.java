/*
 * TextView that swaps its text color while pressed. init reads a highlight color resource and
 * installs a touch listener. Touch-down saves the current ColorStateList and applies the
 * highlight, and release or cancel puts the saved colors back. Returning false leaves normal click
 * handling in place.
 */
package com.velsavik.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velsavik.decor.gp.wechat.R;

public class AlphaTextAni extends TextView {
	private int selectedColor;
	private ColorStateList normalColors;

	public AlphaTextAni(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public AlphaTextAni(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AlphaTextAni(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		selectedColor = context.getResources().getColor(R.color.SelectedTextCurtain);
		this.setOnTouchListener(onTouch);
	} 
	private OnTouchListener onTouch = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				// Saved again at each press, so colors set between presses are the ones restored.
				normalColors = AlphaTextAni.this.getTextColors();
				AlphaTextAni.this.setTextColor(selectedColor);
			} else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()){
				// Release or cancel brings back the colors the text had before the press.
				AlphaTextAni.this.setTextColor(normalColors);
			}
			
			return false;
		}
	};
}

/*
 * Wraps one inflated checkbox that shows a title and carries a string code. isChecked reports the
 * box only when a nonempty code is set, so a codeless item, like the one getItemAll builds, always
 * reads unchecked. A tag set on the item is copied onto the checkbox, so a checked-change listener
 * can read it from the button it receives.
 */
package com.velsavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.velsavik.decor.gp.wechat.R;

public class ResendItem extends FrameLayout {
	private CheckBox chk;
	private String code;
	
	public static final int CODE_IGNORE = -1;
	
	public ResendItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ResendItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ResendItem(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		inflate(context, R.layout.resend_item, this);
		// Every constructor runs this before any setter can be called, and all setters dereference
		// chk.
		chk = (CheckBox) findViewById(R.id.ResendChk);
	}
	
	public void setTitle(String title) {
		chk.setText(title);
	}
	
	public boolean isChecked() {
		// A null or empty code makes the item report false whatever the checkbox shows.
		if (code == null || code.length() == 0) {
			return false;
		} else {
			return chk.isChecked();
		}
	}
	
	public void setChecked(boolean b) {
		chk.setChecked(b);
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
		chk.setOnCheckedChangeListener(l);
	}
	
	@Override
	public void setTag(Object obj) {
		super.setTag(obj);
		// Copying the tag lets a listener registered through setOnCheckedChangeListener read the
		// item's tag from the CompoundButton it is passed.
		chk.setTag(obj);
	}
	
	public static ResendItem getItemAll(Context context) {
		ResendItem item = new ResendItem(context);
		item.setCode(null);
		return item;
	}
}

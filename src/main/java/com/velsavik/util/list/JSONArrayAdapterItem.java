package com.velsavik.util.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

/**
 * JSONArrayAdapter whose rows are the views that createObject() makes. A row view is reused
 * through convertView and filled by projectile with its row's JSON object.
 */
public abstract class JSONArrayAdapterItem extends JSONArrayAdapter {

	public JSONArrayAdapterItem(Context context) {
		super(context);
	}

	/**
	 * Makes a new row; it must be a View.
	 */
	public abstract ViewProjector createObject();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewProjector row = (convertView instanceof ViewProjector) ? (ViewProjector) convertView : createObject();
		row.projectile((JSONObject) getItem(position));
		return (View) row;
	}
}

/*
 * BaseAdapter whose count and items come from a held JSONArray, where a null array counts as
 * empty. setDataSource replaces the array and addDataSource appends to it through
 * MISCUtil.addUpList; both then notify attached views.
 */
package com.velsavik.util.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velsavik.util.MISCUtil;

import org.json.JSONArray;

public class JSONArrayAdapter extends BaseAdapter {
	protected Context context;
	protected JSONArray dataSource; 
	
	public JSONArrayAdapter(Context context) {
		this.context = context;
	}
	
	public JSONArray getDataSource(){
		return dataSource;
	}

	public void setDataSource(JSONArray dataSource) {
		this.dataSource = dataSource;
		this.notifyDataSetChanged();
	}
	
	public void addDataSource(JSONArray dataSource){
		if(null == this.dataSource){
			// With nothing held yet the passed array itself is adopted, so later appends change
			// that same array.
			this.dataSource = dataSource;
		} else {
			MISCUtil.addUpList(this.dataSource, dataSource);
		}

		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return null == dataSource ? 0 : dataSource.length();
	}

	@Override
	public Object getItem(int position) {
		// optJSONObject yields null for a position out of range or an element that is not an
		// object.
		return null == dataSource ? null : dataSource.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}

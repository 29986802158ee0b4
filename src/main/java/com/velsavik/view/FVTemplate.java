/*
 * Base frame view for item layouts. Each constructor inflates getLayoutResId() into this frame,
 * and subclasses override that method to choose a layout. Helpers find a child by resource id to
 * set its text, visibility or click listener, or toggle it and report its new state. The *Id
 * variants look up that id in a key map filled by addId; an unknown key logs the known keys and
 * changes nothing. initUI posts onInitUI to run after a delay.
 */
package com.velsavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velsavik.util.LogUtil;

/**
 * FrameView를 구분하기 위한용 클래스다.
 *
 */
public class FVTemplate extends FrameLayout {
    /**
     * Suggested keys for addId and getId; the map accepts any int key.
     */
    public static final int KEY_TITLE = 1;
    public static final int KEY_DESC = 2;
    public static final int KEY_DATE = 3;
    public static final int KEY_CONTENTS = 4;
    public static final int KEY_THUMB = 5;
    public static final int KEY_IMAGE = 6;
    public static final int KEY_LOCATION = 7;
    public static final int KEY_COMMENT = 8;
    public static final int KEY_RECOMMEND = 9;
    public static final int KEY_NEW_BADGE = 10;
    public static final int KEY_BTN_DELETE = 11;
    public static final int KEY_BTN_REPLY = 12;

    // Private Constant
    private static final String TAG = "FVTemplate";

    // Objects
    protected SparseIntArray idMap;

    public FVTemplate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FVTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FVTemplate(Context context) {
        super(context);
        init(context);
    }

    protected void init(Context context) {
        // This runs inside the superclass constructor, so a subclass's getLayoutResId runs before
        // that subclass's fields are initialized and should return only a constant.
        inflate(context, getLayoutResId(), this);
    }

    protected int getLayoutResId() {
        return 0;
    }

    /**
     * 지정한 시간(ms) 후에 onInitUI()를 호출한다.
     */
    protected void initUI(int delayMS) {
        // The Runnable runs on the view's UI thread after delayMS milliseconds.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                onInitUI();
            }
        }, delayMS);
    }

    protected void initUI() {
        // Default delay of 30 ms.
        initUI(30);
    }

    protected void onInitUI() {
    }

    public View setText(int resId, String str) {
        // The id must name a TextView under this view; a missing id leaves v null and setText
        // throws.
        TextView v = (TextView) findViewById(resId);
        v.setText(str);

        return v;
    }

    /**
     * 아이템 표시 여부를 조절한다.
     */
    public View setItemVisibility(int resId, boolean visible) {
        View v = findViewById(resId);
        // GONE, not INVISIBLE, so a hidden item takes no space in the layout.
        v.setVisibility((true == visible) ? View.VISIBLE : View.GONE);

        return v;
    }

    public View setOnClick(int resId, View.OnClickListener listener) {
        View v = findViewById(resId);
        v.setOnClickListener(listener);

        return v;
    }

    public boolean toggleShow(int resId) {
        View v = findViewById(resId);
        return this.toggleShow(v);
    }

    public boolean toggleShow(View v) {
        boolean showStateStatus = true;

        // Both INVISIBLE and GONE count as hidden and switch to VISIBLE; the return value is the
        // new state, for example true after GONE becomes VISIBLE.
        if (View.VISIBLE == v.getVisibility()) {
            showStateStatus = false;
            v.setVisibility(View.GONE);
        } else {
            showStateStatus = true;
            v.setVisibility(View.VISIBLE);
        }
        return showStateStatus;
    }

    public boolean toggleShow() {
        boolean showStateStatus = true;

        if (View.VISIBLE == this.getVisibility()) {
            showStateStatus = show(false);
        } else {
            showStateStatus = show(true);
        }
        return showStateStatus;
    }

    /**
     * Returns bShow itself, so toggleShow returns the state it just applied.
     */
    public boolean show(boolean bShow) {
        boolean showStateStatus = true;

        if (true == bShow) {
            showStateStatus = true;
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
            showStateStatus = false;
        }

        return showStateStatus;
    }

    public void clearId() {
        if (null != idMap) {
            idMap.clear();
        }
    }

    /**
     * The map is created on first use, and putting the same key again replaces its id.
     */
    public void addId(int key, int resId) {
        if (null == idMap) {
            idMap = new SparseIntArray();
        }

        idMap.put(key, resId);
    }

    public int getId(int key) {
        if(null == idMap){
            return 0;
        }
        // SparseIntArray.get returns 0 for a missing key, so 0 means no mapping and every key must
        // map to a non-zero id: after only addId(KEY_TITLE, id), getId(KEY_DATE) logs and returns
        // 0.
        int id = idMap.get(key);

        if(id == 0){
            LogUtil.d(TAG, "Key not exist : "+key);
            id = 0;
        }

        return id;
    }

    public View setTextId(int key, String contents) {
        int id = getId(key);
        View v = null;

        // A missing key returns null instead of a view, after logging every known key.
        if(id == 0){
            printKeys();
        }else{
            v = setText(id, contents);
        }

        return v;
    }

    public View setItemVisibilityId(int key, boolean visibleness){
        int id = getId(key);
        View v = null;

        if(id == 0){
            printKeys();
        }else{
            v = setItemVisibility(id, visibleness);
        }

        return v;
    }

    public void setOnClickId(int key, View.OnClickListener l){
        int id = getId(key);

        if(id == 0){
            printKeys();
        }else{
            setOnClick(id, l);
        }
    }

    public void printKeys() {
        if (null == idMap) {
            LogUtil.d(TAG, "Key is null");
        } else {
            int length = idMap.size();
            for (int index = 0; index < length; index++) {
                // Logs each stored key with its position in the map, not the resource id it maps
                // to.
                int key = idMap.keyAt(index);
                LogUtil.d(TAG, "KEY[" + index + "] : " + key);
            }
        }
    }


}

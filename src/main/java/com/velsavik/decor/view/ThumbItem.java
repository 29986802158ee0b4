/*
 * Thumbnail cell: a FrameLayout that inflates thumb_item, then binds an image view, a favorite
 * check box and an appear animation. The inner contents view carries this item as its tag and
 * receives the click listeners, so a handler can get from the clicked view back to the item.
 * setImage stores the URL and code that getUrl, getCode and the check box tag report later.
 * reInitType rebuilds the children only when the long flag changes.
 */
package com.velsavik.decor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.loopj.android.image.SmartImageView;
import com.velsavik.decor.gp.wechat.R;

/**
 * Use this class',
 * thumb_item.xml - and this class uses SmartImageView.
 */
public class ThumbItem extends FrameLayout {

    private Animation aniAppear;

    private SmartImageView image;
    private CheckBox chkFavorite;
    private boolean isLongType = false;

    private String url;
    private String code;

    public ThumbItem(Context context) {
        super(context);
        init(context, false);
    }

    public ThumbItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, false);
    }

    public ThumbItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, false);
    }

    public ThumbItem(Context context, boolean isLong) {
        super(context);
        init(context, isLong);
    }

    /**
     * Each constructor ends here, and every path inflates the same layout; only isLongType records
     * the long flag.
     */
    private void init(Context context, boolean isLong) {
        // bind views
        inflate(context, R.layout.thumb_item, this);

        // set long style
        isLongType = isLong;

        // bind views
        image = (SmartImageView)findViewById(R.id.ThumbImage);
        chkFavorite = (CheckBox)findViewById(R.id.ThumbChkFavorite);

        findViewById(R.id.ThumbItemContents).setTag(this);

        // prepare animation
        aniAppear = AnimationUtils.loadAnimation(context, R.anim.appear);
    }

    /**
     * Only a changed flag triggers a rebuild. removeAllViews drops the old children so that init's
     * inflate does not add a second copy. The view fields are rebound to the new children, while
     * url and code keep their values.
     */
    public void reInitType(boolean isLong) {
        if(isLongType != isLong) {
            removeAllViews();
            init(getContext(), isLong);
        }
    }

    /**
     * showing or hiding checkbox
     * @param show
     */
    public void showCheckBox(boolean show) {
        int i = View.GONE;
        if(true == show) {
            i = View.VISIBLE;
        }

        chkFavorite.setVisibility(i);
    }

    /**
     * check checkbox
     * @param check
     */
    public void setChecked(boolean check) {
        chkFavorite.setChecked(check);
    }

    /**
     * get checkbox state
     * @return
     */
    public boolean isChecked() {
        return chkFavorite.isChecked();
    }

    public void setImage(String url, String code) {
        // update_soon is passed to SmartImageView as the fallback drawable.
        image.setImageUrl(url, R.drawable.update_soon);
        this.url = url;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Decodes the file at a quarter of its width and height, so an 800x600 photo becomes 200x150
     * and uses about a sixteenth of the memory; code keeps its old value.
     */
    public void setImage(String filePath) {
        // Load bitmap
        final int SAMPLE_SIZE = 4;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = SAMPLE_SIZE;
        Bitmap bm = BitmapFactory.decodeFile(filePath, options);

        image.setImageBitmap(bm);
        this.url = filePath;
    }

    public void setImageAsUpdateSoon() {
        image.setImageResource(R.drawable.update_soon);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.findViewById(R.id.ThumbItemContents).setOnClickListener(l);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        this.findViewById(R.id.ThumbItemContents).setOnLongClickListener(l);
    }

    /**
     * The check box is tagged with the current code, so call this after setImage(url, code) if the
     * listener reads that tag.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
        chkFavorite.setOnCheckedChangeListener(l);
        chkFavorite.setTag(code);
    }

    public void animateAppear() {
        startAnimation(aniAppear);
    }
}

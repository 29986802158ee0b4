/*
 * View that shows one banner entry. projectile reads the image URL and status from a JSON entry,
 * loads the image into the SmartImageView and picks a badge drawable from the status. init binds
 * both child views from banner_item before initUI runs, so projectile and setImageUrl need init to
 * have run first.
 */
package com.velsavik.decor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.loopj.android.image.SmartImageView;
import com.velsavik.decor.gp.wechat.R;
import com.velsavik.net.NetApi;
import com.velsavik.util.list.ViewProjector;
import com.velsavik.view.FVTemplate;

import org.json.JSONObject;

/**
 * Use this class',
 * banner_item.xml - It uses SmartImageView.
 */
public class BannerItem extends FVTemplate implements ViewProjector {

    private SmartImageView sivImage;
    private ImageView ivBadge;

	public BannerItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BannerItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerItem(Context context) {
		super(context);
	}

    @Override
    public void projectile(JSONObject item) {
        // The raw JSON text is kept as the view's tag so a listener can recover the entry; status
        // "A" clears it again at the end.
        setTag(item.toString());
        // Parse item
        String bannerUrl = item.optString(NetApi.KEY_BANNER);
        // The null fallback sends a missing status to the clearing branch instead of turning it
        // into an empty string.
        String badge = item.optString(NetApi.KEY_STATUS, null);

        // Set Banner image
        sivImage.setImageUrl(bannerUrl);

        // Set badge
        if(badge != null) {
            // Zero means no badge: "N" maps to icon_new, "B" maps to icon_best, and any other
            // status such as "A" leaves 0, which clears the badge image.
            int resBadge = 0;

            if("N".equals(badge)) {
                resBadge = R.drawable.icon_new;
            } else if("B".equals(badge)) {
                resBadge = R.drawable.icon_best;
            }

            if(resBadge != 0) {
                ivBadge.setImageResource(resBadge);
            } else {
                ivBadge.setImageResource(0);
            }
        } else /* Clear badge */ {
            ivBadge.setImageResource(0);
        }

        if("A".equals(badge)) {
            setTag(null);
        }
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        // bind with views
        sivImage = (SmartImageView)findViewById(R.id.BannerImage);
        ivBadge = (ImageView)findViewById(R.id.BannerBadge);

        // do init task.
        initUI();
    }

    @Override
	protected int getLayoutResId() {
		return R.layout.banner_item;
	}

    public void setImageUrl(String bannerUrl) {
        sivImage.setImageUrl(bannerUrl);
    }

    @Override
	protected void onInitUI() {
		super.onInitUI();
	}
}

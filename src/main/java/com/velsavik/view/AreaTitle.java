/*
 * Title bar view. init inflates a layout with a left button, a right button and a title text into
 * this frame, then applies optional XML attributes through processAttributes, which feeds set. set
 * shows each button with a background resource or hides it for ICON_INVISIBLE, then sets the
 * title. setOnClickListener stores a single listener and gives it to both buttons, so that
 * listener tells them apart by view id.
 */
package com.velsavik.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velsavik.decor.gp.wechat.R;

/**
 * 영역의 제목을 나타내는 클래스.
 */
public class AreaTitle extends FrameLayout {
    /**
     * Resource ids are never 0, so 0 can mark a button to hide instead of a background to set.
     */
    public static final int ICON_INVISIBLE = 0;

    // Objects
    protected Context context = null;
    protected View.OnClickListener listener = null;

    public AreaTitle(Context context) {
        super(context);
        init(context, null);
    }

    public AreaTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AreaTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        this.context = context;
        inflate(context, R.layout.title, this);

        if (attrs != null) {
            processAttributes(attrs);
        }
    }

    protected void initBtns() {
        // A null listener here removes click handling from both buttons.
        this.findViewById(R.id.AreaTitleBtnLeft).setOnClickListener(listener);
        this.findViewById(R.id.AreaTitleBtnRight).setOnClickListener(listener);
    }

    /**
     * Overrides View's method: the listener goes to the two buttons only and is not registered for
     * the frame itself.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
        initBtns();
    }

    public void set(int left, int right, int title) {
        View v;
        v = this.findViewById(R.id.AreaTitleBtnLeft);
        if (left == ICON_INVISIBLE) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
            v.setBackgroundResource(left);
        }

        v = this.findViewById(R.id.AreaTitleBtnRight);
        if (right == ICON_INVISIBLE) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
            v.setBackgroundResource(right);
        }

        this.setTitle(title);
    }

    public void setTitle(int strResId) {
        TextView title = (TextView) findViewById(R.id.AreaTitleTitle);

        // Zero hides the title; a later non-zero id shows it again.
        if (strResId == 0) {
            title.setVisibility(View.GONE);
        } else {
            if (title != null) {
                title.setText(strResId);
                title.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setTitle(String title) {
        TextView titleObj = (TextView) findViewById(R.id.AreaTitleTitle);

        // A null title hides the text view, while an empty string shows it with no text.
        if (title == null) {
            titleObj.setVisibility(View.GONE);
        } else {
            if (titleObj != null) {
                titleObj.setText(title);
                titleObj.setVisibility(View.VISIBLE);
            }
        }
    }

    private void processAttributes(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AreaTitle);
        if (a != null) {
            // Indices 0, 1 and 2 are positions in the R.styleable.AreaTitle array, read here as
            // title, left and right. An attribute left out gives 0, which set treats as hidden.
            int title = a.getResourceId(0, 0);
            int left = a.getResourceId(1, 0);
            int right = a.getResourceId(2, 0);

            set(left, right, title);
            // Returns the TypedArray for reuse; it must not be read after this.
            a.recycle();
        }
    }
}

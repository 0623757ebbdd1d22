/*
 * Round control button bound to a ControlItem. The item's enabled flag picks the on or off
 * background image, and its requesting flag shows a spinning ring. The icon and background come
 * from XML attributes at construction, and the item can later replace the icon. setControlItem
 * stores the item and calls refresh, and refresh reads only the stored item, so refresh needs
 * setControlItem to have run first. turnON and turnOFF are protected so subclasses can change what
 * the on and off states show.
 */
package com.velsabex.c1952d.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.ControlItem;

public class MainCircleControllButton extends FrameLayout {
    protected ImageView mRotateIv;
    /**
     * Lets startRotate skip restarting a ring that is already running and lets stopRotate do
     * nothing when no ring is running.
     */
    private boolean mIsRotating;

    private ControlItem mControlItem;

    protected ImageView mSrcIv;
    protected ImageView mBgIv;

    private final int BG_ON = R.drawable.ic_btn_main_ctrl_on;
    private final int BG_OFF = R.drawable.ic_btn_main_ctrl_off;

    public MainCircleControllButton(Context context) {
        super(context);
    }

    /**
     * Reads the MainControlButton styleable by index: 0 as the source icon and 1 as the
     * background. The array is recycled before init. The drawables are applied only after init,
     * because the image views exist only once the layout is inflated.
     */
    public MainCircleControllButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray tArray = context.obtainStyledAttributes(attrs,
                R.styleable.MainControlButton);
        Drawable src = tArray.getDrawable(0);
        Drawable bg = tArray.getDrawable(1);
        tArray.recycle();
        init();
        mSrcIv.setImageDrawable(src);
        mBgIv.setImageDrawable(bg);
    }

    /**
     * setClickable makes the FrameLayout itself take clicks. The rotate ring starts INVISIBLE
     * until startRotate.
     */
    private void init() {
        setClickable(true);
        inflate(getContext(), R.layout.main_circle_control_button, this);
        mBgIv = (ImageView) findViewById(R.id.iv_main_circle_control_button_bg);
        mSrcIv = (ImageView) findViewById(R.id.iv_main_circle_control_button_src);
        mRotateIv = (ImageView) findViewById(R.id.iv_main_circle_control_button_bg_rotate);
        mRotateIv.setImageResource(R.drawable.img_bg_main_circle_rotate);
        mRotateIv.setVisibility(View.INVISIBLE);
    }

    /**
     * 为button设置控制项并刷新状态
     */
    public void setControlItem(ControlItem item) {
        // A null item is ignored. mSrcIv is null until init has inflated the layout, so the call
        // is ignored then too.
        if (item == null || mSrcIv == null) {
            return;
        }
        mControlItem = item;
        /* 设置图标 */
        if (mSrcIv != null && item != null && item.getIcon() != -1) {
            mSrcIv.setImageResource(item.getIcon());
        }
        refresh();
    }

    /**
     * Both states are read again on every call, so call it after the stored item's enabled or
     * requesting flag changes.
     */
    public void refresh() {
        if (mControlItem.isEnabled()) {
            turnON();
        } else {
            turnOFF();
        }

        if (mControlItem.isRequesting()) {
            startRotate();
        } else {
            stopRotate();
        }
    }

    protected void turnOFF() {
        mBgIv.setImageResource(BG_OFF);
    }

    protected void turnON() {
        mBgIv.setImageResource(BG_ON);
    }

    /**
     * Ten full turns over 20 s give one turn every 2 s. The turns are linear, repeat without end
     * and pivot on the view's center.
     */
    public void startRotate() {
        if (!mIsRotating) {
            mRotateIv.setVisibility(View.VISIBLE);
            int loop = 10;
            RotateAnimation anim = new RotateAnimation(0, 360 * loop,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(1000 * 20);
            // With fillAfter false, clearAnimation in stopRotate returns the ring to its unrotated
            // pose.
            anim.setFillAfter(false);
            mRotateIv.startAnimation(anim);
            mIsRotating = true;
        }
    }

    public void stopRotate() {
        if (mIsRotating) {
            mRotateIv.setVisibility(View.INVISIBLE);
            mRotateIv.clearAnimation();
            mIsRotating = false;
        }
    }
}

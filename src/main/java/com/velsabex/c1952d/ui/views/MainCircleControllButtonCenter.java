/*
 * Center variant of the circle button. It shows on and off by swapping the foreground image
 * instead of the background: an enabled item shows the stop image and a disabled one shows the
 * start image. The background set from attributes stays unchanged, and the rotation overrides just
 * delegate to the parent.
 */
package com.velsabex.c1952d.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.velsabex.c1952d.R;

public class MainCircleControllButtonCenter extends MainCircleControllButton {

    private final int SRC_START = R.drawable.img_car_status_start;
    private final int SRC_STOP = R.drawable.img_car_status_stop;

    public MainCircleControllButtonCenter(Context context) {
        super(context);
    }

    public MainCircleControllButtonCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void turnOFF() {
        mSrcIv.setImageResource(SRC_START);
    }

    @Override
    protected void turnON() {
        mSrcIv.setImageResource(SRC_STOP);
    }

    @Override
    public void startRotate() {
        super.startRotate();
    }

    @Override
    public void stopRotate() {
        super.stopRotate();
    }

}

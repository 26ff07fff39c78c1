/*
 * Scales itself with a two-finger pinch, setting view scale around the gesture focus, clamped
 * between 1x and 4x. Once a second finger appears, the rest of that gesture is kept from the
 * parent and from ImageView's own click handling, so a pinch never ends as a click. Single-finger
 * gestures reach super.onTouchEvent as usual.
 */
package com.daldavan.chongqinghandline.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放 (1 到 4 倍) 的 ImageView, 单击仍交给 OnClickListener
 */
public class PinchImageView extends ImageView {
    private final ScaleGestureDetector mScaleDetector;
    private float mScale = 1f;
    // 本次手势里出现过双指时, 抬起不算单击
    private boolean mPinched;

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale factors multiply across events and are then clamped: 3.5 x 1.5 = 5.25
                // becomes 4, and 1.2 x 0.5 = 0.6 becomes 1.
                mScale = Math.max(1f, Math.min(4f, mScale * detector.getScaleFactor()));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(mScale);
                setScaleY(mScale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // The flag resets only when a new first finger goes down, after the detector has seen the
        // event.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mPinched = false;
        }
        if (event.getPointerCount() > 1 && !mPinched) {
            mPinched = true;
            // Stops a scrolling parent from taking over the pinch. A synthetic cancel clears any
            // pending press, click or long press in the base view.
            getParent().requestDisallowInterceptTouchEvent(true);
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        // Consumed without calling super, so lifting the fingers does not fire the click listener.
        if (mPinched) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}

/*
 * Turns touch events into either a drag or a click. ACTION_DOWN records the finger's raw position
 * and the view's position. ACTION_MOVE switches to drag mode once the finger has travelled farther
 * than the touch slop, then places the view at its start position plus the finger's total offset.
 * ACTION_UP clicks only if no drag began, and moveTo clamps every placement to the parent's
 * bounds.
 */
package com.lordavio.qujingcai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 悬浮按钮: 拖动时跟随手指在父容器内移动, 没有移动的轻点则当作点击.
 */
public class DragFloatActionButton extends ImageView {

    private final int mTouchSlop;
    private float mDownRawX;
    private float mDownRawY;
    /**
     * This is the view's position at ACTION_DOWN; each move is applied to this origin plus the
     * finger's total offset, not step by step.
     */
    private float mDownX;
    private float mDownY;
    private boolean mIsDrag;

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsDrag = false;
                // Raw coordinates are relative to the screen, so they stay steady while the view
                // itself moves under the finger.
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = getX();
                mDownY = getY();
                setPressed(true);
                // This stops a scrolling parent from taking the gesture over once the finger
                // starts to move.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Example: with a slop of 16 px, a move of (10, 10) is about 14.1 px and stays a
                // tap, while (12, 12) is about 17 px and starts the drag.
                if (!mIsDrag && Math.hypot(dx, dy) > mTouchSlop) {
                    mIsDrag = true;
                    setPressed(false);
                }
                if (mIsDrag) {
                    moveTo(mDownX + dx, mDownY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                getParent().requestDisallowInterceptTouchEvent(false);
                // A finger that crossed the slop even once produces no click, even if it returns
                // to where it started.
                if (!mIsDrag) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 移到 (x, y), 限制在父容器范围内
     */
    private void moveTo(float x, float y) {
        View parent = (View) getParent();
        // Math.max(0, …) keeps the upper bound at 0 when the button is larger than its parent, so
        // the clamp range never inverts.
        float maxX = Math.max(0, parent.getWidth() - getWidth());
        float maxY = Math.max(0, parent.getHeight() - getHeight());
        setX(Math.min(Math.max(0, x), maxX));
        setY(Math.min(Math.max(0, y), maxY));
    }
}

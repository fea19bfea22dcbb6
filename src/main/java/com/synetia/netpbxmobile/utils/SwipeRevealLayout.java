package com.synetia.netpbxmobile.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * A row whose front view slides sideways to reveal the buttons behind it. The first child holds
 * the buttons and sits at the row's end; the second child is the front view and covers the row.
 * A horizontal drag moves the front view to the start; on release it settles open when it was
 * dragged past half the buttons' width, otherwise it closes again. Vertical drags are left to the
 * list around the row.
 */
public class SwipeRevealLayout extends FrameLayout {

    /**
     * Told when the row settles open (true) or closed (false) after a drag or a close call.
     */
    public interface SwipeRevealLayoutHelpListener {
        void onRevealedButtons(boolean buttonsRevealed);
    }

    private static final int SETTLE_DURATION_MS = 200;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mStartTranslation;
    private boolean mDragging = false;
    private boolean mOpen = false;
    private SwipeRevealLayoutHelpListener mHelpListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeRevealLayoutHelpListener(SwipeRevealLayoutHelpListener helpListener) {
        mHelpListener = helpListener;
    }

    /**
     * Slides the front view back over the buttons, animated or at once.
     */
    public void close(boolean animation) {
        View front = getFrontView();
        if (front == null) {
            return;
        }
        front.animate().cancel();
        if (animation) {
            front.animate().translationX(0).setDuration(SETTLE_DURATION_MS).start();
        } else {
            front.setTranslationX(0);
        }
        setOpen(false);
    }

    /**
     * Hints that the row can be swiped: the front view moves distance dp towards the buttons and
     * back, the whole movement taking duration ms.
     */
    public void bounce(int distance, int duration, Interpolator interpolator) {
        final View front = getFrontView();
        if (front == null || mOpen) {
            return;
        }
        final float offset = -distance * getResources().getDisplayMetrics().density;
        front.animate().cancel();
        front.animate().translationX(offset).setDuration(duration / 2).setInterpolator(interpolator)
                .withEndAction(() -> front.animate().translationX(0).setDuration(duration / 2)
                        .setInterpolator(interpolator).start())
                .start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The buttons are laid out at the end of the row, under the front view.
        View buttons = getButtonsView();
        if (buttons != null) {
            int end = right - left - getPaddingRight();
            buttons.layout(end - buttons.getMeasuredWidth(), buttons.getTop(), end, buttons.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (getFrontView() == null || getButtonsView() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View front = getFrontView();
        if (front == null || getButtonsView() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(event);
                if (mDragging) {
                    float translation = mStartTranslation + event.getX() - mDownX;
                    front.setTranslationX(Math.max(-getRevealWidth(), Math.min(0, translation)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    settle(-front.getTranslationX() > getRevealWidth() / 2f);
                }
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent event) {
        mDownX = event.getX();
        mDownY = event.getY();
        mStartTranslation = getFrontView().getTranslationX();
        mDragging = false;
    }

    /**
     * A drag starts once the finger has moved further sideways than the touch slop and more
     * sideways than up or down. From then on the list around the row may not take the gesture.
     */
    private void checkDragStart(MotionEvent event) {
        if (mDragging) {
            return;
        }
        float dx = Math.abs(event.getX() - mDownX);
        float dy = Math.abs(event.getY() - mDownY);
        if (dx > mTouchSlop && dx > dy) {
            mDragging = true;
            getFrontView().animate().cancel();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void settle(boolean open) {
        getFrontView().animate().translationX(open ? -getRevealWidth() : 0)
                .setDuration(SETTLE_DURATION_MS).start();
        setOpen(open);
    }

    private void setOpen(boolean open) {
        if (mOpen != open) {
            mOpen = open;
            if (mHelpListener != null) {
                mHelpListener.onRevealedButtons(open);
            }
        }
    }

    private int getRevealWidth() {
        return getButtonsView().getWidth();
    }

    private View getButtonsView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View getFrontView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }
}

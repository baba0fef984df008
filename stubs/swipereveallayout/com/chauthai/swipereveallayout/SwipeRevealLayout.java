/*
 * Stand-in for com.chauthai.swipereveallayout.SwipeRevealLayout (the swipe-reveal-layout library is
 * not served by the Maven registry). Written for this app from its callers: a FrameLayout whose
 * last child (the row) can be dragged sideways to reveal the first child (the actions behind it).
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {

    /** Told when a drag leaves the layout open or closed (ViewBinderHelper keeps the state per id). */
    interface StateListener {
        void onStateChanged(SwipeRevealLayout layout, boolean opened);
    }

    private boolean opened;
    private float downX;
    private float startTranslation;
    private boolean dragging;
    private final int touchSlop;
    private StateListener stateListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    /** The dragged view: the last child, drawn on top. */
    private View mainView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
    }

    /** How far the row moves to show the view behind it: that view's width. */
    private int revealWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animate) {
        moveTo(true, animate);
    }

    public void close(boolean animate) {
        moveTo(false, animate);
    }

    private void moveTo(boolean open, boolean animate) {
        View main = mainView();
        boolean changed = opened != open;
        opened = open && main != null;
        if (main != null) {
            float target = opened ? -revealWidth() : 0f;
            if (animate) {
                main.animate().translationX(target).setDuration(150).start();
            } else {
                main.animate().cancel();
                main.setTranslationX(target);
            }
        }
        if (changed && stateListener != null) {
            stateListener.onStateChanged(this, opened);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mainView() == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startTranslation = mainView().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View main = mainView();
        if (main == null) {
            return super.onTouchEvent(ev);
        }
        int width = revealWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startTranslation = main.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = startTranslation + ev.getX() - downX;
                main.setTranslationX(Math.max(-width, Math.min(0f, x)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Past half the reveal width the row stays open, otherwise it snaps back.
                moveTo(width > 0 && -main.getTranslationX() > width / 2f, true);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}

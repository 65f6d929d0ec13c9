/*
 * Touch listener for a list that lets the user drag a row sideways. When the drag or fling is far
 * or fast enough, it slides the row out and reports the swipe. ACTION_DOWN hit-tests which visible
 * child was touched and starts a VelocityTracker. ACTION_MOVE, once past the touch slop, moves and
 * fades that row with the finger and cancels the list's own press. ACTION_UP decides between
 * completing the swipe and snapping back, then clears the per-gesture state. Completed swipes call
 * onSwipeRight with the row's position or onSwipeLeft, which are empty here and can be overridden.
 */
package com.ixvimex.solushipV1.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class OnSwipeTouchListener implements View.OnTouchListener {
    private AbsListView mListView;

    private long mAnimationTime;

    private int mMaxFlingVelocity;
    private int mMinFlingVelocity;
    private int mViewWidth = 1; // 1 and not 0 to prevent dividing by zero
    private int mSlop;
    private boolean mSwiping;
    /**
     * mDownView, mDownPosition, mDownX, mVelocityTracker and mSwiping describe the gesture in
     * progress, and ACTION_UP resets all of them.
     */
    private VelocityTracker mVelocityTracker;
    private int mDownPosition;
    private View mDownView;
    private boolean mPaused;
    private float mDownX;

    private boolean isFling = false;

    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    GestureDetector gDetector;
    private Context context;
    private ListView lstCustomListView;

    public OnSwipeTouchListener() {
    }

    public OnSwipeTouchListener(Context context,ListView listView) {

        this.context = context;
        this.lstCustomListView = listView;

        // Touch slop and the fling velocity limits are scaled for the screen density, so the
        // thresholds match the device.
        ViewConfiguration vc = ViewConfiguration.get(lstCustomListView.getContext());
        mSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = lstCustomListView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        mListView = lstCustomListView;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The width is read on touch rather than in the constructor, once the list has been laid
        // out. While it is below 2, it is read again on each touch.
        if (mViewWidth < 2) {
            mViewWidth = mListView.getWidth();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (mPaused) {
                    return false;
                }

                // Find the child view that was touched (perform a hit test)
                Rect rect = new Rect();
                int childCount = mListView.getChildCount();
                int[] listViewCoordinates = new int[2];
                mListView.getLocationOnScreen(listViewCoordinates);
                // Raw screen coordinates are converted to the list's own coordinates so they can
                // be compared with each child's hit rectangle.
                int x = (int) event.getRawX() - listViewCoordinates[0];
                int y = (int) event.getRawY() - listViewCoordinates[1];
                View child;
                for (int i = 0; i < childCount; i++) {
                    child = mListView.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(x, y)) {
                        mDownView = child;
                        break;
                    }
                }

                // Tracking starts only when a row was hit. Without a tracker, MOVE and UP are
                // ignored.
                if (mDownView != null) {
                    mDownX = event.getRawX();
                    mDownPosition = mListView.getPositionForView(mDownView);
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(event);
                }

                // The down event is still passed to the view and true is returned, so the listener
                // keeps receiving the rest of the gesture.
                v.onTouchEvent(event);
                return true;
            }

            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null) {
                    break;
                }

                float deltaX = event.getRawX() - mDownX;
                mVelocityTracker.addMovement(event);
                // Velocity is in pixels per second. The absolute values decide whether the gesture
                // is a fling, and the signed X value decides its direction.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = Math.abs(mVelocityTracker.getXVelocity());
                float velocityY = Math.abs(mVelocityTracker.getYVelocity());
                boolean swipe = false;
                boolean swipeRight = false;
                // A drag past half the width always swipes. Otherwise a fling swipes when it is
                // mostly horizontal and within the platform's limits. For example, with width 800,
                // a 300 px drag at 1500 px/s sideways and 200 px/s vertically swipes as a fling.
                // The same drag snaps back when its speed is below the minimum fling velocity.
                if (Math.abs(deltaX) > mViewWidth / 2) {
                    swipe = true;
                    swipeRight = deltaX > 0;
                } else if (mMinFlingVelocity <= velocityX && velocityX <= mMaxFlingVelocity && velocityY < velocityX) {
                    swipe = true;
                    swipeRight = mVelocityTracker.getXVelocity() > 0;

                }
                if (swipe) {
                    // The swipe is completed, performed the rest of the animation (moving the mDownView out of the listview).
                    // At its end the row's hook runs and the row is put back in place, since the
                    // list may show the same view for another row.
                    final View downView = mDownView;
                    // Copied into finals because the fields are cleared right after this block,
                    // before the animation ends.
                    final int downPosition = mDownPosition;
                    final boolean toRight = swipeRight;
                    ViewPropertyAnimator.animate(mDownView).
                            translationX(swipeRight ? mViewWidth : -mViewWidth).alpha(0).setDuration(mAnimationTime).setListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (toRight) {
                                onSwipeRight(downPosition);
                            } else {
                                onSwipeLeft();
                            }
                            ViewHelper.setAlpha(downView, 1f);
                            ViewHelper.setTranslationX(downView, 0);
                        }
                    });
                } else {
                    // Set the movement back to its normal position
                    ViewPropertyAnimator.animate(mDownView).translationX(0).alpha(1).setDuration(mAnimationTime).setListener(null);
                }
                mVelocityTracker = null;
                mDownX = 0;
                mDownView = null;
                mDownPosition = ListView.INVALID_POSITION;
                mSwiping = false;

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null || mPaused) {
                    break;
                }

                mVelocityTracker.addMovement(event);
                float deltaX = event.getRawX() - mDownX;
                // Once the drag passes the slop, the list is told not to intercept, so it does not
                // start scrolling.
                if (Math.abs(deltaX) > mSlop) {
                    mSwiping = true;
                    mListView.requestDisallowInterceptTouchEvent(true);

                    // Cancel ListView's touch (un-highlighting the item)
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    mListView.onTouchEvent(cancelEvent);
                }

                if (mSwiping) {
                    // The row moves half the finger distance and fades with it, with alpha clamped
                    // to 0..1. For example, deltaX 200 on an 800 px list gives translation 100 and
                    // alpha 1 - 2*100/800 = 0.75.
                    ViewHelper.setTranslationX(mDownView, deltaX / 2);
                    ViewHelper.setAlpha(mDownView, Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX / 2) / mViewWidth)));
                    return true;
                }
                break;
            }

            default:
                break;
        }
        return false;

    }

    /**
     * Empty here. An override receives the adapter position of a row completed by a rightward
     * swipe.
     */
    public void onSwipeRight(int position) {
    }

    /**
     * Empty here. It is called for a completed leftward swipe, without a position.
     */
    public void onSwipeLeft() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {

            super.onFling(e1, e2, velocityX, velocityY);
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

    }
}

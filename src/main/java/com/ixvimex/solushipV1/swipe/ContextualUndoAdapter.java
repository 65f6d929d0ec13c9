/*
 * Count, items and ids pass straight through to the wrapped adapter; only row drawing changes.
 * setAbsListView must be called first, because it stores the list that SwipeListener reads on
 * every touch. A finished swipe writes undoPosition and calls notifyDataSetChanged, and getView
 * then rebuilds the rows and stacks the undo layout on the row at undoPosition. undoPosition is
 * the only state shared by the listener and getView, so setting it to a new row returns the
 * previous row to normal.
 */
package com.ixvimex.solushipV1.swipe;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.ParcelWorkview;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * Wraps a list adapter so that a row swiped left or right is replaced by an undo row. The undo row's
 * undo button brings the row back; its delete button deletes the package through
 * ParcelWorkview.deleteMethod. One row at a time waits for undo: swiping another row brings the
 * waiting one back.
 */
public class ContextualUndoAdapter extends BaseAdapter {
	private static final String TAG = "ContextualUndoAdapter.java";
	private static final long ANIMATION_TIME = 150;

	private final BaseAdapter adapter;
	private final int undoLayoutId;
	private final int undoButtonId;
	private final int deleteButtonId;
	private AbsListView listView;
	/**
	 * Position of the row showing the undo row, or -1.
	 */
	private int undoPosition = -1;

	public ContextualUndoAdapter(BaseAdapter adapter, int undoLayoutId, int undoButtonId, int deleteButtonId) {
		this.adapter = adapter;
		this.undoLayoutId = undoLayoutId;
		this.undoButtonId = undoButtonId;
		this.deleteButtonId = deleteButtonId;
	}

	/**
	 * Listens to the list's touches for swipes.
	 */
	public void setAbsListView(AbsListView listView) {
		this.listView = listView;
		listView.setOnTouchListener(new SwipeListener());
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh FrameLayout is built each time, with convertView ignored and null passed on, so
		// no recycled row can carry a hidden content view or an old undo layer into another
		// position.
		FrameLayout row = new FrameLayout(parent.getContext());
		View content = adapter.getView(position, null, row);
		row.addView(content);
		if (position == undoPosition) {
			// INVISIBLE rather than GONE keeps the content's size, so the row keeps its height
			// while the undo layer is drawn over it.
			content.setVisibility(View.INVISIBLE);
			View undo = LayoutInflater.from(parent.getContext()).inflate(undoLayoutId, row, false);
			undo.findViewById(undoButtonId).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					undoPosition = -1;
					notifyDataSetChanged();
				}
			});
			undo.findViewById(deleteButtonId).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppLog.i(TAG, "Package " + position + " deleted");
					undoPosition = -1;
					ParcelWorkview.deleteMethod(position);
				}
			});
			row.addView(undo);
		}
		return row;
	}

	/**
	 * Follows a finger moving sideways over a row; a move of more than half the row's width, or a fast
	 * fling, swipes it out and shows the undo row in its place.
	 */
	private class SwipeListener implements View.OnTouchListener {
		private float downX, downY;
		private int downPosition = AbsListView.INVALID_POSITION;
		private View downView;
		private boolean swiping;
		private VelocityTracker velocityTracker;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				swiping = false;
				// Touches off any row, or on the row that already shows undo, leave downView null,
				// so the rest of the gesture is ignored. getChildAt takes an index among the
				// visible children: position 12 with first visible 10 is child 2.
				downPosition = listView.pointToPosition((int) downX, (int) downY);
				downView = downPosition == AbsListView.INVALID_POSITION || downPosition == undoPosition ? null
						: listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
				// Returning false lets the list still treat the press as a click or scroll until a
				// swipe is recognised.
				return false;
			case MotionEvent.ACTION_MOVE:
				if (downView == null || velocityTracker == null) {
					return false;
				}
				velocityTracker.addMovement(event);
				float deltaX = event.getX() - downX;
				// A swipe starts only once the sideways move passes the touch slop and is larger
				// than the vertical one, e.g. 30 px right and 10 px down with a slop of 16.
				if (!swiping && Math.abs(deltaX) > vc.getScaledTouchSlop() && Math.abs(deltaX) > Math.abs(event.getY() - downY)) {
					swiping = true;
					// The list is told not to intercept, then sent a copy of the event as
					// ACTION_CANCEL so it drops its pending press or scroll.
					listView.requestDisallowInterceptTouchEvent(true);
					MotionEvent cancel = MotionEvent.obtain(event);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					listView.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (swiping) {
					ViewHelper.setTranslationX(downView, deltaX);
					// Alpha falls linearly with distance: on a 400 px row a 100 px drag gives
					// 0.75. Math.max(1, ...) avoids dividing by zero for a row of width 0.
					ViewHelper.setAlpha(downView, Math.max(0f, 1f - Math.abs(deltaX) / Math.max(1, downView.getWidth())));
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (downView == null || velocityTracker == null) {
					return false;
				}
				boolean wasSwiping = swiping;
				float dx = event.getX() - downX;
				velocityTracker.addMovement(event);
				velocityTracker.computeCurrentVelocity(1000);
				float velocityX = Math.abs(velocityTracker.getXVelocity());
				// Only an ACTION_UP after a swipe can dismiss. It needs a drag past half the row
				// width, or a speed in px/s (from computeCurrentVelocity(1000)) between eight
				// times the minimum fling velocity and the maximum. ACTION_CANCEL snaps back.
				boolean dismiss = event.getActionMasked() == MotionEvent.ACTION_UP && wasSwiping
						&& (Math.abs(dx) > downView.getWidth() / 2
						|| velocityX >= vc.getScaledMinimumFlingVelocity() * 8 && velocityX <= vc.getScaledMaximumFlingVelocity());
				final View view = downView;
				final int position = downPosition;
				if (dismiss) {
					ViewPropertyAnimator.animate(view).translationX(dx > 0 ? view.getWidth() : -view.getWidth()).alpha(0)
							.setDuration(ANIMATION_TIME).setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									ViewHelper.setTranslationX(view, 0);
									ViewHelper.setAlpha(view, 1);
									undoPosition = position;
									notifyDataSetChanged();
								}
							});
				} else if (wasSwiping) {
					ViewPropertyAnimator.animate(view).translationX(0).alpha(1).setDuration(ANIMATION_TIME).setListener(null);
				}
				// The tracker is recycled and the touch fields are reset. Returning wasSwiping
				// consumes the event only when a swipe took place.
				velocityTracker.recycle();
				velocityTracker = null;
				downView = null;
				swiping = false;
				return wasSwiping;
			default:
				return false;
			}
		}
	}
}

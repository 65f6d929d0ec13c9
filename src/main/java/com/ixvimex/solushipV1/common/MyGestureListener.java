/*
 * Gesture callback that flips a row between its details view and a delete image when the user
 * flings sideways. The constructor finds both views inside the given row and loads the four slide
 * animations once. onFling then plays one pair of them and swaps which of the two views is
 * visible.
 */
package com.ixvimex.solushipV1.common;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TableRow;

import com.ixvimex.solushipV1.R;

public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

	private static final String TAG = "MyGestureListener";

	private static final int MIN_DISTANCE = 50;

	private TableRow frontLayout;
	private ImageView deleteImage;

	private Animation inFromRight;
	private Animation outToRight;
	private Animation outToLeft;
	private Animation inFromLeft;

	public MyGestureListener(Context context, View view) {

		frontLayout = (TableRow) view.findViewById(R.id.details_screen);
		deleteImage = (ImageView) view.findViewById(R.id.delete_image);
		inFromRight = AnimationUtils.loadAnimation(context, R.anim.in_from_right);
		outToRight = AnimationUtils.loadAnimation(context, R.anim.out_to_right);
		outToLeft = AnimationUtils.loadAnimation(context, R.anim.out_to_left);
		inFromLeft = AnimationUtils.loadAnimation(context, R.anim.in_from_left);

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		// Only a mostly horizontal fling longer than 50 px counts. For example, dx = -80 and dy =
		// 30 reveals the delete image, while dx = 40 does nothing.
		if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > MIN_DISTANCE) {

			if (dx < 0) {
				Log.v(TAG, "Swipe Right to Left");
				// The visibility checks make repeated flings in the same direction do nothing once
				// the swap has happened.
				if (deleteImage.getVisibility() == View.GONE) {

					frontLayout.startAnimation(outToLeft);
					deleteImage.setVisibility(View.VISIBLE);

					deleteImage.startAnimation(inFromRight);
					frontLayout.setVisibility(View.GONE);
				}

			} else {
				Log.v(TAG, "Swipe Left to Right");

				if (deleteImage.getVisibility() != View.GONE) {

					deleteImage.startAnimation(outToRight);
					deleteImage.setVisibility(View.GONE);
					frontLayout.setVisibility(View.VISIBLE);

					frontLayout.startAnimation(inFromLeft);
				}

			}

		}
		// Returns true whether or not a swipe was recognised, so every fling is reported as
		// consumed.
		return true;
	}

}

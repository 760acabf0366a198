/*
 * Flips a container like a card to swap a back view for a front view. In full mode the container
 * turns from 0 to 90 degrees, then onAnimationEnd asks the listener whether to go on; if it
 * agrees, run swaps the views and plays the 270 to 360 degree half. If it declines, the views are
 * swapped without the second half. Otherwise only the second half plays, after an immediate swap.
 * mPhase tells onAnimationEnd which half finished, and mRunning stays true from Animate until the
 * last half ends.
 */
package com.jalreto.games.mahjong3D.controls;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

public final class Rotate3dViews implements Animation.AnimationListener, Runnable {

	// Members
	private View mContainer;
	private boolean mRunning;
	private View mFrontView;
	private View mBackView;
	private RotateListener mListener;
	private int mRequestCode;
	private float mCenterX;
	private float mCenterY;
	/**
	 * True while the first (0 to 90 degree) half is playing, so onAnimationEnd knows a second half
	 * may follow.
	 */
	private boolean mPhase;
	private DecelerateInterpolator mDecelerate = new DecelerateInterpolator();
	private AccelerateInterpolator mAccelerate = new AccelerateInterpolator();

	// Constants
	private static final int DURATION = 500;

	public interface RotateListener {
		boolean onRotate(boolean halfway, int requestCode);
	}

	// Constructors
	public Rotate3dViews(Context context, View container) {
		mContainer = container;
		WindowManager w = ((Activity) context).getWindowManager();
		Display d = w.getDefaultDisplay();
		// The pivot is the centre of the whole display, not of the container; a 1080 by 1920
		// display gives 540 and 960.
		mCenterX = d.getWidth() / 2f;
		mCenterY = d.getHeight() / 2f;
	}

	public boolean isRunning() {
		return mRunning;
	}

	public void Animate(View back, View front, int requestCode, RotateListener listener, boolean full) {
		mRunning = true;
		mBackView = back;
		mFrontView = front;
		mListener = listener;
		mRequestCode = requestCode;
		Rotate3dAnimation rotation;

		if (full) {
			// phase 1: pour masquer le back
			mPhase = true;
			rotation = new Rotate3dAnimation(0, 90, mCenterX, mCenterY, 310.0f, true);
			rotation.setInterpolator(mAccelerate);
			rotation.setAnimationListener(this);
			rotation.setDuration(DURATION);
			rotation.setFillAfter(false);
		} else {
			// phase 2: pour afficher le front
			swapViews();
			mPhase = false;
			rotation = new Rotate3dAnimation(270, 360, mCenterX, mCenterY, 310.0f, false);
			rotation.setInterpolator(mDecelerate);
			rotation.setAnimationListener(this);
			rotation.setDuration(DURATION);
			rotation.setFillAfter(false);
		}
		mContainer.startAnimation(rotation);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (mPhase) {
			boolean go = true;
			mPhase = false;
			if (mListener != null) {
				go = mListener.onRotate(true, mRequestCode);
			}
			if (go) {
				// Posting starts the second half after this end callback returns instead of
				// starting a new animation from inside it.
				mContainer.post(this);
			} else {
				// Even when the listener declines, the front view is still shown, only without the
				// closing rotation.
				swapViews();
				mRunning = false;
			}
		} else {
			// Cleared before the listener is called, so isRunning already reports false inside the
			// final callback.
			mRunning = false;
			if (mListener != null) {
				mListener.onRotate(false, mRequestCode);
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void run() {
		swapViews();
		Rotate3dAnimation rotation = new Rotate3dAnimation(270, 360, mCenterX, mCenterY, 310.0f, false);
		rotation.setInterpolator(mDecelerate);
		rotation.setAnimationListener(this);
		rotation.setDuration(DURATION);
		rotation.setFillAfter(false);
		mContainer.startAnimation(rotation);
	}

	private void swapViews() {
		if (mBackView != null) {
			mBackView.setVisibility(View.GONE);
		}
		if (mFrontView != null) {
			mFrontView.setVisibility(View.VISIBLE);
			mFrontView.requestFocus();
		}
	}
}

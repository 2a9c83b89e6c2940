/*
 * Static helpers that start view animations and also switch the view's visibility when each
 * animation starts or ends. Callers pass a state where 0 means hide and any other non-negative
 * value means show. The slide and fade helpers animate only when the current visibility differs
 * from the requested one, and return null when no animation was started. rotateView only turns a
 * view that is already visible, and fadeImageSequence swaps an ImageView's picture for a blank
 * bitmap once its fade finishes.
 */
package com.cysario.www.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class AnimationHelper {

	private final static String LOG_TAG = AnimationHelper.class.getSimpleName();

	/**
	 * Moves the view from its own position to 1.2 of its own height upward, so it ends fully above
	 * where it was laid out.
	 */
	public static TranslateAnimation createSlideUpOut() {
		return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, -1.2F);
	}

	/**
	 * Mirror of createSlideUpOut: starts 1.2 of the view's height above its place and slides down
	 * into it.
	 */
	public static TranslateAnimation createSlideDownIn() {
		return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.2F,
				Animation.RELATIVE_TO_SELF, 0.0F);
	}

	/**
	 * Hiding (state 0) runs only on a VISIBLE view, with a 150 ms slide-out. Showing runs only on
	 * a view that is not VISIBLE, with a 300 ms slide-in. A negative state, a null view, or a view
	 * already in the requested state returns null and leaves the view untouched.
	 */
	public static TranslateAnimation slideView(final View view, final int state) {
		TranslateAnimation anim = null;
		if (view != null && state >= 0) {
			if (state == 0 && view.getVisibility() == View.VISIBLE) {
				anim = createSlideUpOut();
				anim.setDuration(150L);
			} else if (state != 0 && view.getVisibility() != View.VISIBLE) {
				anim = createSlideDownIn();
				anim.setDuration(300L);
			}

			if (anim != null) {
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// The view must be VISIBLE during the animation in both directions, or a
						// view that was GONE would slide in unseen.
						view.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (state == 0) {
							// GONE is set only after the slide-out finishes, so the view stays on
							// screen for the whole exit.
							view.setVisibility(View.GONE);
						}
					}
				});
				view.startAnimation(anim);
			}
		}

		return anim;
	}

	/**
	 * The visibility check uses first, but the alpha animation runs on second. Both views are made
	 * visible when it starts and both become GONE after a fade-out, so the pair is shown and
	 * hidden together.
	 */
	public static AlphaAnimation fadeViews(final View first, final View second, final int state) {
		AlphaAnimation anim = null;
		if (first != null && state >= 0) {
			if (state == 0 && first.getVisibility() == View.VISIBLE) {
				anim = new AlphaAnimation(1.0F, 0.0F);
				anim.setDuration(150L);
			} else if (state != 0 && first.getVisibility() != View.VISIBLE) {
				anim = new AlphaAnimation(0.0F, 1.0F);
				anim.setDuration(300L);
			}

			if (anim != null) {
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						first.setVisibility(View.VISIBLE);
						second.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (state == 0) {
							first.setVisibility(View.GONE);
							second.setVisibility(View.GONE);
						}
					}
				});
				second.startAnimation(anim);
			}
		}

		return anim;
	}

	/**
	 * Shows imageId on the image and runs a fade-in and a fade-out together in one set. The 1500
	 * ms set on the set also applies to both children. When the set ends, the image is replaced by
	 * the blank bitmap from BitmapUtils, leaving nothing on screen.
	 */
	public static AnimationSet fadeImageSequence(final ImageView image, int duration, int imageId) {
		AnimationSet anim = null;
		if (image != null) {

			image.setImageResource(imageId);

			AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
			AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);

			// false lets each child keep its own interpolator instead of sharing the set's.
			anim = new AnimationSet(false);
			anim.setDuration(1500);
			anim.addAnimation(fadeIn);
			anim.addAnimation(fadeOut);
			if (anim != null) {
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						image.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						image.setVisibility(View.VISIBLE);
						image.setImageBitmap(BitmapUtils.getBlankBitmap());
					}
				});
				image.startAnimation(anim);
			}
		}
		return anim;
	}

	/**
	 * Both branches need a VISIBLE view. State 0 turns it from 0 to 180 degrees in 150 ms, and any
	 * other state turns it back in 300 ms, each around the view's centre.
	 */
	public static RotateAnimation rotateView(final View view, final int state) {
		RotateAnimation anim = null;
		if (view != null && state >= 0) {
			if (state == 0 && view.getVisibility() == View.VISIBLE) {
				anim = new RotateAnimation(0, 180,
						Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
				anim.setDuration(150L);
			} else if (state != 0 && view.getVisibility() == View.VISIBLE) {
				anim = new RotateAnimation(180, 0,
						Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
				anim.setDuration(300L);
			}
			if (anim != null) {
				// Keeps the final angle after the animation ends, so a 180 degree turn stays in
				// place until the reverse call.
				anim.setFillAfter(true);
				view.startAnimation(anim);
			}
		}

		return anim;
	}
}

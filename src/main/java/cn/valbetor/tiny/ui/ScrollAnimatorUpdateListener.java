/*
 * Each frame copies the animated value into the view's forwardOffset and redraws; the animator
 * must yield Integer values or the cast fails.
 */
package cn.valbetor.tiny.ui;

import android.animation.ValueAnimator;

class ScrollAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final NestableScrollView view;

	ScrollAnimatorUpdateListener(NestableScrollView view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		view.forwardOffset = (Integer) animator.getAnimatedValue();
		view.invalidate();
	}
}

/*
 * When a scroll animation ends, resets the view's forwardOffset to 0 and redraws it; start, repeat
 * and cancel do nothing.
 */
package cn.valbetor.tiny.ui;

import android.animation.Animator;

class ScrollAnimatorListener implements Animator.AnimatorListener{
	
	final NestableScrollView view;
	
	ScrollAnimatorListener(NestableScrollView view) {
		this.view = view;
	}

	@Override
	public void onAnimationCancel(Animator arg0) {}

	@Override
	public void onAnimationEnd(Animator arg0) {
		view.forwardOffset = 0;
		view.invalidate();
	}

	@Override
	public void onAnimationRepeat(Animator arg0) {}

	@Override
	public void onAnimationStart(Animator arg0) {}
}

/*
 * Keeps a box's animation flag in step with an Animator. When the animation ends, it writes the
 * box's final on-screen position back into its element as left, top, right and bottom style
 * declarations. Only offsets already set to a non-auto length are rewritten.
 */
package cn.valbetor.tiny.ui;

import android.animation.Animator;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.css.Declaration;
import cn.valbetor.tiny.css.render.Length;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

class BoxAnimatorListener implements Animator.AnimatorListener{
	final Box box;

	BoxAnimatorListener(Box box) {
		this.box = box;
	}

	@Override
	public void onAnimationCancel(Animator arg0) {

	}

	@Override
	public void onAnimationEnd(Animator animator) {
		// Marks the box as no longer animating; onAnimationStart sets the flag back to true.
		box.animationStarted = false;

		// 重新设定 top、left 和 right、bottom
		Length left = box.renderState.getLeft();
		Length top = box.renderState.getTop();
		Length right = box.renderState.getRight();
		Length bottom = box.renderState.getBottom();
		int position = box.renderState.getPosition();

		// Reference size for right and bottom: the document root's measured size when position is
		// 1, the parent's when it is 2, otherwise 0 for both.
		int pwidth = 0;
		int pheight = 0;
		if (position == 1) {
			pwidth = ((TmlElement) box.element.getOwnerDocument().getDocumentElement())
					.getRenderable().getMeasuredWidth(); // 最顶层元素的 width
			pheight = ((TmlElement) box.element.getOwnerDocument().getDocumentElement())
					.getRenderable().getMeasuredHeight(); // 最顶层元素的 height
		}
		if (position == 2) {
			pwidth = ((TmlElement) box.element.getParentNode()).getRenderable()
					.getMeasuredWidth(); // 父元素的 width
			pheight = ((TmlElement) box.element.getParentNode()).getRenderable()
					.getMeasuredHeight(); // 父元素的 height
		}

		// X is divided by TinyContext.ratio and truncated to int; a null or auto offset is left
		// alone.
		if (left != null && left.unit != Length.AUTO) {
			Declaration leftDecl = new Declaration(null);
			leftDecl.setPropertyName("left");
			leftDecl.addValue("" + (int) (box.getX() / TinyContext.ratio));

			box.element.addStyle(leftDecl, -1);
		}

		if (top != null && top.unit != Length.AUTO) {
			Declaration topDecl = new Declaration(null);
			topDecl.setPropertyName("top");
			topDecl.addValue("" + (int) (box.getY() / TinyContext.ratio));

			box.element.addStyle(topDecl, -1);
		}

		// Right is the gap from the box's right edge to the reference width, e.g. width 720, x
		// 100, measured width 200, ratio 2 gives (720-100-200)/2 = 210.
		if (right != null && right.unit != Length.AUTO) {
			Declaration rightDecl = new Declaration(null);
			rightDecl.setPropertyName("right");
			rightDecl.addValue(""
					+ (int) ((pwidth - box.getX() - box.getMeasuredWidth()) / TinyContext.ratio));

			box.element.addStyle(rightDecl, -1);
		}

		if (bottom != null && bottom.unit != Length.AUTO) {
			Declaration bottomDecl = new Declaration(null);
			bottomDecl.setPropertyName("bottom");
			bottomDecl
					.addValue(""
							+ (int) ((pheight - box.getY() - box
									.getMeasuredHeight()) / TinyContext.ratio));

			box.element.addStyle(bottomDecl, -1);
		}

		Declaration opacityDecl = new Declaration(null);
		opacityDecl.setPropertyName("opacity");
		opacityDecl.addValue("" + box.getAlpha());
	}

	@Override
	public void onAnimationRepeat(Animator arg0) {

	}

	@Override
	public void onAnimationStart(Animator arg0) {
		box.animationStarted = true;
	}
}

/*
 * Lays out a Box's children in one line and splits the box's inner size among them. Orientation 0
 * stacks children top to bottom and divides the height; orientation 1 places them left to right
 * and divides the width. onMeasure first measures the children whose render state gives a size on
 * the split axis and subtracts what they take, then shares the rest evenly among the others.
 * onLayout walks the children in index order with a running offset. Any other orientation value
 * skips both loops, leaving only preMeasure, the superclass layout and the box's own size.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import cn.valbetor.tiny.css.render.Length;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.util.ArrayList;
import java.util.List;

public class HDivideBox extends CBox {

	private static final String TAG = "HDivideBox";

	/**
	 * 0 means a vertical stack and 1, the default, a horizontal row; both measure and layout read
	 * it on each pass.
	 */
	private int orientation = 1;

	public HDivideBox(Context context, TmlElement element) {
		super(context, element); 

	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	@Override
	public void addBox(Box view) {
		super.addBox(view);
	}

	@Override
	public void addBox(Box view, int index) {
		super.addBox(view, index);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The superclass lays the children out first, and the loops below then place every
		// non-GONE child again, so their positions are the ones that count.
		super.onLayout(changed, left, top, right, bottom);

		int count = getChildCount();
		// cl and ct start at the padding and serve as running offsets: orientation 0 advances ct
		// and orientation 1 advances cl.
		int cl = this.getPaddingLeft();
		int ct = this.getPaddingTop();
		
		//横向拆分
		if (orientation == 0) {

			for (int i = 0; i < count; i++) {
				Box child = (Box) getChildAt(i);
				FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) child
						.getLayoutParams();

				int g = ((android.widget.FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
				// An explicit TOP, CENTER_VERTICAL or BOTTOM places the child against the whole
				// box and ignores the running offset. Any other vertical bits, including none,
				// fall to the else branch, which follows the flow. Horizontal gravity works the
				// same way.
				int horizontalGravity = g & Gravity.HORIZONTAL_GRAVITY_MASK;
				int verticalGravity = g & Gravity.VERTICAL_GRAVITY_MASK;
				int boxTop = 0;
				int boxLeft = 0;

				if (verticalGravity == android.view.Gravity.TOP) {
					boxTop = 0;
				} else if (verticalGravity == android.view.Gravity.CENTER_VERTICAL) {
					// Example: a 400 px tall box and a 100 px child give a top of 150, with
					// padding and margins not counted.
					boxTop = (this.getMeasuredHeight() - child.getMeasuredHeight()) / 2;
				} else if (verticalGravity == android.view.Gravity.BOTTOM) {
					boxTop = this.getMeasuredHeight() - child.getMeasuredHeight()
							- lp.topMargin - lp.bottomMargin;
				} else {
					boxTop = lp.topMargin + ct;
				}

				if (horizontalGravity == android.view.Gravity.LEFT) {
					boxLeft = 0;
				} else if (horizontalGravity == android.view.Gravity.CENTER_HORIZONTAL) {
					boxLeft = (this.getMeasuredWidth() - child.getMeasuredWidth()) / 2;
				} else if (horizontalGravity == android.view.Gravity.RIGHT) {
					boxLeft = this.getMeasuredWidth() - child.getMeasuredWidth() - lp.leftMargin
							- lp.rightMargin;
				} else {
					boxLeft = lp.leftMargin + cl;
				}

				// GONE children get no layout call and don't advance the offset, so they leave no
				// gap.
				if (child.getVisibility() != GONE) {

					child.layout(boxLeft, boxTop, boxLeft + child.getMeasuredWidth(), boxTop
							+ child.getMeasuredHeight());

					// The next child starts below this one plus its vertical margins, e.g. ct 10,
					// height 50 and margins 5 and 5 give 70.
					ct += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
				}
			}
		}

		if (orientation == 1) {
			for (int i = 0; i < count; i++) {
				Box child = (Box) getChildAt(i);
				FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) child
						.getLayoutParams();

				int g = ((android.widget.FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
				int horizontalGravity = g & Gravity.HORIZONTAL_GRAVITY_MASK;
				int verticalGravity = g & Gravity.VERTICAL_GRAVITY_MASK;
				int boxTop = 0;
				int boxLeft = 0;

				if (verticalGravity == android.view.Gravity.TOP) {
					boxTop = 0;
				} else if (verticalGravity == android.view.Gravity.CENTER_VERTICAL) {
					boxTop = (this.getMeasuredHeight() - child.getMeasuredHeight()) / 2;
				} else if (verticalGravity == android.view.Gravity.BOTTOM) {
					boxTop = this.getMeasuredHeight() - child.getMeasuredHeight()
							- lp.topMargin - lp.bottomMargin;
				} else {
					boxTop = lp.topMargin + ct;
				}

				if (horizontalGravity == android.view.Gravity.LEFT) {
					boxLeft = 0;
				} else if (horizontalGravity == android.view.Gravity.CENTER_HORIZONTAL) {
					boxLeft = (this.getMeasuredWidth() - child.getMeasuredWidth()) / 2;
				} else if (horizontalGravity == android.view.Gravity.RIGHT) {
					boxLeft = this.getMeasuredWidth() - child.getMeasuredWidth() - lp.leftMargin
							- lp.rightMargin;
				} else {
					boxLeft = lp.leftMargin + cl;
				}

				if (child.getVisibility() != GONE) {

					child.layout(boxLeft, boxTop, boxLeft + child.getMeasuredWidth(), boxTop
							+ child.getMeasuredHeight());

					// The next child starts to the right of this one plus its horizontal margins.
					cl += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
				}
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		long start = System.currentTimeMillis();
		preMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();

		int dividedHeight;
		int dividedWidth;

		int wmode = MeasureSpec.getMode(widthMeasureSpec);
		int hmode = MeasureSpec.getMode(heightMeasureSpec);
		int wsize = MeasureSpec.getSize(widthMeasureSpec);
		int hsize = MeasureSpec.getSize(heightMeasureSpec);

		if (orientation == 0) {

			// w and h are the inner size after padding, and h is used up by the sized children
			// below.
			int w = wsize - this.getPaddingLeft() - this.getPaddingRight();
			int h = hsize - this.getPaddingTop() - this.getPaddingBottom();

			List<Box> autos = new ArrayList<Box>();
			for (int i = 0; i < count; i++) {
				Box child = (Box) getChildAt(i);
				FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) child
						.getLayoutParams();

				// Children without an element are neither measured nor given a share, so they keep
				// whatever measurement they last had.
				if (child.element != null) {
					Length hei = child.element.getRenderState().getHeight();
					Length wid = child.element.getRenderState().getWidth();

					if (hei == null) {
						// 未指定高，则为自动；
						autos.add(child);
					} else {

						// A sized child is offered the full inner width and all the height still
						// left, as exact specs. Whatever height it reports, plus its margins,
						// comes off h before the next child.
						int cw = MeasureSpec.makeMeasureSpec(w - lp.leftMargin - lp.rightMargin,
								MeasureSpec.EXACTLY);
						int ch = MeasureSpec.makeMeasureSpec(h - lp.topMargin - lp.bottomMargin,
								MeasureSpec.EXACTLY);
						child.measure(cw, ch);
						h = h - child.getMeasuredHeight() - lp.topMargin - lp.bottomMargin;
					}
				}
			}
			if (autos.size() > 0) {
				// This is integer division: 301 px left for 4 auto children gives 75 each, and the
				// last pixel goes unused.
				dividedHeight = h / autos.size();
				for (int i = 0; i < autos.size(); i++) {
					Box child = autos.get(i);
					FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) child
							.getLayoutParams();
					int cw = MeasureSpec.makeMeasureSpec(w - lp.leftMargin - lp.rightMargin,
							MeasureSpec.EXACTLY);
					// Each auto child's margins come out of its own share, so the share covers the
					// child plus its margins.
					int ch = MeasureSpec.makeMeasureSpec(dividedHeight - lp.topMargin
							- lp.bottomMargin, MeasureSpec.EXACTLY);
					child.measure(cw, ch);
				}

			}
		}

		// This mirrors the branch above on the width axis; here sized and auto children alike get
		// the full inner height minus their margins.
		if (orientation == 1) {
			int w = wsize - this.getPaddingLeft() - this.getPaddingRight();
			int h = hsize - this.getPaddingTop() - this.getPaddingBottom();

			List<Box> autos = new ArrayList<Box>();
			for (int i = 0; i < count; i++) {
				Box child = (Box) getChildAt(i);
				FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) child
						.getLayoutParams();

				if (child.element != null) {

					Length wid = child.element.getRenderState().getWidth();

					if (wid == null) {
						// 未指定宽，则为自动；
						autos.add(child);
					} else {

						int cw = MeasureSpec.makeMeasureSpec(w - lp.leftMargin - lp.rightMargin,
								MeasureSpec.EXACTLY);
						int ch = MeasureSpec.makeMeasureSpec(h - lp.topMargin - lp.bottomMargin,
								MeasureSpec.EXACTLY);

						child.measure(cw, ch);
						// Example: an inner width of 600 and a sized child measuring 200 with
						// margins 10 and 10 leave 380 for the auto children.
						w = w - child.getMeasuredWidth() - lp.leftMargin - lp.rightMargin;

					}

				}
			}
			// 如果还有剩余，则平均分配给未指定宽的；
			if (autos.size() > 0) {
				dividedWidth = w / autos.size();
				for (int i = 0; i < autos.size(); i++) {
					Box child = autos.get(i);
					FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) child
							.getLayoutParams();

					int cw = MeasureSpec.makeMeasureSpec(dividedWidth - lp.leftMargin
							- lp.rightMargin, MeasureSpec.EXACTLY);
					int ch = MeasureSpec.makeMeasureSpec(h - lp.topMargin - lp.bottomMargin,
							MeasureSpec.EXACTLY);

					child.measure(cw, ch);

				}

			}

		}

		// The box takes the sizes in the incoming specs as they are, whatever their mode, rather
		// than a size derived from its children.
		setMeasuredDimension(wsize, hsize);

		long end = System.currentTimeMillis();

		// Logs the milliseconds spent in this measure pass.
		TinyLog.i(TAG, "==TIME measure vbox:" + (end - start));

	}

	@Override
	public void removeBox(Box view) {
		super.removeBox(view);
	}

}

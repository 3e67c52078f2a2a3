/*
 * A ListView that gives a rubber-band pull when it is dragged down near its top. Move events
 * compute an offset, dispatchDraw shifts the drawing of all children by it, and on release a 250
 * ms animator brings it back to zero. A long enough downward drag also sends a scroll event to the
 * given element.
 */
package com.beltetia.embed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import com.beltetia.MainActivity;

public class MyListView extends ListView {
	private int maxRange = 700; // 最大拉动距离
	private TmlElement element;
	private float overScrollDeltaY = 0; // 滑动距离
	private float overScrollY = -1; // 开始越界拉动时的Y坐标
	private int overScrollHeight = 0; // 越界拉动高度
	private boolean needAnimation = false; // 抬起时是否需要回弹动画
	private int animatorValue = 0; // 动画回弹值
	private float xLast; // 滑动开始时的X坐标
	private float yLast; // 滑动开始时的Y坐标

	public MyListView(Context context,TmlElement element) {
		super(context);
		this.element = element;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Keeps the parent from taking the gesture. The down point recorded here is the origin for
		// deltaX and deltaY in onTouchEvent.
		getParent().requestDisallowInterceptTouchEvent(true);
		int action = ev.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_UP: {
			// Lifting the finger ends the pull, so the next pull takes a new start Y. The
			// spring-back runs only if a pull happened.
			overScrollDeltaY = 0;
			overScrollY = -1;
			if (needAnimation) {
				animation();
				needAnimation = false;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			float curX = event.getX();
			float curY = event.getY();
			float deltaX = curX - xLast;
			float deltaY = curY - yLast;
			int position = this.pointToPosition((int) event.getX(),(int) event.getY());
			// A move counts as a pull only when the list is not scrolled, the finger is over one
			// of the first three positions or over no item (pointToPosition gives -1 there), and
			// the finger is below the down point.
			if (getScrollY() <= 0 && position <= 2 && deltaY > 0) {
				if (overScrollY == -1) {
					overScrollY = event.getY();
				}
				if (needAnimation != true) {
					needAnimation = true;
				}
				overScrollDeltaY = event.getY() - overScrollY;
				// The drag is scaled by maxRange over the view height and capped at maxRange. On a
				// 1400-pixel view, a 350-pixel drag gives 350 / 1400 * 700 = 175 pixels of shift.
				overScrollHeight = (int) (overScrollDeltaY / getHeight() * maxRange);
				if (overScrollHeight > maxRange) {
					overScrollHeight = maxRange;
				}
				animatorValue = overScrollHeight;
				// A drag of more than a quarter of MainActivity.height from the down point sends
				// the event on every such move, not just once.
				if(deltaY / MainActivity.height > 0.25){
					element.onEmbedEvent("scroll", new Object[] {"0",-51,"0","0" });
				}
				invalidate();
			}
			break;
		}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Returns the first child's top edge, or 0 when the list has no children.
	 */
	private int computeScrollY() {
		int offset = getFirstVisiblePosition();
		// 获取最上面一个子View
		View view = getChildAt(0);
		// 返回视图最顶部到列表显示区域最顶部之间的距离，即当第一个item完全显示，top = 0；当第一个item完全显示外边缘缺失了m个像素，top = -m；当第一个item完全显示外边缘缺失了m个像素并且第二个item的内边缘多出了n个像素，top = n - m；
		int top = 0;
		if (view != null) {
			top = view.getTop();
		}
		return top;
	}

	private void animation() {
		// Counts from the last pull height down to 0 with deceleration. Each step updates
		// animatorValue and redraws, and the end listener sets it to exactly 0.
		ValueAnimator valueAnimator = ValueAnimator.ofInt(overScrollHeight, 0);
		valueAnimator.setInterpolator(new DecelerateInterpolator());
		valueAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator anmtr) {
			}

			@Override
			public void onAnimationEnd(Animator anmtr) {
				animatorValue = 0;
				invalidate();
			}

			@Override
			public void onAnimationCancel(Animator anmtr) {
			}

			@Override
			public void onAnimationRepeat(Animator anmtr) {
			}
		});
		valueAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						animatorValue = (Integer) animator.getAnimatedValue();
						invalidate();
					}
				});

		valueAnimator.setDuration(250).start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Only the drawing moves. Children keep their layout positions, so touches still land
		// where the items are laid out.
		canvas.translate(0,animatorValue);
		super.dispatchDraw(canvas);
	}
}

/*
 * Stacks child boxes from top to bottom inside the padding and draws them shifted down by
 * scrollOffset, so changing that offset and redrawing scrolls the content. onMeasure keeps the
 * size the superclass measured and only records contentHeight, the summed height of the stacked
 * children plus their vertical margins. onLayout walks the same children in the same order to
 * place them. Children whose position value is 1 or 2 lay themselves out and take no space in the
 * stack. Touches go to gestureDetector, and further setup runs as a ScrollInitTask posted through
 * handler.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.valbetor.tiny.css.render.RenderState;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

/**
 * 垂直滚动控件
 */
public class ScrollLinearBox extends CBox {
    public static final int DIRECTION_VERTICAL = 0;

    private static final String TAG = "ScrollLinearBox";
    protected GestureDetector gestureDetector;
    private int contentHeight = 0;
    protected int scrollOffset = 0;


    public ScrollLinearBox(Context context, TmlElement element) {
        super(context, element);
        handler.post(new ScrollInitTask(this,context));
        // Fills the parent's width and lets the height follow the content.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    @Override
    public void addBox(Box child) {
        addView(child);
    }


    @Override
    public void addBox(Box child, int index) {
        addView(child, index);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Only the drawing moves; child layout positions and contentHeight are not changed by the
        // offset.
        canvas.translate(0, scrollOffset);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptHoverEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Box child;
        int count = getChildCount();
        // left and top start at the padding, and top is the running cursor for the next stacked
        // child.
        int left = this.getPaddingLeft();
        int top = this.getPaddingTop();
        for (int i = 0; i < count; i++) {
            child = (Box) getChildAt(i);
            RenderState state = child.element.getRenderState();
            int position = state.getPosition();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
            // GONE children are skipped and take no space; INVISIBLE children keep theirs.
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // These children receive this box's own bounds in their onLayout and do not advance
            // top.
            if (position == 1 || position == 2) {
                child.onLayout(changed, l, t, r, b);
            } else {
                // 未指定 gravity 时按外边距依次向下排列
                if (gravity == -1) {
                    child.layout(left + lp.leftMargin, top + lp.topMargin,
                            child.getMeasuredWidth() + left + lp.leftMargin,
                            child.getMeasuredHeight() + top + lp.topMargin);
                } else {
                    int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
                    int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                    int childTop;
                    // TOP and LEFT pin the child to 0 and ignore both the padding and the running
                    // cursor; the fallback branches use the margin plus the cursor.
                    if (verticalGravity == Gravity.TOP) {
                        childTop = 0;
                    } else if (verticalGravity == Gravity.CENTER_VERTICAL) {
                        childTop = (getMeasuredHeight() - child.getMeasuredHeight()) / 2;
                    } else if (verticalGravity == Gravity.BOTTOM) {
                        childTop = (getMeasuredHeight() - child.getMeasuredHeight() - lp.topMargin - lp.bottomMargin);
                    } else {
                        childTop = lp.topMargin + top;
                    }
                    int childLeft;
                    if (horizontalGravity == Gravity.LEFT) {
                        childLeft = 0;
                    } else if (horizontalGravity == Gravity.CENTER_HORIZONTAL) {
                        childLeft = (getMeasuredWidth() - child.getMeasuredWidth()) / 2;
                    } else if (horizontalGravity == Gravity.RIGHT) {
                        childLeft = (getMeasuredWidth() - child.getMeasuredWidth() - lp.leftMargin - lp.rightMargin);
                    } else {
                        childLeft = lp.leftMargin + left;
                    }

                    child.layout(childLeft, childTop, child.getMeasuredWidth() + childLeft, child.getMeasuredHeight() + childTop);
                }
                // Every child in the stack advances the cursor by its height plus its vertical
                // margins, whatever its gravity. E.g. top padding 8 and a 100-pixel child with
                // margins 5 and 5 move top from 8 to 118.
                top = top + child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Box child;
        ViewGroup.MarginLayoutParams lp;
        int count = getChildCount();
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // The superclass measurement is kept as this box's final size; the child loop below only
        // derives contentHeight.
        int maxWidth = getMeasuredWidth();
        int maxHeight = getMeasuredHeight();
        int width = 0;
        int height = 0;
        for (int i = 0; i < count; i++) {
            child = (Box) getChildAt(i);
            lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int position = child.element.getRenderState().getPosition();
            // 如果子View不参与测量则不考虑
            if (position == 1 || position == 2 || child.getVisibility() == View.GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            width = childWidth > width ? childWidth : width;
            height = height + child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        // contentHeight equals the length of the stack that onLayout builds, not counting the top
        // padding.
        contentHeight = height;
        setMeasuredDimension(maxWidth, maxHeight);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // gestureDetector must be set before the first touch arrives, because it is used here
        // without a null check.
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public void removeBox(Box child) {
        removeView(child);
    }
}

/*
 * Lays out child boxes as side-by-side pages, each one container width to the right of the
 * previous one. They are drawn shifted by offsetX and offsetY, so changing those offsets and
 * redrawing moves which page is visible. A drag that is more horizontal than vertical is
 * intercepted from the children, and after that the touches go to gestureDetector. Setup runs as
 * an InitPagingTask posted through handler instead of inside the constructor.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.util.ArrayList;
import java.util.List;

public class RcPaging extends CBox {
    protected float offsetX, offsetY;
    protected float downX, downY;
    protected GestureDetector gestureDetector;
    private final int pageCount = 1;
    private List pages = new ArrayList();
    protected int currentPage = 0;


    /**
     * Empty here; a subclass may override it to react when a page is selected.
     */
    public void onPageSelected(int pos) {
    }

    public RcPaging(Context context, TmlElement element) {
        super(context, element);
        handler.post(new InitPagingTask(this,element,context));
    }


    @Override
    public void addBox(Box child) {
        addView(child);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Translating before the children draw shifts every page by the current offsets, while the
        // children's layout positions stay as they are.
        canvas.translate(offsetX, offsetY);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        System.out.println("Pageing onInterceptTouchEvent");
        switch (event.getAction()) {
            // The down position is kept so that later MOVE events can measure how far the finger
            // has travelled.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x1 = event.getX();
                float y1 = event.getY();
                float deltaX = x1 - downX;
                float deltaY = y1 - downY;
                System.out.println("Pageing onInterceptTouchEvent" + deltaX + " " + deltaY);
                // Returning true takes the gesture away from the children when horizontal travel
                // wins, e.g. deltaX 30 and deltaY -10. A tie such as 20 and 20 goes to the default
                // handling.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
            int offsetX = (int) this.offsetX;
            int offsetY = (int) this.offsetY;
            // With FrameLayout's default gravity of -1, neither masked value matches the listed
            // constants, so the child falls back to its top and left margins. TOP and LEFT ignore
            // the margins, while BOTTOM and RIGHT subtract both margins.
            int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (verticalGravity == Gravity.TOP) {
                t = 0;
            } else if (verticalGravity == Gravity.CENTER_VERTICAL) {
                t = (getMeasuredHeight() - child.getMeasuredHeight()) / 2;
            } else if (verticalGravity == Gravity.BOTTOM) {
                t = (getMeasuredHeight() - child.getMeasuredHeight() - lp.topMargin - lp.bottomMargin);
            } else {
                t = lp.topMargin;
            }
            if (horizontalGravity == Gravity.LEFT) {
                l = 0;
            } else if (horizontalGravity == Gravity.CENTER_HORIZONTAL) {
                l = (getMeasuredWidth() - child.getMeasuredWidth()) / 2;
            } else if (horizontalGravity == Gravity.RIGHT) {
                l = (getMeasuredWidth() - child.getMeasuredWidth() - lp.leftMargin - lp.rightMargin);
            } else {
                l = lp.leftMargin;
            }
            // 每个子页面按页宽依次水平排列
            l = l + getMeasuredWidth() * i;
            // For example, in a 1080-pixel-wide container the third child with LEFT gravity gets l
            // = 0 + 1080 * 2 = 2160.
            child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // gestureDetector must be assigned before the first touch arrives, because it is used here
        // without a null check.
        return gestureDetector.onTouchEvent(event);
    }
}

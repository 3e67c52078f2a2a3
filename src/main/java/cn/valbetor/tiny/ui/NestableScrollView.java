/*
 * A vertical scroll view that yields touches to its parent when its content fits and it has no
 * "scroll" binding. Otherwise it adds an elastic pull: dragging past the top or bottom edge shifts
 * the drawn content by forwardOffset, and lifting the finger eases that shift back with an
 * animation. The pull logic runs in both onInterceptTouchEvent and onTouchEvent and keeps its
 * state in the shared fields, so a gesture reaching either method updates the same offset. A
 * ScrollListener, when set, is told the height, scroll offset, content height and current
 * overscroll.
 */
package cn.valbetor.tiny.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class NestableScrollView extends ScrollView
{
    
    public NestableScrollView(Context context, TmlElement elm)
    {
        super(context);
        // 700 is only a starting value. onSizeChanged replaces it with half the view height.
        overScrollMax = 700;
        overPullSize = 0.0F;
        // -1 marks that no pull has started, so the first move past an edge records its own start
        // point.
        pullStartY = -1F;
        overScrollOffset = 0;
        isOverScrolling = false;
        forwardOffset = 0;
        element = elm;
    }
    
    
    /**
     * 
     * @see android.view.View#dispatchDraw(android.graphics.Canvas)
     */
    protected void dispatchDraw(Canvas canvas)
    {
        
        // Shifting the canvas moves all children by the pull offset without changing the real
        // scroll position.
        canvas.translate(0.0F, forwardOffset);
        super.dispatchDraw(canvas);
    }
    
    private void resetOverScroll()
    {
        // Runs from the current overscroll down to 0 over 250 ms, slowing near the end, with each
        // frame handed to ScrollAnimatorUpdateListener.
        ValueAnimator smoothToBottom = ValueAnimator.ofInt(new int[]{overScrollOffset, 0});
        smoothToBottom.setInterpolator(new DecelerateInterpolator());
        smoothToBottom.addListener(new ScrollAnimatorListener(this));
        smoothToBottom.addUpdateListener(new ScrollAnimatorUpdateListener(this));
        smoothToBottom.setDuration(250L).start();
    }
    
    public void setScrollListener(ScrollListener scrollListener)
    {
        this.scrollListener = scrollListener;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // When the content is shorter than the view and there is no binding, children keep every
        // event.
        if(getHeight() > computeVerticalScrollRange() && !element.isBindedEvent("scroll"))
            return false;
        if(getHeight() <= computeVerticalScrollRange() && element.isBindedEvent("scroll") && scrollListener != null)
            scrollListener.onScroll(this, getHeight(), getScrollY(), computeVerticalScrollRange(), overScrollOffset);
        switch(ev.getActionMasked())
        {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            break;
        }
        // When the content fits and a binding exists, release and pull are also handled here, so
        // they still apply while the events go to a child.
        if(getHeight() >= computeVerticalScrollRange() && element.isBindedEvent("scroll"))
            switch(ev.getActionMasked())
            {
            case MotionEvent.ACTION_UP:
                overPullSize = 0.0F;
                pullStartY = -1F;
                if(isOverScrolling)
                {
                    resetOverScroll();
                    isOverScrolling = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
            {
                if(getHeight() >= computeVerticalScrollRange() && !element.isBindedEvent("scroll"))
                {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                float deltaX = ev.getX() - downX;
                float deltaY = ev.getY() - downY;
                if(scrollListener != null)
                    scrollListener.onScroll(this, getHeight(), getScrollY(), computeVerticalScrollRange(), overScrollOffset);
                if(getScrollY() <= 0)
                {
                    if(deltaY > 0.0F)
                    {
                        if(pullStartY == -1F)
                            pullStartY = ev.getY();
                        if(!isOverScrolling)
                            isOverScrolling = true;
                        // The offset grows with the pull distance relative to the view height.
                        // Height 800, maximum 400 and a pull of 200 give 100. A pull of 1000 gives
                        // 500, capped at 400.
                        overPullSize = ev.getY() - pullStartY;
                        overScrollOffset = (int)(overPullSize / getHeight() * overScrollMax);
                        if(overScrollOffset > overScrollMax)
                            overScrollOffset = overScrollMax;
                        forwardOffset = overScrollOffset;
                        invalidate();
                    }
                } else
                if(getScrollY() + getHeight() >= computeVerticalScrollRange() && deltaY < 0.0F)
                {
                    if(pullStartY == -1F)
                        pullStartY = ev.getY();
                    if(!isOverScrolling)
                        isOverScrolling = true;
                    // A pull up from the bottom edge makes this negative, which shifts content
                    // upward. The cap only limits positive values.
                    overPullSize = ev.getY() - pullStartY;
                    overScrollOffset = (int)(overPullSize / getHeight() * overScrollMax);
                    if(overScrollOffset > overScrollMax)
                        overScrollOffset = overScrollMax;
                    forwardOffset = overScrollOffset;
                    invalidate();
                }
            }
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The pull cap follows the size, for example 400 for an 800-pixel-high view.
        overScrollMax = h / 2;
    }
    
    public boolean onTouchEvent(MotionEvent event)
    {
        switch(event.getActionMasked())
        {
        case MotionEvent.ACTION_DOWN:
            // When the content fits and there is no binding, the gesture is left to other views
            // from the start.
            if(getHeight() >= computeVerticalScrollRange() && !element.isBindedEvent("scroll"))
                return false;
            break;

        // Pull state always resets, and the ease-back animation runs only if an
        // overscroll occurred.
        case MotionEvent.ACTION_UP:
            overPullSize = 0.0F;
            pullStartY = -1F;
            if(isOverScrolling)
            {
                resetOverScroll();
                isOverScrolling = false;
            }
            break;
            
        
        case MotionEvent.ACTION_MOVE:
        {
            if(getHeight() >= computeVerticalScrollRange() && !element.isBindedEvent("scroll"))
            {
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
            float deltaX = event.getX() - downX;
            float deltaY = event.getY() - downY;
            if(scrollListener != null)
                scrollListener.onScroll(this, getHeight(), getScrollY(), computeVerticalScrollRange(), overScrollOffset);
            // Applies the same top and bottom pull rules as onInterceptTouchEvent, here to this
            // view's own touch events.
            if(getScrollY() <= 0)
            {
                if(deltaY > 0.0F)
                {
                    if(pullStartY == -1F)
                        pullStartY = event.getY();
                    if(!isOverScrolling)
                        isOverScrolling = true;
                    overPullSize = event.getY() - pullStartY;
                    overScrollOffset = (int)(overPullSize / getHeight() * overScrollMax);
                    if(overScrollOffset > overScrollMax)
                        overScrollOffset = overScrollMax;
                    forwardOffset = overScrollOffset;
                    invalidate();
                }
            } else
            if(getScrollY() + getHeight() >= computeVerticalScrollRange() && deltaY < 0.0F)
            {
                if(pullStartY == -1F)
                    pullStartY = event.getY();
                if(!isOverScrolling)
                    isOverScrolling = true;
                overPullSize = event.getY() - pullStartY;
                overScrollOffset = (int)(overPullSize / getHeight() * overScrollMax);
                if(overScrollOffset > overScrollMax)
                    overScrollOffset = overScrollMax;
                forwardOffset = overScrollOffset;
                invalidate();
            }
            break;
        }

        default:
            break;
        }
        return super.onTouchEvent(event);
    }

    private TmlElement element;
    private float overPullSize;
    private float pullStartY;
    private float downX;
    private float downY;
    private int overScrollOffset;
    private int overScrollMax;
    private boolean isOverScrolling;
    protected ScrollListener scrollListener;
	/**
	 * The drawing offset applied in dispatchDraw. Unlike the other state, it is package-visible.
	 */
	int forwardOffset;
}

/*
 * A horizontal scroll view meant to nest inside other scrolling views. It claims touches only when
 * its content is wider than itself or the element has a "scroll" binding. On each move, it hands
 * the gesture back to the parent when the drag is mostly vertical or pushes past an edge.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class NestableHorizontalScrollView extends HorizontalScrollView
{

  public NestableHorizontalScrollView(Context context, TmlElement elm)
  {
    super(context);
    element = elm;
  }
  
  
  public void setScrollListener(ScrollListener scrollListener)
  {
    this.scrollListener = scrollListener;
  }

  public boolean onInterceptTouchEvent(MotionEvent ev)
  {
    // Same as: content wider than the view, or a "scroll" binding present. Otherwise, children
    // keep every event.
    if(getWidth() < computeHorizontalScrollRange() || (getWidth() >= computeHorizontalScrollRange() && element.isBindedEvent("scroll")))
    {
      switch(ev.getActionMasked())
      {
      default:
        break;

      // This point is the origin for the drag deltas in onTouchEvent.
      case MotionEvent.ACTION_DOWN:
        downX = ev.getX();
        downY = ev.getY();
        break;
      }
      return super.onInterceptTouchEvent(ev);
    } else
    {
      return false;
    }
  }
  
  public boolean onTouchEvent(MotionEvent event)
  {
    switch(event.getActionMasked())
    {
    default:
      break;

    case MotionEvent.ACTION_DOWN:
      if(getWidth() >= computeHorizontalScrollRange() && !element.isBindedEvent("scroll"))
        return false;
      break;
    
    
    case MotionEvent.ACTION_UP:
      if(getWidth() >= computeHorizontalScrollRange() && !element.isBindedEvent("scroll"))
        return false;
      break;
    
    
    case MotionEvent.ACTION_MOVE:
    {
      // When the content fits, moves are never consumed, even with a "scroll"
      // binding.
      if(getWidth() >= computeHorizontalScrollRange())
        return false;
      float deltaX = event.getX() - downX;
      float deltaY = event.getY() - downY;
      // A mostly vertical drag, such as 5 across and 20 down, is released to the parent.
      if(Math.abs(deltaX) < Math.abs(deltaY))
      {
        getParent().requestDisallowInterceptTouchEvent(false);
        return false;
      }
      // The listener gets the width, scroll offset and content width, with 0 for overscroll.
      if(scrollListener != null)
        scrollListener.onScroll(this, getWidth(), getScrollX(), computeHorizontalScrollRange(), 0);
      // At the left edge a rightward drag goes to the parent, and at the right edge a leftward one
      // does. Width 300, content 900 and scrollX 600 reach the right edge, so a drag of -20 is
      // released.
      if(getScrollX() <= 0)
      {
        if(deltaX >= 0.0F)
        {
          getParent().requestDisallowInterceptTouchEvent(false);
          return false;
        }
      } else if(getScrollX() + getWidth() >= computeHorizontalScrollRange() && deltaX <= 0.0F)
      {
        getParent().requestDisallowInterceptTouchEvent(false);
        return false;
      }
      break;
    }
    }
    return super.onTouchEvent(event);
  }
  

  private TmlElement element;
  private float downX;
  private float downY;
  protected ScrollListener scrollListener;
}

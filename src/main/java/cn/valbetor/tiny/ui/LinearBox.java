/*
 * Stacks children top to bottom when orientation is 0 and left to right when it is 1. onMeasure
 * measures every child without limit and sizes the box from the visible in-flow children, summing
 * along the axis and taking the largest across it. onLayout then places those children at a
 * running offset that starts at the padding. Children whose render-state position is 1 or 2 take
 * no space in either pass.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class LinearBox extends CBox
{

  public LinearBox(Context context, TmlElement element)
  {
    super(context, element);
    // 0 is VERTICAL. Any orientation other than 0 or 1 makes the stacking steps in both passes do
    // nothing.
    orientation = 0;//垂直布局;
  }
  
  
  public void setOrientation(int orntn)
  {
    orientation = orntn;
  }
  
  

  public void addBox(Box box)
  {
    super.addBox(box);
  }

  public void addBox(Box box, int index)
  {
    super.addBox(box, index);
  }

  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    super.onLayout(changed, l, t, r, b);
    int childCount = getChildCount();
    int offsetLeft = getPaddingLeft();
    int offsetTop = getPaddingTop();
    for(int i = 0; i < childCount; i++)
    {
      Box box = (Box)getChildAt(i);
      int position = box.element.getRenderState().getPosition();
      android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams)box.getLayoutParams();
      int gravity = ((android.widget.FrameLayout.LayoutParams)box.getLayoutParams()).gravity;
      // INVISIBLE and GONE children get no layout and take no space.
      // Every child must be a Box, since the cast above runs first.
      if(box.getVisibility() == View.INVISIBLE || box.getVisibility() == View.GONE)
          continue;
      if(position != 1 && position != 2 )
      {
        // A gravity of -1, the FrameLayout value for none, places the child at the running offset
        // plus its leading margins.
        if(gravity == -1)
          box.layout(offsetLeft + lp.leftMargin, offsetTop + lp.topMargin, offsetLeft + box.getMeasuredWidth() + lp.leftMargin, offsetTop + box.getMeasuredHeight() + lp.topMargin);
        else
        {
          // An axis with none of these gravities falls back to the running offset.
          int lx = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
          int ly = gravity & Gravity.VERTICAL_GRAVITY_MASK;
          int left = 0;
          int top = 0;
          // TOP and LEFT pin to 0, ignoring padding and the offset. Centring uses this box's full
          // size: height 300 and child 100 give 100. BOTTOM and RIGHT also subtract both margins,
          // so height 300, child 100 and margins of 10 and 10 give 180.
          if(ly == Gravity.TOP)
            top = 0;
          else
          if(ly == Gravity.CENTER_VERTICAL)
            top = (getMeasuredHeight() - box.getMeasuredHeight()) / 2;
          else
          if(ly == Gravity.BOTTOM)
            top = getMeasuredHeight() - box.getMeasuredHeight() - lp.topMargin - lp.bottomMargin;
          else
            top = offsetTop + lp.topMargin;
          if(lx == Gravity.LEFT)
            left = 0;
          else
          if(lx == Gravity.CENTER_HORIZONTAL)
            left = (getMeasuredWidth() - box.getMeasuredWidth()) / 2;
          else
          if(lx == Gravity.RIGHT)
            left = getMeasuredWidth() - box.getMeasuredWidth() - lp.leftMargin - lp.rightMargin;
          else
            left = offsetLeft + lp.leftMargin;
          box.layout(left, top, left + box.getMeasuredWidth(), top + box.getMeasuredHeight());
        }
        // The offset moves by the child's size plus its margins along the axis, whether or not
        // gravity placed the child elsewhere, so the next child starts after it.
        if(orientation == 0)
          offsetTop += position != 1 && position != 2 ? box.getMeasuredHeight() + lp.topMargin + lp.bottomMargin : 0;
        if(orientation == 1)
          offsetLeft += position != 1 && position != 2 ? box.getMeasuredWidth() + lp.leftMargin + lp.rightMargin : 0;
      } else
        box.onLayout(changed, l, t, r, b);
    }
  }

  protected void onMeasure(int widthSpec, int heightSpec)
  {
    preMeasure(widthSpec, heightSpec);
    int childCount = getChildCount();
    int measuredWidth = 0;
    int measuredHeight = 0;
    // the specs are read from the fields set up by preMeasure
    int widthMode = android.view.View.MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = android.view.View.MeasureSpec.getMode(heightMeasureSpec);
    int widthSize = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
    int heightSize = android.view.View.MeasureSpec.getSize(heightMeasureSpec);
    // Space for children is the spec size minus padding. Each child's margins are subtracted again
    // when its spec is built.
    int width = widthSize - getPaddingLeft() - getPaddingRight();
    int height = heightSize - getPaddingTop() - getPaddingBottom();
      
    int i = 0;
    while(i < childCount)
    {
      Box child = (Box)getChildAt(i);
      android.view.ViewGroup.MarginLayoutParams childParams = (android.view.ViewGroup.MarginLayoutParams)child.getLayoutParams();
      int position = child.element.getRenderState().getPosition();
      // These children are still measured, so they have a size for their own layout, but they add
      // nothing to this box.
      if(position == 1 || position == 2 || child.getVisibility() == View.INVISIBLE || child.getVisibility() == View.GONE)
      {
        child.measure(android.view.View.MeasureSpec.makeMeasureSpec((width - childParams.leftMargin - childParams.rightMargin), android.view.View.MeasureSpec.UNSPECIFIED), android.view.View.MeasureSpec.makeMeasureSpec((height - childParams.topMargin - childParams.bottomMargin), android.view.View.MeasureSpec.UNSPECIFIED));
      } else
      {
        child.measure(android.view.View.MeasureSpec.makeMeasureSpec((width - childParams.leftMargin - childParams.rightMargin), android.view.View.MeasureSpec.UNSPECIFIED), android.view.View.MeasureSpec.makeMeasureSpec((height - childParams.topMargin - childParams.bottomMargin), android.view.View.MeasureSpec.UNSPECIFIED));
        int childAutualWidth = child.getMeasuredWidth() + childParams.leftMargin + childParams.rightMargin;
        int childAutualHeight = child.getMeasuredHeight() + childParams.topMargin + childParams.bottomMargin;
        // Vertical example: children of 100x50 and 80x30 with no margins give 100 wide and 80
        // high. Horizontal gives 180 by 50. Padding is added after the loop.
        if(orientation == 0)
        {
          measuredWidth = childAutualWidth > measuredWidth ? childAutualWidth : measuredWidth;
          measuredHeight += childAutualHeight;
        }
        if(orientation == 1)
        {
          measuredWidth += childAutualWidth;
          measuredHeight = childAutualHeight > measuredHeight ? childAutualHeight : measuredHeight;
        }
      }
      i++;
    }
    measuredWidth += getPaddingLeft() + getPaddingRight();
    measuredHeight += getPaddingTop() + getPaddingBottom();
    ViewGroup.LayoutParams layouParam = getLayoutParams();
    // WRAP_CONTENT keeps the content size with the padding. Otherwise the spec size wins
    // unless that is larger: spec 300 with content 200 gives 300, and content 350 gives 350.
    measuredWidth = layouParam.width == ViewGroup.LayoutParams.WRAP_CONTENT || widthSize <= measuredWidth ? measuredWidth : widthSize;
    measuredHeight = layouParam.height == ViewGroup.LayoutParams.WRAP_CONTENT || heightSize <= measuredHeight ? measuredHeight : heightSize;
    setMeasuredDimension(measuredWidth, measuredHeight);
  }

  public void removeBox(Box box)
  {
    super.removeBox(box);
  }

  /**
   * Read by both passes. Only 0 and 1 have an effect.
   */
  protected int orientation;
  public static final int VERTICAL = 0;
  public static final int HORIZONTAL = 1;
  private static final String TAG = "LinearBox";

}

/*
 * Divides its own size among its children along one axis: orientation 0 stacks them top to bottom,
 * and 1 places them left to right. onMeasure gives children with a CSS size on that axis an exact
 * spec from the space left, then splits the remainder evenly among the rest. onLayout places each
 * visible child by its FrameLayout gravity or, without gravity on an axis, after the previous
 * child. The box always reports the sizes from the specs stored by preMeasure.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.Gravity;

import cn.valbetor.tiny.css.render.Length;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.util.ArrayList;
import java.util.List;

public class VDivideBox extends CBox{

	private static final String	TAG	      = "VDivideBox";
	// 横向&纵向
	private int orientation = 0;
	
	public VDivideBox(Context context, TmlElement element)
	{
		super(context, element);
	}
	
	public void setOrientation(int orient){
		this.orientation = orient;
	}

	@Override
	public void addBox(Box view)
	{
		super.addBox(view);
	}
	
	@Override
	public void addBox(Box view, int pos)
	{
		super.addBox(view, pos);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// super.onLayout runs first; the loops below then lay each child out again at this box's
		// own positions.
		super.onLayout(changed, left, top, right, bottom);
		final int num = getChildCount();
		int y = 0;
		int x = 0;
		
		
		/**
		 * 纵向
		 */
		x = getPaddingLeft();
		y = getPaddingTop();
		if(orientation ==0){
		for(int i=0;i<num;i++){
			final Box  v = (Box) getChildAt(i);	
			final android.widget.FrameLayout.LayoutParams p = (android.widget.FrameLayout.LayoutParams) v.getLayoutParams();				
			int gravity = ((android.widget.FrameLayout.LayoutParams)v.getLayoutParams()).gravity;
			int mHorizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
			int mVerticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
			
			int mTop;
			// TOP or LEFT pins the child at 0, ignoring padding and margin; BOTTOM and RIGHT
			// subtract both margins from the far edge. With no gravity the child follows the
			// previous one. Example: padding 8 and children 40 and 60 high with 4px vertical
			// margins give tops 12 and 60.
			if(mVerticalGravity ==Gravity.TOP){
				mTop =0;
			} else if(mVerticalGravity==Gravity.CENTER_VERTICAL){
				mTop =(getMeasuredHeight()-v.getMeasuredHeight())/2;
			}else if(mVerticalGravity==Gravity.BOTTOM){
				mTop =getMeasuredHeight()-v.getMeasuredHeight()-p.topMargin-p.bottomMargin;
			}else{
				mTop =y+p.topMargin;
			}
			int mLeft;
			if(mHorizontalGravity==Gravity.LEFT){
				mLeft =0;
			}else if(mHorizontalGravity==Gravity.CENTER_HORIZONTAL){
				mLeft = (getMeasuredWidth()-v.getMeasuredWidth())/2;					
			}else  if(mHorizontalGravity==Gravity.RIGHT){
				mLeft = getMeasuredWidth()-v.getMeasuredWidth()-p.leftMargin-p.rightMargin;					
			}else  {
				mLeft = x+p.leftMargin;		
			}
			// Gone children are not laid out and take no space in the running offset.
			if(v.getVisibility() != GONE){
			v.layout(mLeft, mTop, mLeft+v.getMeasuredWidth(), mTop+v.getMeasuredHeight());	
			y =y+v.getMeasuredHeight()+p.topMargin +p.bottomMargin ;
			}
			
		}
		}
		
		/**
		 * 横向
		 */
		x = getPaddingLeft();
		y = getPaddingTop();
		// Same gravity rules, but the running offset advances along x by each width plus side
		// margins.
		if(orientation == 1){
			for(int i=0;i<num;i++){
				final Box  v = (Box) getChildAt(i);	
				final android.widget.FrameLayout.LayoutParams p = (android.widget.FrameLayout.LayoutParams) v.getLayoutParams();				
				int gravity = ((android.widget.FrameLayout.LayoutParams)v.getLayoutParams()).gravity;
				int mHorizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
				int mVerticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
				
				int mTop;
				if(mVerticalGravity ==Gravity.TOP){
					mTop =0;
				} else if(mVerticalGravity==Gravity.CENTER_VERTICAL){
					mTop =(getMeasuredHeight()-v.getMeasuredHeight())/2;
				}else if(mVerticalGravity==Gravity.BOTTOM){
					mTop =getMeasuredHeight()-v.getMeasuredHeight()-p.topMargin-p.bottomMargin;
				}else{
					mTop =y+p.topMargin;
				}
				int mLeft;
				if(mHorizontalGravity==Gravity.LEFT){
					mLeft =0;
				}else if(mHorizontalGravity==Gravity.CENTER_HORIZONTAL){
					mLeft = (getMeasuredWidth()-v.getMeasuredWidth())/2;					
				}else  if(mHorizontalGravity==Gravity.RIGHT){
					mLeft = getMeasuredWidth()-v.getMeasuredWidth()-p.leftMargin-p.rightMargin;					
				}else  {
					mLeft = x+p.leftMargin;		
				}
				if(v.getVisibility() != GONE){
				v.layout(mLeft, mTop, mLeft+v.getMeasuredWidth(), mTop+v.getMeasuredHeight());		
				x =x+ v.getMeasuredWidth() +p.leftMargin+p.rightMargin;
				}
				
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		long time = System.currentTimeMillis();
		preMeasure(widthMeasureSpec, heightMeasureSpec);
		
		final int num = getChildCount();
		// the sizes come from the measure specs stored by preMeasure
		final int mode = MeasureSpec.getMode(this.widthMeasureSpec);
		final int heightMode= MeasureSpec.getMode(this.heightMeasureSpec);
		final int width = MeasureSpec.getSize(this.widthMeasureSpec);
		final int height = MeasureSpec.getSize(this.heightMeasureSpec);
		
		/**
		 * 纵向
		 */
		if(orientation ==0){
			// Inner space; fixed children are subtracted from totalHeight in child order.
			int totalHeight =height-getPaddingTop()-getPaddingBottom();
			int totalWidth = width-getPaddingLeft()-getPaddingRight();
			List auHeightChildren = new ArrayList();
			for(int i=0;i<num ;i++){
				Box  v = (Box) getChildAt(i);
				
				android.widget.FrameLayout.LayoutParams p = (android.widget.FrameLayout.LayoutParams) v.getLayoutParams();
				// Children without an element are neither measured nor given a share.
				if(v.element != null)
				{
					Length h = v.element.getRenderState().getHeight();
					Length w = v.element.getRenderState().getWidth();
					if(h == null)
					{
						auHeightChildren.add(v);
					}
					else
					{
						// A fixed child is offered, exactly, all the height still left; its
						// resulting measured height is what gets subtracted.
						int widthMS = MeasureSpec.makeMeasureSpec(totalWidth-p.leftMargin-p.rightMargin, MeasureSpec.EXACTLY);	
						int heightMS = MeasureSpec.makeMeasureSpec(totalHeight-p.topMargin-p.bottomMargin, MeasureSpec.EXACTLY);				
						v.measure(widthMS, heightMS);
						totalHeight =totalHeight-v.getMeasuredHeight()-p.topMargin-p.bottomMargin;
					}
				}
				
			}
			
			if(auHeightChildren.size() > 0)
			{
				// Integer split of what is left. Example: 300px and 4 auto children give 75 each
				// before margins; with 301px the extra pixel goes unused.
				int share = totalHeight / auHeightChildren.size();
				for(int i = 0;i < auHeightChildren.size();i++)
				{
					Box v = (Box) auHeightChildren.get(i);	
					android.widget.FrameLayout.LayoutParams p = (android.widget.FrameLayout.LayoutParams) v.getLayoutParams();
					int widthMS = MeasureSpec.makeMeasureSpec(totalWidth-p.leftMargin-p.rightMargin, MeasureSpec.EXACTLY);	
					int heightMS = MeasureSpec.makeMeasureSpec(share-p.topMargin-p.bottomMargin, MeasureSpec.EXACTLY);				
					v.measure(widthMS, heightMS);
				}
				
			}
		}
		
		// Mirrors the vertical case with width as the divided axis; here auHeightChildren collects
		// children without a CSS width.
		if(orientation ==1){
			int totalHeight =height-getPaddingTop()-getPaddingBottom();
			int totalW = width-getPaddingLeft()-getPaddingRight();
			List auHeightChildren = new ArrayList();
			for(int i=0;i<num ;i++){
				Box  v = (Box) getChildAt(i);
				android.widget.FrameLayout.LayoutParams p = (android.widget.FrameLayout.LayoutParams) v.getLayoutParams();
				if(v.element != null)
				{
					Length w = v.element.getRenderState().getWidth();
					if(w == null)
					{
						auHeightChildren.add(v);
					}
					else
					{
						int widthMS = MeasureSpec.makeMeasureSpec(totalW-p.leftMargin-p.rightMargin, MeasureSpec.EXACTLY);	
						int heightMS = MeasureSpec.makeMeasureSpec(totalHeight-p.topMargin-p.bottomMargin, MeasureSpec.EXACTLY);				
						v.measure(widthMS, heightMS);
						totalW =totalW-v.getMeasuredWidth()-p.leftMargin-p.rightMargin;
					}
				}
			}
			
			if(auHeightChildren.size() > 0)
			{
				int share = totalW / auHeightChildren.size();
				for(int i = 0;i < auHeightChildren.size();i++)
				{
					Box v = (Box) auHeightChildren.get(i);	
					android.widget.FrameLayout.LayoutParams p = (android.widget.FrameLayout.LayoutParams) v.getLayoutParams();
					int widthMS = MeasureSpec.makeMeasureSpec(share-p.leftMargin-p.rightMargin, MeasureSpec.EXACTLY);	
					int heightMS = MeasureSpec.makeMeasureSpec(totalHeight-p.topMargin-p.bottomMargin, MeasureSpec.EXACTLY);			
					v.measure(widthMS, heightMS);
				}
				
			}
		}
		
		// Reports the full spec sizes whatever the children took.
		setMeasuredDimension(width, height);
		
		TinyLog.i(TAG,"==TIME measure vbox:" + (System.currentTimeMillis() - time));
	}

	@Override
	public void removeBox(Box vbox)
	{
		super.removeBox(vbox);
	}
	
}

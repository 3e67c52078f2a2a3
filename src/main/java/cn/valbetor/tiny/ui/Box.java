/*
 * Renders one TmlElement as a FrameLayout, turning its RenderState into Android view settings at
 * three points. Measuring runs preMeasure, which calls preLayout to copy background, visibility,
 * alignment, margins, padding and fixed sizes onto the view, then turns px and percent lengths
 * into measure specs against the parent box's realWidth and realHeight. Layout then places boxes
 * whose position is 1 or 2 from their px offsets, and drawing paints backgrounds under the
 * children and the border over them. Animators queue in addAnimation and play together in
 * startAnimations until stopAnimations ends them.
 */
package cn.valbetor.tiny.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.valbetor.tiny.css.render.AnimatedBackground;
import cn.valbetor.tiny.css.render.BackgroundImage;
import cn.valbetor.tiny.css.render.Border;
import cn.valbetor.tiny.css.render.BoxShadow;
import cn.valbetor.tiny.css.render.Insets;
import cn.valbetor.tiny.css.render.Length;
import cn.valbetor.tiny.css.render.RenderState;
import cn.valbetor.tiny.tml.dom.Document;
import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.util.BorderRadiusDrawer;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

public class Box extends FrameLayout {
	public static final int VERTICAL = 0;
	public static final int HORIZONTAL = 1;
	/**
	 * Static across all boxes; counts each completed one-time preLayout pass.
	 */
	public static int layoutCount =0;

	protected RenderState renderState;
	protected AnimationDrawable amDrawable;
	private static final String TAG = "Box";
	protected TmlElement element;
	protected Handler handler;
	protected TmlDocument document;
	protected boolean isFocus = false;
	protected boolean isHover = false;
	protected boolean isDisable = false;
	protected boolean isError = false;
	protected boolean isInited = false;
	protected boolean absolute=false;
	/**
	 * Size this box settles on in preMeasure; percent-sized children read their parent box's
	 * value, so it has to be set before they measure.
	 */
	public int realWidth =-1;
	public int realHeight=-1;
	/**
	 * Specs handed to super.onMeasure, rewritten by preMeasure when the element has px or percent
	 * sizes.
	 */
	public int widthMeasureSpec =-1;
	public int heightMeasureSpec=-1;
	protected LayoutTransition layoutTransition;
	protected Box contentView;
	/**
	 * Animators waiting for startAnimations, which pops them all; the second list keeps the same
	 * animators so stopAnimations can still end them.
	 */
	protected LinkedList animatorList =new LinkedList();
	protected LinkedList startedAnimatorList =new LinkedList();
	protected int animatorCount=0;
	/**
	 * While true, addAnimation and startAnimations do nothing; stopAnimations clears it.
	 */
	protected boolean animationStarted =false;
	protected Timer bgTimer;
	protected int gbIndex=0;	
	protected boolean free = true;
	/**
	 * Once true, preLayout skips its one-time block (pivot, opacity, gravity, margins, padding,
	 * size); forcePreLayout clears it so the next pass reapplies the style.
	 */
	protected boolean prelayouted = false;
	
	/**
	 * With a null element, handler and document stay null until setElement. The initial
	 * FrameLayout params matter because preLayout casts getLayoutParams to that type and edits
	 * them in place.
	 */
	public Box(Context context, TmlElement element) {
		super(context);
		this.element = element;
		if (this.element != null) {
			handler = this.element.getContext().getHandler();
			document = (TmlDocument) element.getOwnerDocument();
		}
		setLayoutParams(new android.widget.FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Each animator goes on both lists; calls made while animationStarted is true are dropped.
	 */
	public void addAnimation(Animator animator) {
		if(!animationStarted){
			animatorList.push(animator);
			startedAnimatorList.push(animator);
		}
	}

	public void addBox(Box box) {
		this.addView(box);
	}
	public void addBox(Box box,int index) {
		this.addView(box,index);
	}
	public void blur(){
		
	}

	/**
	 * Background and nine-patch images go under the children and the border is drawn after
	 * super.dispatchDraw so it sits on top; backgrounds are skipped while either measured side is
	 * zero. setDrawFilter(null) clears any filter the drawer left on the shared canvas.
	 */
	protected void dispatchDraw(Canvas canvas) {
		if ((this.element != null)&& (renderState!=null)) {
			BackgroundImage bgImage = renderState.getBackground();
			BackgroundImage bgImage9 = renderState.getBackground9();
			BoxShadow boxShadow = renderState.getBoxShadow();
			float[][] borderRadius = renderState.getBorderRadius();
			if ((getMeasuredWidth() > 0) && (getMeasuredHeight() > 0)) {
				if (bgImage != null) {
					BorderRadiusDrawer.drawBackground(this, bgImage, canvas, borderRadius,
							boxShadow);
					canvas.setDrawFilter(null);
				}
				if (bgImage9 != null) {
					BorderRadiusDrawer.drawNinePatch(this, bgImage9, canvas, borderRadius,
							boxShadow);
					canvas.setDrawFilter(null);
				}
			}
		}
		super.dispatchDraw(canvas);
		if ((this.element != null)&& (renderState!=null)) {
			Border border = renderState.getBorder();
			if (border != null) {
				BoxShadow boxShadow = renderState.getBoxShadow();
				BorderRadiusDrawer.drawBorder(this, border, canvas, renderState.getBorderRadius(),
						boxShadow);
				canvas.setDrawFilter(null);
			}
		}
	}
	
	public void focus(){
		
	}	
	
	public void forcePreLayout(){
		this.prelayouted=false;
	}


	public TmlElement getElement() {
		return element;
	}
	/**
	 * Only boxes whose position is 1 or 2 are moved, and only px offsets count; any other unit is
	 * treated as unset (-1). renderState comes from preLayout, which runs during measuring.
	 */
	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3,
			int arg4) {
		super.onLayout(arg0, arg1, arg2, arg3, arg4);
		
		if(element!=null){
			
			Length top;
			Length right;
			Length bottom;
			Length left;
			int t1;
			int r1;
			int b1;
			int l1;
			int position = renderState.getPosition();
			if ((position == 1)||(position == 2)) {

				left = renderState.getLeft();
				top = renderState.getTop();
				right = renderState.getRight();
				bottom = renderState.getBottom();
				if(top!=null&&top.unit==Length.PX){
					t1=(int) top.value;
				}else{
					t1=-1;
				}
				if(left!=null&&left.unit==Length.PX){
					l1=(int) left.value;
				}else{
					l1=-1;
				}
				if(right!=null&&right.unit==Length.PX){
					r1=(int) right.value;
				}else{
					r1=-1;
				}
				if(bottom!=null&&bottom.unit==Length.PX){
					b1=(int) bottom.value;
				}else{
					b1=-1;
				}
				// Right and bottom are measured from the parent's far edge, e.g. parent width 400,
				// right 10 and own width 100 give x = 400 - 10 - 100 = 290.
				if(r1!=-1){
					int l = ((ViewGroup)getParent()).getMeasuredWidth()-r1- getMeasuredWidth();
					this.setX(l);
				}
				if(b1!=-1){
					int t = ((ViewGroup)getParent()).getMeasuredHeight()-b1- getMeasuredHeight();
					this.setY(t);
				}
				// Left and top are applied last so they win over right and bottom; with neither
				// offset on an axis the box goes to 0.
				if (l1 != -1) {
					this.setX(l1);
				} else if (r1 == -1) {
					this.setX(0);
				}
				if (t1 != -1) {
					this.setY(t1);
				} else if (b1 == -1) {
					this.setY(0);
				}
			}
		}
	}
		
	/**
	 * preMeasure has to run first because it refreshes the style and rewrites the widthMeasureSpec
	 * and heightMeasureSpec fields, which are measured in place of the incoming specs; a GONE box
	 * reports 0 x 0.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				
		this.preMeasure(widthMeasureSpec,heightMeasureSpec);
		if(this.getVisibility()==GONE){
			setMeasuredDimension(0,0);
		}else{
			super.onMeasure(this.widthMeasureSpec, this.heightMeasureSpec);
		}	
	}
	/**
	 * Does nothing without an element. Background and visibility are reapplied on every call;
	 * everything else only on the first call after construction or forcePreLayout.
	 */
	public void preLayout() {
		if(element!=null){
		renderState = this.element.getRenderState();
		Length width=renderState.getWidth();
		Length height=renderState.getHeight();
		AnimatedBackground amBackground = renderState.getAmBackground();
		// A fresh looping AnimationDrawable is built from the frames on each call, each frame
		// shown for frameDuration; without an animated background any background drawable is
		// removed.
		if (amBackground != null) {
			this.amDrawable = new android.graphics.drawable.AnimationDrawable();
			if (amBackground.frames != null && amBackground.frames.size() > 0) {
				for (Bitmap bitmap : (List<Bitmap>) amBackground.frames) {
					amDrawable.addFrame(new BitmapDrawable(bitmap),
							amBackground.frameDuration);
				}
			}
			amDrawable.setOneShot(false);
			this.setBackgroundDrawable(amDrawable);
			amDrawable.start();
		} else {
			this.setBackgroundDrawable(null);
			this.amDrawable = null;
		}
		// Visibility 1 hides the box as GONE, 0 shows it, -1 leaves it as it is.
		int visibility = renderState.getVisibility();
		if(visibility!=-1){
			if(visibility==1){
				this.setVisibility(View.GONE);
			}
			if(visibility==0){
				this.setVisibility(View.VISIBLE);
			}
		}
		if(!this.prelayouted){
			Insets pivot=renderState.getPivot();
			if(pivot!=null){
				this.setPivotX(pivot.getBottom());
				this.setPivotY(pivot.getTop());
			}
			FrameLayout.LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
			float opacity = renderState.getOpacity();
			if(opacity!=-1){
				this.setAlpha(opacity);
			}
			int align = renderState.getAlign();
			int valign = renderState.getVAlign();
			int m = layoutParams.gravity;
			// keep the vertical bits when setting the horizontal gravity and vice versa
			if (align == 0) {
				// Example: TOP|RIGHT (0x35) with align 0 becomes 0x30|0x03 = 0x33.
				m = (m & Gravity.VERTICAL_GRAVITY_MASK)|Gravity.LEFT;
			} else if (align == 1) {
				m = (m & Gravity.VERTICAL_GRAVITY_MASK)|Gravity.CENTER_HORIZONTAL;
			}else if (align == 2) {
				m = (m & Gravity.VERTICAL_GRAVITY_MASK)|Gravity.RIGHT;
			}
			if (valign == 0) {
				m = (m & Gravity.HORIZONTAL_GRAVITY_MASK)|Gravity.TOP;
			} else if (valign == 1) {
				m = (m & Gravity.HORIZONTAL_GRAVITY_MASK)|Gravity.CENTER_VERTICAL;
			} else if (valign == 2) {
				m = (m & Gravity.HORIZONTAL_GRAVITY_MASK)|Gravity.BOTTOM;
			}
			// -1 is FrameLayout's unspecified gravity, so with neither alignment set the default
			// placement applies instead of the masked value.
			if(align==-1&&valign==-1){
				layoutParams.gravity=-1;
			}else{
				layoutParams.gravity=m;
			}
			Insets margin = renderState.getMarginInsets();
			int position = renderState.getPosition();
			// Margins apply only when position is -1; positioned boxes are placed by onLayout
			// instead.
			if ((margin!= null)&&(position==-1)) {
				layoutParams.setMargins((int)margin.getBottom(),(int)margin.getTop(), (int)margin.getLeft(),(int)margin.getRight());
			}
			Insets padding = renderState.getPaddingInsets();
			Border border = renderState.getBorder();
			// Border radius insets are added to the padding per edge, e.g. padding 8 with radius 4
			// gives 12; with a radius but no padding the radius alone becomes the padding.
			if (padding != null) {
				if(border!=null && border.radius!=null){
					Insets radius=border.radius;
					int bottom = (int) padding.getBottom()+(int)radius.getBottom();
					int top = (int) padding.getTop()+(int)radius.getTop();
					int left = (int) padding.getLeft()+(int)radius.getLeft();
					int right = (int) padding.getRight()+(int)radius.getRight();
					this.setPadding(bottom, top, left, right);
				}else{
					int bottom = (int) padding.getBottom();
					int top = (int) padding.getTop();
					int left = (int) padding.getLeft();
					int right = (int) padding.getRight();
					this.setPadding(bottom, top, left, right);
				}
			}else if(border!=null && border.radius!=null){
				Insets radius=border.radius;
				int bottom = (int) radius.getBottom();
				int top = (int) radius.getTop();
				int left = (int) radius.getLeft();
				int right = (int) radius.getRight();
				this.setPadding(bottom, top, left, right);
			}
			// Px sets an exact width and only 100 percent maps to MATCH_PARENT; other percentages
			// leave the layout width alone and are sized in preMeasure; any other unit falls back
			// to WRAP_CONTENT.
			if(width!=null){
				if(width.unit==Length.PX){	
					this.getLayoutParams().width = (int) width.value;	
				}else if(width.unit==Length.PERCENT){
					if(width.value==100){
						this.getLayoutParams().width=LayoutParams.MATCH_PARENT;
					}
				}else {
					this.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
				}
			}
			// Same rules as for width.
			if(height!=null){
				if(height.unit==Length.PX){
					this.getLayoutParams().height = (int) height.value;
				}else if(height.unit==Length.PERCENT){
					if(height.value==100){
						this.getLayoutParams().height=LayoutParams.MATCH_PARENT;
					}
				}else {
					this.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
				}
			}
			this.prelayouted=true;
			layoutCount++;
		}
		}
	}
	
	/**
	 * Prelayouts this box, then recurses depth-first through child elements that have a
	 * renderable; non-element nodes and elements without a box are skipped along with their
	 * subtrees.
	 */
	public void preLayoutChildren(){
		
		preLayout();
		if(this.element!=null){
			List<Node> cnodes = (List<Node>) this.element.getChildNodes();
			for (Node cnode : cnodes) {
				if (cnode instanceof TmlElement) {
					TmlElement te = (TmlElement) cnode;
					if (te.getRenderable() != null) {
						te.getRenderable().preLayoutChildren();
						
					}
				}
			}
		}
	
	}

	/**
	 * Starts from the incoming sizes and EXACTLY mode and only adjusts them when the parent node
	 * is an element, not the Document. Percent sizes read parent.realWidth, which the parent set
	 * in its own preMeasure before super.onMeasure measured this child.
	 */
	protected void preMeasure(int widthMeasureSpec, int heightMeasureSpec){
		this.preLayout();
		int mode;
		int widthMode;
		int width;
		int height;
		widthMode = MeasureSpec.getMode(widthMeasureSpec);
		mode = MeasureSpec.EXACTLY;
		
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		realWidth = width;
		realHeight = height;
		this.widthMeasureSpec=widthMeasureSpec;
		this.heightMeasureSpec=heightMeasureSpec;
		if (this.element != null && this.element.getParentNode()!=null&&!(this.element.getParentNode() instanceof Document)) {
			
			TmlElement parentElement = ((TmlElement) this.element.getParentNode());
			Box parent = parentElement.getRenderable();
			Length widthLength = renderState.getWidth();
			Length heightLength = renderState.getHeight();
			if (widthLength != null) {

				if (widthLength.unit == Length.PERCENT) {
					RenderState rs = parentElement.getRenderState();
					Insets padding=rs.getPaddingInsets();
					Border border = rs.getBorder();
					int ptsWidth=0;
					int ptsHeight=0;
					if(border!=null){
						ptsWidth = (int) border.radius.getBottom();
						ptsHeight = (int) border.radius.getLeft();
					}
					
					// a parent without a fixed width hands its own width mode down
					if(parentElement.getRenderState().getWidth()==null){
						mode= widthMode;
					}
					if(parentElement.getRenderState().getWidth()!=null&&parentElement.getRenderState().getWidth().unit==Length.AUTO){
						mode= widthMode;
					}
					   // Percent width comes from the parent's realWidth minus its padding
					   // getBottom and getLeft and its border radius getBottom and getLeft,
					   // rounded; e.g. 500 - 10 - 10 - 0 - 0 = 480 at 50 percent gives 240.
					   width =(int) Math.round((parent.realWidth -(padding.getBottom())-(padding.getLeft())-ptsWidth-ptsHeight)* (widthLength.value / 100.0));
				}
				// Px width adds this box's own horizontal padding, e.g. 100 with padding 8 on each
				// side gives 116.
				if (widthLength.unit == Length.PX) {
					width = ((int) widthLength.value)+getPaddingLeft()+getPaddingRight();
				}	
				// Other units keep the incoming size but still switch to the chosen mode.
				this.widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, mode);
				realWidth= width;
			}
			// Height reuses mode, so it follows whatever the width branch chose and stays EXACTLY
			// when no width is set.
			if (heightLength != null) {
				if (heightLength.unit == Length.PERCENT) {
					RenderState rs = parentElement.getRenderState();
					Insets padding=rs.getPaddingInsets();
					Border border = rs.getBorder();
					int ptsHeight=0;
					int ptsWidth=0;
					if(border!=null){
						ptsHeight = (int) border.radius.getTop();
						ptsWidth = (int) border.radius.getRight();
					}
					   // Computed like the width, from the parent's realHeight minus padding
					   // getTop and getRight and radius getTop and getRight.
					   height =(int) Math.round((parent.realHeight -padding.getTop()-padding.getRight()-ptsHeight-ptsWidth)* (heightLength.value / 100.0));
				}
				if (heightLength.unit == Length.PX) {
					height = (int) heightLength.value+getPaddingTop()+ getPaddingBottom();
				}
				this.heightMeasureSpec= MeasureSpec.makeMeasureSpec(height, mode);
				realHeight = height;
			}
		}
	
	}
	
	public void removeBox(Box box) {
		this.removeView(box);
	}

	

	public void scrollTo(int x, int y){
		
	}

	/**
	 * Same lookups as the constructor; prelayouted is left as it is, so forcePreLayout is needed
	 * for the one-time style block to run again.
	 */
	public void setElement(TmlElement element) {
		this.element = element;
		if (this.element != null) {
			handler = this.element.getContext().getHandler();
			document = (TmlDocument) element.getOwnerDocument();
		}
	}	
	
	/**
	 * Resets animatorCount, then plays every pending animator in one AnimatorSet so they start
	 * together, all targeting this view; popping empties animatorList, so a second call with
	 * nothing new added does nothing.
	 */
	public void startAnimations() {
		animatorCount=0;
		if(!this.animationStarted&&this.animatorList.size()>0){
			AnimatorSet as = new AnimatorSet();
			while(!animatorList.isEmpty()){
				as.play((Animator)animatorList.pop());				
			}
			as.addListener(new BoxAnimatorListener(this));
			as.setTarget(this);
			as.start();
		}
	}	
	
	/**
	 * end() jumps each animator to its final values; the list and animationStarted are both
	 * cleared so addAnimation accepts new animators again.
	 */
	public void stopAnimations() {
		if (this.startedAnimatorList.size()>0) {
			for(Object a:this.startedAnimatorList){
				Animator bn = (Animator) a;				
				bn.end();
			}
			startedAnimatorList.clear();
		}
		animationStarted=false;
	}
}

/*
 * Lays out and paints a text element's blocks inside a box, and routes taps on anchor blocks back
 * to their elements. onMeasure passes the measured size to layoutRuns. layoutRuns drains the
 * element's collectLines queue and gives each block an x offset, a y offset and a line index. It
 * also records each line's height in lineHeights. dispatchDraw and findRunAt both turn those three
 * values into positions, so they depend on layoutRuns having run first, while clickableRuns holds
 * the anchor blocks that touch handling searches.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.css.render.Color;
import cn.valbetor.tiny.css.render.Font;
import cn.valbetor.tiny.css.render.Length;
import cn.valbetor.tiny.tml.dom.impl.TextElement;
import cn.valbetor.tiny.tml.dom.impl.TmlAnchorElement;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Text extends CBox {
	
	protected Paint paint = new Paint();
	/**
	 * Every placed block in layout order; emptied and refilled on each layoutRuns call.
	 */
	protected List runs = new ArrayList();
	
	/**
	 * Tallest block height per line, indexed by a block's index, used as that line's baseline
	 * offset when drawing and hit testing. clearRuns leaves it untouched, and updateLineHeight
	 * only raises an entry or appends one.
	 */
	protected List lineHeights = new ArrayList();
	protected List clickableRuns = new ArrayList();
	
	public Text(Context context, TmlElement element) {
		super(context, element);
	}
	
	private Rect hitRect;

	/**
	 * Shifts each anchor block's draw bounds by the same amount dispatchDraw uses for its baseline
	 * (padding plus offsets plus line height minus the paint's descent). Returns the first block
	 * whose bounds contain the touch point, or null.
	 */
	private TextBlock findRunAt(MotionEvent event)
	{
		for(Iterator itr = clickableRuns.iterator();itr.hasNext();)
		{
			TextBlock r = (TextBlock) itr.next();
			Rect bounds = r.getDrawBounds();
			bounds.offset(getPaddingLeft() + r.offsetX, getPaddingTop() + r.offsetY + ((Integer)lineHeights.get(r.index)) - (int)r.getPaint().descent());
			if(bounds.contains((int)event.getX(), (int)event.getY()))
			{
				hitRect = bounds;
				return r;
			}
		}
		return null;
	}
	
	private void clearRuns()
	{
		runs.clear();
		clickableRuns.clear();
	}
	
	/**
	 * Raises the stored height of an existing line when the new height is larger; for an index
	 * past the end it appends instead. Example: with [20] stored, (0, 30) gives [30] and then (1,
	 * 18) gives [30, 18].
	 */
	private void updateLineHeight(int index, int height)
	{
		if(lineHeights.size() > 0 && lineHeights.size() > index)
		{
			int h = ((Integer)lineHeights.get(index)).intValue();
			if(h < height)
			{
				lineHeights.set(index, height);
			}
		}
		else
		{
			lineHeights.add(height);
		}
	}
	
	/**
	 * Without a CSS width under AT_MOST or UNSPECIFIED, lines end only at line-break blocks and
	 * the width shrinks to the longest line; otherwise blocks are wrapped to the given width. The
	 * height is rebuilt from the lines only when no CSS height is set.
	 */
	private void layoutRuns(int measuredWidth, int measuredHeight, int widthMode, int heightMode)
	{
		if(element != null)
		{
			Length width = element.getRenderState().getWidth();
			Length height = element.getRenderState().getHeight();
			clearRuns();
			if(width == null && (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED))
			{
				int lineHeight = 0;
				int totalHeight = 0;
				int lineWidth = 0;
				int maxWidth = 0;
				LinkedList destBlocks = ((TextElement)element).collectLines();
				int lineIndex = 0;
				while(!destBlocks.isEmpty()) {
  					TextBlock d = (TextBlock) destBlocks.poll();
  					// A block whose isLineBreak() returns true acts as a line break here; every
  					// other block is placed as text on the current line.
  					if(!d.isLineBreak())
  					{
  						// lineHeight is a running maximum for the current line, so
  						// updateLineHeight below always receives the tallest block seen so far.
  						if(d.getBounds().height() > lineHeight)
  						{
  							lineHeight = d.getBounds().height();
  						}
  						// Blocks sit side by side: x is the width already used on this line, y is
  						// the sum of earlier line heights.
  						d.offsetX = lineWidth;
  						d.offsetY = totalHeight;
  						d.index = lineIndex;
  						
  						updateLineHeight(lineIndex, lineHeight);
  						
  						addRun(d);
  						lineWidth = lineWidth + d.getBounds().width();
  						
  						if(lineWidth > maxWidth)
					    {
					    	maxWidth = lineWidth;
					    }
  					}
  					else
  					{
  						updateLineHeight(lineIndex, lineHeight);
  						totalHeight = lineHeight + totalHeight;
  						lineIndex++;
  						lineWidth = 0;
  						lineHeight = 0;
  						continue;
  					}
  					
  				};
  				
  				// The last line has no closing break, so its height is added on top of totalHeight
  				// here.
  				measuredWidth = maxWidth + getPaddingLeft()+getPaddingRight();
  				if(height == null)
  				{
  					measuredHeight = totalHeight + lineHeight + getPaddingTop() + getPaddingBottom();
  				}
			}
			else
			{
				// In wrap mode availableLineWidth is the room left on the current line, and a
				// block's x is the width already used.
				int availableWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
				int lineHeight = 0;
				int totalHeight = 0;
				int availableLineWidth = availableWidth;
				LinkedList destBlocks = ((TextElement)element).collectLines();
				
				int lineNum = 0;
				while(!destBlocks.isEmpty()) {
  					TextBlock d = (TextBlock) destBlocks.poll();
  					if(!d.isLineBreak())
  					{
  						if(d.getBounds().height() > lineHeight)
  						{
  							lineHeight = d.getBounds().height();
  						}

  						String text = d.getText();
  						// split the block where it overflows the rest of the line, the remainder goes back to the queue
  						if(d.getBounds().width() > availableLineWidth && availableLineWidth > 0 && text != null && text.length() > 0)
  						{
  							// Characters that fit, assuming equal width per character. Example: a
  							// 300px block of 30 characters with 120px left gives 120 / 10 = 12
  							// characters, and the other 18 go back to the front of the queue as a
  							// new block.
  							int sLen = (int)(availableLineWidth / ((float)d.getBounds().width() / text.length()));
  							
  							TextBlock subBlock = new TextBlock(d.element, text.substring(0,sLen), false);
  							
  							destBlocks.addFirst(new TextBlock(d.element, text.substring(sLen), false));

  							subBlock.offsetX = availableWidth - availableLineWidth;
  							subBlock.offsetY = totalHeight;
  							subBlock.index = lineNum;
  							
  							addRun(subBlock);
  							updateLineHeight(lineNum, lineHeight);
  							
  							// After a split the line counts as finished, so the line number and y
  							// advance just as at a break.
  							lineNum ++;
  							totalHeight = lineHeight + totalHeight;
							lineHeight = 0;
  						}
  						else 
  						{
  							d.offsetX = availableWidth - availableLineWidth;
							d.offsetY = totalHeight;
							d.index = lineNum;
							addRun(d);
							
							updateLineHeight(lineNum, lineHeight);
  						}
  					}
  					else
  					{
  						updateLineHeight(lineNum, lineHeight);
  						lineNum ++;
  						totalHeight = lineHeight + totalHeight;
  						lineHeight = 0;
  						availableLineWidth = availableWidth;
  					}
  					
  					
  					// Each block, breaks included, is charged its full width; once no room is
  					// left, the next line starts with the whole available width.
  					availableLineWidth = availableLineWidth - d.getBounds().width();
  					
  					if(availableLineWidth <= 0)
					{
						availableLineWidth = availableWidth; 
					}
  				};
  				
  				if(height == null)
  				{
  					measuredHeight = totalHeight + lineHeight + getPaddingTop() + getPaddingBottom();
  				}
			}
			setMeasuredDimension(measuredWidth, measuredHeight);
		}
	}
	
	/**
	 * Blocks whose element is an anchor are listed as clickable too, and that list is all
	 * findRunAt searches.
	 */
	private void addRun(TextBlock subBlock)
	{
		runs.add(subBlock);
		if(subBlock.element instanceof TmlAnchorElement)
		{
			clickableRuns.add(subBlock);
		}
	}
	
	/**
	 * Children are drawn first, then each block's text on top; blocks with null text are skipped.
	 * The baseline is the line's top plus its stored height minus the descent, so text rests at
	 * the bottom of the tallest block on its line.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		List runs = this.runs;
		int count = runs.size();
		if(count > 0)
		{
			for(Iterator b = runs.iterator();b.hasNext();)
			{
				TextBlock bc = (TextBlock)b.next();
				String text = bc.getText();
				if(text == null)
				{
					continue;
				}
				float sx = getPaddingLeft() + bc.offsetX ;
				float sy = getPaddingTop() + bc.offsetY + ((Integer)lineHeights.get(bc.index)) - bc.getPaint().descent();
				canvas.drawText(text, sx, sy, bc.getPaint());
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// super.onMeasure supplies the measured size that layoutRuns starts from and may replace.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		layoutRuns(getMeasuredWidth(), getMeasuredHeight(), widthMode, heightMode);
	}
	
	/**
	 * ACTION_DOWN on an anchor block is consumed, so this view keeps receiving the gesture.
	 * ACTION_UP on a block calls onTouchUp and forwards the event to the block, then still falls
	 * through to the superclass.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			TextBlock runAt = findRunAt(event);
			if(runAt != null)
			{
				runAt.element.onTouchDown();
				invalidate();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			TextBlock runAt2 = findRunAt(event);
			if(runAt2 != null)
			{
				runAt2.element.onTouchUp();
				runAt2.dispatchTouch(event);
				invalidate();
			}
			break;
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public void preLayout()
	{
		// Copies font size, colour and style from the render state into paint. A family registered
		// in Tiny.fontFaces replaces the default typeface, and a style other than the three
		// checked leaves the typeface unchanged.
		super.preLayout();
		
		if(element != null)
		{
			Font font = element.getRenderState().getFont();
			Color color = element.getRenderState().getColor();
			
			paint.setTextSize(font.getSize());
			paint.setAntiAlias(true);
			if(color != null)
			{
				paint.setColor(color.getArgb());
			}
			Typeface tf = Typeface.DEFAULT;
			String family = font.family;
			if(Tiny.fontFaces.get(family) != null)
			{
				tf = Tiny.fontFaces.get(family);
			}
			if(font.style == Font.STYLE_NORMAL)
			{
				paint.setTypeface(Typeface.create(tf, Typeface.NORMAL));
			}
			if(font.style == Font.STYLE_BOLD)
			{
				paint.setTypeface(Typeface.create(tf, Typeface.BOLD));
			}
			if(font.style == Font.STYLE_ITALIC)
			{
				paint.setTypeface(Typeface.create(tf, Typeface.ITALIC));
			}
		}
	}
}

/*
 * Contract for a node in a box tree: adding, inserting, removing and clearing children, sizing,
 * position, animations, start and stop, and showing or hiding.
 */
package cn.valbetor.tiny.ui;

import android.animation.Animator;

public interface BoxNode {
	void reset();
	
	void setSize(int w,int h);
	
	void addAnimation(Animator animator);
	
	void addChild(BoxNode child);	
	
	void addChildAt(BoxNode child,int index);
	
	void clearChildren();		
	
	void removeChild(BoxNode child);
	
	void layoutNow();
	
	void start();
	
	void stop();
	
	public int getWidth();	
	
	public int getHeight();	
	
	public float getX();
	
	public float getY();
	
	void show();
	
	void hide();
}

/*
 * Callback interface with a single method that is handed a Box.
 */
package cn.valbetor.tiny.ui;

public interface BoxCallback {
	public void accept(Box node);
}

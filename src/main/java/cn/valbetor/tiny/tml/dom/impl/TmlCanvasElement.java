package cn.valbetor.tiny.tml.dom.impl;

/**
 * 表示Canvas画布元素的实现类。
 * 
 * 
 */
public class TmlCanvasElement extends TextElement  {

}

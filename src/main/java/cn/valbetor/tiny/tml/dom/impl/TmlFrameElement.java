package cn.valbetor.tiny.tml.dom.impl;

/**
 * 表示Frame窗口标签元素的实现类。
 * 
 * 
 */
public class TmlFrameElement extends TextElement  {

}

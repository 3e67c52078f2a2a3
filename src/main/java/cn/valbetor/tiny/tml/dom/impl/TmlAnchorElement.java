package cn.valbetor.tiny.tml.dom.impl;

/**
 * 表示Anchor锚点标签元素的实现类。
 * 
 * 
 */
public class TmlAnchorElement extends TextElement  {

}

package cn.valbetor.tiny.tml.dom.impl;

/**
 * 表示Hidden隐藏域标签元素的实现类。
 * 
 * 
 */
public class TmlHiddenInputElement extends TmlValueElement {

}

package cn.valbetor.tiny.tml.dom.impl;

/**
 * Element created for the "group" tag.
 */
public class TmlGroupElement extends TmlElement {
}

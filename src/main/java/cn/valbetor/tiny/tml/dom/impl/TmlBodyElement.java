package cn.valbetor.tiny.tml.dom.impl;

/**
 * Element created for the "body" tag.
 */
public class TmlBodyElement extends TmlElement {
}

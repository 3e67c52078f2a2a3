package cn.valbetor.tiny.tml.dom.impl;

/**
 * Element created for the "head" tag; its children (style, script) are not attached.
 */
public class TmlHeadElement extends TmlElement implements NoChildAttach {
}

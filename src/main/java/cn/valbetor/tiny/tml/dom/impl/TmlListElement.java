package cn.valbetor.tiny.tml.dom.impl;

/**
 * Element created for the "list" tag.
 */
public class TmlListElement extends TmlElement {
}

package cn.valbetor.tiny.tml.dom.impl;

/**
 * Element created for the "form" tag.
 */
public class TmlFormElement extends TmlElement {
}

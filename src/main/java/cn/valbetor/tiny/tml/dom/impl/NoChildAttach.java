package cn.valbetor.tiny.tml.dom.impl;

/**
 * Marks an element whose children are not attached to its view.
 */
public interface NoChildAttach {
}

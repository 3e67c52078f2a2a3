/*
 * Event interface in paired start and end calls for the parse, a style sheet, a rule, a selector
 * and a declaration, plus calls that add a selector, a name or a value.
 */
package cn.valbetor.tiny.css.parser;

import cn.valbetor.tiny.css.Selector;

/**
 * Receives the events of SelectorParser and of the quick CssParser while a style sheet is read.
 */
public interface SelectorListener {
	void startParse();

	void endParse();

	void startStylesheet();

	void endStylesheet();

	void startRule();

	void endRule();

	void startSelector(String string);

	void addSelector(Selector selector);

	void endSelector();

	void setName(String name);

	void startDeclaration(String name);

	void addValue(String value);

	void endDeclaration();
}

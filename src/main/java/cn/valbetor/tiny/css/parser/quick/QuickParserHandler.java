/*
 * Builds a StyleSheet from listener callbacks. startStylesheet makes the sheet and startRule a new
 * current Rule. startDeclaration makes a Declaration tied to that rule, addValue fills it, and
 * endDeclaration adds it to the rule. addSelector adds the selector, then registers the rule in
 * the sheet. Empty callbacks do nothing.
 */
package cn.valbetor.tiny.css.parser.quick;

import cn.valbetor.tiny.css.Declaration;
import cn.valbetor.tiny.css.Rule;
import cn.valbetor.tiny.css.Selector;
import cn.valbetor.tiny.css.StyleSheet;
import cn.valbetor.tiny.css.parser.SelectorListener;

public class QuickParserHandler implements SelectorListener {
	private StyleSheet stylesheet;
	private Rule rule;
	private Declaration declaration;

	private final String name = "QuickParserHandler";

	public QuickParserHandler() {

	}

	public StyleSheet getStylesheet() {
		return stylesheet;
	}

	@Override
	public void addSelector(Selector selector) {
		// startStylesheet and startRule must run first, or rule or stylesheet is null and this
		// throws. The rule is passed to addRule on every call.
		rule.addSelector(selector);
		stylesheet.addRule(rule);
	}

	@Override
	public void startSelector(String string) {

	}

	@Override
	public void startStylesheet() {
		stylesheet = new StyleSheet();
	}

	/**
	 * SelectorParser starts a new rule only after each '}', so the first rule is opened here.
	 */
	@Override
	public void startParse() {
		startStylesheet();
		startRule();
	}

	@Override
	public void endParse() {

	}

	@Override
	public void endSelector() {

	}

	@Override
	public void setName(String name) {

	}

	@Override
	public void startDeclaration(String name) {
		declaration = new Declaration(rule);
		declaration.setPropertyName(name);
	}

	@Override
	public void endStylesheet() {

	}

	@Override
	public void addValue(String value) {
		declaration.addValue(value);
	}

	@Override
	public void startRule() {
		rule = new Rule();
	}

	@Override
	public void endRule() {

	}

	@Override
	public void endDeclaration() {
		rule.addDeclaration(declaration);
	}

}

/*
 * Keeps every added rule in insertion order, plus a second list of just the rules whose selector
 * is a ClassSelector. It serializes the sheet by appending each rule's output followed by CRLF.
 */
package cn.valbetor.tiny.css;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * 描述CSS文件中的所有选择器以及属性。
 *
 */
public class StyleSheet implements Serializable {
	final long serialVersionUID = -1807663520598210509L;

	private List rules;

	// For easy query, only rules whose selector is a ClassSelector
	private List classRules;

	public StyleSheet() {
		rules = new ArrayList();
		classRules = new ArrayList();
	}


	public List getClassRules() {
		return classRules;
	}

	public void addRule(Rule rule) {
		rules.add(rule);

		// Tested once at add time, so the rule's selector must already be set; a composite such as
		// div .x is not a ClassSelector and is left out.
		if (rule.getSelector() instanceof ClassSelector) {
			classRules.add(rule);
		}
	}

	public List getRules() {
		return rules;
	}


    public String toCSSWithType() {
        StringBuilder sBuilder = new StringBuilder();
        for (Iterator it = rules.iterator(); it.hasNext();) {
            Rule oRule = (Rule) it.next();
            sBuilder.append(oRule.toCSSWithType()).append("\r\n");
        }
        return sBuilder.toString();
    }

    public String toCSS() {
        StringBuilder sBuilder = new StringBuilder();
        for (Iterator it = rules.iterator(); it.hasNext();) {
            Rule oRule = (Rule) it.next();
            sBuilder.append(oRule.toCSS()).append("\r\n");
        }
        return sBuilder.toString();
    }

}

/*
 * Pairs one selector with its ordered declarations and writes them back as CSS. toCSS emits
 * selector.format(), then each declaration's toCSS inside braces with nothing between them, e.g.
 * div>p{color:red;margin:0;}. toCSSWithType also prefixes the selector's numeric kind and a space.
 */
package cn.valbetor.tiny.css;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * 描述解析出的CSS选择器和相应的属性声明。
 * 
 * 
 *
 */
public class Rule implements Serializable {
    final long serialVersionUID = -1807663520598210509L;

    private Selector selector;

    private List declarations;

    private Rule parentRule;

    private StyleSheet styleSheet;

    public Rule() {
        declarations = new ArrayList();
    }

    public void addDeclaration(Declaration obj) {
        declarations.add(obj);
    }

    /**
     * Overwrites rather than appends: a later call replaces the earlier selector.
     */
    public void addSelector(Selector obj) {
        selector = obj;
    }

    public List getDeclarations() {
        return declarations;
    }

    public Selector getSelector() {
        return selector;
    }

    public String toCSS() {
        StringBuilder sBuilder = new StringBuilder();
        // A selector must be set first; otherwise this dereferences null and throws
        // NullPointerException.
        sBuilder.append(selector.format());
        sBuilder.append("{");
        for (Iterator it = declarations.iterator(); it.hasNext();) {
            sBuilder.append(((Declaration) it.next()).toCSS());
        }
        sBuilder.append("}");
        return sBuilder.toString();
    }

    public String toCSSWithType() {
        StringBuilder sBuilder = new StringBuilder();
        // For a child selector with kind 5 this gives 5 div>p{...}.
        sBuilder.append(selector.kind + " " + selector.format());
        sBuilder.append("{");
        for (Iterator it = declarations.iterator(); it.hasNext();) {
            sBuilder.append(((Declaration) it.next()).toCSS());
        }
        sBuilder.append("}");
        return sBuilder.toString();
    }
}

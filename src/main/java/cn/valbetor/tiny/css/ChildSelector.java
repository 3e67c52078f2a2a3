/*
 * Represents a parent>child combinator: it stores both parts and also registers them in the
 * inherited selectors list, and format joins them with '>' and no spaces, e.g. div>p.
 */
package cn.valbetor.tiny.css;

/**
 * <p>
 * 组合选择器，主要针对父子关系的选择器，例：div>p{. }
 * 
 * 
 *
 */
public class ChildSelector extends CompositeSelector {
    private Selector parent;

    private Selector child;

    public ChildSelector(Selector parent, Selector child) {
        this.parent = parent;
        this.child = child;
        addSelector(parent);
        addSelector(child);
    }

    @Override
    public String format() {
        return parent.format() + ">" + child.format();
    }
}

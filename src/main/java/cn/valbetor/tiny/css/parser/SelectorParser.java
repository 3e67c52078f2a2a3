/*
 * Turns a flat list of lexer tokens into Selector trees and SelectorListener callbacks in one
 * pass. Selector-text tokens are pushed as Class, Id or Type selectors, and combinator tokens wait
 * on an operator stack. When a selector ends, the pending operators are popped to build
 * Descendant, Child, Pseudo or group selectors, and the result goes to the handler. Other token
 * types are forwarded to the handler directly, with startParse first and endParse last.
 */
package cn.valbetor.tiny.css.parser;

import cn.valbetor.tiny.css.ChildSelector;
import cn.valbetor.tiny.css.ClassSelector;
import cn.valbetor.tiny.css.DescendantSelector;
import cn.valbetor.tiny.css.IdSelector;
import cn.valbetor.tiny.css.PseudoSelector;
import cn.valbetor.tiny.css.Selector;
import cn.valbetor.tiny.css.SelectorGroup;
import cn.valbetor.tiny.css.TypeSelector;
import cn.valbetor.tiny.css.lexer.CssToken;

import java.util.List;
import java.util.Stack;

/**
 *
 * 解析Lexer输出的标记以辨识出选择器等等
 * 
 *
 */
public class SelectorParser {
    /**
     * Read cursor into tokens, advanced only by nextToken and never reset, so a second parse on
     * the same instance sees no tokens.
     */
    private int position = 0;

    /**
     * Each element must be a CssToken, since nextToken casts without a check.
     */
    private List tokens;

    private SelectorListener handler;

    /**
     * SelectorParser 构建一个SelectorParser实例，且必须设置tokens和handler值，
     * 以提供出必要的数据源和数据处理方法
     * 
     * @param tokenlist
     * 
     * @param handler
     */
    public SelectorParser(List tokenlist, SelectorListener handler) {
        tokens = tokenlist;
        this.handler = handler;
    }

    /**
     * 
     * 从现有的记号列表中按当前位置向前取出个元素供解析程序使用，如果当前位置已处在tokens列表的尾部，则返回null
     */
    private CssToken nextToken() {
        if (position < tokens.size()) {
            return (CssToken) tokens.get(position++);
        }

        return null;
    }

    /**
     * 回溯，当位置为0时不回溯而认为为回溯到了起点
     * 
     */
    private void rewind() {
        if (position - 1 <= 0) {
            position = 0;
        } else {
            position--;
        }
    }

    /**
     * 
     * 开始解析
     */
    public void parse() {
        handler.startParse();

        Stack selectorsStack = new Stack();

        Stack oprationsStack = new Stack();

        /*
         * 选择器记号压入selectorsStack，组合运算记号（分组、后代、子、伪类）压入oprationsStack；
         * 选择器结束时依次弹出运算记号，把选择器组合起来交给handler。
         */
        for (CssToken oToken = nextToken(); oToken != null; oToken = nextToken()) {
            // Types 101, 102 and 104 become descendant, child and pseudo operators when the
            // selector or its list member ends; 100 (group) is handled with 5 below. Types not
            // handled here are skipped.
            if (oToken.type == 101
                    || oToken.type == 102 || oToken.type == 104) {
                // 组合运算记号先入栈，待选择器结束时再处理
                oprationsStack.push(oToken);

            } else if (oToken.type == 7) {
                // Only the first character decides the kind: .nav gives ClassSelector nav, #top
                // gives IdSelector top, and anything else, such as li, is kept whole as a
                // TypeSelector.
                if (oToken.text.startsWith(".")) {
                    selectorsStack.push(new ClassSelector(oToken.text.substring(1)));

                } else if (oToken.text.startsWith("#")) {
                    selectorsStack.push(new IdSelector(oToken.text.substring(1)));

                } else {
                    selectorsStack.push(new TypeSelector(oToken.text));

                }

            } else if (oToken.type == 5 || oToken.type == 100) {
                // Operators pop last-first, so the rightmost combines first. For example,
                // a,101,b,102,c builds b>c, then a (b>c). Each binary operator needs two selectors
                // on the stack, or pop throws EmptyStackException. A ',' (100) first combines the
                // member before it, down to the previous ',', and is then pushed as an operator.
                while (!oprationsStack.isEmpty() && !(oToken.type == 100
                        && ((CssToken) oprationsStack.peek()).type == 100)) {
                    // The loop stops early only when a ',' meets an earlier ','; a selector end
                    // (type 5) empties the operator stack completely.
                    CssToken oProcess = (CssToken) oprationsStack.pop();
                    if (oProcess.type == 101) {
                        Selector oRight = (Selector) selectorsStack.pop();
                        Selector oLeft = (Selector) selectorsStack.pop();
                        DescendantSelector oDesSelector = new DescendantSelector(oLeft, oRight);
                        // DescendantSelector's constructor leaves kind at its default 0, equal to
                        // ID, so kind is set here; the same holds for ChildSelector below.
                        oDesSelector.kind = Selector.DESCENDANT;
                        selectorsStack.push(oDesSelector);

                    } else if (oProcess.type == 102) {
                        Selector oRight = (Selector) selectorsStack.pop();
                        Selector oLeft = (Selector) selectorsStack.pop();
                        ChildSelector oChildSelector = new ChildSelector(oLeft, oRight);
                        oChildSelector.kind = Selector.CHILD;
                        selectorsStack.push(oChildSelector);

                    } else if (oProcess.type == 104) {
                        Selector oRight = (Selector) selectorsStack.pop();
                        Selector oLeft = (Selector) selectorsStack.pop();
                        PseudoSelector oPseudoSelector = new PseudoSelector(oLeft, oRight);
                        oPseudoSelector.kind = Selector.PSEUDO;
                        selectorsStack.push(oPseudoSelector);

                    } else if (oProcess.type == 100) {
                        SelectorGroup oSelectorGroup = new SelectorGroup();

                        // Every selector still on the stack goes into the group, popped
                        // last-first, so for a,b the group holds b then a and formats as b,a.
                        while (!selectorsStack.isEmpty()) {
                            oSelectorGroup.addSelector((Selector) selectorsStack.pop());
                        }

                        oSelectorGroup.kind = Selector.GROUP;
                        selectorsStack.push(oSelectorGroup);
                    }
                }
                // A ',' ends only one list member, so nothing reaches the handler yet; the ','
                // waits as an operator until the selector ends.
                if (oToken.type == 100) {
                    oprationsStack.push(oToken);
                    continue;
                }

                // Hands over only the top selector; a type-5 token with no selector pending makes
                // this pop throw EmptyStackException.
                handler.addSelector((Selector) selectorsStack.pop());
                handler.endSelector();

            } else if (oToken.type == 6) {
                // The remaining handled types only forward to handler, passing oToken.text where
                // the callback takes an argument; they never touch either stack.
                handler.startRule();

            } else if (oToken.type == 8) {
                handler.endDeclaration();

            } else if (oToken.type == 3) {
                handler.startDeclaration(oToken.text);

            } else if (oToken.type == 4) {
                handler.addValue(oToken.text);

            } else if (oToken.type == 2) {
                handler.setName(oToken.text);

            }
        }

        // Selectors or operators still on the stacks when the tokens run out are dropped without
        // reaching the handler.
        handler.endParse();
    }

}

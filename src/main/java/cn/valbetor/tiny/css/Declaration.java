/*
 * Models one property declaration: a name, an ordered list of value strings, and the Rule passed
 * to the constructor. getProperty and toCSS both join the values with single spaces. toCSS wraps
 * them as name:values; while getProperty keeps its joined string for later calls.
 */
package cn.valbetor.tiny.css;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * 描述CSS中的属性声明，属性属于对象哪些特征，例：<br/>
 * <strong>color</strong><br/>
 * <strong>backgroundColor</strong><br/>
 * <strong>HeightDimension</strong><br/>
 * <strong>Zindex</strong><br/>
 * <strong>...<br/></strong>
 * 
 *
 */
public class Declaration implements Serializable {
    final long serialVersionUID = -1807663520598210509L;

    private String propertyName;

    private List propertyValues;
    
    /**
     * Filled by the first getProperty call and not cleared by addValue, so values added afterwards
     * do not show in getProperty.
     */
    private String valueString;

    private Rule parentRule;

    public Declaration(Rule parent) {
        propertyValues = new ArrayList();
        parentRule = parent;
    }

    public void addValue(String value) {
        propertyValues.add(value);
    }

    public CSSProperty getCSSProperty(String type) {
        return null;
    }

    /**
     * The name argument is not used; the result is the joined value list.
     */
    public String getProperty(String name) {
        if (valueString == null) {
            StringBuilder sBuilder = new StringBuilder();
            int iCount = 0;
            for (Iterator it = propertyValues.iterator(); it.hasNext();) {
                String oVal = (String) it.next();
                iCount++;
                // A space goes only between values, so values 1px and solid give 1px solid, and an
                // empty list gives an empty string.
                if (iCount == propertyValues.size()) {
                    sBuilder.append(oVal);
                } else {
                    sBuilder.append(oVal).append(" ");
                }
            }

            valueString = sBuilder.toString();
            return valueString;
        } else {
            return valueString;
        }
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String name) {
        propertyName = name;
    }

    public String toCSS() {
        StringBuilder sBuilder = new StringBuilder();
        int iCount = 0;
        for (Iterator it = propertyValues.iterator(); it.hasNext();) {
            String oVal = (String) it.next();
            iCount++;
            if (iCount == propertyValues.size()) {
                sBuilder.append(oVal);
            } else {
                sBuilder.append(oVal).append(" ");
            }
        }
        // With name border and values 1px and solid, this yields border:1px solid;
        return propertyName + ":" + sBuilder.toString() + ";";
    }
}

/*
 * Tells the JSP compiler that the tag body gets a nested Graphics2D variable named graphics, taken
 * from the matching page attribute.
 */
package com.cj.jpeg;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class graphicsVar extends TagExtraInfo {
    public VariableInfo[] getVariableInfo(TagData data) {
        VariableInfo info = new VariableInfo("graphics", "java.awt.Graphics2D", true, VariableInfo.NESTED);
        return new VariableInfo[] {info};
    }
}

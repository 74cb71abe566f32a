/*
 * Contract for objects that hold a Pattern and one of three pattern kinds, plus a rebuild call.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.things.thing2d.patterngroup.Pattern;

public interface HasPattern
{
    /**
     * Each constant's getValue string is the same as its name.
     */
    public enum PATTERN_TYPE {
        LINEAR("LINEAR"),
        RECTANGULAR("RECTANGULAR"),
        CIRCULAR("CIRCULAR");
        private String value;
        PATTERN_TYPE(String value){this.value = value;}
        public String getValue(){return value;}
    };

    public Pattern getPattern();

    public void setPattern(Pattern pattern);

    public void rebuild();

    public PATTERN_TYPE getPatternType();

    public void setPatternType(PATTERN_TYPE patternType);

}

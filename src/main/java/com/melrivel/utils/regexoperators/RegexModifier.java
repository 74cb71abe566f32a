/*
 * Base for string rewriters that each hold a regex and produce a changed string from applyTo.
 */
package com.melrivel.utils.regexoperators;

public abstract class RegexModifier {
    protected String regex;

    public RegexModifier(String regex) {
        this.regex = regex;
    }

    public abstract String applyTo(String s);
}

/*
 * Rewrites the first regex match by putting a separator in front of the splitter and applies that
 * rewrite through replaceAll.
 */
package com.melrivel.utils.regexoperators;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmbedSeparatorRegexModifier extends RegexModifier {

    private final String splitter;
    private final String separator;

    public EmbedSeparatorRegexModifier(String regex, String splitter, String separator) {
        super (regex);
        this.splitter = splitter;
        this.separator = separator;
    }

    @Override
    public String applyTo(String s) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(s);
        if (m.find()) {
            String match = m.group(0);
            // splitter is itself a regex here, and split drops trailing empty tokens; with match
            // "10mm" and splitter "mm", tokens is ["10"] and replace becomes "10" + separator +
            // "mm".
            String[] tokens = match.split(splitter);
            String pre = tokens[0];
            String replace = pre + separator + splitter;
            if (tokens.length > 1) replace += tokens[1];

            // Every match of regex in s is replaced with the text built from the first match;
            // quoteReplacement keeps any $ or \ in that text literal.
            s = s.replaceAll(regex, Matcher.quoteReplacement(replace));
        }

        return s;
    }
}

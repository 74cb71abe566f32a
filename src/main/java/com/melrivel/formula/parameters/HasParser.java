package com.melrivel.formula.parameters;

import com.melrivel.formula.Parser;

/**
 * Allows a parser to be passed to a class and determines what should happen if a parser is reset.
 */
public interface HasParser {

    /**
     *
     * @return Parser
     */
    Parser getParser();

    /**
     *
     * @param parser Parser
     * @param syncParameters boolean
     */
    void setParser(Parser parser, boolean syncParameters);

    /**
     * Name of the holder; nothing in these files reads it, so its use lies with the
     * implementations.
     */
    String getName();

}

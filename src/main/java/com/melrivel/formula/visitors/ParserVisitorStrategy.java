package com.melrivel.formula.visitors;

import com.melrivel.formula.Parser;

/**
 * ParserVisitorStrategy
 * ParserVisitor follows the visitor pattern to visit a parser's parameters and
 * children. This is following the Strategy Strategy where rather than having
 * the gof's intent in mind to allow for operations on different elements of
 * interface, we are trying to shape different operations on the same element
 * of interface. In this case using the gof strategy pattern will work.
 */
public interface ParserVisitorStrategy {

    /**
     * act on some parser object according to the interface implemented
     * @param parser parser to act upon
     * @param depth of the parser as it's being visited from the top
     */
    public void actOn(Parser parser,long depth);

}

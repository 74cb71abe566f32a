/*
 * A callback that receives a Parser after it is modified and answers a boolean query about
 * deferring recalculation.
 */
package com.melrivel.formula;

public interface ParserChangedListener {
    public void onParserModified(Parser parser);
    public boolean deferRecalcToLast();
}

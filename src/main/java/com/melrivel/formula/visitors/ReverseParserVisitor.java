package com.melrivel.formula.visitors;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;

/**
 * ReverseParserVisitor, Strategy Strategy
 * This allows the call to visit a parser and its parents to contain a strategy
 * for accomplishing that visit. The static visit method will enact the visit
 * selected.
 */
public class ReverseParserVisitor {

    //member objects
    private long depth; //depth of parser through parents
    private final ParserVisitorStrategy strategy; // strategy to use when visiting

    //constructor
    /**
     * ReverseParserVisitor Constructor - do not call
     * ReverseParserVisitor needs to make new visitors for each parser shaped hierarchy
     * this allows them to keep a history that is trimmed away when the tree is
     * left
     * @param vStrat - strategy to use when visiting the tree
     */
    public ReverseParserVisitor(ParserVisitorStrategy vStrat){
        this.strategy = vStrat;
        depth = 0;
    }

    //methods

    /**
     * recursively visits a parser and it's parents with the strategy chosen
     * during creation
     * @param parser - parser to visit
     */
    public void visitParser(Parser parser){
        // The starting parser is handled first at depth 0, then each ancestor at one more level.
        this.strategy.actOn(parser,depth);

        Parser parent = parser.getParent();

        // Stops at the root, whose parent is null; depth is restored after the parent chain
        // returns.
        if (parent != null){
            depth++;
            this.visitParser(parent);
            depth--;
        }
    }

    /**
     * visit the parser and its parents with the ParserVisitorStrategy provided
     * @param strategy func to act on parser once visited
     * @param parser parser to be visited
     */
    public static void visit(ParserVisitorStrategy strategy,Parser parser){
        // A null start parser is logged and nothing is visited.
        if(parser == null)
            Logger.getInstance().addEntry("silly", "tried to visit null parser");
        else{
            // A new visitor per call starts depth at 0 for this walk up the parent chain.
            ReverseParserVisitor visitor = new ReverseParserVisitor(strategy);
            visitor.visitParser(parser);
        }
    }

}

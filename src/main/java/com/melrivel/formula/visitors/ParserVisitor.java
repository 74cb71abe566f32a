package com.melrivel.formula.visitors;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;

import java.util.List;

/**
 * ParserVisitor, Strategy Strategy
 * This allows the call to visit a parser to contain a strategy for accomplishing
 * that visit. The static visit method will enact the visit selected.
 */
public class ParserVisitor {

    //member objects
    private long depth; //depth of parser through children
    /**
     * Held for the whole visit; the same strategy instance receives every parser in the tree.
     */
    private final ParserVisitorStrategy strategy; // strategy to use when visiting

    //constructor
    /**
     * ParserVisitor Constructor - do not call
     * ParserVisitor needs to make new visitors for each parser shaped hierarchy
     * this allows them to keep a history that is trimmed away when the tree is
     * left
     * @param vStrat - strategy to use when visiting the tree
     */
    public ParserVisitor(ParserVisitorStrategy vStrat){
        this.strategy = vStrat;
        depth = 0;
    }

    //methods

    /**
     * recursively visits a parser and it's children with the strategy chosen
     * during creation
     * @param parser - parser to visit
     */
    public void visitParser(Parser parser){
        // The parser is handled before its children, giving a pre-order walk with the root at
        // depth 0.
        this.strategy.actOn(parser,depth);

        List<Parser> childrenParsers = parser.getChildren();

        // Children are visited at one level deeper; the decrement afterwards restores the depth
        // for the parent's siblings.
        depth++;
        for (Parser childParser : childrenParsers){
            // Null entries in the child list are skipped rather than visited.
            if (childParser != null)
                this.visitParser(childParser);
        }
        depth--;
    }

    /**
     * visits a parser and it's children with the strategy chosen during creation
     * @param strategy - strategy to use when visiting the parser
     * @param parser - parser to visit
     */
    public static void visit(ParserVisitorStrategy strategy,Parser parser){
        // A null root is logged and nothing is visited, so the strategy never gets a null parser
        // at the top.
        if(parser == null)
            Logger.getInstance().addEntry("silly", "tried to visit null parser");
        else{
            // A new visitor per call starts depth at 0, so separate visits do not share depth.
            ParserVisitor visitor = new ParserVisitor(strategy);
            visitor.visitParser(parser);
        }
    }

}

package com.melrivel.formula.visitors;

import com.melrivel.formula.Constraint;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.Warning;
import com.melrivel.formula.parameters.Parameter;

/**
 * Debug strategy for a ParserVisitor. Walks the outline of the parser's
 * parameter sets; nothing is currently printed for the entries.
 */
public class ParserOutlinerSoutStrategy implements ParserVisitorStrategy {

    //members
    private boolean showParameters;
    private boolean showConstraints;
    private boolean showWarnings;

    //constructors
    /**
     * Creates a Strategy complete with sub-parameter sets, warnings, and
     * constraints.
     */
    public ParserOutlinerSoutStrategy(){
        this(true,true, true);
    }
    /**
     * Creates a Strategy with options
     * @param showParameters - will the strategy show the parameter set's member parameters
     * @param showConstraints - will the strategy show the parameter set's member constraints
     * @param showWarnings - will the strategy show the parameter set's member warnings
     */
    public ParserOutlinerSoutStrategy(boolean showParameters, boolean showConstraints, boolean showWarnings){
        this.showParameters = showParameters;
        this.showConstraints = showConstraints;
        this.showWarnings = showWarnings;
    }

    //methods

    /**
     * acts on a parser, a non-recursive method used to implement ParserVisitorStrategy
     * @param parser Parser whose parameter sets are walked
     * @param depth Parser's depth from the top of the tree
     */
    @Override
    public void actOn(Parser parser, long depth) {
        // One space per level of depth, so a child parser at depth 2 starts with two spaces.
        StringBuilder indentBuilder = new StringBuilder();
        for(int i=0;i<depth;i++)
            indentBuilder.append(' ');

        // One extra space so parameter sets sit one level deeper than their parser.
        indentBuilder.append(' ');

        this.soutParameterSet(parser.getParameterSet(),indentBuilder);
    }

    private void soutParameterSet(ParameterSet parameters, StringBuilder indentBuilder){
        // Each nested subset adds one more space; the matching delete at the end removes it so the
        // caller's indent is restored.
        indentBuilder.append(" ");

        if (showParameters)
            soutParameters(indentBuilder, parameters);
        if (showConstraints)
            soutConstraints(indentBuilder, parameters);
        if (showWarnings)
            soutWarnings(indentBuilder, parameters);

        // Recurses down the subset chain with the shared builder, so depth of indentation grows by
        // one per subset.
        if (parameters.getSubSet() != null)
            soutParameterSet(parameters.getSubSet(),indentBuilder);

        // Removes exactly the one character added on entry; the append and delete must stay
        // paired.
        indentBuilder.delete(indentBuilder.length()-1, indentBuilder.length());
    }
    private void soutWarnings(StringBuilder indentBuilder,ParameterSet parameters){
        // The two-character marker is appended and then removed below, leaving the indent as it
        // was on entry.
        indentBuilder.append(" -");
        for(Warning warning : parameters.getWarnings()){
            
        }
        // Deletes the two characters of " -" added above; changing the marker length requires
        // changing this count.
        indentBuilder.delete(indentBuilder.length()-2, indentBuilder.length());
    }
    private void soutConstraints(StringBuilder outlineBuilder,ParameterSet parameters){
        outlineBuilder.append(" -");
        for(Constraint constraint : parameters.getConstraints()){
           
        }
        // Must match the length of the " -" marker appended above.
        outlineBuilder.delete(outlineBuilder.length()-2, outlineBuilder.length());
    }
    private void soutParameters(StringBuilder outlineBuilder,ParameterSet parameters){
        outlineBuilder.append(" -");
        for(Parameter parameter : parameters.getParameters()){
           
        }
        // Must match the length of the " -" marker appended above.
        outlineBuilder.delete(outlineBuilder.length()-2, outlineBuilder.length());
    }

    /**
     * A factory method for using this strategy in an easy way
     * @param parser the top level parser you wish to debug print to sout
     */
    public static void soutParser(Parser parser){
        // Uses the constructor that enables parameters, constraints and warnings.
        ParserOutlinerSoutStrategy strategy = new ParserOutlinerSoutStrategy();
        ParserVisitor.visit(strategy, parser);
    }
    /**
     * A factory method for using this strategy in an easy way
     * @param parser the top level parser you wish to debug print to sout
     * @param showParameters does the strategy show the parameter set's member parameters
     * @param showConstraints does the strategy show the parameter set's member constraints
     * @param showWarnings does the strategy show the parameter set's member warnings
     */
    public static void soutParser(Parser parser, boolean showParameters, boolean showConstraints, boolean showWarnings){
        ParserOutlinerSoutStrategy strateg = new ParserOutlinerSoutStrategy(showParameters,showConstraints,showWarnings);
        ParserVisitor.visit(strateg, parser);
    }
    
}

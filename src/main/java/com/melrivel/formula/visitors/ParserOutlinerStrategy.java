package com.melrivel.formula.visitors;

import com.melrivel.formula.Constraint;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.Warning;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.utils.Constants;

/**
 * Debug strategy for a ParserVisitor. Creates an outline into a string
 */
public class ParserOutlinerStrategy implements ParserVisitorStrategy {

    //members
    private boolean showParameters;
    private boolean showConstraints;
    private boolean showWarnings;

    /**
     * Accumulates the whole outline across every actOn call, so one instance collects output for
     * an entire visit.
     */
    private StringBuilder outlineBuilder;

    //constructors
    /**
     * Creates a Strategy complete with sub-parameter sets, warnings, and
     * constraints.
     */
    public ParserOutlinerStrategy(){
        this(true,true, true);
    }
    /**
     * Creates a Strategy with options
     * @param showParameters - will the strategy show the parameter set's member parameters
     * @param showConstraints - will the strategy show the parameter set's member constraints
     * @param showWarnings - will the strategy show the parameter set's member warnings
     */
    public ParserOutlinerStrategy(boolean showParameters, boolean showConstraints, boolean showWarnings){
        this.showParameters = showParameters;
        this.showConstraints = showConstraints;
        this.showWarnings = showWarnings;

        outlineBuilder = new StringBuilder();
    }

    //methods

    /**
     * acts on a parser, a non-recursive method used to implement ParserVisitorStrategy
     * @param parser Parser to be added to the outline
     * @param depth Parser's depth from the top of the tree
     */
    @Override
    public void actOn(Parser parser, long depth) {
        // One space per depth level; a parser at depth 3 is indented by three spaces.
        StringBuilder indentBuilder = new StringBuilder();
        for(int i=0;i<depth;i++)
            indentBuilder.append(' ');

        // Copies the indent as a string because indentBuilder is changed further down.
        outlineBuilder.append(indentBuilder.toString());
        outlineBuilder.append("Parser: ");
        outlineBuilder.append(parser.getName());
        outlineBuilder.append(" - ");
        outlineBuilder.append(parser.getID());
        outlineBuilder.append(Constants.eol);

        // Parameter sets print one space deeper than their parser line.
        indentBuilder.append(' ');

        this.addParameterSet(parser.getParameterSet(),indentBuilder);
    }

    private void addParameterSet(ParameterSet parameters, StringBuilder indentBuilder){
        // Appends the builder's current contents, so later changes to indentBuilder do not affect
        // text already written.
        outlineBuilder.append(indentBuilder);
        outlineBuilder.append("ParameterSet: ");
        outlineBuilder.append(Constants.eol);
        // Content of this set is one space deeper than its heading; removed again at the end of
        // the method.
        indentBuilder.append(" ");

        if (showParameters)
            addParameters(indentBuilder, parameters);
        if (showConstraints)
            addConstraints(indentBuilder, parameters);
        if (showWarnings)
            addWarnings(indentBuilder, parameters);

        // Subsets print nested under the current set, each one space deeper than the last.
        if (parameters.getSubSet() != null)
            addParameterSet(parameters.getSubSet(),indentBuilder);

        // Undoes the single space added above so sibling sections and the caller keep their
        // indentation.
        indentBuilder.delete(indentBuilder.length()-1, indentBuilder.length());
    }
    private void addWarnings(StringBuilder indentBuilder,ParameterSet parameters){
        outlineBuilder.append(indentBuilder);
        outlineBuilder.append("Warnings:");
        outlineBuilder.append(Constants.eol);
        // Entries print under the heading with a " -" bullet after the current indent.
        indentBuilder.append(" -");
        for(Warning warning : parameters.getWarnings()){
            outlineBuilder.append(indentBuilder);
            outlineBuilder.append("Formula: ");
            outlineBuilder.append(warning.getFormula());
            outlineBuilder.append(", Message: ");
            outlineBuilder.append(warning.getMessage());
            outlineBuilder.append(Constants.eol);
        }
        // Removes the two characters of the " -" bullet; must match its length.
        indentBuilder.delete(indentBuilder.length()-2, indentBuilder.length());
    }
    private void addConstraints(StringBuilder indentBuilder,ParameterSet parameters){
        outlineBuilder.append(indentBuilder);
        outlineBuilder.append("Constraints:");
        outlineBuilder.append(Constants.eol);
        // Entries print under the heading with a " -" bullet after the current indent.
        indentBuilder.append(" -");
        for(Constraint constraint : parameters.getConstraints()){
            outlineBuilder.append(indentBuilder);
            outlineBuilder.append("Formula: ");
            outlineBuilder.append(constraint.getFormula());
            outlineBuilder.append(", Message: ");
            outlineBuilder.append(constraint.getMessage());
            outlineBuilder.append(Constants.eol);
        }
        // Removes the two characters of the " -" bullet; must match its length.
        indentBuilder.delete(indentBuilder.length()-2, indentBuilder.length());
    }
    private void addParameters(StringBuilder indentBuilder,ParameterSet parameters){
        outlineBuilder.append(indentBuilder);
        outlineBuilder.append("Parameters:");
        outlineBuilder.append(Constants.eol);
        // Entries print under the heading with a " -" bullet after the current indent.
        indentBuilder.append(" -");
        for(Parameter parameter : parameters.getParameters()){
            outlineBuilder.append(indentBuilder);
            outlineBuilder.append(parameter.toString());
            outlineBuilder.append(Constants.eol);
        }
        // Removes the two characters of the " -" bullet; must match its length.
        indentBuilder.delete(indentBuilder.length()-2, indentBuilder.length());
    }

    /**
     * A getter for this strategy's outline string once it has been put through a parser visitor
     * @return the outline string
     */
    public String getOutline(){
        // Calling this again after another visit with the same instance returns the combined
        // outline of both.
        return outlineBuilder.toString();
    }
    /**
     * A factory method for using this strategy in an easy way
     * @param parser the top level parser you wish to outline
     * @return a String representing tree, parameters, constraints, and warnings of the parser
     */
    public static String getOutlineForParser(Parser parser){
        // A fresh strategy per call keeps output from earlier outlines out of this one.
        ParserOutlinerStrategy strategy = new ParserOutlinerStrategy();
        ParserVisitor.visit(strategy, parser);
        return strategy.getOutline();
    }
    /**
     * A factory method for using this strategy in an easy way
     * @param parser the top level parser you wish to outline
     * @param showParameters does the strategy show the parameter set's member parameters
     * @param showConstraints does the strategy show the parameter set's member constraints
     * @param showWarnings does the strategy show the parameter set's member warnings
     * @return a String representing tree, parameters, constraints, and warnings of the parser
     */
    public static String getOutlineForParser(Parser parser, boolean showParameters, boolean showConstraints, boolean showWarnings){
        ParserOutlinerStrategy strategy = new ParserOutlinerStrategy(showParameters,showConstraints,showWarnings);
        ParserVisitor.visit(strategy, parser);
        return strategy.getOutline();
    }
    
}

package com.melrivel.formula.parser.tree;

/**
 * The dialog that shows a parser, its parents and children, and lets the user edit its parameters.
 */
public interface IParserTreeDlg {

    void showTree();

    /**
     * In ParserTreeDialog this also disposes the dialog.
     */
    void hideTree();
}

package com.melrivel.formula.parser.tree;

import com.melrivel.formula.Parser;

/**
 * Wires the parser tree dialog's panel and tree to their actions.
 */
public interface IParserTreeDlgController {

    /**
     * Returns the dialog's own parser when nothing is selected in the tree.
     */
    Parser getSelectedParser();

    void refreshView();
}

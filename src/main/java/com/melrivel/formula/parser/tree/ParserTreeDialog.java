/*
 * Puts a ParserTree and a ParserPanel, both built from the same parser, side by side in a split
 * pane, centred on screen. It then hands itself to a ParserTreeDialogController. Showing makes it
 * visible; hiding also disposes it.
 */
package com.melrivel.formula.parser.tree;

import com.melrivel.formula.Parser;
import com.melrivel.things.Assembly;
import com.melrivel.viewer.IThingRenderer;

import java.util.Optional;

import javax.swing.JDialog;
import javax.swing.JSplitPane;

/**
 * Shows the parser tree on the left and the selected parser's parameters on the right.
 */
public class ParserTreeDialog extends JDialog implements IParserTreeDlg {

    final Assembly assembly;
    final IThingRenderer renderer;
    private final ParserPanel parserView;
    private final ParserTree treeView;

    public ParserTreeDialog(Parser p, IThingRenderer r, Optional<Assembly> a) {
        setTitle("Parsers");
        // An empty Optional leaves the assembly null.
        this.assembly = a.orElse(null);
        this.renderer = r;
        this.parserView = new ParserPanel(p);
        this.treeView = new ParserTree(p);
        getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeView, parserView));
        setSize(800, 500);
        setLocationRelativeTo(null);
        // Created last, once both views and all fields are set; the dialog keeps no reference to
        // it.
        new ParserTreeDialogController(this);
    }

    public ParserPanel getParserView() {
        return parserView;
    }

    public ParserTree getTreeView() {
        return treeView;
    }

    @Override
    public void showTree() {
        setVisible(true);
    }

    @Override
    public void hideTree() {
        setVisible(false);
        dispose();
    }
}

/*
 * Builds the parser tree dialog from the given parser, renderer and optional assembly, and returns
 * it through the dialog interface.
 */
package com.melrivel.formula.parser.tree;

import com.melrivel.formula.Parser;
import com.melrivel.things.Assembly;
import com.melrivel.viewer.IThingRenderer;

import java.util.Optional;

public class ParserTreeDialogFactory implements IParserTreeDlgFactory {

    @Override
    public IParserTreeDlg createTree(Parser p, IThingRenderer r, Optional<Assembly> a) {
        ParserTreeDialog parserDlg = new ParserTreeDialog(p, r, a);
        return parserDlg;
    }
}

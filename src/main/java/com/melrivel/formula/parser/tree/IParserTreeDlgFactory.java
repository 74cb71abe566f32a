package com.melrivel.formula.parser.tree;

import com.melrivel.formula.Parser;
import com.melrivel.things.Assembly;
import com.melrivel.viewer.IThingRenderer;

import java.util.Optional;

/**
 * Makes the parser tree dialog for a parser; bound through Guice.
 */
public interface IParserTreeDlgFactory {

    /**
     * An empty assembly is stored as null by ParserTreeDialog.
     */
    IParserTreeDlg createTree(Parser p, IThingRenderer r, Optional<Assembly> a);
}

/*
 * Contract for revision-change importers: canImport tests a YAML map, and importYAML builds the
 * matching revision change from it.
 */
package com.melrivel.io.yaml.importers;

import com.melrivel.formula.Parser;
import com.melrivel.formula.revisions.AbstractRevisionChange;

import java.util.Map;

public interface IRevisionChangeImporter {

    public boolean canImport(Map<String, Object> map);

    public AbstractRevisionChange importYAML(Map<String, Object> map, Parser parser);
}

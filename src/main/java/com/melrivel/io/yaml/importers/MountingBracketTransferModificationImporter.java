/*
 * Builds a mounting-bracket transfer revision from a YAML map whose name matches
 * MountingBracketTransfer in any case. Only baseRevision is read, and a non-numeric value throws
 * NumberFormatException to the caller because nothing here catches it.
 */
package com.melrivel.io.yaml.importers;

import com.melrivel.formula.Parser;
import com.melrivel.formula.revisions.MountingBracketTransferModification;

import java.util.Map;

public class MountingBracketTransferModificationImporter implements IRevisionChangeImporter {

    @Override
    public boolean canImport(Map<String, Object> map) {
        return ((String) map.get("name")).equalsIgnoreCase("MountingBracketTransfer");
    }

    @Override
    public MountingBracketTransferModification importYAML(Map<String, Object> map, Parser parser) {
        int version = Integer.parseInt(map.get("baseRevision").toString());
        MountingBracketTransferModification mod = new MountingBracketTransferModification(version);
        return mod;
    }
}

/*
 * Dispatches a YAML revision-change entry to the first importer in a fixed list whose canImport
 * accepts it, and returns that importer's result. An entry that no importer accepts yields null.
 */
package com.melrivel.io.yaml.importers;

import com.google.inject.Inject;
import com.melrivel.formula.Parser;
import com.melrivel.formula.revisions.AbstractRevisionChange;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RevisionChangeImporter implements IRevisionChangeImporter {
    
    /**
     * The list is fixed at construction, and checking stops at the first match, so an earlier
     * importer shadows a later one that accepts the same name.
     */
    private final List<IRevisionChangeImporter> importers = Arrays.asList(new FaceFeatureTransferModificationImporter(), new MountingBracketTransferModificationImporter(),
            new NumericParameterTransferModificationImporter(), new ParameterModificationImporter(), new ParameterTransferModificationImporter(),
            new RevisionModificationMessageImporter(), new ScrewTypeToThreadformingTypeTransferModificationImporter(), new Thing2DAnchorShiftModificationImporter(), new Thing2DOriginShiftXModificationImporter(), new Thing2DOriginShiftYModificationImporter());
    
    @Inject
    public RevisionChangeImporter() {}

    @Override
    public boolean canImport(Map<String, Object> map) {
        // The dispatcher itself accepts any map and leaves the real test to its delegates.
        return true;
    }

    @Override
    public AbstractRevisionChange importYAML(Map<String, Object> map, Parser parser) {
        for(IRevisionChangeImporter importer : importers) {
            if(importer.canImport(map)) {
                return importer.importYAML(map, parser);
            }
        }
        
        return null;
    }
    
}

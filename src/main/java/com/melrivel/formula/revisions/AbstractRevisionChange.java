/*
 * Holds the common base for revision changes: each change carries a version number, can export
 * itself into a data list, and can copy itself. Two static factories rebuild changes from stored
 * form, one from an XML element chosen by its node name and one from a YAML map chosen by its
 * "name" entry. Each factory hands off to the matching subclass importer and passes the parser
 * along where that importer takes one. Unrecognized input is logged at minor level and yields
 * null, so callers must check the result.
 */
package com.melrivel.formula.revisions;

import com.melrivel.formula.Parser;
import com.melrivel.io.yaml.importers.MountingBracketTransferModificationImporter;
import com.melrivel.logger.Logger;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public abstract class AbstractRevisionChange {
    /**
     * Base revision this change applies to; FaceFeatureTransferModification writes it out as
     * baseRevision. Being boxed, it can be null.
     */
    private Integer version;

    public abstract String getName();
    public Integer getVersion() { return version; }
    public void setVersion(Integer version) { this.version = version; }

    public AbstractRevisionChange(Integer version) {
        this.version = version;
    }

    /**
     * Copy constructor
     *
     * @param oldChange change to copy
     */
    protected AbstractRevisionChange(AbstractRevisionChange oldChange) {
        // Only the version lives here; subclass copy constructors copy their own fields after
        // calling this.
        this.version = oldChange.version;
    }

    /**
     * Implementations append one entry for this change to dataList;
     * FaceFeatureTransferModification adds a key-ordered map whose keys its YAML importer reads
     * back.
     */
    public abstract void exportPD(List<Object> dataList);

    /**
     * Node names are compared ignoring case, so "parametermodification" matches too. Only the
     * seven names below are recognized; anything else is logged and returns null.
     */
    public static AbstractRevisionChange importPD(Element e, Parser p) {
        if(e.getNodeName().equalsIgnoreCase("thing2DOriginShiftX")) {
            return Thing2DOriginShiftXModification.importPD(e);
        } else if(e.getNodeName().equalsIgnoreCase("thing2DOriginShiftY")) {
            return Thing2DOriginShiftYModification.importPD(e);
        } else if(e.getNodeName().equalsIgnoreCase("FaceFeatureTransfer")) {
            return FaceFeatureTransferModification.importPD(e, p);
        } else if(e.getNodeName().equalsIgnoreCase("ParameterModification")) {
            return ParameterModification.importPD(e);
        } else if(e.getNodeName().equalsIgnoreCase("ParameterTransfer")) {
            return ParameterTransferModification.importPD(e, p);
        } else if(e.getNodeName().equalsIgnoreCase("RevisionMessage")) {
            return RevisionModificationMessage.importPD(e);
        } else if(e.getNodeName().equalsIgnoreCase("thing2DAnchorShift")) {
            return Thing2DAnchorShiftModification.importPD(e);
        } else {
            Logger.getInstance().addEntry("minor", "unknown revision: " + e.getNodeName());
            return null;
        }
    }

    /**
     * Dispatches on the "name" value ignoring case, and that value must be a String or the cast
     * throws. ScrewTypeToThreadformingTypeTransfer, NumericParameterTransfer and
     * MountingBracketTransfer are recognized here but not by importPD. A missing or unknown name
     * is logged and reaches the null return.
     */
    public static AbstractRevisionChange importYAML(Map<String,Object> map, Parser p) {
        if(map.containsKey("name")) {
            if(((String)map.get("name")).equalsIgnoreCase("thing2DOriginShiftX")) {
                return Thing2DOriginShiftXModification.importYAML(map);
            } else if(((String)map.get("name")).equalsIgnoreCase("thing2DOriginShiftY")) {
                return Thing2DOriginShiftYModification.importYAML(map);
            } else if(((String)map.get("name")).equalsIgnoreCase("FaceFeatureTransfer")) {
                return FaceFeatureTransferModification.importYAML(map, p);
            } else if(((String)map.get("name")).equalsIgnoreCase("ParameterModification")) {
                return ParameterModification.importYAML(map);
            } else if(((String)map.get("name")).equalsIgnoreCase("ParameterTransfer")) {
                return ParameterTransferModification.importYAML(map, p);
            } else if(((String)map.get("name")).equalsIgnoreCase("ScrewTypeToThreadformingTypeTransfer")) {
                return ScrewTypeToThreadformingTypeTransferModification.importYAML(map, p);
            } else if(((String)map.get("name")).equalsIgnoreCase("NumericParameterTransfer")) {
                return NumericParameterTransferModification.importYAML(map, p);
            } else if(((String)map.get("name")).equalsIgnoreCase("RevisionMessage")) {
                return RevisionModificationMessage.importYAML(map);
            } else if(((String)map.get("name")).equalsIgnoreCase("thing2DAnchorShift")) {
                return Thing2DAnchorShiftModification.importYAML(map);
            } else if(((String)map.get("name")).equalsIgnoreCase("MountingBracketTransfer")) {
                return new MountingBracketTransferModificationImporter().importYAML(map, p);
            } else {
                Logger.getInstance().addEntry("minor", "unknown revision: " + (String)map.get("name"));
            }
        } else {
            Logger.getInstance().addEntry("minor", "revision modification missing name");
        }
        return null;
    }

    /**
     * Each concrete change supplies its own; FaceFeatureTransferModification builds the copy
     * through its copy constructor.
     */
    public abstract AbstractRevisionChange copy();
}

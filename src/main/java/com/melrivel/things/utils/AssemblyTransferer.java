package com.melrivel.things.utils;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.formula.revisions.FaceFeatureTransferModification;
import com.melrivel.formula.revisions.Thing2DViewCoordinatePreserverStrategy;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.visitors.ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor;

import java.util.HashMap;
import java.util.Map;

/**
 * Copies face features from one Assembly onto another of the same part number. The face map
 * persists between calls, so a map built on the first call is reused by later calls on this
 * instance.
 */
public class AssemblyTransferer {

    private Assembly newAssembly;
    private Assembly oldAssembly;
    private Map<String, String> faceMap = new HashMap<>();

    /**
     * Takes the incoming Assembly and retrieves the base Assembly Template to
     * which it relates (based on the Partnumber). Parameters are synchronized
     * and then the features of the outgoing Assembly are transferred to the
     * incoming assembly.
     *
     * @param oldAssembly
     * @return
     */
    public Assembly transferFaceFeaturesAssembly(Assembly oldAssembly) {
        this.oldAssembly = oldAssembly;
        PartsManager pm = PartsManager.Instance();

        // The cast assumes the parts manager returns a FileTreeItem for this part number; a null
        // result fails on the next line.
        FileTreeItem assemblyTemplateItem = (FileTreeItem) pm.getItemByPartNum(oldAssembly.getPartnumber());
        IsExportable t = assemblyTemplateItem.getItemCopy(null);
        // If the template copy is not an Assembly, newAssembly keeps its previous value, which is
        // null on a fresh instance.
        if (t instanceof Assembly) {
            // Template formulas are overwritten with the old assembly's values before any features
            // are transferred, so the transfer runs against the old sizing. A false result (a
            // missing parameter) is not checked here.
            copyParametersFromSummaryToActualAssembly((Assembly) t, oldAssembly);
            newAssembly = (Assembly) t;
        }
        return transferFaceFeaturesAssembly(oldAssembly, newAssembly);
    }

    /**
     * The newAssembly is built up from the previously unfolded parts (contained
     * in an Assembly Template), then the changes associated with each face are
     * transferred from the incoming Assembly (containing the revised parts and
     * thins) to the outgoing Assembly (ready for the new unfolds), then the
     * newAssembly is outputted for futher processing.
     *
     * @param oldAssembly
     * @param newAssembly
     * @return
     */
    public Assembly transferFaceFeaturesAssembly(Assembly oldAssembly, Assembly newAssembly) {
        this.oldAssembly = oldAssembly;
        this.newAssembly = newAssembly;

        // The face map is filled only when it is empty and both assemblies share a part number.
        // Otherwise an empty map means nothing is transferred and newAssembly is returned
        // unchanged.
        if (faceMap.isEmpty() && ThingInterrogator.hasSamePartNumber(oldAssembly, newAssembly)) {
            // Only faces whose parent assembly matches oldAssembly are kept, so faces of nested
            // subassemblies are skipped. Each face maps to itself by display name, and duplicate
            // display names collapse into one entry.
            ThingExplorer.getPickableFaces(oldAssembly).stream()
                    .map(ThickFace.class::cast)
                    .filter(f -> ThingInterrogator.hasSameParentAssembly(oldAssembly, f))
                    .forEach(face -> faceMap.put(face.getDisplayName(), face.getDisplayName()));
        }

        for (Map.Entry<String, String> faceEntry : faceMap.entrySet()) {
            // The key is the face name in oldAssembly and the value is the face name in
            // newAssembly.
            FaceFeatureTransferModification mod = new FaceFeatureTransferModification(
                    1, faceEntry.getKey(), faceEntry.getValue(), null, false);
            // The 2D view coordinate strategy is added before modify, so it is in place during the
            // transfer.
            mod.addCoordinatePreserverStrategy(new Thing2DViewCoordinatePreserverStrategy());
            mod.modify(oldAssembly, newAssembly);
        }
        return newAssembly;
    }

    /**
     * Returns the newAssembly which was built up from the previously unfolded
     * parts (contained in an Assembly Template), then the changes associated
     * with each face are transferred from the incoming Assembly (containing the
     * revised parts and thins).
     *
     * @return the newAssembly (which has been transferred to the newAssembly).
     */
    public Assembly getNewAssembly() {
        return newAssembly;
    }

    /**
     * Returns the oldAssembly which contains the additional features which are
     * to be applied to the newAssembly.
     *
     * @return the oldAssembly (which provides the new features to the
     * newAssembly.
     */
    public Assembly getOldAssembly() {
        return oldAssembly;
    }

    /**
     * Optionally sets the oldAssembly to the incoming assembly.
     *
     * @param oldAssembly
     */
    public void setOldAssembly(Assembly oldAssembly) {
        this.oldAssembly = oldAssembly;
    }

    /**
     * Returns the live map, so changes made by the caller affect the next transfer.
     */
    public Map<String, String> getFaceMap() {
        return faceMap;
    }

    /**
     * Optionally sets the faceMap, which if empty (by default), is created from
     * all faces matching between the oldAssembly and the newAssembly - but
     * passing 1 or more faces in here can guarantee that these will be the only
     * faces that are added to the newAssembly.
     *
     * @param faceMap
     */
    public void setFaceMap(Map<String, String> faceMap) {
        // Storing a map here skips the automatic build, because that only runs when the map is
        // empty. The map is stored by reference, not copied.
        this.faceMap = faceMap;
    }

    /**
     * For each template parameter of the toAssembly, the formula of the
     * parameter with the same name in the fromAssembly is copied into it. This
     * method returns true if execution was successful, false otherwise. It
     * fails if the toAssembly paramaters names do not match those of the
     * fromAssembly (they generate an incomplete copy of the info).
     *
     * @param toAssembly copy of assembly to be revised
     * @param fromAssembly original assembly providing the formulas
     * @return boolean
     */
    public static boolean copyParametersFromSummaryToActualAssembly(Assembly toAssembly, Assembly fromAssembly) {

        // Formulas are matched by label. The first label missing from fromAssembly stops the loop
        // and returns false, so earlier parameters stay overwritten and the visitor never runs.
        for (Parameter p : toAssembly.getParser().getParameterSet().getTemplateParams()) {
            // Locate this parameter in fromAssembly
            if (fromAssembly.getParser().getParameterSet().getTemplateParamByName(p.getLabel()) == null) {
                Logger.getInstance().addEntry("minor", "couldn't find parameter " + p.getLabel() + " in fromAssembly: " + fromAssembly.getName());
                return false;
            } else {
                p.setFormula(fromAssembly.getParser().getParameterSet().getTemplateParamByName(p.getLabel()).getFormula());
            }
        }

        // This only reassigns the local parameter, so the visitor and listener check below act on
        // toAssembly.
        fromAssembly = toAssembly;
        ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor.performOn(fromAssembly);
        // Listeners are checked after the part-number upgrade, so they see the final structure.
        fromAssembly.getParser().checkListeners();
        return true;
    }
}

/*
 * Checks every PEM collected from a thick face against three rules: compatibility with the face's
 * metal, compatibility with its thickness, and being a stock item. Failing PEMs are grouped per
 * rule into maps keyed by the PEM's toString text. Each group becomes one result carrying the
 * group's first PEM, the face and the group size. checkThisFace wraps the list in a
 * LinkedHashSet-backed result set, which keeps insertion order and drops results that are equal.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.PemCompatibleWithMetalResult;
import com.melrivel.designcheck.thing3d.results.PemCompatibleWithThicknessResult;
import com.melrivel.designcheck.thing3d.results.PemNotInStockResults;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.visitors.ClassCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class IncompatiblePEMsInPartChecker extends AbstractThing3DChecker{
    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof ThickFace) {
            ThickFace face = (ThickFace)thing3DToCheck;
            designCheckInfo.addResults(checkThisFace(face));
        }
    }

    private DesignCheckResults checkThisFace(ThickFace face) {
        List<DesignCheckResult> errors = new ArrayList<>();
        errors.addAll(getIncompatiblePEMsIn(face));
        // Results come out in rule order: metal, then thickness, then stock. Within each rule the
        // order follows HashMap iteration, which is not fixed.
        return new DesignCheckResults(new LinkedHashSet<DesignCheckResult>(errors));
    }
    
    private List<DesignCheckResult> getIncompatiblePEMsIn(ThickFace face) {
        
        // All three maps are keyed by pem.toString(), so PEMs count as the same type only when
        // their strings match exactly.
        Map<String, List<PEM>> pemNotCompatibleWithMetalByPemType = new HashMap<>();
        Map<String, List<PEM>> pemNotCompatibleWithThicknessByPemType = new HashMap<>();
        // Filled with the PEMs for which isNonStock returns true.
        Map<String, List<PEM>> pemNotNonStockByPemType = new HashMap<>();

        List<DesignCheckResult> errors = new ArrayList<>();       

        // A null face skips collection and leaves all maps empty, so the loops below add nothing
        // and an empty list is returned.
        if (face != null) {
            MetalInfo metal = face.getMetal();
            
            // The three tests are independent, so one PEM that fails several rules appears in more
            // than one map.
            for (PEM pem: ClassCollector.getThingsByClassIn(face, PEM.class)) {
                if (!pem.isCompatibleWithMetal(metal)) {
                    
                    // Get-or-create: the list for a key is made and stored the first time that key
                    // is seen, and later PEMs with the same key are appended to it.
                    List<PEM> pemNotCompatibleWithMetal = pemNotCompatibleWithMetalByPemType.get(pem.toString());
                    if (null == pemNotCompatibleWithMetal) {
                        pemNotCompatibleWithMetal = new ArrayList<>();
                        pemNotCompatibleWithMetalByPemType.put(pem.toString(), pemNotCompatibleWithMetal);
                    }
                    
                    pemNotCompatibleWithMetal.add(pem);
                }
                if (!pem.isCompatibleWithThickness(metal)) {
                    
                    List<PEM> pemNotCompatibleWithThickness = pemNotCompatibleWithThicknessByPemType.get(pem.toString());
                    if (null == pemNotCompatibleWithThickness) {
                        pemNotCompatibleWithThickness = new ArrayList<>();
                        pemNotCompatibleWithThicknessByPemType.put(pem.toString(), pemNotCompatibleWithThickness);
                    }
                    pemNotCompatibleWithThickness.add(pem);
                }
                if (pem.isNonStock()) {
                    List<PEM> pemNotInStock = pemNotNonStockByPemType.get(pem.toString());
                    if (null == pemNotInStock) {
                        pemNotInStock = new ArrayList<>();
                        pemNotNonStockByPemType.put(pem.toString(), pemNotInStock);
                    }
                    pemNotInStock.add(pem);                    
                }
            }
           
        }
        
        // Add to list of errors one per type of pem not compatible with this metal
        for (Map.Entry<String, List<PEM>> entry : pemNotCompatibleWithMetalByPemType.entrySet()) {
            // A list is created only just before a PEM is added, so the emptiness check always
            // passes here.
            if (!entry.getValue().isEmpty()) {
                PemCompatibleWithMetalResult pemCompatibleWithMetalResult = new PemCompatibleWithMetalResult();
                pemCompatibleWithMetalResult.addErrorSubject(entry.getValue().get(0));
                pemCompatibleWithMetalResult.addErrorSubject(face);
                // Example: three PEMs that print the same string and all fail the metal test give
                // one result holding the first PEM, the face and a count of 3.
                pemCompatibleWithMetalResult.setNumPemsThisTypeThisResult(entry.getValue().size());
                errors.add(pemCompatibleWithMetalResult);
            }
        }
        
        // Add to list of errors one per type of pem not compatible with this metal thickness
        for (Map.Entry<String, List<PEM>> entry : pemNotCompatibleWithThicknessByPemType.entrySet()) {
            // Built the same way as the metal results, with one result per key and the group size
            // recorded.
            if (!entry.getValue().isEmpty()) {
                PemCompatibleWithThicknessResult pemCompatibleWithThicknessResult = new PemCompatibleWithThicknessResult();
                pemCompatibleWithThicknessResult.addErrorSubject(entry.getValue().get(0));
                pemCompatibleWithThicknessResult.addErrorSubject(face);
                pemCompatibleWithThicknessResult.setNumPemsThisTypeThisResult(entry.getValue().size());
                errors.add(pemCompatibleWithThicknessResult);
            }
        }
        
        // Add to list of errors one per type of pem not in stock 
        for (Map.Entry<String, List<PEM>> entry : pemNotNonStockByPemType.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                // Non-stock groups use PemNotInStockResults but carry the same subjects and count
                // as the other two kinds.
                PemNotInStockResults pemNotInStockResults = new PemNotInStockResults();
                pemNotInStockResults.addErrorSubject(entry.getValue().get(0));
                pemNotInStockResults.addErrorSubject(face);
                pemNotInStockResults.setNumPemsThisTypeThisResult(entry.getValue().size());
                errors.add(pemNotInStockResults);
            }
        }
        
        return errors;
    }
}

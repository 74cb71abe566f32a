/*
 * Requires every ordered pair of distinct welds to have top-bottom-plane normals in the same half
 * space, or else to pass a shared-face test. validate takes each weld as the outer weld, pairs it
 * with every weld as the inner weld, and stops at the first failing pair. The two normals under
 * test are kept in fields, so calls on one instance must not overlap.
 */
package com.melrivel.things.welds.setups;

import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.welds.Weld;
import com.melrivel.things.welds.WeldUtils;

import java.util.List;
import java.util.Optional;

public class WeldSetupTopBottomNormalValidation implements WeldSetupValidation {

    private double[] currentOuterNormal;
    private double[] currentInnerNormal;

    @Override
    public boolean validate(List<? extends Weld> welds) {
        return welds
                .stream()
                .allMatch(outerWeld -> validate(outerWeld, welds));
    }

    private boolean validate(Weld outerWeld, List<? extends Weld> welds) {
        // Set before the inner loop, because each inner comparison reads it.
        this.currentOuterNormal = outerWeld.getTopBottomPlane(true).getNormal().toArray();
        return welds
                .stream()
                .allMatch(innerWeld -> validate(outerWeld, innerWeld));
    }

    private boolean validate(Weld outerWeld, Weld innerWeld) {
        // A weld paired with itself, by equals, passes.
        if (! outerWeld.equals(innerWeld)) {

            this.currentInnerNormal = innerWeld.getTopBottomPlane(true).getNormal().toArray();

            return WeldUtils.normalsLieInSameHalfSpace(
                    currentOuterNormal, 
                    currentInnerNormal) 
                    || 
                    shareClosestFace(
                            outerWeld, 
                            innerWeld);
        }

        return true;
    }

    /**
     * True only when the part owning the outer weld's face equals the inner weld's other part, and
     * the outer weld's closest face equals the inner weld's face; a missing face, part or closest
     * face gives false. validate tests both (a, b) and (b, a), and each order has to pass on its
     * own.
     */
    private boolean shareClosestFace(Weld outerWeld, Weld innerWeld) {
        Optional<ThickFace> outerFaceOp = outerWeld.getFace();
        Optional<Part> innerPartOp = innerWeld.getOtherPart();
        Optional<ThickFace> innerFaceOp = innerWeld.getFace();
        
        if(outerFaceOp.isPresent() && innerFaceOp.isPresent() && innerPartOp.isPresent()) {
            ThickFace outerFace = outerFaceOp.get();
            Optional<Part> outerPart = outerFace.getParentPart();
            ThickFace innerFace = innerFaceOp.get();
            ThickFace closestFace = outerWeld.getClosestFace();
            
            if(outerPart.isPresent()
                    && outerPart.get().equals(innerPartOp.get())
                    && null != closestFace
                    && closestFace.equals(innerFace)) {
                return true;
            }
        }
        
        return false;
    }

}

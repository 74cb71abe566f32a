/*
 * Works out how far fastener hardware stands off a face, as a distance along the face's z axis.
 * The list method takes the largest single offset. PEM offsets come from the top of the extrusion
 * cylinder, mapped into the containing face's coordinates. Spacer offsets come from the spacer's
 * length and its attachment's z origin.
 */
package com.melrivel.things.thing2d.fasteners;

import com.melrivel.things.solids.Cylinder;

import java.util.List;

public class FastenerOffsetCalculator {

    /**
     * The running maximum starts at 0, so empty lists return 0 and a negative spacer offset never
     * wins. Example: PEM offsets 0 and 2.5 and one spacer of length 4 at z origin 1 give max(0,
     * 2.5, 5) = 5.
     */
    public static double calculateFromFace(List<PEM> pems, List<Spacer> spacers) {
        double tallestPemHeight = 0;

        for (PEM pem : pems) {
            double pemOffsetFromFace = calculateFromFace(pem);
            if (tallestPemHeight < pemOffsetFromFace) {
                tallestPemHeight = pemOffsetFromFace;
            }
        }

        for (Spacer spacer : spacers) {
            double pemOffsetFromFace = calculateFromFace(spacer);
            if (tallestPemHeight < pemOffsetFromFace) {
                tallestPemHeight = pemOffsetFromFace;
            }
        }

        return tallestPemHeight;
    }

    public static double calculateFromFace(final PEM pem) {
        // Studs and flush nuts add no height above the face, so their offset is 0 without looking
        // at any geometry.
        if (pem.getPEMType() == PEM.PEM_TYPE.STUD || PEMInterrogator.isFlushNut(pem)) {
            return 0;
        }

        // getExtrusion may be empty (PEM2 always returns empty), and then the offset falls back to 0.
        return Math.abs(pem.getExtrusion()
                .map(Cylinder::getHeight)
                .map(topOfBody -> transformTopOfPemToFace(pem, topOfBody))
                .map(topOfBodyVec -> topOfBodyVec[2])
                .orElse(0.0)
        );
    }

    /**
     * Assumes getExtrusion is present; only called from inside the map over that same Optional.
     */
    private static double[] transformTopOfPemToFace(PEM pem, Double topOfBody) {
            // The point (0, 0, height) is the top centre of the extrusion in its own frame; it is
            // mapped into the containing face's frame.
            double[] pemPosition = pem.getExtrusion().get()
                    .getTransformationComponent().getCoordinateTransformerD()
                    .getLocationRelativeTo(new double[]{0, 0, topOfBody}, pem.getContainingFace());
        // PEMs not on the bottom have z lowered by the metal thickness; calculateFromFace then
        // takes the absolute value of the result.
        if (!pem.isOnBottom()) {
            pemPosition[2] -= pem.getMetalThickness();
        }
        return pemPosition;
    }

    /**
     * This is the spacer's top end, its length added to the z origin of its attachment; it is not
     * absolute-valued, unlike the PEM result.
     */
    public static double calculateFromFace(Spacer spacer) {
        double spacerTopPoint = spacer.getLength();
        double spacerOffset = spacer.getAttach2D().getzOrigin().getVal();

        return spacerTopPoint + spacerOffset;
    }

}

/*
 * Flags an SVG-backed graphic when its face does not use direct color printing on the thing's side
 * and its SVG markup contains gradient elements. checkThing2D narrows the thing by interface, path
 * type, face and print method. It then parses the SVG string through SVGUtils and adds one
 * SilkscreenWithSVGGradientResult if that yields a document containing gradients. No template
 * filter is applied here, so template objects are checked too.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.SilkscreenWithSVGGradientResult;
import com.melrivel.io.svg.SVGUtils;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.svg.ISVGThing;

import java.util.Optional;

import org.w3c.dom.Document;

public class SilkscreenWithSVGGradientChecker extends Thing2DChecker {

    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {

        //
        // fail if there is an SVG_Thing with a gradient
        //
        if (!(thing2DToCheck instanceof ISVGThing)) return;
        // Plain graphics and manual-process graphics are both checked, and any other path type
        // returns.
        if ((thing2DToCheck.getType() != PathType.GRAPHIC) && 
            (thing2DToCheck.getType() != PathType.MANUAL_PROCESS_GRAPHIC)) return;

        ThickFace face = thing2DToCheck.getContainingFace();
        if (null == face) {
            return;
        }
        
        // The print method is queried for the side the thing sits on, as given by isOnBottom.
        if (face.isDirectColorPrinting(thing2DToCheck.isOnBottom())) {
            return;
        }

        ISVGThing svgThing2D = (ISVGThing) thing2DToCheck;
        Optional<Document> svgDoc = SVGUtils.getXMLSVGDocument(svgThing2D.getSvgDocumentString());
        // An empty Optional adds no result, so a gradient is reported only when a document was
        // obtained.
        if (svgDoc.isPresent() && SVGUtils.hasGradientElements(svgDoc.get())) {
        
            SilkscreenWithSVGGradientResult gradientResult = new SilkscreenWithSVGGradientResult();
            gradientResult.addErrorSubject((Thing) svgThing2D);
            designCheckResults.addResult(gradientResult);
        }
    }
}

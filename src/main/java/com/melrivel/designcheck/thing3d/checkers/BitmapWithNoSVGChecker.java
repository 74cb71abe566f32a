/*
 * Finds bitmaps on a thick face that carry no vector image. Each graphic on the face is filtered
 * down to Bitmap instances whose byte-encoded vector image is null or empty. If any remain, one
 * result names the face and those bitmaps.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.BitmapWithNoSVGResult;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.Thing2D;

import java.util.List;
import java.util.stream.Collectors;

public class BitmapWithNoSVGChecker  extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof ThickFace) {
            ThickFace face = (ThickFace)thing3DToCheck;
            designCheckInfo.addResult(checkFace(face));            
        }
    }

    private static BitmapWithNoSVGResult checkFace(ThickFace f){
        List<Thing2D> graphicsWithOutVectorImage = ThingExplorer.streamGraphics(f)
            .filter(Bitmap.class::isInstance)
            .map(Bitmap.class::cast)
            .filter(BitmapWithNoSVGChecker::hasNoVectorImage)
            .collect(Collectors.toList());

        // A face with no such bitmap gives null.
        if(graphicsWithOutVectorImage.isEmpty()){
            return null;
        }

        // there are some, so return this result
        BitmapWithNoSVGResult result = new BitmapWithNoSVGResult();
        // The face is added as a subject before the bitmaps, so it comes first among the subjects.
        result.addErrorSubject(f);
        result.addAllErrorSubjects(graphicsWithOutVectorImage);
        return result;
    }

    private static boolean hasNoVectorImage(Bitmap b){
        // Null is tested first, so isEmpty is never called on a null value.
        return b.getByteEncodedVectorImage()==null || b.getByteEncodedVectorImage().isEmpty();
    }
}

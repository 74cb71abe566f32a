/*
 * Narrows the boundary handler to one case: a BoundaryCheckerResult whose single error subject is
 * a CUTOUT PathObject. For that case, handleResult cuts the subject's shape into the face that
 * contains it and then detaches the subject from its parent. canHandleResult has to accept the
 * result first, and handleResult acts only on the first error subject.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.BoundaryCheckerResult;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.faceoperations.CutFaceOperation;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.pathtype.PathType;

public class NonInteractiveCutBoundaryHandler extends NonInteractiveBoundaryHandler {

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        // Example: a BoundaryCheckerResult with two error subjects fails the size test and gets
        // false, and so does a single PathObject whose type is not CUTOUT.
        if (super.canHandleResult(result)) {
            // Return true if there is only one error subject and it is a PathObject, CUTOUT.
            if (result.getErrorSubjects().size()==1) {
                // The subject is cast to Thing2D before the PathObject test, so this code expects
                // every single error subject to be a Thing2D.
                Thing2D subject = (Thing2D)result.getFirstErrorSubject();
                if (subject instanceof PathObject) {
                    // It is a PathObject - check part type
                    PathObject pO = (PathObject)subject;
                    if (pO.getType() == PathType.CUTOUT)
                        return true;
                }
            }
        }
        return false;
    }

    @Override
    public BoundaryCheckerResult getDesignCheckResult() {
        return (BoundaryCheckerResult) designCheckResult;
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        designCheckResult = (BoundaryCheckerResult) result;

        Thing firstError = getDesignCheckResult().getFirstErrorSubject();
        // A first error subject that is not a Thing2D leaves the design untouched and still
        // answers BREAK.
        if (!(firstError instanceof Thing2D))
            return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
        Thing2D t = (Thing2D)firstError;

        // Issue the CUT command!
        CutFaceOperation cutFaceOp = new CutFaceOperation(t);
        // getContainingFace is called while t is still attached, because removeFromParent runs
        // only on the next line.
        cutFaceOp.performCutFaceOp(t.getContainingFace());
        // Once the cut is applied to the face, the path object itself is taken out of the design.
        t.removeFromParent();

        return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
    }
}

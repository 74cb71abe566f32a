/*
 * Flags a part whose metal color is "Grained Finish" (any case) when its flat outline falls
 * outside a size window. checkThing3D passes only Part instances on, and checkThisPart wraps the
 * single result, which may be null, in a new result set. getGrainedFinishConstraintError filters
 * by metal color. getGrainedFinishedMaxMinError measures the flat bounds and tests the shorter and
 * longer sides against lower and upper limits.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.GrainedFinishDimensionalResult;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.utils.sort.SortByScalarMagnitude;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GrainedFinishDimensionalChecker extends AbstractThing3DChecker {
    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof Part) {
            Part part = (Part)thing3DToCheck;
            designCheckInfo.addResults(checkThisPart(part));
        }
    }

    private DesignCheckResults checkThisPart(Part part) {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        designCheckResults.addResult(getGrainedFinishConstraintError(part));
        return designCheckResults;
    }
    
    private DesignCheckResult getGrainedFinishConstraintError(Part part) {
        MetalInfo metal = part.getMetal();
        // A part with no metal cannot have the finish, so it yields no result.
        if (metal == null) {
            return null;
        }
        String metalColor = metal.getColorName();                
        // The match ignores case, so "grained finish" qualifies here, while
        // GrainedFinishOnWrongMetalChecker uses an exact match.
        if (metalColor.equalsIgnoreCase("Grained Finish")){
            return getGrainedFinishedMaxMinError(part);
        }
        return null;
    }
        
    private static DesignCheckResult getGrainedFinishedMaxMinError(Part part){
        // Without a boundary component there are no flat bounds to measure, so the part is
        // skipped.
        if(!part.getBoundaryComponent().isPresent()) {
            return null;
        }
        Bounds3D bounds = part.getBoundaryComponent().get().getFlat3DBounds(new SolidsToNotDraw());
        Double xWidth = bounds.getXWidth();
        Double yWidth = bounds.getYWidth();
        
        // sort 
        List<Double> extrema = new ArrayList<>();
        extrema.add(xWidth);
        extrema.add(yWidth);
        SortByScalarMagnitude comparator = new SortByScalarMagnitude();
        // After sorting, index 0 is read as the shorter side and index 1 as the longer, so the
        // limits do not depend on which axis is longer.
        Collections.sort(extrema, comparator);
        
        double min = extrema.get(0);
        double max = extrema.get(1);
           
        // Lower limits: a 2 by 10 flat fails because its short side of 2 is under 3, and a 4 by 4
        // flat fails because its long side of 4 is under 5.
        if(ScalarMath.lessThan(min, 3.0) || ScalarMath.lessThan(max, 5.0)){
            GrainedFinishDimensionalResult grainedFinishResult = new GrainedFinishDimensionalResult();
            grainedFinishResult.addErrorSubject(part);
            return grainedFinishResult;
        } else if (ScalarMath.greaterThan(min, 24.0) || ScalarMath.greaterThan(max, 72.0)) {
            GrainedFinishDimensionalResult grainedFinishResult = new GrainedFinishDimensionalResult();
            grainedFinishResult.addErrorSubject(part);
            return grainedFinishResult;
        }         
        return null;
    }
}

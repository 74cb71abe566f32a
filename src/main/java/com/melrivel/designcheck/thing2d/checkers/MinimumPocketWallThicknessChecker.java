/*
 * Checks each pocket against Constants.minimumPocketWallThickness in three independent ways. It
 * checks whether the metal is too thin or whether too little metal is left under the pocket for
 * its depth. It checks whether the pocket is too close to the face edge, and whether other
 * features lie too close to it. Metal thickness comes from the root Thing2D's metal. An
 * Intersector2D built with the minimum wall thickness runs the distance tests. The checker also
 * keeps a set of cached children, made of the root's cutouts minus the root itself. This set is
 * rebuilt lazily when empty and reset whenever the root changes.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.MinimumPocketWallThicknessFaceBoundaryResult;
import com.melrivel.designcheck.thing2d.results.MinimumPocketWallThicknessMetalLeftOverResult;
import com.melrivel.designcheck.thing2d.results.MinimumPocketWallThicknessMetalResult;
import com.melrivel.designcheck.thing2d.results.MinimumPocketWallThicknessSurroundingCutoutsResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Intersector2D;
import com.melrivel.utils.Constants;

import java.awt.geom.Rectangle2D;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MinimumPocketWallThicknessChecker extends Thing2DChecker
        implements HasCachedChildren
{
    /**
     * Starts empty, so the first getCachedChildren call fills it from the root.
     */
    private LinkedHashSet<Thing2D> cachedChildren = new LinkedHashSet<>();
    /**
     * Built once with the minimum wall thickness as its tolerance and shared by the face-edge and
     * surrounding-feature checks.
     */
    private final Intersector2D intersector = new Intersector2D(Constants.minimumPocketWallThickness);

    public MinimumPocketWallThicknessChecker()
    {
    }

    /**
     * This constructor has the extra parameter of a root Thing2D.
     * 
     * @param rootThing2D
     */
    public MinimumPocketWallThicknessChecker(Thing2D rootThing2D)
    {
        super(rootThing2D);
    }

    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults)
    {
        if (!checkTemplateObjects && thing2DToCheck.getDesignTraits().isTemplate())
            return;
        if (!ThingInterrogator.isPocket(thing2DToCheck))
            return;
        // This cast assumes every pocket is a PathObject; any other type would throw a
        // ClassCastException here.
        PathObject pathObject = (PathObject) thing2DToCheck;
        // With no root or no metal this is 0, which checkMetal then reports as too thin for
        // pockets.
        double metalThickness = getMetalThickness();
        double depth = ThingInterrogator.getDepth(pathObject);

        Rectangle2D box = pathObject.getRelativeBoundaryComponent().getFromLocalRect();
        box.setRect(box.getX() - Constants.minimumPocketWallThickness, box.getY() - Constants.minimumPocketWallThickness,
                box.getWidth() + (Constants.minimumPocketWallThickness * 2), box.getHeight() + (Constants.minimumPocketWallThickness * 2));


        // The three checks do not stop each other, so one pocket can add up to three results: one
        // thickness result, one face-edge result and one surrounding-features result.
        checkAndAddPartMetalThicknessResult(metalThickness, depth, pathObject, designCheckResults);

        checkAndAddFaceBoundaryResult(pathObject, designCheckResults);

        checkAndAddSurroundCutoutResult(pathObject, designCheckResults);
    }

    private void checkAndAddFaceBoundaryResult(PathObject thing2DToCheck, DesignCheckResults designCheckResults)
    {
        if (!intersector.toCloseToFaceEdge(thing2DToCheck))
            return;
        String message = "The pocket is too close the edge of the face." + Constants.eol;
        message += "The minimum surrounding material for pockets should be greater than " + Constants.minimumPocketWallThickness + ".";

        MinimumPocketWallThicknessFaceBoundaryResult result = new MinimumPocketWallThicknessFaceBoundaryResult();
        result.setErrorMessage(message);
        // Both the owning part and the pocket are recorded as error subjects, in that order.
        result.addErrorSubject(thing2DToCheck.getParentPart());
        result.addErrorSubject(thing2DToCheck);
        designCheckResults.addResult(result);
    }

    private void checkAndAddPartMetalThicknessResult(double metalThickness, double depth, Thing2D thing2DToCheck,
            DesignCheckResults designCheckResults)
    {
        // Too-thin metal takes precedence, and the left-over check runs only when the metal itself
        // is thick enough. For example, if the minimum were 0.03, metal of 0.02 gives the metal
        // result. Metal of 0.1 with depth 0.08 leaves 0.02, which is below 0.03, and gives the
        // left-over result.
        if (checkMetal(metalThickness))
            addMetalToThinResult(thing2DToCheck, designCheckResults);
        else if (checkDepth(depth, metalThickness))
            addLeftOverMetalToThinResult(metalThickness, depth, thing2DToCheck, designCheckResults);
    }

    private void addLeftOverMetalToThinResult(double metalThickness, double depth, Thing2D thing2DToCheck,
            DesignCheckResults designCheckResults)
    {
        Config c = Config.Instance();
        Units.UNITS dUnits = c.getDisplayUnits();
        // Metal left below the pocket floor; the check in checkDepth guarantees this is below the
        // minimum when we get here.
        double remainingThickness = metalThickness - depth;
        // The suggested depth reduction is the shortfall of remaining metal against the minimum,
        // converted from inches to display units and formatted with the configured decimal digits.
        // For example, a minimum of 0.03 and a remainder of 0.02 suggest 0.01.
        String metalThicknessDepthDiff = dUnits.formatNumNoLabel(dUnits.convert(Constants.minimumPocketWallThickness - remainingThickness, Units.UNITS.INCHES),
                c.getDecimalDigitsForDisplay());
        String message = "The remaining metal for a depth of " + depth + " and metal thickness of " + metalThickness +
                " is less than the allowed minimum. You can try increasing the metal thickness or " +
                "decreasing the depth of the pocket by " + metalThicknessDepthDiff + "." + Constants.eol +
                "The minimum surrounding material for pockets should be greater than " + Constants.minimumPocketWallThickness + ".";

        MinimumPocketWallThicknessMetalLeftOverResult result = new MinimumPocketWallThicknessMetalLeftOverResult();
        result.setErrorMessage(message);
        result.addErrorSubject(thing2DToCheck.getParentPart());
        result.addErrorSubject(thing2DToCheck);
        designCheckResults.addResult(result);
    }

    private void addMetalToThinResult(Thing2D thing2DToCheck, DesignCheckResults designCheckResults)
    {
        String message = "The metal thickness is too thin for creating pockets. You can try increasing the metal thickness in the properties dialog."
                + Constants.eol + "The minimum surrounding material for pockets should be greater than " + Constants.minimumPocketWallThickness + ".";

        MinimumPocketWallThicknessMetalResult result = new MinimumPocketWallThicknessMetalResult();
        result.setErrorMessage(message);
        // As with the other thickness result, the part is recorded before the pocket.
        result.addErrorSubject(thing2DToCheck.getParentPart());
        result.addErrorSubject(thing2DToCheck);
        designCheckResults.addResult(result);
    }

    private void checkAndAddSurroundCutoutResult(PathObject pocket, DesignCheckResults designCheckResults)
    {
        // Collects the paths the intersector finds within the minimum wall thickness of the
        // pocket; with none there is nothing to report.
        List<PathObject> surroundingCutouts = intersector.findCloseEnoughPaths(pocket).collect(Collectors.toList());
        if (surroundingCutouts.isEmpty())
            return;

        boolean noPockets = !ThingInterrogator.isPocket(pocket) && surroundingCutouts.stream().noneMatch(ThingInterrogator::isPocket);

        if (noPockets)
            return;

        String message = "";
        // The wording is chosen by count: plural when two or more features are found, singular for
        // exactly one.
        if (surroundingCutouts.size() > 1)
            message += "There are surrounding features causing there to be less than the minimum allowed material between them and the pocket. You can try moving the features away from the pocket, or  moving the pocket."
                    + Constants.eol;
        else
            message += "There is another feature causing there to be less than the minimum allowed material between it and the pocket. You can try moving the feature away from the pocket, or  moving the pocket."
                    + Constants.eol;
        message += "The minimum surrounding material for pockets should be greater than " + Constants.minimumPocketWallThickness + ".";

        MinimumPocketWallThicknessSurroundingCutoutsResult result = new MinimumPocketWallThicknessSurroundingCutoutsResult();
        result.setErrorMessage(message);
        result.addErrorSubject(pocket);
        // The pocket is the first subject, followed by every nearby feature found.
        result.addAllErrorSubjects(surroundingCutouts);

        designCheckResults.addResult(result);
    }

    private boolean checkMetal(double metalThickness)
    {
        // Metal equal to the minimum also fails, since the surrounding material must be strictly
        // greater.
        return metalThickness <= Constants.minimumPocketWallThickness;
    }

    private boolean checkDepth(double depth, double metalThickness)
    {
        // Uses strict less-than, so remaining metal exactly equal to the minimum passes this
        // check.
        return metalThickness - depth < Constants.minimumPocketWallThickness;
    }

    private double getMetalThickness()
    {
        // Returns 0.0 when there is no root or the root has no metal.
        return (rootThing2D != null && rootThing2D.getMetal() != null) ? rootThing2D.getMetal().getThickness() : 0.0;
    }

    /*
     * Cached children code
     */

    @Override
    public Optional<Thing2D> getRoot2D()
    {
        // Empty when no root has been set.
        return Optional.ofNullable(rootThing2D);
    }

    @Override
    public void setRootThing2D(Thing2D rootThing2D)
    {
        // The cache is reset after the new root is stored, so the next read rebuilds from the new
        // root instead of keeping the old root's children.
        super.setRootThing2D(rootThing2D);
        resetChildrenCache(); // NOSONAR: we're okay calling an overridable method here since resetChildrenCache() is implemented in the HasCachedChildren
                              // interface
    }

    @Override
    public LinkedHashSet<Thing2D> getCachedChildren()
    {
        // A null set and an empty set both trigger a rebuild, so a root with no cutouts is
        // streamed again on every call.
        if (null == cachedChildren || cachedChildren.isEmpty())
        {
            cacheChildrenFromRoot(); // NOSONAR: we're okay calling an overridable method here since cacheChildrenFromRoot() is implemented in the
                                     // HasCachedChildren interface
        }
        return cachedChildren;
    }

    @Override
    public void cacheChildren(Stream<Thing2D> things)
    {
        // A fresh set replaces the old one. The root is removed after filling, so it never counts
        // as its own child even when it is itself a cutout.
        cachedChildren = new LinkedHashSet<>();
        things.forEach(cachedChildren::add);
        cachedChildren.remove(rootThing2D);
    }

    @Override
    public Stream<Thing2D> streamRootChildren(Thing2D root)
    {
        // Only existing, non-transient things of type CUTOUT are cached; every other path type is
        // left out.
        return root.streamExistingNonTransientIn2D().filter(thing -> thing.getType() == PathType.CUTOUT);
    }

}

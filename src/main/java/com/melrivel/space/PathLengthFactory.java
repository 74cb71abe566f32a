package com.melrivel.space;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.PartsCleanerForTech;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.Sweep;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternBuilder;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.things.visitors.ClassCollector;
import com.melrivel.utils.collections.ListHelpers;

import java.util.List;
import java.util.Set;

/**
 * All lengths are sums of absolute segment lengths, so reversed segments add rather than cancel.
 */
public class PathLengthFactory {

    public static double calcProfileCuttingDistance(Thing3D thing3D) {
        if (thing3D instanceof Assembly) {
            return calcProfileCuttingDistance((Assembly) thing3D);
        } else if (thing3D instanceof Part) {
            return calcProfileCuttingDistance((Part) thing3D);
        } else if (thing3D instanceof ThickFace) {
            return calcProfileCuttingDistance((ThickFace) thing3D);
        }
        // Unsupported types are logged and counted as zero rather than failing.
        Logger.getInstance().addEntry("minor", "Not sure what you're calculating the cutting distance of");
        return 0.;
    }
    
    /**
     * Calculate the profile path length of an assembly.  The path length is the sum of 
     * the perimeters of profile curves for all parts contained within the assembly
     * 
     * @param assembly  The assembly to calculate the profile length of
     * @return  The profile length
     */
    public static double calcProfileCuttingDistance(Assembly assembly) {
        double cuttingDistance = 0.;

        if (assembly == null) {
            return cuttingDistance;
        }
        List<Part> parts = ClassCollector.getThingsByClassIn(assembly, Part.class);

        // Hardware and sweep parts are removed before summing, so they never add cutting length.
        PartsCleanerForTech.stripHardwareParts(parts);
        PartsCleanerForTech.stripSweepParts(parts);

        for (Part part : parts) {
            cuttingDistance += calcProfileCuttingDistance(part);
        }
        return cuttingDistance;
    }

    /**
     * Calculate the profile path length of a part.  The path length is the perimeter of the profile.  
     * 
     * @param part  The part that you're calculating the profile distance of
     * @return  The length of the flatpattern's profile path.
     */
    public static double calcProfileCuttingDistance(Part part) {
        double cuttingDistance = 0.;
        
        if (part == null) {
            return cuttingDistance;
        }

        // A part is measured on its flat pattern, so bends are unfolded first.
        FlatpatternThing2D flatpattern = FlatpatternBuilder.buildFlatpattern(part).getFlatpattern();

        for (PathSegmentAbsolute segment : flatpattern.getAbsoluteProfile()) {
            cuttingDistance += Math.abs(segment.pathLength());
        }

        return cuttingDistance;
    }

    /**
     * @param face  The face that you're calculating the profile distance of
     * @return  The profile perimeter
     */
    public static double calcProfileCuttingDistance(ThickFace face) {
        if (face == null) {
            return 0.;
        }
        
        // Segments flagged as not existing are excluded from the perimeter.
        return face.getProfileComponent().getAdjustedProfile().getAdjustedSegments().stream().filter(PathSegment::isExist)
                .mapToDouble(PathSegment::pathLength).map(Math::abs).sum();
    }

    public static double calcCuttingDistance(Thing3D thing3D) {
        if (thing3D instanceof Assembly) {
            return calcCuttingDistance((Assembly) thing3D);
        } else if (thing3D instanceof Part) {
            
            // Hardware parts and parts made of a single sweep are not measured
            Part part = (Part) thing3D;
            // A part with exactly one child whose initial solid is a Sweep is skipped, as is
            // hardware; such parts fall through to the log entry and return 0.
            if (!part.isHardware() && (part.get3DChildren().size() != 1 || !(part.getInitialSolid() instanceof Sweep))) {
                return calcCuttingDistance((Part) thing3D);
            }
        } 
        
        // Reached for a ThickFace, or for a Part rejected above, which is never a ThickFace here
        // unless it is both types.
        if (thing3D instanceof ThickFace) {
            return calcCuttingDistance((ThickFace) thing3D);
        } 
        
        Logger.getInstance().addEntry("minor", "Not sure what you're calculating the cutting distance of");
        
        return 0.;
    }

    /**
     * @param assembly
     * @return  The cutting path of the assembly -- includes the profiles of each of the parts and their cutouts.
     */
    public static double calcCuttingDistance(Assembly assembly) {
        double cuttingDistance = 0.;

        if (assembly == null) {
            return cuttingDistance;
        }

        List<Part> parts = ClassCollector.getThingsByClassIn(assembly, Part.class);

        PartsCleanerForTech.stripHardwareParts(parts);
        PartsCleanerForTech.stripSweepParts(parts);

        for (Part part : parts) {
            cuttingDistance += calcCuttingDistance(part);
        }
        
        return cuttingDistance;
    }

    /**
     * @param part
     * @return  The cutting path of the part represented by the profile and any cutouts associated with the part
     */
    public static double calcCuttingDistance(Part part) {
        double cuttingDistance = 0.;

        if (part == null) {
            return cuttingDistance;
        }
        
        // Panels are measured from their initial face rather than a flat pattern.
        if (ThingInterrogator.isPanel(part)) {
            return calcCuttingDistance(part.getInitialFace());
        }

        FlatpatternThing2D flatpattern = FlatpatternBuilder.buildFlatpattern(part).getFlatpattern();

        for (PathSegmentAbsolute segment : flatpattern.getAbsoluteProfile()) {
            cuttingDistance += Math.abs(segment.pathLength());
        }

        // The third argument to getThing2Ds is true here, and in the ThickFace overload, but not
        // in calcCuttingDistance(Thing2D) or calcGraphicDistance.
        List<Thing2D> cutouts = ListHelpers.asArrayList(
                Thing2DByPathTypeCollector.getThing2Ds(flatpattern,
                        PathType.CUTOUT, true));

        for (Thing2D cutout : cutouts) {
            for (PathSegmentAbsolute segment : PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(cutout)) {
                cuttingDistance += Math.abs(segment.pathLength());
            }
        }

        return cuttingDistance;
    }

    /**
     * @param face
     * @return  The cutting path of the face represented by the profile and any cutouts associated with the face
     */
    public static double calcCuttingDistance(ThickFace face) {
        if (face == null) {
            return 0.;
        }

        // The profile perimeter comes first; cutouts flagged as profile cutouts are left out next
        // so the outline is not counted twice.
        double cuttingDistance = calcProfileCuttingDistance(face);
        
        // Profile cutouts are skipped here; only the remaining cutouts add their perimeters.
        cuttingDistance += Thing2DByPathTypeCollector.getThing2Ds(face.getFlats(), PathType.CUTOUT, true).stream()
                .filter(cutout -> !ThingInterrogator.isProfileCutout(cutout))
                .mapToDouble(PathLengthFactory::calcPerimeter)
                .sum();
        
        return cuttingDistance;
    }

    public static double calcCuttingDistance(Thing2D thing2D) {
        double cuttingDistance = 0.;

        if (thing2D == null) {
            return cuttingDistance;
        }

        // Only the cutouts are summed; the outline of thing2D itself is not included.
        Set<Thing2D> cutouts = Thing2DByPathTypeCollector.getThing2Ds(thing2D, PathType.CUTOUT);
        for (Thing2D cutout : cutouts) {
            cuttingDistance += calcPerimeter(cutout);
        }
        return cuttingDistance;
    }
    
    public static double calcGraphicDistance(Thing2D thing2D) {
        double cuttingDistance = 0;
        
        if (thing2D == null) {
            return cuttingDistance;
        }

        // Plain and manual-process graphics are combined into one set before summing. The set
        // prevents double counting only if the collector returns a mutable set whose equality
        // spots shared elements.
        Set<Thing2D> graphics = Thing2DByPathTypeCollector.getThing2Ds(thing2D, PathType.GRAPHIC);
        Set<Thing2D> manualGraphics = Thing2DByPathTypeCollector.getThing2Ds(thing2D, PathType.MANUAL_PROCESS_GRAPHIC);
        graphics.addAll(manualGraphics);
        for (Thing2D graphic : graphics) {
            cuttingDistance += calcPerimeter(graphic);
        }
        return cuttingDistance;
    }

    
    public static double calcPerimeter(Thing2D thing2D) {
        if (thing2D instanceof PathObject) {
            return ((PathObject) thing2D).getCompositePath().getAdjustedSegments().stream().filter(PathSegment::isExist)
                    .mapToDouble(PathSegment::pathLength).map(Math::abs).sum();
        }
        
        // Returns 0 for null as well.
        return 0;      // Only path objects have a measurable perimeter here
    }

}

/*
 * Links a DesignCheckResult to the records stored on the top assembly of its first error subject.
 * It tests and writes the stored status there, maps error subjects to their containing thick
 * faces, and exposes an assembly's records as an identifier map.
 */
package com.melrivel.designcheck;

import com.melrivel.designcheck.DesignCheckRecord.DESIGN_CHECK_STATUS;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Reads and sets the stored status of design check results.
 */
public class DesignCheckInterrogator {
    
    public static boolean isUserAccept(DesignCheckResult designCheckResult) {
        return designCheckResult.getStatus() == DESIGN_CHECK_STATUS.USER_ACCEPTED;
    }
    
    /**
     * Status is stored only through the first error subject's top assembly; with no subject
     * nothing happens, and with no top assembly the change is only logged.
     */
    public static void setStatus(DesignCheckResult designCheckResult, DESIGN_CHECK_STATUS toStatus) {
        Thing errorThing = designCheckResult.getFirstErrorSubject();
        if(null != errorThing) {
            Optional<Assembly> top = errorThing.getTopAssembly();
            if(top.isPresent()) {
                top.get().getDesignCheckRecords().setStatusFor(designCheckResult, toStatus);
            } else {
                Logger.getInstance().addEntry("silly", "Shouldn't happen. Error subjects should allwaysbe present and there should a be top assembly. If not you can't set the DesignCheckStatus");
            }
        }
        
    }
    
    /**
     * Get the parent faces of the error subjects.
     */
    public static List<ThickFace> getParentFacesFromErrorSubjects(DesignCheckResult designCheckResult)
    {
        // One face per subject in subject order, so subjects sharing a face give repeated entries.
        return designCheckResult.getErrorSubjects().stream().map(t -> getParentFace(t)).collect(Collectors.toList());
    }
    
    private static ThickFace getParentFace(Thing thingToFindParentFor)
    {
        // A Thing3D must have a parent footprint, since that Optional is read with get; every
        // other subject is cast to Thing2D, so a subject of any other type throws
        // ClassCastException.
        if(thingToFindParentFor instanceof Thing3D)
        {
            return ((Thing3D)thingToFindParentFor).getParentFootprint().get().getContainingFace();
        }
        else
        {
            return ((Thing2D)thingToFindParentFor).getRootThing2D().getContainingFace();
        }
    }

    public static Map<String,Map<String,String>> getIdentifierMap(Assembly a)
    {
        return a.getDesignCheckRecords().createMap();
    }
}

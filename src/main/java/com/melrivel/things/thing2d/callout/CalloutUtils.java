/*
 * Static helpers that find the callouts attached to a Thing2D and tidy them up. The lookup methods
 * walk the parent's own attachments, keep children that are Callouts, and filter them by part
 * number and an exclusion list. The tidy-up methods build on those lookups.
 * checkCalloutInterference splits off at most one conflicting element per call.
 * performPostCalloutCheck merges single-element callouts into others with the same part number,
 * then rebuilds every callout's paths, location and text. performPostCalloutMove shifts one
 * callout step by step until it stops interfering, or puts it back where it was.
 */
package com.melrivel.things.thing2d.callout;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.visitors.ClassCollector;
import com.melrivel.utils.collections.ListHelpers;
import com.melrivel.utils.sort.SortCalloutsByNumberOfCalloutElements;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class CalloutUtils {

    
    /**
     * Unlike the methods below, which read only parent's own attachments, this collects Callouts
     * through ClassCollector. It returns the first one whose ID equals id, or null when none does.
     */
    public static Callout getCalloutByID(Thing2D parent, String id) {
        List<Callout> callouts = ListHelpers.asArrayList(ClassCollector.getThingsByClassIn(parent, Callout.class));
        for (Callout callout : callouts) {
            if (callout.getID().equals(id))
                return callout;
        }
        return null;
    }

    


    
    /**
     * Keeps only attachments whose child is a Callout, in attachment order; an attachment with no
     * child is skipped.
     */
    public static List<Callout> getAllCallouts(Thing2D parent) {
        List<Callout> callouts = new ArrayList<Callout>();
        for (Attachment2D attachment2D : parent.getAttachment2Ds()) {
            if ((attachment2D.getChild() != null) && (attachment2D.getChild() instanceof Callout)) {
                callouts.add((Callout) attachment2D.getChild());
            }
        }
        return callouts;
    }
    
    
    /**
     * Wraps the single callout in a list so that both overloads share one filter.
     */
    public static List<Callout> getAllCalloutsMinus(Thing2D parent, Callout badCallout) {
        List<Callout> badCallouts = new ArrayList<Callout>();
        badCallouts.add(badCallout);
        return getAllCalloutsMinus(parent,badCallouts);
    }


    /**
     * The exclusion test uses List.contains, so it depends on Callout's equals; an empty exclusion
     * list returns every callout.
     */
    public static List<Callout> getAllCalloutsMinus(Thing2D parent, List<Callout> badCallouts) {
        List<Callout> callouts = new ArrayList<Callout>();
        for (Attachment2D attachment2D : parent.getAttachment2Ds()) {
            if ((attachment2D.getChild() != null) && (attachment2D.getChild() instanceof Callout)) {
                Callout callout = (Callout) attachment2D.getChild();
                if(!badCallouts.contains(callout))
                    callouts.add((Callout) attachment2D.getChild());
            }
        }
        return callouts;
    }
    

    
    /**
     * Part numbers are compared ignoring case, so "ab-1" matches "AB-1".
     */
    public static List<Callout> getCalloutsOfType(Thing2D parent, String type) {
        List<Callout> callouts = new ArrayList<Callout>();
        for (Attachment2D attachment2D : parent.getAttachment2Ds()) {
            if ((attachment2D.getChild() != null) && (attachment2D.getChild() instanceof Callout)) {
                Callout callout = (Callout) attachment2D.getChild();
                if (callout.getPartnumber().equalsIgnoreCase(type)) {
                    callouts.add(callout);
                }
            }
        }
        return callouts;
    }
    
    
    public static List<Callout> getCalloutsOfTypeMinus(Thing2D parent, String type, Callout badCallout) {
        List<Callout> badCallouts = new ArrayList<Callout>();
        badCallouts.add(badCallout);
        return getCalloutsOfTypeMinus(parent,type,badCallouts);
    }


    
    /**
     * The exclusion is applied first, then the case-insensitive part-number match.
     */
    public static List<Callout> getCalloutsOfTypeMinus(Thing2D parent, String type, List<Callout> badCallouts) {
        List<Callout> callouts = new ArrayList<Callout>();
        for (Attachment2D attachment2D : parent.getAttachment2Ds()) {
            if ((attachment2D.getChild() != null) && (attachment2D.getChild() instanceof Callout)) {
                Callout callout = (Callout) attachment2D.getChild();
                if(!badCallouts.contains(callout)) {
                    if (callout.getPartnumber().equalsIgnoreCase(type)) {
                        callouts.add(callout);
                    }
                }
            }
        }
        return callouts;
    }

    

    /**
     * Each unordered pair is compared once, because j starts at i+1, and the first hit ends the
     * search; with 0 or 1 callouts there is no pair, so the result is false. Four callouts need at
     * most 6 checks.
     */
    public static boolean hasCalloutInterference(Thing2D parent) {
        List<Callout> callouts = CalloutUtils.getAllCallouts(parent);
        if (callouts.isEmpty() || (callouts.size() == 1)) {
            return false;
        }
        int numCallouts = callouts.size();
        for (int i = 0; i < numCallouts; i++) {
            Callout calloutI = callouts.get(i);
            for (int j = i + 1; j < numCallouts; j++) {
                Callout calloutJ = callouts.get(j);
                if (calloutI.hasInterferenceWith(calloutJ)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void checkCalloutInterference(Thing2D parent) {
        List<Callout> callouts = CalloutUtils.getAllCallouts(parent);
        // The sort fixes which pair is examined first, and so which single conflict gets resolved.
        Collections.sort(callouts, new SortCalloutsByNumberOfCalloutElements());
        int numCallouts = callouts.size();

        // At most one change is made per call, because the first conflict found ends the method;
        // clearing several conflicts takes several calls.
        for (int i = 0; i < numCallouts; i++) {

            for (int j = i + 1; j < numCallouts; j++) {
                for (CalloutElement calloutElementI : callouts.get(i).getCalloutElementsByIDs()) {
                    Optional<ICalloutThing> elementOpI = calloutElementI.getElement();
                    // Elements whose target is absent are skipped.
                    if (!elementOpI.isPresent()) {
                        continue;
                    }
                    String elementIdI = elementOpI.get().getID();
                    if (calloutElementI.hasInterferenceWithCalloutText(callouts.get(j).getCalloutText()) && callouts.get(i).unGroupAt(elementIdI)) {
                        return;
                    }

                    for (CalloutElement calloutElementJ : callouts.get(j).getCalloutElementsByIDs()) {
                        Optional<ICalloutThing> elementOpJ = calloutElementJ.getElement();
                        if (!elementOpJ.isPresent()) {
                            continue;
                        }
                        String elementIdJ = elementOpJ.get().getID();
                        if ((calloutElementJ.hasInterferenceWithCalloutText(callouts.get(i).getCalloutText())) || (calloutElementI.hasInterferenceWith(calloutElementJ))) {
                            double lengthI = calloutElementI.getLineLength();
                            double lengthJ = calloutElementJ.getLineLength();
                            if (lengthI >= lengthJ) {
                                callouts.get(i).unGroupAt(elementIdI);
                            } else {
                                callouts.get(j).unGroupAt(elementIdJ);
                            }
                            // The method returns here whatever unGroupAt did.
                            return;
                        }
                    }
                }
            }
        }
    }
    

    public static void performPostCalloutCheck(Thing2D parent) {
        // Removing from the end backwards means remove(idx) never shifts an index that is still to
        // be visited.
        List<Callout> calloutsWithOneElement = getAllCallouts(parent);
        int idx = calloutsWithOneElement.size();
        while (--idx >= 0) {
            Callout callout = calloutsWithOneElement.get(idx);
            if (callout.getCalloutElementsByIDs().size() != 1) {
                calloutsWithOneElement.remove(idx);
            }
        }

        for (Callout calloutWithOneElement : calloutsWithOneElement) {
            // Safe to take index 0 here because only callouts with exactly one element remain.
            CalloutElement calloutElement = calloutWithOneElement.getCalloutElementsByIDs().get(0);
            Optional<ICalloutThing> elementOp = calloutElement.getElement();
            if(!elementOp.isPresent())
                continue;
            
            String elementId= elementOp.get().getID();
            // Candidates share the element's part number and leave out the element's current
            // callout.
            List<Callout> calloutsOfSameType = CalloutUtils.getCalloutsOfTypeMinus(parent, calloutElement.getElementPartnumber(), calloutWithOneElement);
            Collections.sort(calloutsOfSameType, new SortCalloutsByNumberOfCalloutElements());
            boolean success = false;
            // Candidates are tried in sorted order, and the loop stops at the first one that
            // accepts the element ID.
            for (Callout callout : calloutsOfSameType) {

                success = callout.addCalloutElementID(elementId);
                if (success) {
                    break;
                } else {
                    // A refused add points the element back at its own callout and recomputes that
                    // callout's location and text before the next candidate is tried.
                    calloutElement.setCallout(calloutWithOneElement); //add back to original
                    calloutWithOneElement.recalcLocationAndText();
                }
            }
        }
    
        //right now they have old location and font. need to change
        for (Callout c : CalloutUtils.getAllCallouts(parent)) {
            
            // Each element's cached path and start and end points are cleared so that they are
            // rebuilt from the merged state.
            for (CalloutElement ce : c.getCalloutElementsByIDs()) {
                ce.clearGeneralPath();
                ce.clearStartNEndPts();
            }
            // Without a containing face, the location is left as it is and the text is remade with
            // a null transform.
            ThickFace f = parent.getContainingFace();
            if(f!=null) {
                c.setLocationToCenterOfCalloutLocations(f.getFlats());          
            }          
            ToViewCoordinateTransform faceTrans = f == null ? null : f.getFaceTrans();
            c.remakeText2D(faceTrans);
        }

    }
    

    public static void performPostCalloutMove(Callout callout, LayerDrawOptions drawOptions){
        // Kept so that the callout can be put back if shifting fails.
        double[] originalLoc = callout.getDLocation();        
        int count =0;
        // Each pass moves the callout by its text height along y. The increment sits after the
        // interference test, so count exceeds 10 only when interference remains after ten moves.
        // Over ten moves count goes from 0 to 10, and the eleventh test sees 10 < 10 false and
        // leaves 11. A clear test short-circuits and leaves count at most 10.
        while(calloutHasInterference(callout,drawOptions) && count++ < 10){
            Thing2DModifier.moveDelta(callout, 0.0,callout.getCalloutText().getHeight().getVal());
        }
        if(count>10){ //reset - unable to solve
            Thing2DModifier.updateLocation(callout,originalLoc);            
        }                
    }
    
    private static boolean calloutHasInterference(Callout callout, LayerDrawOptions drawOptions) {
        //check against all paths other than cutouts, exclusions, construction, outline and profile lines
        List<PathType> typesToOmit = Arrays.asList(PathType.CUTOUT, PathType.EXCLUSION, PathType.CONSTRUCT, PathType.OUTLINE, PathType.PROFILE);       
        // Runs the design checker on the callout against its 2D root with the listed path types
        // left out. The callout also counts as interfering when hasInterferferenceWithItsOwn
        // reports true.
        DesignCheckResults interferenceResults = Thing2DDesignChecker.doInterferenceCheckOnOneThing2D(callout.get2DRoot(), callout, true, false, drawOptions, typesToOmit);                   
        return !interferenceResults.isEmpty() || (callout.hasInterferferenceWithItsOwn(drawOptions));
    }
}

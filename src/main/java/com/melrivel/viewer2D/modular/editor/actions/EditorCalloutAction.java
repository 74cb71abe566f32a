/*
 * Turns a list of drawn parts into grouped callouts on the editor's current Thing2D, and removes
 * callouts of a given element class. runAbstractCalloutAction groups the parts by callout part
 * number with makeMapOfCallouts, builds one Callout per group through
 * makeCalloutsAndAttachToFlats, runs interference passes and a post-check through CalloutUtils,
 * then accepts the editor's held item. Subclasses choose which parts to pass in. Both entry points
 * read the editor's Thing2DToDraw and do nothing when the editor or that thing is null.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.logger.Logger;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.things.thing2d.callout.CalloutElement;
import com.melrivel.things.thing2d.callout.CalloutUtils;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class EditorCalloutAction extends EditorAction {
    public EditorCalloutAction(Editor e) {
        // Passing true registers every callout action to be disabled while the user is typing.
        super(e, true);
    }

    @Override
    public abstract void actionPerformed(ActionEvent e);

    /**
     * The list may be empty, in which case the map is empty and no callout is built, but the
     * interference passes, post-check and acceptHeldItem still run.
     */
    protected void runAbstractCalloutAction(List<? extends Thing2D> elementsForCallouts) {

        // If the editor isn't OK, stop!
        if (null != editor) {
            if (null != editor.getThing2DToDraw()) {

                // 1. How many of every part is there in the set?
                Map<String, List<CalloutElement>> mapOfCallouts = makeMapOfCallouts(elementsForCallouts);

                Thing2D thing2DToDraw = editor.getThing2DToDraw();
                // 2. For each one, make a callout and attach.
                makeCalloutsAndAttachToFlats(thing2DToDraw, mapOfCallouts);

                // At most five interference passes run; each pass is only made while CalloutUtils
                // still reports interference.
                int iterations = 0;
                int maxNumInterferenceFixIterations=5;
                while (CalloutUtils.hasCalloutInterference(thing2DToDraw) && (iterations < maxNumInterferenceFixIterations)) {
                    CalloutUtils.checkCalloutInterference(thing2DToDraw);
                    iterations++;
                }
                // Reaching five passes is logged whether or not the fifth pass cleared the
                // interference, because only the counter is compared.
                if (iterations==maxNumInterferenceFixIterations){
                    Logger.getInstance().addEntry("silly", "While trying to fix CalloutInterference we reached the max number of iterations: "+maxNumInterferenceFixIterations);
                }

                CalloutUtils.performPostCalloutCheck(thing2DToDraw);

                // Commits the editor's held item once callouts are placed and checked.
                editor.acceptHeldItem();
            }
        }
    }

    @SuppressWarnings("rawtypes")
	protected void runAbstractRemoveCalloutAction(Class typeToRemove) {
        if (null != editor){
            if (null != editor.getThing2DToDraw()){
                Thing2D thing2DToDraw = editor.getThing2DToDraw();
                List<Attachment2D> attachment2Ds = thing2DToDraw.getAttachment2Ds();
                // Indices run from the last entry down to zero, so if removal shrinks this list,
                // entries not yet visited keep their indices.
                int idx = attachment2Ds.size();
                while (--idx >= 0){
                    Attachment2D attachment2D = attachment2Ds.get(idx);
                    if (attachment2D.getChild() != null){
                        if (attachment2D.getChild() instanceof Callout){
                            Callout callout = (Callout) attachment2D.getChild();
                            if (callout.getCalloutElementsByIDs() != null && (! callout.getCalloutElementsByIDs().isEmpty())){
                                // Only the first callout element decides, and the class must match
                                // exactly, so a subclass of typeToRemove is not removed.
                                if (callout.getCalloutElementsByIDs().get(0).getElement().getClass() == typeToRemove){
                                    Thing2DModifier.removeAttach2D(thing2DToDraw, attachment2D);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Groups parts by part number in input order, for example parts with numbers A, A, B give A to
     * two elements and B to one; the order of groups in the HashMap is not defined.
     */
    private Map<String, List<CalloutElement>> makeMapOfCallouts(List<? extends Thing2D> thing2Ds) {
        Map<String, List<CalloutElement>> mapOfCallouts = new HashMap<>();
        for(Thing2D current : thing2Ds) {
            // if the map already contains this kind of callout, we add this element to its list.
            if (mapOfCallouts.containsKey(current.getGeometry().getPartNumberForCallouts())) {
                List<CalloutElement> list = mapOfCallouts.get(current.getGeometry().getPartNumberForCallouts());
                list.add(new CalloutElement(current));
            } else {
                // make a new calloutElementList and generate a new entry to the map
                List<CalloutElement> list = new ArrayList<>();
                list.add(new CalloutElement(current));
                mapOfCallouts.put(current.getGeometry().getPartNumberForCallouts(), list);
            }
        }
        return mapOfCallouts;
    }

    private void makeCalloutsAndAttachToFlats(Thing2D thing2DToDraw, Map<String, List<CalloutElement>> mapOfCallouts) {
        for (Map.Entry<String, List<CalloutElement>> entry : mapOfCallouts.entrySet()) {
            makeCalloutAndAttachToFlats(entry, thing2DToDraw);
        }
    }

    /**
     * Builds one Callout for a group: it is given the group's elements, centred on their
     * locations, placed on the face, and labelled with the part number.
     */
    private void makeCalloutAndAttachToFlats(Map.Entry<String, List<CalloutElement>> entry, Thing2D thing2DToDraw) {

        ToViewCoordinateTransform faceTrans = thing2DToDraw.getContainingFace().getFaceTrans();

        Callout callout = new Callout(thing2DToDraw.getParser());
        callout.setCalloutElements(entry.getValue());
        callout.setLocationToCenterOfCalloutLocations(thing2DToDraw);
        callout.onPrinciplePlacementInRootThing2D(faceTrans, false, thing2DToDraw.isOnBottom());


        // TODO Should this be in Thing2D? Can we create a Thing2D with knowledge of main face that sets size for callout?
        Rectangle2D r = thing2DToDraw.getRectBounds();
        int w = (int) r.getWidth();
        int h = (int) r.getHeight();
        // Width and height are truncated to int before the larger is taken, with 9 as the floor:
        // bounds of 4.7 by 12.3 give 12, bounds of 3.5 by 2 give 9.
        Integer fontSize = Math.max(9, Math.max(w, h));

        //TODO Make sure text is correct. Should be from sideA (Bottom)
        callout.makeText(entry.getKey(), fontSize.toString());
    }
}

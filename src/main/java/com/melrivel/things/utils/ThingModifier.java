package com.melrivel.things.utils;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.formula.Parser;
import com.melrivel.space.TappedHole;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.relativeplace.InFacePt;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.things.thing2d.callout.CalloutText;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.utils.StringHelpers;

import java.util.Optional;

/**
 * Static methods to do common ThingModifications, usually in the style,
 * ModifyThingIfAppropriate.
 */
public class ThingModifier {

    /**
     * Every existing 2D thing on every flat of every face of the thing is rewritten, so tags stay
     * consistent across the whole thing after the swap.
     */
    public static void updateThing2DsOnSwapRedGreen(Thing thing) {
        ThingExplorer.streamFaces(thing)
            .map(ThickFace::getFlats)
            .flatMap(Thing2D::streamExistingIn2D)
            .forEach(ThingModifier::updateThing2DOnSwapRedGreen);
    }

    /**
     * The same tag swap is applied to visibility restrictions and to the ID, VersionID and
     * InParentID, so references between them still match afterwards.
     */
    public static void updateThing2DOnSwapRedGreen(Thing2D thing2D) {
        thing2D.getVisibilityList().getRestrictedVisibilities()
            .forEach(visibility -> {
                String restriction = visibility.getRestriction();
                visibility.setRestriction(StringHelpers.swapRedGreenTags(restriction));
            });
        thing2D.setID(StringHelpers.swapRedGreenTags(thing2D.getID()));
        thing2D.setVersionID(StringHelpers.swapRedGreenTags(thing2D.getVersionID()));
        thing2D.setInParentID(StringHelpers.swapRedGreenTags(thing2D.getInParentID()));
    }

    /**
     * Rewrites old screw size tokens in the restrictions and IDs; callout text is also rewritten
     * so the shown label agrees with the IDs.
     */
    public static void updateScrewSize(Thing thing) {
        thing.getVisibilityList().getRestrictedVisibilities().forEach(visibility -> {
            String restriction = visibility.getRestriction();
            visibility.setRestriction(TappedHole.replaceOldScrewSizeInString(restriction));
        });
        thing.setID(TappedHole.replaceOldScrewSizeInString(thing.getID()));
        thing.setVersionID(TappedHole.replaceOldScrewSizeInString(thing.getVersionID()));
        thing.setInParentID(TappedHole.replaceOldScrewSizeInString(thing.getInParentID()));
        if(thing instanceof CalloutText ct){
            ct.setText(TappedHole.replaceOldScrewSizeInString(ct.getText()));
        }
    }

    /**
     * Certain types of callouts have element counts that need to be updated and
     * encoded in the callout's ID, InParentID, VersionID and Visibility
     * Restrictions
     */
    public static void updateElementCountOnCallout(Callout callout) {
        // The count is read once before the loop, so every restriction and ID is encoded with the
        // same value.
        int elementCount = callout.getElementCount();
        callout.getVisibilityList().getRestrictedVisibilities().forEach(visibility -> {
            String restriction = visibility.getRestriction();
            visibility.setRestriction(StringHelpers.getNewElementCountStr(restriction, elementCount));
        });
        callout.setID(StringHelpers.getNewElementCountStr(callout.getID(), elementCount));
        callout.setVersionID(StringHelpers.getNewElementCountStr(callout.getVersionID(), elementCount));
        callout.setInParentID(StringHelpers.getNewElementCountStr(callout.getInParentID(), elementCount));
    }

    /**
     * If the source parser is null or empty, the source takes the other's
     * parser; otherwise the other's parser becomes the parent of the source
     * parser.
     *
     * This may be a good place to add a listener/observer to re-calculate a
     * value.
     */
    public static void syncParsers(Thing source, Thing other) {
        // With no other thing there is nothing to sync to, and the source parser is left
        // untouched.
        if (other != null) {
            Parser sourceParser = source.getParser();
            // An empty parameter set is treated like a missing parser, so the source simply shares
            // the other's parser instead of chaining to it.
            if (sourceParser == null || sourceParser.getParameterSet().isEmpty()) {
                //the parser is empty or null. 
                source.setParser(other.getParser(), true);
            } else if (sourceParser != other.getParser()) {
                //the parser is not empty. set the parent parser to the component parser
                source.getParser().setParent(other.getParser());
            }
        }
    }

    /**
     * Attachment location and rotation use the given parser directly, while each child only takes
     * it when it has no parameters of its own.
     */
    public static void setParserForChildren(Thing2D thing, Parser parser) {
        Parser parentParser = thing.getParser();
        thing.getAttachment2Ds().stream()
            .map(a -> {
                // This map step changes each attachment as it passes through, so it runs only
                // because the stream ends in forEach.
                a.getLocation().setParser(parser);
                a.getRotCCW().setParser(parser);
                return a;
            })
            .map(Attachment2D::getChild)
            .forEach(t -> setChildParser(t, parser, parentParser));
    }

    /**
     * A null parser to set always clears the child's parser, even when the child has its own
     * parameters.
     */
    private static void setChildParser(Thing2D t, Parser parserToSet, Parser parentParser) {
        if (parserToSet == null) {
            t.setParser(null, true);
        } else if (t.getParser() == null
            || t.getParser().getParameterSet().isTotallyEmpty()) {
            // A child that shares its parent's (empty) parser is skipped, so it stays linked to
            // the parent parser.
            if (t.getParser() != parentParser || t.getParser() == null) {
                t.setParser(parserToSet, true);
            }
        }
    }

    /**
     * Tells the Face that its properties have changed: invalidates the face
     * and its flats, regenerates texture images, fires the footprint parser
     * listeners, resets footprint assemblies, makes a new version ID and
     * redraws the existing 3D things.
     */
    public static void invalidateFaceOnChange(ThickFace f) {
        // The flats are invalidated before the face itself, and the textures are regenerated
        // afterwards from the fresh state.
        f.getFlats().invalidateJustThisComponent();
        f.invalidateJustThisComponent();
        f.generateTextureImages();
        Thing2DModifier.fireFootprintParserListeners(f.getFlats());
        resetFootprintAssemblies(f);
        // A new version ID is made before the redraw, so the 3D views can tell that the face
        // changed.
        f.makeNewVersionID();
        f.streamExisting()
            .filter(Thing3D.class::isInstance)
            .map(Thing3D.class::cast)
            .forEach(Thing3D::redraw);
    }

    /**
     * If the face has InFacePoints and sits in an assembly of a footprint, the
     * footprint's assembly is set again so that it gets re-generated
     */
    private static void resetFootprintAssemblies(ThickFace f) {
        // if no InFacePoints, return without doing work
        if (!f.getAttachPts().stream()
            .anyMatch(InFacePt.class::isInstance)) {
            // Only faces with InFacePoints need their footprint regenerated; all others return
            // early.
            return;
        }
        // if not in an Assembly, return
        Optional<Assembly> a = f.getParentAssembly();
        if (a.isEmpty()) {
            return;
        }
        // if not in footprint, return
        Optional<Footprint> fp = a.get().getParentFootprint();
        if (fp.isEmpty()) {
            return;
        }
        // Setting the same assembly again is done only to trigger its regeneration.
        fp.get().setAssembly(fp.get().getAssembly());
    }
}

/*
 * Provides static builders that produce a SnapPtID for each kind of owner: a face, a 2D thing,
 * face flats or a flat pattern. Each builder starts from an empty SnapPtID and adds descriptions
 * only when the owner is not null. A null owner therefore yields an ID with an empty identifier
 * and no descriptions.
 */
package com.melrivel.things.snappoints;

import com.melrivel.things.Part;
import com.melrivel.things.id.descriptions.SnapPtAssemblyIDDescription;
import com.melrivel.things.id.descriptions.SnapPtFaceFlatsIDDescription;
import com.melrivel.things.id.descriptions.SnapPtFaceIDDescription;
import com.melrivel.things.id.descriptions.SnapPtFlatpatternIDDescription;
import com.melrivel.things.id.descriptions.SnapPtPartIDDescription;
import com.melrivel.things.id.descriptions.SnapPtThing2DIDDescription;
import com.melrivel.things.id.descriptions.SnapPtVisibilityIDDescription;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.utils.visibility.UnrestrictedVisibility;
import com.melrivel.viewer.utils.visibility.Visibility;

public class SnapPtIDFactory {

    /**
     * Adds descriptions in the order assembly, part, face, the first two only when the face
     * reports that parent; onBottom is passed through to the face description.
     */
    public static SnapPtID createForFace(ThickFace face, Boolean onBottom) {
        SnapPtID snapPtID = new SnapPtID();

        if (null != face) {
            face.getParentAssembly().map(SnapPtAssemblyIDDescription::new).ifPresent(snapPtID::addDescription);
            face.getParentPart().map(SnapPtPartIDDescription::new).ifPresent(snapPtID::addDescription);
            snapPtID.addDescription(new SnapPtFaceIDDescription(face, onBottom));
        }

        return snapPtID;
    }

    /**
     * Defaults to unrestricted visibility, so the ID gets both a 2D thing and a visibility
     * description.
     */
    public static SnapPtID createForThing2D(Thing2D thing2D) {
        return createForThing2D(thing2D, new UnrestrictedVisibility());
    }

    public static SnapPtID createForThing2D(Thing2D thing2D, Visibility visibility) {
        SnapPtID snapPtID = new SnapPtID();

        if (null != thing2D) {
            snapPtID.addDescription(new SnapPtThing2DIDDescription(thing2D));
            // A null visibility adds no visibility description, giving the same result as
            // createSnapPtThing2DDescriptionID.
            if(null != visibility){
                snapPtID.addDescription(new SnapPtVisibilityIDDescription(visibility));
            }
        }

        return snapPtID;
    }
    
    /**
     * Never adds a visibility description, even though createForThing2D would add one by default.
     */
    public static SnapPtID createSnapPtThing2DDescriptionID(Thing2D thing2D) {
        SnapPtID snapPtID = new SnapPtID();

        if (null != thing2D) {
            snapPtID.addDescription(new SnapPtThing2DIDDescription(thing2D));
        }

        return snapPtID;
    }
    
    public static SnapPtID createForFaceFlats(FaceFlats faceFlats) {
        SnapPtID snapPtID = new SnapPtID();
        
        if(null != faceFlats){
            snapPtID.addDescription(new SnapPtFaceFlatsIDDescription(faceFlats));
        }
        
        return snapPtID;
    }
    
    public static SnapPtID createForFlatpattern(Part part) {
        SnapPtID snapPtID = new SnapPtID();
        
        if(null != part){
            snapPtID.addDescription(new SnapPtFlatpatternIDDescription(part));
        }
        
        return snapPtID;
    }

}

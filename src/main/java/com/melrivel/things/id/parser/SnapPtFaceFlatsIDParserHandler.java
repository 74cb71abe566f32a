/*
 * Matches any ID containing "Flats" and builds a description from the flats of the face given at
 * construction. The face is read only inside createDescription, not while matching.
 */
package com.melrivel.things.id.parser;

import com.melrivel.things.id.descriptions.SnapPtFaceFlatsIDDescription;
import com.melrivel.things.solids.faces.ThickFace;

public class SnapPtFaceFlatsIDParserHandler extends IDParserHandler
{
    private final ThickFace face;

    public SnapPtFaceFlatsIDParserHandler(ThickFace face)
    {
        this.face = face;
    }

    @Override
    public boolean canCreateDescriptionFrom(String idToParse)
    {
        return idToParse.contains("Flats");
    }

    @Override
    public SnapPtFaceFlatsIDDescription createDescription()
    {
        return new SnapPtFaceFlatsIDDescription(face.getFlats());
    }

    @Override
    public int getPriority()
    {
        // Priority 4 ties with the flat-pattern handler, so their relative order rests on the
        // sort.
        return 4;
    }
    
}

/*
 * Matches IDs containing "Face: " and, as a side effect of matching, records whether the ID names
 * the bottom or top side. createDescription passes that recorded side along with the face. Call
 * canCreateDescriptionFrom on the ID before createDescription, because the side comes from the
 * last match.
 */
package com.melrivel.things.id.parser;

import com.melrivel.things.id.descriptions.SnapPtFaceIDDescription;
import com.melrivel.things.solids.faces.ThickFace;

public class SnapPtFaceIDParserHandler extends IDParserHandler
{
    private final ThickFace face;
    /**
     * Null until a match sets it; a failed match returns before touching it, so the previous value
     * stays.
     */
    private Boolean onBottom;

    public SnapPtFaceIDParserHandler(ThickFace face)
    {
        this.face = face;
        this.onBottom = null;
    }
    
    @Override
    public boolean canCreateDescriptionFrom(String id)
    {
        if(!id.contains("Face: "))
        {
            return false;
        }
        
        // BOTTOM is tested before TOP, so an ID containing both counts as bottom; with neither,
        // onBottom is set to null.
        if(id.contains("BOTTOM"))
        {
            onBottom = true;
        }
        else if(id.contains("TOP"))
        {
            onBottom = false;
        }
        else
        {
            onBottom = null;
        }

        return true;
    }

    @Override
    public SnapPtFaceIDDescription createDescription()
    {
        return new SnapPtFaceIDDescription(face, onBottom);
    }

    @Override
    public int getPriority()
    {
        // Priority 5 ties with the weld other-part handler.
        return 5;
    }
    
}

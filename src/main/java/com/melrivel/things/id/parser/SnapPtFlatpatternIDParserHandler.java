/*
 * Matches IDs containing "Flatpattern: " and records the side named in that ID for the next
 * createDescription. That call hands the part and the side to the description, so matching must
 * come first. The same handler reused on several IDs carries the side of whichever one matched
 * last.
 */
package com.melrivel.things.id.parser;

import com.melrivel.things.Part;
import com.melrivel.things.id.descriptions.SnapPtFlatpatternIDDescription;

public class SnapPtFlatpatternIDParserHandler extends IDParserHandler
{
    private final Part part;
    /**
     * True for bottom, false for top, null for neither; a non-matching ID returns early and leaves
     * it as it was.
     */
    private Boolean onBottom;

    public SnapPtFlatpatternIDParserHandler(Part part)
    {
        this.part = part;
        this.onBottom = null;
    }

    @Override
    public boolean canCreateDescriptionFrom(String idToParse)
    {
        if(!idToParse.contains("Flatpattern: "))
        {
            return false;
        }
        
        // BOTTOM wins if both appear; with neither, onBottom is set to null and is passed as null
        // to the description.
        if(idToParse.contains("BOTTOM"))
        {
            onBottom = true;
        }
        else if (idToParse.contains("TOP"))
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
    public SnapPtFlatpatternIDDescription createDescription()
    {
        return new SnapPtFlatpatternIDDescription(part, onBottom);
    }

    @Override
    public int getPriority()
    {
        return 4;
    }
    
}

/*
 * Matches IDs containing "Part: " and wraps the part supplied at construction in a description.
 * Matching keeps no state, so createDescription may be called at any time.
 */
package com.melrivel.things.id.parser;

import com.melrivel.things.Part;
import com.melrivel.things.id.descriptions.SnapPtPartIDDescription;

public class SnapPtPartIDParserHandler extends IDParserHandler
{
    private final Part part;

    public SnapPtPartIDParserHandler(Part part)
    {
        this.part = part;
    }

    @Override
    public boolean canCreateDescriptionFrom(String id)
    {
        return id.contains("Part: ");
    }

    @Override
    public SnapPtPartIDDescription createDescription()
    {
        return new SnapPtPartIDDescription(part);
    }

    @Override
    public int getPriority()
    {
        // Priority 6 sorts this handler after the lower-priority snap handlers.
        return 6;
    }
    
}

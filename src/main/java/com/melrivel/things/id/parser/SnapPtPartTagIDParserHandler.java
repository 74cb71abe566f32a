/*
 * Matches any ID containing "PartTag" and builds a description from the part and tag given at
 * construction. The test is a plain case-sensitive substring check with no delimiter, so "PartTag"
 * may sit anywhere in the ID.
 */
package com.melrivel.things.id.parser;

import com.melrivel.things.Part;
import com.melrivel.things.id.descriptions.SnapPtPartTagIDDescription;
import com.melrivel.workstations.entities.PartTag;

public class SnapPtPartTagIDParserHandler extends IDParserHandler
{
    private final Part part;
    private final PartTag partTag;

    public SnapPtPartTagIDParserHandler(Part part, PartTag partTag)
    {
        this.part = part;
        this.partTag = partTag;
    }

    @Override
    public boolean canCreateDescriptionFrom(String idToParse)
    {
        return idToParse.contains("PartTag");
    }

    @Override
    public SnapPtPartTagIDDescription createDescription()
    {
        return new SnapPtPartTagIDDescription(part, partTag);
    }

    @Override
    public int getPriority()
    {
        // Priority 2 ties with the Thing2D handler.
        return 2;
    }
    
}

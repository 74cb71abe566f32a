/*
 * Matches weld IDs containing the case-sensitive text "otherPart: " and builds an other-part
 * description from the weld held by the base class.
 */
package com.melrivel.things.id.parser;

import com.melrivel.things.id.descriptions.IDDescription;
import com.melrivel.things.id.descriptions.WeldOtherPartIDDescription;
import com.melrivel.things.welds.IsWeld;

public class WeldOtherPartIDParserHandler extends WeldIDParserHandler
{
    public WeldOtherPartIDParserHandler(IsWeld weld)
    {
        super(weld);
    }

    @Override
    public boolean canCreateDescriptionFrom(String idToParse)
    {
        return idToParse.contains("otherPart: ");
    }

    @Override
    public IDDescription createDescription()
    {
        return new WeldOtherPartIDDescription(weld);
    }

    @Override
    public int getPriority()
    {
        // Priority 5 ties with the face handler, between assembly and interval.
        return 5;
    }
}

/*
 * Matches weld IDs containing "Assembly: " and builds an assembly description from the weld held
 * by the base class.
 */
package com.melrivel.things.id.parser;

import com.melrivel.things.id.descriptions.IDDescription;
import com.melrivel.things.id.descriptions.WeldAssemblyIDDescription;
import com.melrivel.things.welds.IsWeld;

public class WeldAssemblyIDParserHandler extends WeldIDParserHandler
{
    public WeldAssemblyIDParserHandler(IsWeld weld)
    {
        super(weld);
    }
    
    @Override
    public boolean canCreateDescriptionFrom(String idToParse)
    {
        return idToParse.contains("Assembly: ");
    }

    @Override
    public IDDescription createDescription()
    {
        return new WeldAssemblyIDDescription(weld);
    }

    @Override
    public int getPriority()
    {
        // Priority 10 is the highest among these handlers, so ascending sorting puts this one
        // last.
        return 10;
    }

}

/*
 * Abstract base for weld handlers that share one weld, held final from construction. Subclasses
 * supply the match test, the description and the priority, and getWeld exposes the held weld.
 */
package com.melrivel.things.id.parser;

import com.melrivel.things.id.descriptions.IDDescription;
import com.melrivel.things.welds.IsWeld;

public abstract class WeldIDParserHandler extends IDParserHandler
{
    protected final IsWeld weld;

    public WeldIDParserHandler(IsWeld weld)
    {
        this.weld = weld;
    }
    
    @Override
    public abstract boolean canCreateDescriptionFrom(String idToParse);

    @Override
    public abstract IDDescription createDescription();
    
    @Override
    public abstract int getPriority();

    public IsWeld getWeld()
    {
        return weld;
    }
    
}

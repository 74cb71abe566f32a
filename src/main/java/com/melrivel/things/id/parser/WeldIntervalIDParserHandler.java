/*
 * Matches IDs containing "IntervalID: " and wraps the held interval weld in a description. It
 * extends IDParserHandler directly and keeps its own field, because it needs the interval-weld
 * type rather than the base weld type.
 */
package com.melrivel.things.id.parser;

import com.melrivel.things.id.descriptions.IDDescription;
import com.melrivel.things.id.descriptions.WeldIntervalIDDescription;
import com.melrivel.things.welds.Interval;
import com.melrivel.things.welds.IsIntervalWeld;

public class WeldIntervalIDParserHandler extends IDParserHandler
{
    private final IsIntervalWeld<? extends Interval> weld;

    public WeldIntervalIDParserHandler(IsIntervalWeld<? extends Interval> weld)
    {
        this.weld = weld;
    }
    
    @Override
    public boolean canCreateDescriptionFrom(String idToParse)
    {
        return idToParse.contains("IntervalID: ");
    }

    @Override
    public IDDescription createDescription()
    {
        return new WeldIntervalIDDescription(weld);
    }

    @Override
    public int getPriority()
    {
        // Priority 0 ties with the visibility-list handler.
        return 0;
    }

}

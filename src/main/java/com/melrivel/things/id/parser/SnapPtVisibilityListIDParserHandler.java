/*
 * Matches IDs containing the literal text "VisibilityList" and wraps the list given at
 * construction in a description. Unlike the single-visibility handler, the matched name is fixed
 * rather than read from the object's class.
 */
package com.melrivel.things.id.parser;

import com.melrivel.things.id.descriptions.SnapPtVisibilityListIDDescription;
import com.melrivel.viewer.utils.visibility.VisibilityList;

public class SnapPtVisibilityListIDParserHandler extends IDParserHandler
{
    private final VisibilityList visibilityList;

    public SnapPtVisibilityListIDParserHandler(VisibilityList visibilityList)
    {
        this.visibilityList = visibilityList;
    }

    @Override
    public boolean canCreateDescriptionFrom(String id)
    {
        return id.contains("VisibilityList");
    }

    @Override
    public SnapPtVisibilityListIDDescription createDescription()
    {
        return new SnapPtVisibilityListIDDescription(visibilityList);
    }

    @Override
    public int getPriority()
    {
        // Priority 0, shared with the weld interval handler, is the lowest value used by these
        // handlers.
        return 0;
    }
    
}

/*
 * Matches IDs that contain the simple name of the visibility object's runtime class, with no
 * delimiter required, and wraps that object in a description.
 */
package com.melrivel.things.id.parser;

import com.melrivel.things.id.descriptions.SnapPtVisibilityIDDescription;
import com.melrivel.viewer.utils.visibility.Visibility;

public class SnapPtVisibilityIDParserHandler extends IDParserHandler
{
    private final Visibility visibility;

    public SnapPtVisibilityIDParserHandler(Visibility visibility)
    {
        this.visibility = visibility;
    }

    @Override
    public boolean canCreateDescriptionFrom(String id)
    {
        // A plain substring test, so a longer word that contains the class name also matches.
        return id.contains(visibility.getClass().getSimpleName());
    }

    @Override
    public SnapPtVisibilityIDDescription createDescription()
    {
        return new SnapPtVisibilityIDDescription(visibility);
    }

    @Override
    public int getPriority()
    {
        // Priority 1 sorts this just after the priority-0 handlers.
        return 1;
    }
    
}

/*
 * Recognises any ID that mentions EditorRootThing2D anywhere in the text and answers with a new
 * description that takes no arguments.
 */
package com.melrivel.things.id.parser;

import com.melrivel.things.id.descriptions.SnapPtEditorRootThing2DIDDescription;

public class SnapPtEditorRootThing2DIDParserHandler extends IDParserHandler
{

    @Override
    public boolean canCreateDescriptionFrom(String idToParse)
    {
        return idToParse.contains("EditorRootThing2D");
    }

    @Override
    public SnapPtEditorRootThing2DIDDescription createDescription()
    {
        return new SnapPtEditorRootThing2DIDDescription();
    }

    @Override
    public int getPriority()
    {
        // Priority 3 places this handler between 2 and 4 when handlers are ordered by
        // SortHandlers.
        return 3;
    }
    
}

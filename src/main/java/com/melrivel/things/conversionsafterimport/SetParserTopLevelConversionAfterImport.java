/*
 * Post-import conversion that sets the parser of the given thing to top level.
 */
package com.melrivel.things.conversionsafterimport;

import com.melrivel.things.Thing;

public class SetParserTopLevelConversionAfterImport extends ConversionAfterImport 
{
    @Override
    public boolean isApplicable(Thing thing) 
    {
        return false;
    }

    @Override
    public void convertAfterImport(Thing thing) 
    {
        thing.getParser().setTopLevel(true);
    }
}

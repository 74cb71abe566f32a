/*
 * Post-import conversion that clears the parsables of a top-level assembly; any other thing is not
 * applicable.
 */
package com.melrivel.things.conversionsafterimport;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;

public class ClearParsablesConversionAfterImport extends ConversionAfterImport 
{
    @Override
    public boolean isApplicable(Thing thing) 
    {
        if(!(thing instanceof Assembly))
        {
            return false;
        }

        Assembly a = (Assembly) thing;
        return ThingInterrogator.isTopLevelAssembly(a);
    }


    @Override
    public void convertAfterImport(Thing thing) 
    {
        // The cast relies on isApplicable having accepted only assemblies.
        Assembly a = (Assembly) thing;
        a.clearParsables();
    }
    
}

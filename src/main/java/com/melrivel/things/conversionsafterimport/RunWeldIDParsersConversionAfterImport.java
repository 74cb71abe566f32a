/*
 * For files older than version 10.0, registers every weld of the assembly, and every weld
 * reference in its weld setups, as ID parsables.
 */
package com.melrivel.things.conversionsafterimport;

import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;

public class RunWeldIDParsersConversionAfterImport extends ConversionAfterImport
{
    @Override
    public boolean isApplicable(Thing thing) 
    {
        return thing.getFileVersion() < 10.0;
    }

    @Override
    public void convertAfterImport(Thing thing) 
    {
        Assembly a = (Assembly) thing;
        a.getWelds().forEach(weld -> a.addIDParsable(weld));
        a.getWeldSetups().stream()
            .flatMap(weldSetup -> weldSetup.getWelds().stream())
            .forEach(weldIDRef -> a.addIDParsable(weldIDRef));
    }
}

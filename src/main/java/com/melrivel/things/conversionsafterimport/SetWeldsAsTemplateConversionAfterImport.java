/*
 * For files older than version 10.4, marks the design traits of each weld in the assembly as a
 * template; version 10.3 applies and 10.4 does not.
 */
package com.melrivel.things.conversionsafterimport;

import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;

public class SetWeldsAsTemplateConversionAfterImport extends ConversionAfterImport
{
    @Override
    public boolean isApplicable(Thing thing) 
    {
        return thing.getFileVersion() < 10.4;
    }


    @Override
    public void convertAfterImport(Thing thing) 
    {
        Assembly a = (Assembly) thing;
        a.getWelds().stream()
            .forEach(weld -> weld.getDesignTraits().setTemplate(true));
    }
}

/*
 * Removes the chem film finish from an imported assembly, for that assembly only, when its file
 * version is 10.9 or lower and at least one of its sheet parts is cold rolled steel.
 */
package com.melrivel.things.conversionsafterimport;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.designerAPI.templates.TemplateModifier;
import com.melrivel.things.Assembly;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing;

public class RemoveChemFilmFinishConversionAfterImport extends ConversionAfterImport
{
    @Override
    public boolean isApplicable(Thing thing) 
    {
        // The version test runs first, so hasCRSParts is skipped for newer files; for example,
        // 11.0 never applies.
        return thing.getFileVersion() <= 10.9 && hasCRSParts(thing);
    }

    @Override
    public void convertAfterImport(Thing thing) 
    {
        TemplateModifier.removeMaterialFinishForJustThisAssembly((Assembly) thing, MetalInfo.TREATMENT_TYPE.CHEM_FILM.getDisplayName());
    }

    private boolean hasCRSParts(Thing thing)
    {        
        return ThingInterrogator.getSheetParts((Assembly) thing).stream()
            .anyMatch(ThingInterrogator::isColdRolledSteel);
    }
}

/*
 * Runs a fixed sequence of post-import conversions over an assembly, each one only when it reports
 * itself applicable. The list is static and every constructor call rebuilds it, so an instance
 * must be constructed before convertAfterImport is used.
 */
package com.melrivel.things.conversionsafterimport;

import com.melrivel.things.Assembly;

import java.util.ArrayList;
import java.util.List;

public class AssemblyConversionAfterImporter
{
    static List<ConversionAfterImport> CONVERSIONS_AFTER_IMPORT;

    public AssemblyConversionAfterImporter()
    {
        // Order matters: the countersink conversion sets the Solidworks-converted flag that the ID
        // conversion checks, and parsables are cleared before weld IDs are added as parsables.
        CONVERSIONS_AFTER_IMPORT = new ArrayList<>();

        CONVERSIONS_AFTER_IMPORT.add(new SolidworksCSKConversionsAfterImport());
        CONVERSIONS_AFTER_IMPORT.add(new RemoveChemFilmFinishConversionAfterImport());
        CONVERSIONS_AFTER_IMPORT.add(new SetWeldsAsTemplateConversionAfterImport());
        CONVERSIONS_AFTER_IMPORT.add(new SetParserTopLevelConversionAfterImport());
        CONVERSIONS_AFTER_IMPORT.add(new ClearParsablesConversionAfterImport());
        CONVERSIONS_AFTER_IMPORT.add(new RunWeldIDParsersConversionAfterImport());
        CONVERSIONS_AFTER_IMPORT.add(new SolidworksIdsConversionsAfterImport());
    }


    public void convertAfterImport(Assembly a)
    {    
        // Streams are lazy, so each conversion's isApplicable is checked only after the earlier
        // conversions have already run.
        CONVERSIONS_AFTER_IMPORT.stream()
            .filter(conversion -> conversion.isApplicable(a))
            .forEach(conversion -> conversion.convertAfterImport(a));
    }
}

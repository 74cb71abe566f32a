/*
 * Rebuilds a weld reference's ID string in a fixed order: weld part, assembly, other part, then
 * either the cutout or the leftover interval text. Each helper finds its marker, takes the text
 * after the first occurrence up to the next comma, and returns marker plus value, or "" when the
 * marker is absent. Pieces are cut from a working copy one after another, so each later lookup
 * sees less text. When the reference holds no ID, an empty string is returned.
 */
package com.melrivel.things.id.parser;

import com.melrivel.things.id.ID;
import com.melrivel.things.welds.Weld;
import com.melrivel.things.welds.WeldIDReference;
import com.melrivel.utils.StringHelpers;

import java.util.regex.Pattern;

public class WeldIDReferenceIDParser
{
    /**
     * For "Weld: Assembly: A1, otherPart: P2, rest" the output is "Weld: Assembly: A1, otherPart:
     * P2, " followed by the trimmed leftover.
     */
    public static String parseID(WeldIDReference<? extends Weld> weldIDRef)
    {
        StringBuilder parsedID = new StringBuilder();
        
        if(weldIDRef.getWeldID().isPresent())
        {
            ID id = weldIDRef.getWeldID().get();
            String idStr = id.getIdStr();
            
            // Everything before the first ": " is taken as the weld part, for example "Weld".
            String weldPart = idStr.split(": ")[0];
            
            // Each removed piece is matched as literal text; only the first occurrence of the weld
            // part is stripped, and an empty piece removes nothing.
            idStr = idStr.replaceFirst(Pattern.quote(weldPart), "");

            // An absent piece stays "", so its slot in the output is empty, as in "Weld: , , ".
            String assemblyDescription = parseOutAssemblyDescription(idStr);
            idStr = idStr.replaceAll(Pattern.quote(assemblyDescription), "");

            String otherPartDescription = parseOutOtherPartDescription(idStr);
            idStr = idStr.replaceAll(Pattern.quote(otherPartDescription), "");

            String plugWeldCutoutDescription = parseOutPlugWeldCutoutDescription(idStr);
            idStr = idStr.replaceAll(Pattern.quote(plugWeldCutoutDescription), "");

            // whatever remains after stripping the known parts is the interval description
            idStr = StringHelpers.trimLeadingNTrailingBadCharacters(idStr);
            String intervalDescription = idStr;

            parsedID.append(weldPart);
            parsedID.append(": ");
            parsedID.append(assemblyDescription);
            parsedID.append(", ");
            parsedID.append(otherPartDescription);
            parsedID.append(", ");

            // A cutout, when present, takes the last slot, and the interval text is then dropped.
            if(!plugWeldCutoutDescription.isEmpty())
            {
                parsedID.append(plugWeldCutoutDescription);
            }
            else
            {
                parsedID.append(intervalDescription);
            }
        }

        return parsedID.toString();
    }

    private static String parseOutAssemblyDescription(String id)
    {
        String assemblyDescription = "";

        if(id.contains("Assembly: "))
        {
            String[] tokens = id.split("Assembly: ");

            // Only the text after the first marker and before the next comma is kept.
            String assemblyID = tokens[1].split(",")[0];
            assemblyDescription = "Assembly: " + assemblyID;
        }

        return assemblyDescription; 
    }

    private static String parseOutOtherPartDescription(String id)
    {
        String otherPartDescription = "";

        if(id.contains("otherPart: "))
        {
            String[] tokens = id.split("otherPart: ");

            String otherPartID = tokens[1].split(",")[0];
            otherPartDescription = "otherPart: " + otherPartID;
        }

        return otherPartDescription; 
    }

    private static String parseOutPlugWeldCutoutDescription(String id)
    {
        String plugWeldCutoutDescription = "";

        if(id.contains("CutoutID: "))
        {
            String[] tokens = id.split("CutoutID: ");

            String cutoutID = tokens[1].split(",")[0];
            plugWeldCutoutDescription = "CutoutID: " + cutoutID;
        }

        return plugWeldCutoutDescription; 
    }
}

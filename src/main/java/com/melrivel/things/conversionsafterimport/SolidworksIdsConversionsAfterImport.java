/*
 * Replaces numeric IDs left over from a Solidworks import with random UUIDs and rewrites every
 * reference to them. updateIds walks all existing things first and fills oldToNewIdMap; updateRefs
 * then uses that map to rewrite the reference IDs of things and the callout element keys. The two
 * passes must run in this order. Only assemblies at version 11.4 or lower that the countersink
 * conversion flagged as Solidworks-converted qualify.
 */
package com.melrivel.things.conversionsafterimport;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.reference.IReference;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.callout.Callout;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class SolidworksIdsConversionsAfterImport extends ConversionAfterImport
{
    /**
     * Maps each replaced original ID to its UUID; the map belongs to the instance, so entries from
     * earlier assemblies processed by the same instance stay in it.
     */
    private final Map<String, String> oldToNewIdMap = new HashMap<>();


    @Override
    public boolean isApplicable(Thing thing) 
    {
        return thing.getFileVersion() <= 11.4 
                    && thing instanceof Assembly
                    && ((Assembly) thing).isSolidworksConverted();
    }

    @Override
    public void convertAfterImport(Thing thing) 
    {
        updateIds(thing);
        updateRefs(thing);
    }

    private void updateIds(Thing thing)
    {
        thing.streamExistingByClass(Thing.class)
            .forEach(child -> 
            {
                String oldId = child.getID();
                Optional<String> newId = updateID(child);
    
                if(newId.isPresent())
                {
                    // The key is the original, unstripped ID, for example body-123, and references
                    // are searched for that whole string.
                    oldToNewIdMap.put(oldId, newId.get());
                }
            });
    }

    private Optional<String> updateID(Thing thing) 
    {
        String id = thing.getID();
        // Quotes and the body- prefix are ignored when deciding, so "42", '42' and body-42 all
        // count as numeric, while part-42 does not.
        id = id.replace("\"", "");
        id = id.replace("'", "");
        id = id.replace("body-", "");    
        boolean idsNeedReplacing = StringUtils.isNumeric(id);
    
        if(idsNeedReplacing)
        {
            thing.setID(UUID.randomUUID().toString());
            thing.invalidateJustThisComponent();
            return Optional.of(thing.getID());
        }
    
        return Optional.empty();
    }

    private void updateRefs(Thing thing)
    {
        updateAllWIThingRefs(thing);
        updateCalloutElementRefs(thing);
    }

    private void updateAllWIThingRefs(Thing thing)
    {
        ThingInterrogator
            .streamAllWIThings(thing)
            .filter(Thing.class::isInstance)
            .map(Thing.class::cast)
            .flatMap(Thing::gatherReferences)
            .filter(ref -> null != ref.getId())
            .forEach(ref -> 
            {
                Optional<String> oldId = getOldIdMatchingRefId(ref);

                if(oldId.isPresent())
                {
                    // Only the longest matching old ID is replaced, at every place it occurs in
                    // the ID string. Example: with both 12 and 1 mapped, a reference 12/1 becomes
                    // the UUID for 12 followed by /1.
                    ref.setId(ref.getIdStr().replaceAll(oldId.get(), oldToNewIdMap.get(oldId.get())));
                }
            });
    }

    private void updateCalloutElementRefs(Thing thing)
    {
        ThingInterrogator
            .streamAllWIThings(thing)
            .filter(Callout.class::isInstance)
            .map(Callout.class::cast)
            .forEach(callout -> 
            {
                Map<String, double[]> calloutElements = callout.getCalloutElements();
                // Callout element keys are IDs too, so the map is rebuilt with each key rewritten
                // and each value array carried over as the same array.
                Map<String, double[]> newCalloutElements = calloutElements.entrySet().stream()
                    .collect(Collectors.toMap(k -> 
                                getNewCalloutElementId(k.getKey()), v -> v.getValue()));
                callout.setCalloutElements(newCalloutElements);
            });
    }

    /**
     * Keys with no matching old ID are returned unchanged.
     */
    private String getNewCalloutElementId(String key)
    {
        Optional<String> oldId = getOldIdMatchingRefId(key);

        if(oldId.isPresent())
        {
            String newId = key.replaceAll(oldId.get(), oldToNewIdMap.get(oldId.get()));
            return newId;
        }
        return key;
    }

    private Optional<String> getOldIdMatchingRefId(IReference ref)
    {
        return getOldIdMatchingRefId(ref.getIdStr());
    }

    /**
     * The longest old ID contained in the string wins, so an old ID that is a substring of
     * another (like "1" in "12") is not matched instead.
     */
    private Optional<String> getOldIdMatchingRefId(String ref)
    {
        return oldToNewIdMap.keySet().stream()
            .filter(oldId -> ref.contains(oldId))
            .max(Comparator.comparingInt(String::length));    
    }
}

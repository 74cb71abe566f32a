package com.melrivel.things.reconciliation.logic;

import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.reconciliation.model.thingdifference.ThingDifference;
import com.melrivel.things.reconciliation.model.thingdifference.ThingDifferences;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ThingDifferencesMapper {

    /**
     * Create a mapping from Part ID to ThingDifferences applicable to the Part.
     * @param differences the Differences
     * @return a map of partID to the Differences that are applicable to the Part.
     */
    public static Map<String, List<ThingDifference>> getByPartID(List<ThingDifference> differences) {
        return getByPartID(new ThingDifferences(differences));
    }

    /**
     * Create a mapping from Part ID to ThingDifferences applicable to the Part.
     * @param differences the Differences
     * @return a map of partID to the Differences that are applicable to the Part.
     */
    public static Map<String, List<ThingDifference>> getByPartID(ThingDifferences differences) {
        // Part differences are grouped under their own ID, and other differences under their
        // parent part's ID.
        return differences.stream().collect(Collectors.groupingBy(thingDiff -> {

            if (thingDiff.getThingRef() instanceof Part) {
                return thingDiff.getThingRef().getID();
            } else {
                // Differences with no parent part all go under the empty-string key.
                return thingDiff.getThingRef().getParentPart().map(Thing::getID).orElse("");
            }
        }));
    }

    public static Map<String, List<ThingDifference>> groupByParentID(ThingDifferences differences) {
        // Groups by direct parent ID, not by part; a thing without a parent goes under its own ID.
        Map<String, List<ThingDifference>> parentToDifferences = differences.stream().collect(Collectors.groupingBy(thingDiff -> {
            Thing thing = thingDiff.getThingRef();
            return thing.getParent() == null ? thing.getID() : thing.getParent().getID();
        }));
        return parentToDifferences;
    }

}

/*
 * Holds an ordered, duplicate-free list of thing features and caches an order-dependent hash of
 * them, and that hash also decides equality. Every mutator sets the cached hash to null, so
 * getConfigurationHash rebuilds it on next use. importYAML builds features through
 * ThingFeature.importYAML and hands them to setFeatures, which removes duplicates by going through
 * addFeature. The bend and DnD queries and the static helpers pick features with ThingFeature's
 * predicate factories.
 */
package com.melrivel.things.configurations;

import com.melrivel.things.Thing;
import com.melrivel.things.id.ID;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ThingConfiguration 
{
    private final List<ThingFeature> features;
    /**
     * Null means the hash is not yet computed; every change to features sets it back to null.
     */
    private Integer thingConfigurationHash;


    public ThingConfiguration()
    {
        this(new ArrayList<ThingFeature>());
    }

    /**
     * The list is stored as given, not copied, so the caller and the configuration share it; the
     * copy constructor passes a new ArrayList so the two configurations do not share one.
     */
    public ThingConfiguration(List<ThingFeature> features)
    {
        this.features = features;
        this.thingConfigurationHash = null;
    }

    public ThingConfiguration(ThingConfiguration other)
    {
        this(new ArrayList<ThingFeature>(other.features));
    }

    /**
     * Each entry must hold its feature attributes under the key ThingFeature, which is the shape
     * ThingFeature.exportPD writes.
     */
    public static ThingConfiguration importYAML(Thing parent, List<Map<String, Object>> featureList)
    {
        ThingConfiguration configuration = new ThingConfiguration();
        configuration.setFeatures(featureList.stream()
            .map(featureMap -> 
                ThingFeature.importYAML(parent, (Map<String, Object>) featureMap.get("ThingFeature")))
            .collect(Collectors.toList())
        );

        return configuration;
    }

    public void combineWith(ThingConfiguration other)
    {
        other.features.stream().forEach(feature -> addFeature(feature));   
        this.thingConfigurationHash = null;     
    }

    /**
     * Returns false for null or for a feature equal to one already in the list, so the list never
     * holds duplicates; only a real addition clears the cached hash.
     */
    public boolean addFeature(ThingFeature feature)
    {
        if(null != feature && !features.contains(feature))
        {
            features.add(feature);
            this.thingConfigurationHash = null;
            return true;
        }

        return false;
    }

    public boolean removeFeature(ThingFeature feature)
    {
        // The hash is cleared even when nothing is removed.
        thingConfigurationHash = null;
        return features.remove(feature);
    }

    public void removeFeaturesOfType(ThingFeature.THING_FEATURE_TYPE featureType)
    {
        features.removeIf(feature -> feature.getFeatureType() == featureType);
        thingConfigurationHash = null;
    }


    public Integer getConfigurationHash()
    {
        if(null == thingConfigurationHash)
        {
            // HashCodeBuilder folds values in order (start at 17, then times 37 plus each value),
            // so features with hashes a and b give (17*37+a)*37+b, and the same features in
            // reverse order usually hash differently; an empty configuration hashes to 17.
            HashCodeBuilder builder = new HashCodeBuilder();
            features.forEach(feature -> builder.append(feature.hashCode()));
            this.thingConfigurationHash = builder.toHashCode();
        }

        return thingConfigurationHash;
    }

    public Stream<ThingFeature> streamFeatures()
    {
        return features.stream();
    }

    public void setFeatures(List<ThingFeature> features)
    {
        // Clearing first and then re-adding through addFeature drops nulls and duplicates from the
        // incoming list.
        this.features.clear();
        this.thingConfigurationHash = null;
        features.forEach(feature -> addFeature(feature));
    }

    /**
     * Returns the ids of IS_FLAT features whose value is Boolean true and whose referenced thing
     * resolves; features with an unresolved reference are left out.
     */
    public List<ID> getFlatBends()
    {
        return features.stream()
            .filter(ThingFeature.unBentFeatureFilter())
            .filter(feature -> feature.getThing().isPresent())
            .map(feature -> feature.getThingId())
            .collect(Collectors.toList());
    }

    public List<ID> getDnDs()
    {
        return streamDnds().collect(Collectors.toList());
    }

    /**
     * Only DND_ITEM features whose value is Boolean true count, and distinct drops repeated ids.
     */
    public Stream<ID> streamDnds()
    {
        return features.stream()
            .filter(ThingFeature.dndFeatureFilter())
            .map(feature -> feature.getThingId())
            .distinct();
    }


    @Override
    public int hashCode() 
    {
        return getConfigurationHash();
    }

	@Override
    public boolean equals(Object obj) 
    {
        if (this == obj)
        {
            return true;
        }
        
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        ThingConfiguration other = (ThingConfiguration) obj;
        // Equality rests on the cached hashes alone, so it depends on feature order in the same
        // way the hash does.
        return getConfigurationHash().intValue() == other.getConfigurationHash().intValue();
    }


    public static boolean hasUnBentFeatures(ThingConfiguration config)
    {
        return config.streamFeatures()
            .filter(ThingFeature.unBentFeatureFilter())
            .findFirst()
            .isPresent();
    }

    /**
     * The list filter accepts a DND_ITEM of either Boolean value, while the plain filter needs
     * true, and both counts must equal the list size. Example: items [A, B] with A true and B true
     * gives counts 2 and 2, so the result is true; with A false the second count is 1, so it is
     * false.
     */
    public static boolean hasExactlyDndItemFeatures(ThingConfiguration config, List<String> dndItems)
    {
        List<ThingFeature> dndItemsFeatures = config.streamFeatures()
            .filter(ThingFeature.dndFeatureFilter(dndItems))
            .collect(Collectors.toList());

        List<ThingFeature> totalDndItemsFeatures = config.streamFeatures()
            .filter(ThingFeature.dndFeatureFilter())
            .collect(Collectors.toList());

        return    dndItemsFeatures.size() == dndItems.size()
               && totalDndItemsFeatures.size() == dndItems.size();
    }
}

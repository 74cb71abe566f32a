/*
 * Turns a Thing and what it streams into one OpenCascade compound shape. Each existing,
 * non-transient thing streamed from the given thing, other than that thing itself, goes through an
 * ordered list of sub-converters. The first shape any of them returns is added to the compound,
 * and things no sub-converter handles are dropped. The sub-converters are created once per
 * instance, and setOptions pushes later options down to each of them.
 */
package com.melrivel.occjava;

import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.welvalix.opencascade.jni.BRep_Builder;
import org.welvalix.opencascade.jni.TopoDS_Compound;
import org.welvalix.opencascade.jni.TopoDS_Shape;

/**
 * Converts Things to shapes by delegating to a list of sub-converters; the
 * first sub-converter that produces a shape wins.
 */
public class AllThingsToShapeConverter extends ThingToShapeConverter {

    /**
     * Order is priority: runConversions asks each converter in this order and stops at the first
     * non-empty result, so a thing two converters could handle only gets the earlier one's shape.
     */
    private final List<ThingToShapeConverter> CONVERTERS = new ArrayList<>();

    public AllThingsToShapeConverter() {
        // The list field is already initialized when this body runs; sub-converters get whatever
        // options the superclass holds at this point.
        initSubConverters();
    }

    public AllThingsToShapeConverter(ShapeConverterOptions options) {
        super(options);
        // Runs after super(options), so each sub-converter is built with the options just passed
        // in.
        initSubConverters();
    }

    private void initSubConverters() {
        CONVERTERS.add(new SheetPartToShapeConverter(getOptions()));
        CONVERTERS.add(new PemToShapeConverter(getOptions()));
        CONVERTERS.add(new SweepToShapeConverter(getOptions()));
        CONVERTERS.add(new ScrewToShapeConverter(getOptions()));
        CONVERTERS.add(new OccThingToShapeConverter(getOptions()));
    }


    @Override
    public void setOptions(ShapeConverterOptions options) {
        // Stores the options here first, then hands the same options to every sub-converter.
        super.setOptions(options);
        CONVERTERS.forEach((converter) -> {
            converter.setOptions(options);
        });
    }

    /**
     * @return a compound of the shapes converted from the existing,
     * non-transient things streamed from the given thing, excluding the thing
     * itself; empty if the thing is null.
     */
    @Override
    public Optional<TopoDS_Shape> convert(Thing thing, Optional<IStatusCollector> statusCollector) {

        // A null thing yields an empty Optional and no status messages.
        if (null == thing) {
            return Optional.empty();
        }
        statusCollector.ifPresent((sc) -> {
            sc.appendStatus("Creating compound of " + thing.getID());
        });

        BRep_Builder containerBuilder = new BRep_Builder();

        TopoDS_Compound container = new TopoDS_Compound();
        // makeCompound must prepare the compound before any add call; one builder and compound are
        // reused for every child shape.
        containerBuilder.makeCompound(container);
        thing.streamExistingNonTransient()
                .filter((t) -> {
                    return t != thing; // exclude the container thing itself
                })
                .map((t) -> {
                    // Uses the AS_IS connection type; an empty result means no sub-converter
                    // handled t.
                    return runConversions(t, statusCollector);
                })
                .filter((o) -> {
                    return o.isPresent();
                })
                .map((o) -> {
                    return o.get();
                })
                .forEach((topo) -> {
                    containerBuilder.add(container, topo);
                });

        statusCollector.ifPresent((sc) -> {
            sc.appendStatus("Completed conversion for " + thing.getID());
        });

        // Always present for a non-null thing: if no child converts, the result is an empty
        // compound.
        return Optional.of(container);
    }

    /**
     * Same pass as above, but each child is converted relative to the given connection type; the
     * two-argument form equals this one called with AS_IS.
     */
    @Override
    public Optional<TopoDS_Shape> convert(Thing thing, Connectable.CONNECTION_TYPE relativeTo, Optional<IStatusCollector> statusCollector) {
        if (null == thing) {
            return Optional.empty();
        }
        statusCollector.ifPresent((sc) -> {
            sc.appendStatus("Creating compound of " + thing.getID());
        });

        BRep_Builder containerBuilder = new BRep_Builder();

        TopoDS_Compound container = new TopoDS_Compound();
        containerBuilder.makeCompound(container);
        thing.streamExistingNonTransient()
                .filter((t) -> {
                    return t != thing; // exclude the container thing itself
                })
                .map((t) -> {
                    return runConversions(t, relativeTo, statusCollector);
                })
                .filter((o) -> {
                    return o.isPresent();
                })
                .map((o) -> {
                    return o.get();
                })
                .forEach((topo) -> {
                    containerBuilder.add(container, topo);
                });

        statusCollector.ifPresent((sc) -> {
            sc.appendStatus("Completed conversion for " + thing.getID());
        });

        return Optional.of(container);
    }

    public Optional<TopoDS_Shape> runConversions(Thing thing, Optional<IStatusCollector> statusCollector) {
        return runConversions(thing, Connectable.CONNECTION_TYPE.AS_IS, statusCollector);
    }

    /**
     * The stream is lazy and ends in findFirst, so converters after the first that returns a shape
     * are never called; empty when none succeeds.
     */
    public Optional<TopoDS_Shape> runAllConversionsRelativeToSelf(Thing thing, Optional<IStatusCollector> statusCollector) {
  // stream the converters and run each conversion relative to the thing itself.
          return CONVERTERS.stream()
                  .map((converter) -> {
                      return converter.convertRelativeToSelf(thing, statusCollector);
                  }).filter((convertResults) -> {
              return convertResults.isPresent();
          })
                  .map((convertResults) -> {
                      return convertResults.get();
                  }).findFirst(); // return the first successful conversion
    }
    public Optional<TopoDS_Shape> runConversions(Thing thing, Connectable.CONNECTION_TYPE relativeTo, Optional<IStatusCollector> statusCollector) {
        // stream the converters and run each conversion relative to the given connection.
        return CONVERTERS.stream()
                .map((converter) -> {
                    // For example, if SheetPartToShapeConverter returns a shape, the other four
                    // converters never run.
                    return converter.convert(thing, relativeTo, statusCollector);
                }).filter((convertResults) -> {
            return convertResults.isPresent();
        })
                .map((convertResults) -> {
                    return convertResults.get();
                }).findFirst(); // return the first successful conversion
    }

    public Optional<TopoDS_Shape> runAllConversionsRelativeToSelf(Thing thing) {
        return runAllConversionsRelativeToSelf(thing, Optional.empty());
    }
}

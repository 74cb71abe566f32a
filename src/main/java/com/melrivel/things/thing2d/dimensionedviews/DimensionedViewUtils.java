/*
 * Compares the bend states of dimensioned views. A view's flat bends come straight from
 * getFlatBends, while its bent bends are found by streaming every bend of the view's 3D thing,
 * wrapping each bend's in-parent id in an InParentID and dropping those held in the flat set.
 * Results are compared through ListHelpers.unorderEquals or, for sub-configurations, by
 * membership. Every check except the flat-bend one returns false when a view has no 3D thing.
 */
package com.melrivel.things.thing2d.dimensionedviews;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.InParentID;
import com.melrivel.utils.collections.ListHelpers;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DimensionedViewUtils
{
    /**
     * Unlike the other checks, this one does not look at the 3D thing, so it also works for views
     * that have none.
     */
    public static boolean haveSameFlatBends(final IsDimensionedView v1, final IsDimensionedView v2)
    {
        final Collection<ID> flatBends1 = v1.getFlatBends();
        final Collection<ID> flatBends2 = v2.getFlatBends();

        return ListHelpers.unorderEquals(flatBends1, flatBends2);
    }

    public static boolean haveSameBentBends(final IsDimensionedView v1, final IsDimensionedView v2)
    {
        final Thing3D t1 = v1.getThing();
        final Thing3D t2 = v2.getThing();

        // A missing thing on either side gives false, so two views that both lack a thing never
        // count as matching.
        if(t1 == null || t2 == null)
        {
            return false;
        }


        final Collection<ID> flatBends1 = v1.getFlatBends();
        final Collection<ID> flatBends2 = v2.getFlatBends();

        // Example: the thing has bends A, B and C, and A is flat, so the list is [B, C].
        final List<ID> bentBends1 =
            ThingExplorer.streamBends(t1)
                         .map(bend -> new InParentID(bend.getInParentID()))
                         .filter(bend -> !flatBends1.contains(bend))
                         .collect(Collectors.toList());


        final List<ID> bentBends2 =
            ThingExplorer.streamBends(t2)
                         .map(bend -> new InParentID(bend.getInParentID()))
                         .filter(bend -> !flatBends2.contains(bend))
                         .collect(Collectors.toList());

        return ListHelpers.unorderEquals(bentBends1, bentBends2);
    }

    /**
     * Builds the same bent list as haveSameBentBends for one view and compares it with a set the
     * caller supplies.
     */
    public static boolean hasBentBends(final IsDimensionedView dimensionedView, final Collection<ID> bentBendsToCheck)
    {
        final Thing3D t1 = dimensionedView.getThing();
        if(t1 == null)
        {
            return false;
        }

        final Collection<ID> flatBends = dimensionedView.getFlatBends();

        final List<ID> bentBends = ThingExplorer.streamBends(t1)
                                                .map(Thing::getInParentID)
                                                .map(InParentID::new)
                                                .filter(bend -> !flatBends.contains(bend))
                                                .collect(Collectors.toList());

        return ListHelpers.unorderEquals(bentBends, bentBendsToCheck);
    }

    public static
    boolean hasSubBendConfiguration(final IsDimensionedView dimensionedView, final Collection<ID> fullConfiguration)
    {
        final Thing3D t1 = dimensionedView.getThing();
        if(t1 == null)
        {
            return false;
        }

        final Collection<ID> flatBends = dimensionedView.getFlatBends();

        // The cast to ID only widens the stream's element type to Stream<ID>; it does not filter
        // anything.
        final Stream<ID> subConfiguration = ThingExplorer.streamBends(t1).map(Thing::getInParentID)
                                                                         .map(InParentID::new)
                                                                         .map(ID.class::cast)
                                                                         .filter(bend -> !flatBends.contains(bend));

        // allMatch is true on an empty stream, so a view whose bends are all flat, or whose thing
        // has no bends, passes for any fullConfiguration, even an empty one.
        return subConfiguration.allMatch(fullConfiguration::contains);
    }
}

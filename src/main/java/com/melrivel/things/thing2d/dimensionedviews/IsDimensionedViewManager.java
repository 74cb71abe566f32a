/*
 * Defines a manager for a view's dimensioned views, kept in fully bent and unbent groups. It
 * offers add and remove, reset and clear, copy, name lookup and import hooks for the part, the
 * thing and ID conversions. Two defaults are built on abstract methods: streamDimensionedViews
 * streams getDimensionedViews, and getAllExistingDimensionedViews collects
 * streamAllExistingDimensionedViews. The two defaults therefore read from different sources, which
 * an implementation may fill differently.
 */
package com.melrivel.things.thing2d.dimensionedviews;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.thing2d.dimensionedviews.legacy.UnBentDimensionedViewPage;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public interface IsDimensionedViewManager
{
    void setPartFromImport(Part part) throws UnsupportedOperationException;

    boolean hasFullyDimensionedViews();

    List<IsDimensionedView> getExistingFullyBentDimensionedViews();

    boolean hasUnBentDimensionedViews();

    List<IsDimensionedView> getExistingUnBentDimensionedViews();

    boolean addFullyDimensionedView(IsDimensionedView dimensionedView);

    List<? extends IsDimensionedView> getDimensionedViews();

    /**
     * The stream covers only what getDimensionedViews returns, which is not necessarily the set
     * produced by streamAllExistingDimensionedViews.
     */
    default Stream<? extends IsDimensionedView> streamDimensionedViews()
    {
        return getDimensionedViews().stream();
    }

    void removeDimensionedView(IsDimensionedView view);

    void resetUnBentDimensionedViews();

    void resetFullyBentDimensionedViews();

    void clearFullyDimensionedViews();

    IsDimensionedViewManager copy();

    Set<IDParsable> conversionsAfterImport();

    boolean hasDimensionedViews();

    void addDimensionedViews(List<IsDimensionedView> views);

    void removeDimensionedViews(List<IsDimensionedView> selectedViewables);

    boolean addDimensionedView(IsDimensionedView selectedView);

    void addUnBentDimensionedViewPages(List<UnBentDimensionedViewPage> pages);

    boolean hasNonTemplateUnbentDimensionedViews();

    Stream<? extends IsDimensionedView> streamAllExistingDimensionedViews();

    /**
     * The stream is collected into a new list on every call, so the list reflects the existing
     * views at the time of the call and is not a live view of them.
     */
    default List<? extends IsDimensionedView> getAllExistingDimensionedViews()
    {
        return streamAllExistingDimensionedViews().collect(Collectors.toList());
    }

    boolean hasExistingUnBentDimensionedViews();

    Optional<IsDimensionedView> getFullyDimensionedViewByName(String viewName);

    void setThingFromImport(Thing3D thing3D);

    void prepDimensionedViewsForAWI(final Thing3D thing3D);
}

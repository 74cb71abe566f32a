/*
 * Defines a dimensioned view, which is a projected view that is also the root of a 2D editor and
 * listens for design changes. It holds a 3D thing and part, a set of flat bends, selected
 * visibilities, a view point with normal and up direction, and snap points. Several defaults do
 * nothing or return empty results: setFlatBends, clearConfiguration,
 * transferFlatBendsToInParentIds and streamSnapPts. Implementations must override these for them
 * to have any effect. addAttach2D and getChildren act only when the implementation is also a
 * Thing2D.
 */
package com.melrivel.things.thing2d.dimensionedviews;

import com.melrivel.things.DesignTraits;
import com.melrivel.things.EditorDesignModifiedListener;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.configurations.ThingConfiguration;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.IsEditorRootThing2D;
import com.melrivel.things.thing2d.IsProjectedView;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.components.LocalBoundaryComponent2D;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public interface IsDimensionedView
    extends IsProjectedView, IsEditorRootThing2D, EditorDesignModifiedListener
{
    List<ID> getDnDs();

    /**
     * The default ignores its argument, so the flat set that DimensionedViewUtils reads through
     * getFlatBends stays unchanged unless an implementation overrides this method. addFlatBend and
     * removeFlatBend remain abstract.
     */
    @Override
    default void setFlatBends(Collection<ID> flatBends)
    {
    }

    Optional<Part> getPart() throws UnsupportedOperationException;

    void setPartFromImport(Part part) throws UnsupportedOperationException;

    void setPart(Part part) throws UnsupportedOperationException;

    IsDimensionedView copy();

    String getDisplayName();

    String getName();

    boolean isExportable();

    DesignTraits getDesignTraits();

    boolean hasExtraParts();

    VisibilityList getVisibilityList();
    VisibilityList getSelectedVisibilities();
    void clearSelectedVisibilities();

    boolean isExist();

    /**
     * When the implementation is not a Thing2D, the attachment is dropped without any error.
     */
    default void addAttach2D(Attachment2D attachment2D)
    {
        if(this instanceof Thing2D)
        {
            Thing2DModifier.addAttach2D((Thing2D) this, attachment2D);
        }
    }

    @Override
    void updateSnapPtDependentChildren(LayerDrawOptions layerDrawOptions);

    /**
     * A view that is not a Thing2D gets a new empty list rather than null, so callers can iterate
     * over the result without checking it.
     */
    default List<Thing2D> getChildren()
    {
        if(this instanceof Thing2D)
        {
            return Thing2DExplorer.getChildren((Thing2D) this);
        }
        return new ArrayList<>();
    }

    Set<IDParsable> conversionsAfterImport();

    void setThingFromImport(Thing3D thing) throws UnsupportedOperationException;

    /**
     * The UnsupportedOperationException declared here is not caught by DimensionedViewUtils, so it
     * passes through every comparison that reads the thing.
     */
    @Override
    Thing3D getThing() throws UnsupportedOperationException;

    @Override
    ThingConfiguration getThingConfiguration() throws UnsupportedOperationException;

    default void clearConfiguration()
    {
    }

    void setThing(Thing3D thing) throws UnsupportedOperationException;

    void setSelectedInTemplate(boolean value);

    void clearProjectedImageContainer();

    boolean isSelectedInTemplate();

    boolean hasSelectedVisibilities();

    void addSelectedVisibility(Visibility convertedVis);

    boolean isSelected(Visibility vis);

    List<String> getAnnotation3DsByID();

    LocalBoundaryComponent2D getLocalBoundaryComponent();

    void clearProjectedImageContainerImages();

    void removeSelectedVisibility(Visibility vis);

    List<PathFace> getFacesForAutogenerationOfDimensionLines();

    void resetFaceAfterAutogenerationOfDimensionLines();

    void setViewPoint(ViewPoint viewPoint);

    double[] getNormal();

    double[] getUpDir();

    void setNormal(double[] sideViewNormal);

    void setUpDir(double[] sideViewUpDir);

    /**
     * With this empty default, getProjectedSnapPts2DForFace also yields nothing unless an
     * implementation supplies snap points.
     */
    default Stream<SnapPoint2D> streamSnapPts() {
        return Stream.empty();
    }

    /**
     * Matching uses substrings of the selectable ID. A point is kept when its ID contains the
     * face's ID and does not contain "Origin". For example, with face ID "F1", "F1.edge" is kept
     * and "F1.Origin" is dropped.
     */
    default Stream<SnapPoint2D> getProjectedSnapPts2DForFace(ThickFace mainFace)
    {
        final String faceID = mainFace.getID();
        return streamSnapPts().filter(snapPt -> snapPt.getSelectableID().contains(faceID))
                              .filter(snapPt -> !snapPt.getSelectableID().contains("Origin"));
    }

    /**
     * This default does nothing, so any conversion of flat bends must come from an implementation.
     */
    default void transferFlatBendsToInParentIds()
    {

    }

    @Override
    void clearFlatBends();

    void addFlatBend(ID bendID);

    @Override
    void removeFlatBend(ID bendID);
}

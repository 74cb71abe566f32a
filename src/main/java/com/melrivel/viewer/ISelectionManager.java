/*
 * Declares what a selection tracker in the viewer exposes: a list of selected objects, one
 * optional candidate selection kept apart from that list, views of both narrowed to 3D and screen
 * selectables, and current, last and delta positions for the mouse, faces and objects as int or
 * double arrays.
 */
package com.melrivel.viewer;

import com.melrivel.things.ScreenSelectable3D;
import com.melrivel.things.Selectable;
import com.melrivel.things.Selectable3D;
import com.melrivel.things.Thing;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

public interface ISelectionManager {
    void setSelectedObjectsQuietly(List<Selectable> selectable);

    void setSelectedObjects(List<Selectable> selectedList);

    Optional<double[]> getSnapPointLocation(Thing face3D);

    /**
     * This overload takes an Optional, so callers can pass an empty value for the candidate.
     */
    void setPossiblySelected(Optional<Selectable> possiblySelected);

    boolean hasPossibleSelection();

    Optional<Selectable3D> getPossiblySelected3D();

    Collection<Selectable3D> getSelectable3Ds();

    Optional<ScreenSelectable3D> getPossiblySelectedScreenThing();

    Collection<ScreenSelectable3D> getScreenThingSelections();

    boolean addPossibleSelection();

    boolean clearSelections();

    boolean hasSelections();

    List<Selectable3D> getSelected3Ds();

    Collection<? extends Selectable> getAllSelections();

    double[] getFacePositionDelta();

    int[] getMousePositionDelta();

    Selectable getSelected();

    void setPossiblySelected(Selectable selectable);

    double[] getCurrentObjectPosition();

    double[] getLastObjectPosition();

    double[] getObjectPositionDelta();

    int[] getCurrentMousePosition();

    double[] getCurrentFacePosition();

    Stream<Thing> getSelectedThings();
}

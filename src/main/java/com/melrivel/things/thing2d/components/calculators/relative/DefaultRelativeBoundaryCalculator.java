/*
 * Computes rectangles and corner-point lists for the observed thing, relative to a parent or in a
 * view. Each public method reads the observed thing through the inherited reference and hands the
 * real work to Bounds2D. The overloads without draw options first fetch the thing's default draw
 * options. Whether the thing sits on the bottom is read from the thing on every call, not cached.
 */
package com.melrivel.things.thing2d.components.calculators.relative;

import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.viewer2D.drawOptions.DrawOptionsFactory;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class DefaultRelativeBoundaryCalculator extends AbstractThing2DOperator implements IRelativeBoundaryCalculator {

    public DefaultRelativeBoundaryCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public Rectangle2D.Double calcRect(Thing2D parent) {
        return thingRef.getObserver()
                .map(thing -> makeRect(thing, parent))
                .orElse(new Rectangle2D.Double(0.0, 0.0, 1.0, 1.0));
    }

    private static Rectangle2D.Double makeRect(Thing2D child, Thing2D parent) {
        IDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(child);
        return makeRect(child, parent, drawOptions);
    }

    @Override
    public Rectangle2D.Double calcRect(Thing2D parent, IDrawOptions drawOptions) {
        return thingRef.getObserver()
                .map(thing -> makeRect(thing, parent, drawOptions))
                .orElse(new Rectangle2D.Double(0.0, 0.0, 1.0, 1.0));
    }

    /**
     * Here the on-bottom flag goes to Bounds2D as a separate argument. The draw options are left
     * untouched, whether they are the defaults or the caller's.
     */
    private static Rectangle2D.Double makeRect(Thing2D child, Thing2D parent, IDrawOptions drawOptions) {
        boolean onBottom = child.isOnBottom();
        return Bounds2D.getRectRelativeTo(child, parent, drawOptions, onBottom);
    }

    @Override
    public Rectangle2D.Double calcStandardViewRect(ToViewCoordinateTransform viewTrans, IDrawOptions drawOptions) {
        return thingRef.getObserver()
                .map(thing -> makeStandardViewRect(thing, drawOptions, viewTrans))
                .orElse(new Rectangle2D.Double(0.0, 0.0, 1.0, 1.0));
    }

    private static Rectangle2D.Double makeStandardViewRect(Thing2D thing, IDrawOptions drawOptions, ToViewCoordinateTransform viewTrans) {
        boolean onBottom = thing.isOnBottom();
        // Only when no options are supplied are defaults created and their showing-bottom flag set
        // from the thing. Options supplied by the caller are used exactly as given.
        if (null == drawOptions) {
            drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thing);
            drawOptions.setShowingBottom(onBottom);
        }
        return Bounds2D.getStandardViewRect(thing, drawOptions, viewTrans);
    }

    @Override
    public Rectangle2D.Double calcStandardViewOrientedRect(ToViewCoordinateTransform viewTrans, IDrawOptions drawOptions) {
        return thingRef.getObserver()
                .map(thing -> makeStandardViewOrientedRect(thing, drawOptions, viewTrans))
                .orElse(new Rectangle2D.Double(0.0, 0.0, 1.0, 1.0));
    }

    private static Rectangle2D.Double makeStandardViewOrientedRect(Thing2D thing, IDrawOptions drawOptions, ToViewCoordinateTransform viewTrans) {
        boolean onBottom = thing.isOnBottom();
        // Follows the same default-options rule as the plain standard view rect; only the final
        // Bounds2D call differs.
        if (null == drawOptions) {
            drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thing);
            drawOptions.setShowingBottom(onBottom);
        }
        return Bounds2D.getStandardViewOrientedRect(thing, drawOptions, viewTrans);
    }

    @Override
    public List<double[]> calcBounds(Thing2D parent) {
        return thingRef.getObserver()
            .map(thing -> makeBounds(thing, parent))
            .orElse(new ArrayList<>());
    }

    private static List<double[]> makeBounds(Thing2D child, Thing2D parent) {
        IDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(child);
        return makeBounds(child, parent, drawOptions);
    }

    @Override
    public List<double[]> calcBounds(Thing2D parent, IDrawOptions drawOptions) {
        return thingRef.getObserver()
            .map(thing -> makeBounds(thing, parent, drawOptions))
            .orElse(new ArrayList<>());
    }

    /**
     * Each list entry is a two-element x, y array produced by Bounds2D for the given parent.
     */
    private static List<double[]> makeBounds(Thing2D child, Thing2D parent, IDrawOptions drawOptions) {
        boolean onBottom = child.isOnBottom();
        return Bounds2D.getBoundsRelativeTo(child, parent, drawOptions, onBottom);
    }
}

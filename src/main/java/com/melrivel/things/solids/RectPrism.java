/*
 * Models a rectangular block whose width, height and length are Values bound to the solid's
 * parser, together with a tapper Value that starts at 0.0. Every constructor attaches a new
 * GeometryComponent3D backed by a RectPrismSurfaceFactory and bound to this instance. The building
 * constructors also assign a random UUID as the ID. getViewMinima projects getRealMinima onto z =
 * 0.
 */
package com.melrivel.things.solids;

import com.melrivel.formula.Parser;
import com.melrivel.space.Point3D;
import com.melrivel.space.Value;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.components.GeometryComponent3D;
import com.melrivel.things.components.RectPrismSurfaceFactory;

import java.util.Optional;
import java.util.UUID;

public class RectPrism extends Solid {

    private Value width, height, length, tapper;

    /**
     * The default is a unit cube with a fresh Parser.
     */
    public RectPrism() {
        this(1.0, new Parser());
    }

    public RectPrism(double size, Parser parser) {
        super();
        this.setName("RectPrism");
        this.setParser(parser, true);
        width = new Value(Double.valueOf(size), parser);
        height = new Value(Double.valueOf(size), parser);
        length = new Value(Double.valueOf(size), parser);
        tapper = new Value(Double.valueOf(0.0), parser);

        this.setID(UUID.randomUUID().toString());

        geometryComponent = Optional.of(new GeometryComponent3D(this, new RectPrismSurfaceFactory()));
    }

    public RectPrism(String name, double width, double height, double length, Parser parser) {
        super();
        this.setName(name);
        this.setParser(parser, true);
        this.width = new Value(Double.valueOf(width), parser);
        this.height = new Value(Double.valueOf(height), parser);
        this.length = new Value(Double.valueOf(length), parser);
        tapper = new Value(Double.valueOf(0.0), parser);

        this.setID(UUID.randomUUID().toString());
        geometryComponent = Optional.of(new GeometryComponent3D(this, new RectPrismSurfaceFactory()));
    }

    public RectPrism(RectPrism other) {
        super(other);
        // Each Value is copied with Value.copy. Unlike the other constructors, no new UUID is
        // assigned here.
        this.width = other.width.copy();
        this.height = other.height.copy();
        this.length = other.length.copy();
        this.tapper = other.tapper.copy();

        // A new geometry component is created for the copy instead of reusing the source's.
        geometryComponent = Optional.of(new GeometryComponent3D(this, new RectPrismSurfaceFactory()));
    }

    @Override
    public Point3D getViewMinima() {
        double[] minima = this.getRealMinima(Connectable.CONNECTION_TYPE.AS_IS);
        Point3D point3D = new Point3D(minima[0], minima[1], 0.0);
        return point3D;
    }

    @Override
    public double[] getRealMinima(Connectable.CONNECTION_TYPE connectionType) {
        // Takes the largest of the three dimensions and returns it negated for both x and y. For
        // example, width 2, height 5 and length 3 give {-5, -5}. The connection type is not used.
        double r = width.getVal();
        if (height.getVal() > r) {
            r = height.getVal();
        }
        if (length.getVal() > r) {
            r = length.getVal();
        }

        return new double[]{-r, -r};
    }

    @Override
    public Thing3D copy() {
        return new RectPrism(this);
    }

    @Override
    public String getDescriptiveLabel() {
        return "Rectangular Prism";
    }

    public Value getWidth() {
        return width;
    }

    public Value getHeight() {
        return height;
    }

    public Value getLength() {
        return length;
    }

    public Value getTapper() {
        return tapper;
    }
}

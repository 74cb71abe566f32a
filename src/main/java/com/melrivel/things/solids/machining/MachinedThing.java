/*
 * A Solid assembled from components: a Geometry (also wrapped in a GeometryComponent3D for
 * drawing), a Constructor, a Material and a Sketches list. Copying uses Solid's copy constructor,
 * then wraps the copied Geometry again so the copy draws its own shape.
 */
package com.melrivel.things.solids.machining;

import com.melrivel.space.Point3D;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.components.GeometryComponent3D;
import com.melrivel.things.solids.Solid;

import java.util.Optional;

public class MachinedThing extends Solid {

    public MachinedThing() {
        Geometry geometry = new Geometry();
        // The same Geometry instance is both a registered component and the one wrapped for
        // rendering.
        addComponent(geometry);

		geometryComponent = Optional.of(new GeometryComponent3D(this, geometry));
        addComponent(new Constructor());
        addComponent(new Material());
        addComponent(new Sketches());
    }

	private MachinedThing(MachinedThing other) {
		super(other);
		// The components were copied with the thing; the copy draws its own Geometry.
		getComponent(Geometry.class).ifPresent(geometry -> geometryComponent = Optional.of(new GeometryComponent3D(this, geometry)));
	}

	@Override
	public Thing3D copy() {
		return new MachinedThing(this);
	}
    
    @Override
    public String getDescriptiveLabel() {
        return "MachinedThing";
    }

	@Override
	public Point3D getViewMinima() {
		// Minima are fixed at the origin, whatever the shape.
		return new Point3D();
	}

	@Override
	public double[] getRealMinima(Connectable.CONNECTION_TYPE connectionType) {
		// Zero offsets on all three axes for every connection type.
		return new double[]{0.0, 0.0, 0.0};
	}
}

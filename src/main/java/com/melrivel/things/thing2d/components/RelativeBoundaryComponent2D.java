/*
 * Works out where a 2D thing lies relative to a parent or a view, as rectangles, vertex lists,
 * axis-aligned boxes and centers, and caches each result under an int hash key. Parent-relative
 * queries build their key from the parent ID, the draw options' image cache hash and the chain of
 * transforms up to that parent. View queries build theirs from a label, the draw options, the view
 * transform and the chain up to the top assembly. A null parent is answered by the thing's local
 * boundary component, other parents by the relative boundary calculator, and view bounds by
 * Bounds2D. Convenience overloads fill in default draw options, the face transform and the
 * on-bottom flag before calling the caching method, and most public methods return a placeholder
 * when thingRef is null.
 */
package com.melrivel.things.thing2d.components;

import com.melrivel.geom.twodimensional.AxisAlignedBoundingBox;
import com.melrivel.space.Transform3D;
import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.ITransformable;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.calculators.relative.DefaultRelativeBoundaryCalculator;
import com.melrivel.things.thing2d.components.calculators.relative.IRelativeBoundaryCalculator;
import com.melrivel.viewer2D.drawOptions.DrawOptionsFactory;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Caches Rects (current parent & draw options) 
 * Caches Bounds (current parent)
 * Caches Axis Aligned Box (current parent) 
 * Caches View Rect
 * Caches Bounds 
 * Caches Standard View Rect 
 * Caches Standard View Bounds
 *
 */
public class RelativeBoundaryComponent2D extends AbstractBoundaryComponent2D implements IRelativeBoundaryComponent2D {

	/**
	 * Computes rects for non-null parents and standard view rects on a cache miss; it can be
	 * replaced through setRelativeBoundaryCalculator.
	 */
	private IRelativeBoundaryCalculator relativeBoundaryCalculator;
	
    public RelativeBoundaryComponent2D(Thing2D thing) {
        super(thing);
        // The default calculator is built for the same thing this component serves.
        relativeBoundaryCalculator = new DefaultRelativeBoundaryCalculator(thing);
    }

    /**
     * RECT *
     */
    public Rectangle2D.Double getRect(Thing2D parent) {
    	// With no thing, a unit rect at the origin is returned and nothing is cached.
    	if (thingRef == null) return new Rectangle2D.Double(0,0,1,1);
        LayerDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);
        return getRect(parent, drawOptions);
    }

    public Rectangle2D.Double getRect(Thing2D parent, IDrawOptions drawOptions) {
    	if (thingRef == null) return new Rectangle2D.Double(0,0,1,1);
        // A null drawOptions is replaced with the thing's defaults before the key is built, so
        // null and default options share one cache entry.
        if (null == drawOptions) {
            drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);
        }
        // The key adds the parent ID hash, the options hash and the transform list hash, so a
        // change in any of them gives a different entry, while old entries stay in rectMap.
        int key = createRectToParentKey(parent, drawOptions);
		if (!rectMap.containsKey(key)) {
            if (null == parent) { //if requesting relative to self, recurse is very unnecessary. this could go recursivly a long way.
                rectMap.put(key, thingRef.getLocalBoundaryComponent().getRect(drawOptions));
            } else {
                // Only a non-null parent reaches the calculator; its result is stored once and
                // then served from rectMap.
                rectMap.put(key, relativeBoundaryCalculator.calcRect(parent, drawOptions));
            }
        }
		return rectMap.get(key);
    }

    /**
     * Used by the axis-aligned box cache, which does not depend on draw options; a null parent
     * contributes nothing except through the transform list.
     */
    private int createRectToParentKey(Thing parent) {
		int key = 0;
		if (null != parent) {
			key += parent.getID().hashCode();
		}
		// Asks for the transforms between this thing and the parent as connected; a null list adds
		// nothing to the key.
		List<Transform3D> transformBetween = thingRef.getTransformationComponent().getTransformsBetween(parent, Connectable.CONNECTION_TYPE.AS_IS);
		if (null != transformBetween) {
			key += transformBetween.hashCode();
		}
		return key;
	}
    
    /**
     * Builds the same key as the one-argument version plus the draw options' image cache hash, so
     * options that render differently are cached apart.
     */
    private int createRectToParentKey(Thing parent, IDrawOptions drawOptions) {
		int key = 0;
		if (null != parent) {
			key += parent.getID().hashCode();
		}
		if (null != drawOptions) {
			key += drawOptions.createImageCacheHashCode();
		}
		List<Transform3D> transformBetween = thingRef.getTransformationComponent().getTransformsBetween(parent, Connectable.CONNECTION_TYPE.AS_IS);
		if (null != transformBetween) {
			key += transformBetween.hashCode();
		}
		return key;
	}

    /**
     * BOUNDS *
     */
    public List<double[]> getBounds(Thing2D parent) {
    	if (thingRef == null) return new ArrayList<>();
        LayerDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);
        return getBounds(parent, drawOptions);
    }

    /**
     * Mirrors getRect(parent, drawOptions) but fills boundMap with vertex lists; a null thing
     * yields a new empty list.
     */
    public List<double[]> getBounds(Thing2D parent, IDrawOptions drawOptions) {
    	if (thingRef == null) return new ArrayList<>();
        if (null == drawOptions) {
            drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);
        }
        int key = createRectToParentKey(parent, drawOptions);
		if (!boundMap.containsKey(key)) {
            if (null == parent) {
                boundMap.put(key, thingRef.getLocalBoundaryComponent().getBounds(drawOptions));
             } else {
            	// For a non-null parent only the parent is passed to the calculator.
            	boundMap.put(key, relativeBoundaryCalculator.calcBounds(parent));
            }
        }
		return boundMap.get(key);  
    }

    /**
     * Caches boxes in axisAlignedBoundMap under the key without draw options; with no thing, a new
     * default box is returned.
     */
    public AxisAlignedBoundingBox getAxisAlignedBox(Thing parent) {
    	if (thingRef == null) return new AxisAlignedBoundingBox();
        int key = createRectToParentKey(parent);
		if (!axisAlignedBoundMap.containsKey(key)) {
            if (null == parent) {
                axisAlignedBoundMap.put(key, thingRef.getLocalBoundaryComponent().getAxisAlignedBox());
            } else {
            	axisAlignedBoundMap.put(key, calcAxisAlignedBox(parent));
            }
        }
		return axisAlignedBoundMap.get(key);
    }

    private AxisAlignedBoundingBox calcAxisAlignedBox(Thing parent) {
        // Starts from the local box and then maps it through the transforms between this thing and
        // the parent.
        AxisAlignedBoundingBox box = thingRef.getLocalBoundaryComponent().getAxisAlignedBox();
        List<Transform3D> transforms = thingRef.getTransformationComponent().getTransformsBetween(parent, Connectable.CONNECTION_TYPE.AS_IS);
        // Transforms the box obtained from the local boundary component in place before returning
        // it.
        box.transform(transforms);
        return box;
    }
    
	/**
	 * Caches the center of the parent-relative rect under default draw options; for example, a
	 * rect at (0,0) sized 10 by 4 gives the center {5, 2}.
	 */
	public double[] getCenter(Thing2D parent) {
		if (thingRef == null) return new double[] {0.0,0.0};
        LayerDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);

        // Uses the same key shape as getRect, but the entry lives in centerMap, so it does not
        // clash with rectMap.
        int key = createRectToParentKey(parent, drawOptions);
        if (!centerMap.containsKey(key)) {
            // Goes through the cached getRect, so a miss here may still hit rectMap.
            Rectangle2D.Double r = getRect(parent, drawOptions);
            double[] center = {r.getCenterX(), r.getCenterY()};
            centerMap.put(key, center);
        }
        return centerMap.get(key);
	}

    public double[] getCenterInRootCoords() {
    	if (thingRef == null) return new double[] {0.0,0.0};
        // The 2D root is passed as the parent, so the result is the parent-relative center in root
        // coordinates.
        return getCenter(thingRef.get2DRoot());
    }
   
    
    /*****************************************************
     *                  PROTOFACE
     ****************************************************/
    
    public Rectangle2D.Double getStandardViewRect() {
    	// Uses default draw options set to whether the thing sits on the bottom, together with the
    	// thing's face transform.
    	if (thingRef == null) return new Rectangle2D.Double(0,0,1,1);
        LayerDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);
        // The bottom flag is set on a fresh default options object, so the flag becomes part of
        // the cache key.
        drawOptions.setShowingBottom(thingRef.isOnBottom());
        ToViewCoordinateTransform viewTrans = thingRef.getFaceTrans();
        return getStandardViewRect(viewTrans, drawOptions);
    }
    
    public Rectangle2D.Double getStandardViewRect(boolean showingBottom) {
    	if (thingRef == null) return new Rectangle2D.Double(0,0,1,1);
        return getStandardViewRect(thingRef.getFaceTrans(), showingBottom);
    }
    
    public Rectangle2D.Double getStandardViewRect(ToViewCoordinateTransform viewTrans, boolean showingBottom) {
    	if (thingRef == null) return new Rectangle2D.Double(0,0,1,1);
        LayerDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);
        drawOptions.setShowingBottom(showingBottom);
        return getStandardViewRect(viewTrans, drawOptions);
    }
    
    /**
     * A null drawOptions gets defaults with the thing's own bottom flag before the key is built.
     */
    public Rectangle2D.Double getStandardViewRect(ToViewCoordinateTransform viewTrans, LayerDrawOptions drawOptions) {
    	if (thingRef == null) return new Rectangle2D.Double(0,0,1,1);
        if (null == drawOptions ) {
            drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);
            drawOptions.setShowingBottom(thingRef.isOnBottom());
        }
        // The label "Standard View Rect" is hashed into the key, so this result is stored in
        // rectMap under a different key than other view rects with the same options and transform.
        int key = createViewKey(drawOptions, viewTrans, "Standard View Rect");
        if (!rectMap.containsKey(key)) {
            // On a miss the calculator computes the rect from the view transform and options.
            rectMap.put(key, relativeBoundaryCalculator.calcStandardViewRect(viewTrans, drawOptions));
        }
        return rectMap.get(key);
    }

    public Rectangle2D.Double getStandardViewOrientedRect() {
    	// Uses the face transform and the thing's own bottom flag.
    	if (thingRef == null) return new Rectangle2D.Double(0,0,1,1);
        LayerDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);
        drawOptions.setShowingBottom(thingRef.isOnBottom());
        return getStandardViewOrientedRect(thingRef.getFaceTrans(), drawOptions);
    }

    public Rectangle2D.Double getStandardViewOrientedRect(boolean showingBottom) {
    	if (thingRef == null) return new Rectangle2D.Double(0,0,1,1);
        LayerDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);
        drawOptions.setShowingBottom(showingBottom);
        return getStandardViewOrientedRect(thingRef.getFaceTrans(), drawOptions);
    }
    
    /**
     * @param drawOptions
     * @return the standard view oriented rect using the thing's face transform
     */
    public Rectangle2D.Double getStandardViewOrientedRect(IDrawOptions drawOptions) {
    	if (thingRef == null) return new Rectangle2D.Double(0,0,1,1);
        return getStandardViewOrientedRect(thingRef.getFaceTrans(), drawOptions);
    }

    public Rectangle2D.Double getStandardViewOrientedRect(ToViewCoordinateTransform viewTrans, boolean showingBottom) {
    	if (thingRef == null) return new Rectangle2D.Double(0,0,1,1);
        LayerDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);
        drawOptions.setShowingBottom(showingBottom);
        return getStandardViewOrientedRect(viewTrans, drawOptions);
    }

    /**
     * Returns the cached rect of the standard view oriented to the given view
     * transform. Since the rectangle returned is describing an oriented Rect,
     * the width and height may be reversed.
     *
     * @param viewTrans
     * @param drawOptions
     * @return
     */
    public Rectangle2D.Double getStandardViewOrientedRect(ToViewCoordinateTransform viewTrans, IDrawOptions drawOptions) {
    	// The javadoc notes width and height may be swapped because the rect follows the view
    	// orientation.
    	if (thingRef == null) return new Rectangle2D.Double(0,0,1,1);
        if (null == drawOptions ) {
            drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);
            drawOptions.setShowingBottom(thingRef.isOnBottom());
        }
        // Labelled separately from the standard view rect so the oriented and unoriented results
        // for the same inputs are keyed apart.
        int key = createViewKey(drawOptions, viewTrans, "Standard View Oriented Rect");
    	if (!rectMap.containsKey(key)) {
            rectMap.put(key, relativeBoundaryCalculator.calcStandardViewOrientedRect(viewTrans, drawOptions));
        }
        return rectMap.get(key);
    }

    /**
     * Hashes, in order, the label, the options' image cache hash, the view transform and the
     * transforms up to the top assembly; when there is no top assembly, null is passed as the
     * target.
     */
    private int createViewKey(IDrawOptions drawOptions, ToViewCoordinateTransform viewTrans, String identifier) {
        return new HashCodeBuilder()
                .append(identifier)
                .append(drawOptions.createImageCacheHashCode())
                .append(viewTrans)
                .append(thingRef.getTransformationComponent().getTransformsBetween((ITransformable) thingRef.getTopAssembly().orElse(null), Connectable.CONNECTION_TYPE.AS_IS, true))
                .toHashCode();
    }
    
    /**
     * @return A Rectangle2D of the bounds being viewed
     */
    public Rectangle2D.Double getViewRect() {
    	// Reads the face transform and on-bottom flag from the thing and delegates to the
    	// two-argument overload.
    	if (thingRef == null) return new Rectangle2D.Double(0,0,1,1);
        ToViewCoordinateTransform viewTrans = thingRef.getFaceTrans();
        boolean onBottom = thingRef.isOnBottom();
        return getViewRect(viewTrans, onBottom);
    }

    /**
     * @param viewTrans
     * @return A Rectangle2D of the bounds being viewed
     */
    public Rectangle2D.Double getViewRect(ToViewCoordinateTransform viewTrans) {
    	if (thingRef == null) return new Rectangle2D.Double(0,0,1,1);
        boolean showingBottom = thingRef.isOnBottom();
        // Default options are set to the on-bottom flag only so the key reflects it; calcViewRect
        // receives the flag directly.
        LayerDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);
        drawOptions.setShowingBottom(showingBottom);

        // Uses the same "View Rect" label as the two-argument overload, so equal inputs share one
        // cache entry.
        int key = createViewKey(drawOptions, viewTrans, "View Rect");
		if (!rectMap.containsKey(key)) {
            rectMap.put(key, calcViewRect(showingBottom, viewTrans));
        }
		return rectMap.get(key);
    }

    /**
     * @param viewTrans
     * @param showingBottom
     * @return A Rectangle2D of the bounds being viewed
     */
    public Rectangle2D.Double getViewRect(ToViewCoordinateTransform viewTrans, boolean showingBottom) {
    	if (thingRef == null) return new Rectangle2D.Double(0,0,1,1);
		LayerDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);
        drawOptions.setShowingBottom(showingBottom);

        // Keyed identically to getViewRect(viewTrans) when showingBottom matches the thing's
        // on-bottom flag.
        int key = createViewKey(drawOptions, viewTrans, "View Rect");
		if (!rectMap.containsKey(key)) {
             rectMap.put(key, calcViewRect(showingBottom, viewTrans));
		}
		return rectMap.get(key);
    }

    /**
     * Turns the view vertices into their bounding rectangle: one pass finds the minimum x and y, a
     * second pass finds the largest extent from them.
     */
    private Rectangle2D.Double calcViewRect(boolean onBottom, ToViewCoordinateTransform faceTrans) {
        List<double[]> verts = this.getViewBounds(onBottom, faceTrans);
        // Starting at positive infinity lets the first vertex set the minimum; with no vertices x
        // and y stay infinite and the size stays 0.
        Double x = Double.POSITIVE_INFINITY;
        Double y = Double.POSITIVE_INFINITY;
        Double w = 0d;
        Double h = 0d;
        for (double[] p : verts) {
            if (p[0] < x) {
                x = p[0];
            }
            if (p[1] < y) {
                y = p[1];
            }
        }
        // Example: vertices (2,5), (6,1) and (4,3) give minimum (2,1); the largest offsets are
        // 6-2=4 and 5-1=4, so the rect is (2,1,4,4).
        for (double[] p : verts) {
            if ((p[0] - x) > w) {
                w = p[0] - x;
            }
            if ((p[1] - y) > h) {
                h = p[1] - y;
            }
        }
        Rectangle2D.Double aa = new Rectangle2D.Double(x, y, w, h);
        return aa;
    }

    /**
     * @return The minimum X of the bounds that are being viewed
     */
    public double getViewMinX() {
        // All four extremes and the view center go through getViewRect(), so they use the face
        // transform, the on-bottom flag and the same cache entry.
        return getViewRect().getMinX();
    }

    /**
     * @return The minimum Y of the bounds that are being viewed
     */
    public double getViewMinY() {
        return getViewRect().getMinY();
    }

    /**
     * @return The maximum X of the bounds that are being viewed
     */
    public double getViewMaxX() {
        return getViewRect().getMaxX();
    }

    /**
     * @return The maximum Y of the bounds that are being viewed
     */
    public double getViewMaxY() {
        return getViewRect().getMaxY();
    }

    /**
     * @return The geometric center of the bounds of the part being viewed
     */
    public double[] getViewCenter() {
        Rectangle2D viewRect = getViewRect();
        return new double[]{viewRect.getCenterX(),viewRect.getCenterY()};
    }
    
    /**
     * Uses Bounds2D.getRelativeRectOrientedToViewCoords and caches the
     * resulting Rectangle2D
     * @param drawOptions
     * @return Rectangle of the 2d parts
     */
    public Rectangle2D.Double getViewOrientedRect(LayerDrawOptions drawOptions) {
    	// A null drawOptions is replaced with defaults, but unlike the standard view methods the
    	// bottom flag is not set here.
    	if (thingRef == null) return new Rectangle2D.Double(0,0,1,1);
        if (null == drawOptions) {
            drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);
        }
        ToViewCoordinateTransform viewTrans = this.thingRef.getFaceTrans();
        int key = createViewKey(drawOptions, viewTrans, "View Oriented Rect");
        if (!rectMap.containsKey(key)) {
            // On a miss Bounds2D computes the rect from the thing and options; the face transform
            // only affects the key.
            rectMap.put(key, Bounds2D.getRelativeRectOrientedToViewCoords(this.thingRef, drawOptions));
        }
        return rectMap.get(key);
    }

    public List<double[]> getViewBounds() {
    	if (thingRef == null) return new ArrayList<>();
        return getViewBounds(thingRef.isOnBottom(), thingRef.getFaceTrans());
    }

    public List<double[]> getViewBounds(boolean viewingBottom) {
    	if (null == thingRef) return new ArrayList<>();
    	return getViewBounds(viewingBottom, thingRef.getFaceTrans());
    }
    
    /**
     * Vertex lists go into boundMap under the "View Bounds" label, keyed apart from the
     * parent-relative entries.
     */
    public List<double[]> getViewBounds(boolean viewingBottom, ToViewCoordinateTransform viewTrans) {
    	if (thingRef == null) return new ArrayList<>();
        LayerDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);
        drawOptions.setShowingBottom(viewingBottom);
        int key = createViewKey(drawOptions, viewTrans, "View Bounds");
        if (!boundMap.containsKey(key)) {
            boundMap.put(key, Bounds2D.getViewBounds(this.thingRef, drawOptions, viewTrans));
        }
        return boundMap.get(key);
    }    
    
    /******************************************
     * Standard view bounds
     *****************************************/

    public List<double[]> getStandardViewBounds() {
    	if (thingRef == null) return new ArrayList<>();
        return getStandardViewBounds(thingRef.isOnBottom(), thingRef.getFaceTrans());
    }

    public List<double[]> getStandardViewBounds(boolean viewingBottom) {
    	if (null == thingRef) return new ArrayList<>();
    	return getStandardViewBounds(viewingBottom, thingRef.getFaceTrans());
    }
    
    /**
     * Sets the requested bottom flag on default options and hands off to the options-based
     * overload, which does the caching.
     */
    public List<double[]> getStandardViewBounds(boolean viewingBottom, ToViewCoordinateTransform viewTrans) {
    	if (thingRef == null) return new ArrayList<>();
        LayerDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);
        drawOptions.setShowingBottom(viewingBottom);
        return getStandardViewBounds(drawOptions, viewTrans);
    }

    public List<double[]> getStandardViewBounds(LayerDrawOptions drawOptions) {
    	if (thingRef == null) return new ArrayList<>();
        return getStandardViewBounds(drawOptions, thingRef.getFaceTrans());
    }
    
    public List<double[]> getStandardViewBounds(LayerDrawOptions drawOptions, ToViewCoordinateTransform viewTrans) {
    	if (thingRef == null) return new ArrayList<>();
    	// Null options take the thing's own bottom flag, not a caller-chosen one.
    	if (null == drawOptions) {
            drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thingRef);
            drawOptions.setShowingBottom(thingRef.isOnBottom());
        }
        // The "Standard View Bounds" label keys these lists apart from plain view bounds in
        // boundMap.
        int key = createViewKey(drawOptions, viewTrans, "Standard View Bounds");
        if (!boundMap.containsKey(key)) {
            boundMap.put(key, Bounds2D.getStandardViewBounds(this.thingRef, drawOptions, viewTrans));
        }
        return boundMap.get(key);
    }

    /***************************************
     * From Local Boundary
     ***************************************/
    
    @Override
	public Rectangle2D.Double getFromLocalRect() {
    	if (thingRef == null) return new Rectangle2D.Double(0,0,1,1);
		// Relative to the 2D root, so this is the rect in root coordinates under default draw
		// options.
		return getRect(thingRef.get2DRoot());
	}

	@Override
	public Rectangle2D.Double getFromLocalRect(IDrawOptions drawOptions) {
		if (thingRef == null) return new Rectangle2D.Double(0,0,1,1);
		return getRect(thingRef.get2DRoot(), drawOptions);
	}

	/**
	 * Delegates to getRect(parent), so a null parent gives the local rect.
	 */
	public Rectangle2D.Double getFromLocalRect(Thing2D parent) {
		if (thingRef == null) return new Rectangle2D.Double(0,0,1,1);
		return getRect(parent);
	}
	
    @Override
	public List<double[]> getFromLocalBounds() {
		if (thingRef == null) return new ArrayList<>();
		return getBounds(thingRef.get2DRoot());
	}

	@Override
	public List<double[]> getFromLocalBounds(IDrawOptions drawOptions) {
		if (thingRef == null) return new ArrayList<>();
		return getBounds(thingRef.get2DRoot(), drawOptions);
	}

	public List<double[]> getFromLocalBounds(Thing2D parent) {
		if (thingRef == null) return new ArrayList<>();
		return getBounds(parent);
	}

	/**
	 * Replacing the calculator does not clear entries already cached.
	 */
	public void setRelativeBoundaryCalculator(IRelativeBoundaryCalculator relativeBoundaryCalculator) {
		this.relativeBoundaryCalculator = relativeBoundaryCalculator;
	}
	
}

/*
 * Wraps a Thing2D with the bounding rectangle and area it reports at construction, a diagonal
 * length and a finished flag. Equality and hashing go only by the item's ID, so lists and sets
 * treat two wrappers of the same ID as one item.
 */
package com.melrivel.utils.recursion;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.RectangleMath;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

public class BucketItem {
    protected final Thing2D item;
    protected final Rectangle2D rect;
    private final Area area;
    private boolean finished;
    private double diameter;

    /**
     * The item must be non-null. Its rectangle and area are read once here and never refreshed, so
     * later changes to the item's geometry are not seen by this wrapper.
     */
    public BucketItem(Thing2D item){
        this.item = item;
        this.rect = item.getRelativeBoundaryComponent().getFromLocalRect();
        this.area = item.getRelativeGeometryComponent().getFromLocalArea();
        this.finished = false;
        this.initDiameter();
    }

    public Thing2D getItem() {
        return this.item;
    }

    public Rectangle2D getRect() {
        return this.rect;
    }

    public Area getArea(){
        return this.area;
    }

    public double getDiameter() {
        return this.diameter;
    }

    /**
     * Diagonal of the bounding rectangle; a 6 by 8 rectangle gives 10.
     */
    private void initDiameter(){
        double w = this.rect.getWidth();
        double h = this.rect.getHeight();
        this.diameter = Math.sqrt(w*w + h*h);
    }

    public boolean hasIntersectionWith(Rectangle2D otherRect){
        return RectangleMath.doRectsIntersect(this.rect, otherRect);
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Consistent with equals, since both use only the item's ID.
     */
    @Override
    public int hashCode() {
        return this.item.getID().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        BucketItem other = (BucketItem) obj;

        return this.item.getID().equals(other.item.getID());
    }

    @Override
    public String toString() {
        return "BucketItem{" +
                "rect=" + rect +
                '}';
    }
}

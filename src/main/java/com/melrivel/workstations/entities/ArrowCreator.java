/*
 * Builds an open two-segment path anchored at the corner of a Thing2D's local boundary rect with
 * the largest x and smallest y, sized by fixed fractions of that rect. getGeneralpath first turns
 * the rect into an ArrowModel holding the start point and offsets, then traces the path from that
 * model. The static factors are shared by every call.
 */
package com.melrivel.workstations.entities;

import com.melrivel.things.thing2d.Thing2D;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Creates the arrow line drawn off the corner of a Thing2D's local rect.
 *
 */
public class ArrowCreator {

    /**
     * These scale the rect's width and height, so a 100x40 rect gives protrudeX 25 and protrudeY
     * 10.
     */
    private static double protrudeFactorX = 0.25;
    private static double protrudeFactorY = 0.25;
    /**
     * This scales protrudeX, not the width, so protrudeX 25 gives retreatX 6.25.
     */
    private static double retreatFactorX = 0.25;

    public static GeneralPath getGeneralpath(Thing2D t2d) {
        ArrowModel model = createArrowModel(t2d);
        GeneralPath gpArrow = createGeneralPath(model);
        return gpArrow;
    }

    private static GeneralPath createGeneralPath(ArrowModel model) {
        GeneralPath gpArrow = new GeneralPath();

        // trace the arrow shape from the model
        gpArrow.moveTo(model.getStartPointX(), model.getStartPointY());
        // The first segment runs straight along +x by protrudeX.
        gpArrow.lineTo(model.getStartPointX() + model.getProtrudeX(), model.getStartPointY());
        // The second segment moves protrudeY along y and pulls back by retreatX. From start
        // (100,0) the points are (100,0), (125,0) and (118.75,10). The path is left open.
        gpArrow.lineTo(model.getStartPointX() + model.getProtrudeX() - model.getRetreatX(), model.getStartPointY() + model.getProtrudeY());

        return gpArrow;
    }

    private static ArrowModel createArrowModel(Thing2D t2d) {
        Rectangle2D.Double rect = t2d.getLocalBoundaryComponent().getRect();
        double x = rect.getX();
        double startPointY = rect.getY();
        double width = rect.getWidth();
        double height = rect.getHeight();

        // The right edge of the rect is x plus width, paired with the rect's y as the start
        // corner.
        double startPointX = x + width;

        double protrudeX = width * protrudeFactorX;
        double protrudeY = height * protrudeFactorY;

        double retreatX = protrudeX * retreatFactorX;

        ArrowModel model = new ArrowModel(startPointX, startPointY, protrudeX, protrudeY, retreatX);
        return model;
    }

    /**
     *
     * The startPointX and Y are defined at the corner of the rect of the T2D.
     *
     */
    static class ArrowModel {

        private final double startPointX;
        private final double startPointY;
        private final double protrudeX;
        private final double protrudeY;
        private final double retreatX;

        /**
         * Values are stored unchanged and the fields are final, so a model never changes after
         * creation.
         */
        public ArrowModel(double startPointX, double startPointY, double protrudeX, double protrudeY, double retreatX) {
            this.startPointX = startPointX;
            this.startPointY = startPointY;
            this.protrudeX = protrudeX;
            this.protrudeY = protrudeY;
            this.retreatX = retreatX;
        }

        double getStartPointX() {
            return startPointX;
        }

        public double getStartPointY() {
            return startPointY;
        }

        public double getProtrudeX() {
            return protrudeX;
        }

        public double getProtrudeY() {
            return protrudeY;
        }

        public double getRetreatX() {
            return retreatX;
        }

    }

}

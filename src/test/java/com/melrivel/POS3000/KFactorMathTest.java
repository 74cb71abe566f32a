package com.melrivel.POS3000;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

import com.melrivel.POS3000.data.DataPoint;
import com.melrivel.POS3000.interpolators.NDGridInterpolator;
import com.melrivel.POS3000.interpolators.PointND;
import com.melrivel.POS3000.interpolators.WrongDimensionException;

class KFactorMathTest {

    private static double kFactorFor(double radius, double thickness, double angle, double shortening) {
        DataPoint dp = new DataPoint();
        dp.setInnerRadius(radius);
        dp.setThickness(thickness);
        dp.setBendAngle(angle);
        dp.setBendShortening(shortening);
        return dp.getKfactor();
    }

    @Test
    void kFactorComesBackFromTheBendShorteningOnBothSidesOfNinetyDegrees() {
        // BA = (r + k t) * angle; the shortening is BA less twice the outside set-back.
        double r = 2, t = 1, k = 0.4;
        double ba90 = (r + k * t) * Math.PI / 2;
        assertEquals(k, kFactorFor(r, t, 90, ba90 - 2 * (r + t)), 1e-9);
        double ba60 = (r + k * t) * Math.toRadians(60);
        assertEquals(k, kFactorFor(r, t, -60, ba60 - 2 * (r + t) * Math.tan(Math.toRadians(30))), 1e-9);
        double ba120 = (r + k * t) * Math.toRadians(120);
        assertEquals(k, kFactorFor(r, t, 120, ba120 - 2 * (r + t)), 1e-9);
    }

    @Test
    void gridInterpolatorIsBilinearInsideTheCell() throws WrongDimensionException {
        NDGridInterpolator grid = new NDGridInterpolator();
        grid.setGridKeys(new Point2D[] { new Point2D.Double(0, 2), new Point2D.Double(0, 4) });
        for (double x : new double[] { 0, 2 }) {
            for (double y : new double[] { 0, 4 }) {
                grid.addGridValues(new PointND(new double[] { x, y }), x + 3 * y);
            }
        }
        assertEquals(1.5 + 3 * 2.5, grid.interpolate(new PointND(new double[] { 1.5, 2.5 })), 1e-9);
        assertThrows(WrongDimensionException.class, () -> grid.interpolate(new PointND(new double[] { 1 })));
        grid.getGridValues().remove(new PointND(new double[] { 0, 0 }));
        assertThrows(WrongDimensionException.class, () -> grid.interpolate(new PointND(new double[] { 1, 1 })));
    }
}

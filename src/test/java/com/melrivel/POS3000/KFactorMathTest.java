/*
 * Checks three computations of the bend data model: DataPoint deriving a k-factor back from a bend
 * shortening, NDGridInterpolator's interpolation inside one grid cell and its dimension checks,
 * and a DataPoint CSV file written under a comma-decimal default locale that must read back. Each
 * test builds its inputs directly and compares the result with values worked out by hand in the
 * test.
 */
package com.melrivel.POS3000;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.melrivel.POS3000.data.DataPoint;
import com.melrivel.POS3000.interpolators.NDGridInterpolator;
import com.melrivel.POS3000.interpolators.PointND;
import com.melrivel.POS3000.interpolators.WrongDimensionException;

class KFactorMathTest {

    /**
     * Sets only radius, thickness, angle and shortening on a fresh DataPoint, so getKfactor has
     * just those four values to work from.
     */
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
        // At 90° the outside set-back is r + t, so the shortening is 2.4·π/2 − 6 ≈ 3.770 − 6 =
        // −2.230, and k = 0.4 must come back from it.
        assertEquals(k, kFactorFor(r, t, 90, ba90 - 2 * (r + t)), 1e-9);
        double ba60 = (r + k * t) * Math.toRadians(60);
        // The angle is passed as −60 while the expected value uses 60°, so the result must not
        // depend on the sign; the set-back here is (r + t)·tan(30°) ≈ 1.732, giving 2.513 − 3.464
        // ≈ −0.951.
        assertEquals(k, kFactorFor(r, t, -60, ba60 - 2 * (r + t) * Math.tan(Math.toRadians(30))), 1e-9);
        double ba120 = (r + k * t) * Math.toRadians(120);
        // Above ninety degrees the expected shortening again subtracts 2(r + t), as at 90°, not
        // the tangent form used at 60°.
        assertEquals(k, kFactorFor(r, t, 120, ba120 - 2 * (r + t)), 1e-9);
    }

    @Test
    void gridInterpolatorIsBilinearInsideTheCell() throws WrongDimensionException {
        NDGridInterpolator grid = new NDGridInterpolator();
        // The keys match the corner coordinates added below: 0 and 2 on the first axis, 0 and 4 on
        // the second.
        grid.setGridKeys(new Point2D[] { new Point2D.Double(0, 2), new Point2D.Double(0, 4) });
        for (double x : new double[] { 0, 2 }) {
            for (double y : new double[] { 0, 4 }) {
                grid.addGridValues(new PointND(new double[] { x, y }), x + 3 * y);
            }
        }
        // The corner values x + 3y are linear in both axes, so bilinear interpolation is exact:
        // 1.5 + 7.5 = 9.0.
        assertEquals(1.5 + 3 * 2.5, grid.interpolate(new PointND(new double[] { 1.5, 2.5 })), 1e-9);
        assertThrows(WrongDimensionException.class, () -> grid.interpolate(new PointND(new double[] { 1 })));
        // With corner (0, 0) removed the cell is incomplete, and the test expects interpolation
        // then to throw WrongDimensionException too.
        grid.getGridValues().remove(new PointND(new double[] { 0, 0 }));
        assertThrows(WrongDimensionException.class, () -> grid.interpolate(new PointND(new double[] { 1, 1 })));
    }

    @Test
    void aCsvFileWrittenUnderACommaDecimalLocaleReadsBack(@TempDir Path dir) throws IOException {
        DataPoint dp = new DataPoint();
        dp.setBendWidth(25.4);
        dp.setBendSideLength(50.8);
        dp.setThickness(1.2192);
        dp.setInnerRadius(1.2192);
        dp.setBendAngle(90);
        dp.setBendShortening(-2.0);
        File f = dir.resolve("points.csv").toFile();
        Locale saved = Locale.getDefault();
        // The default locale is restored in the finally block before reading, so the file is read
        // under the original locale and must still parse the values written under Locale.GERMANY.
        Locale.setDefault(Locale.GERMANY);
        try {
            DataPoint.writeCSVFile(f, List.of(dp), "Stahl");
        } finally {
            Locale.setDefault(saved);
        }
        List<DataPoint> read = DataPoint.readCSVFile(f);
        assertEquals(1, read.size());
        assertEquals(25.4, read.get(0).getBendWidth(), 1e-4);
        assertEquals(90, read.get(0).getBendAngle(), 1e-6);
        assertEquals(-2.0, read.get(0).getBendShortening(), 1e-4);
    }
}

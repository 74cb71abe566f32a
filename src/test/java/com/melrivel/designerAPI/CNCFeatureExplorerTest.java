/*
 * Feeds CNCFeatureExplorer a hand-made feature extractor and part shape through its static fields,
 * then checks how streamAllFeatures groups through holes. The extractor's hole list is filled
 * directly, and reflection places the extractor in the private static featureExtractor field. A
 * single-face OccFace with a fixed normal and centre is set as the shape. The result must give the
 * top face height and one entry per hole radius with its count.
 */
package com.melrivel.designerAPI;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadPnt;
import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.ThroughHoleFeature;
import com.melrivel.cad.recognition.CNCFeatureExtractor;
import com.melrivel.occjava.model.OccFace;
import com.melrivel.occjava.model.OccPnt;

import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.welvalix.opencascade.jni.BRepBuilderAPI_MakeFace;
import org.welvalix.opencascade.jni.BRepBuilderAPI_MakeWire;
import org.welvalix.opencascade.jni.TopoDS_Wire;

class CNCFeatureExplorerTest {

    /**
     * Through-hole feature whose radius is set at construction and whose height is fixed at 2.
     */
    static class Hole extends ThroughHoleFeature {
        private final double radius;

        Hole(double radius) {
            this.radius = radius;
        }

        @Override
        public double getHoleRadius() {
            return radius;
        }

        @Override
        public double getHoleHeight() {
            return 2;
        }
    }

    @Test
    void holesOfOneClassAreCountedBySize() throws Exception {
        // perform does nothing, so the extractor's hole list holds only the three holes added
        // below.
        CNCFeatureExtractor extractor = new CNCFeatureExtractor() {
            @Override
            public void perform(CadShape shape) {
            }
        };
        extractor.throughHoles.add(new Hole(1));
        extractor.throughHoles.add(new Hole(1));
        extractor.throughHoles.add(new Hole(3));
        // featureExtractor is private, so it is set by reflection; the null target works only
        // because the field is static.
        Field field = CNCFeatureExplorer.class.getDeclaredField("featureExtractor");
        field.setAccessible(true);
        field.set(null, extractor);
        // The part is one face at z 5 facing +Z; the kernel stand-in computes no normals.
        CNCFeatureExplorer.shape = new OccFace() {
            {
                // myShape is given a face built from an empty wire, so the object carries a kernel
                // shape of its own.
                myShape = new BRepBuilderAPI_MakeFace((TopoDS_Wire) new BRepBuilderAPI_MakeWire().shape()).shape();
            }

            @Override
            public LinkedHashSet<CadFace> getFaces() {
                return new LinkedHashSet<>(List.of(this));
            }

            @Override
            public double[] getNormalAtCenter() {
                return new double[]{0, 0, 1};
            }

            @Override
            public CadPnt getCenter() {
                return new OccPnt(0, 0, 5);
            }
        };

        Map<String, Object> holes = new CNCFeatureExplorer().streamAllFeatures();

        // remove both checks the height and drops that entry, leaving only hole entries in the
        // map.
        assertEquals(5.0, holes.remove("TopFaceInZ"));
        // One entry per size, each counting its holes.
        Map<Object, Object> quantityByRadius = holes.values().stream().map(Map.class::cast)
                .collect(Collectors.toMap(hole -> hole.get("HoleRadius"), hole -> hole.get("HoleQuantity")));
        assertEquals(Map.of(1.0, 2, 3.0, 1), quantityByRadius);
    }
}

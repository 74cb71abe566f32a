/*
 * Dispatches any object to the first exporter in a fixed, ordered list that claims it, and returns
 * that exporter's nested map for YAML serialization. The constructor builds one instance of each
 * 2D, 3D and container exporter. createYamlMap then asks each in list order through canExport and
 * calls export on the first that answers true. Container exporters in the list, such as the
 * managers and the parser, produce nested maps for whole collections, and some of them fetch an
 * IYamlMapCreator from Guicer for their children. Objects that no exporter accepts yield an empty
 * map instead of an error.
 */
package com.melrivel.io.yaml.exporters;

import com.google.inject.Inject;
import com.melrivel.io.yaml.exporters.thing2d.AbstractWITagExporter;
import com.melrivel.io.yaml.exporters.thing2d.ArcExporter;
import com.melrivel.io.yaml.exporters.thing2d.AutoCadSolidFootprintExporter;
import com.melrivel.io.yaml.exporters.thing2d.AutoProfileFootprintExporter;
import com.melrivel.io.yaml.exporters.thing2d.BendLineExporter;
import com.melrivel.io.yaml.exporters.thing2d.BendLineTagExporter;
import com.melrivel.io.yaml.exporters.thing2d.BitmapExporter;
import com.melrivel.io.yaml.exporters.thing2d.CalloutExporter;
import com.melrivel.io.yaml.exporters.thing2d.CalloutTextExporter;
import com.melrivel.io.yaml.exporters.thing2d.CamLockExporter;
import com.melrivel.io.yaml.exporters.thing2d.CircleDimensionLineExporter;
import com.melrivel.io.yaml.exporters.thing2d.CircleExporter;
import com.melrivel.io.yaml.exporters.thing2d.CircularGaugeExporter;
import com.melrivel.io.yaml.exporters.thing2d.CompositePathExporter;
import com.melrivel.io.yaml.exporters.thing2d.CornerReliefExporter;
import com.melrivel.io.yaml.exporters.thing2d.DPortExporter;
import com.melrivel.io.yaml.exporters.thing2d.DimensionedViewExporter;
import com.melrivel.io.yaml.exporters.thing2d.DotpeeningExporter;
import com.melrivel.io.yaml.exporters.thing2d.EdgeToEdgeDimensionLineExporter;
import com.melrivel.io.yaml.exporters.thing2d.EllipseExporter;
import com.melrivel.io.yaml.exporters.thing2d.FlatpatternThing2DExporter;
import com.melrivel.io.yaml.exporters.thing2d.FootprintExporter;
import com.melrivel.io.yaml.exporters.thing2d.FreeDimensionLineExporter;
import com.melrivel.io.yaml.exporters.thing2d.GrainDirectionExporter;
import com.melrivel.io.yaml.exporters.thing2d.Group2DExporter;
import com.melrivel.io.yaml.exporters.thing2d.HardwareExporter;
import com.melrivel.io.yaml.exporters.thing2d.LiftOffHingeExporter;
import com.melrivel.io.yaml.exporters.thing2d.LineExporter;
import com.melrivel.io.yaml.exporters.thing2d.PartMarkExporter;
import com.melrivel.io.yaml.exporters.thing2d.PartTagExporter;
import com.melrivel.io.yaml.exporters.thing2d.PatternGroupExporter;
import com.melrivel.io.yaml.exporters.thing2d.PemExporter;
import com.melrivel.io.yaml.exporters.thing2d.PianoHingeExporter;
import com.melrivel.io.yaml.exporters.thing2d.RectangleExporter;
import com.melrivel.io.yaml.exporters.thing2d.RubberStampingExporter;
import com.melrivel.io.yaml.exporters.thing2d.ScrewExporter;
import com.melrivel.io.yaml.exporters.thing2d.SketchExporter;
import com.melrivel.io.yaml.exporters.thing2d.SnapPtDimensionLineExporter;
import com.melrivel.io.yaml.exporters.thing2d.SpacerExporter;
import com.melrivel.io.yaml.exporters.thing2d.StandardReliefExporter;
import com.melrivel.io.yaml.exporters.thing2d.SvgThing2DExporter;
import com.melrivel.io.yaml.exporters.thing2d.Text2DExporter;
import com.melrivel.io.yaml.exporters.thing2d.Thing2DArrayExporter;
import com.melrivel.io.yaml.exporters.thing2d.Thing2DExporter;
import com.melrivel.io.yaml.exporters.thing2d.UserSnapPtExporter;
import com.melrivel.io.yaml.exporters.thing2d.UserSnapPtFootprintExporter;
import com.melrivel.io.yaml.exporters.thing2d.ViewThing3DExporter;
import com.melrivel.io.yaml.exporters.thing3d.AssemblyExporter;
import com.melrivel.io.yaml.exporters.thing3d.BendExporter;
import com.melrivel.io.yaml.exporters.thing3d.CSGSolidExporter;
import com.melrivel.io.yaml.exporters.thing3d.CadSolidThingExporter;
import com.melrivel.io.yaml.exporters.thing3d.CylinderExporter;
import com.melrivel.io.yaml.exporters.thing3d.DimensionLine3DExporter;
import com.melrivel.io.yaml.exporters.thing3d.FreeCalloutExporter;
import com.melrivel.io.yaml.exporters.thing3d.HingeExporter;
import com.melrivel.io.yaml.exporters.thing3d.IThingExporter;
import com.melrivel.io.yaml.exporters.thing3d.NoteCallout3DExporter;
import com.melrivel.io.yaml.exporters.thing3d.OccThingExporter;
import com.melrivel.io.yaml.exporters.thing3d.PartExporter;
import com.melrivel.io.yaml.exporters.thing3d.PathBendExporter;
import com.melrivel.io.yaml.exporters.thing3d.PathFaceExporter;
import com.melrivel.io.yaml.exporters.thing3d.PolyFaceExporter;
import com.melrivel.io.yaml.exporters.thing3d.PyramidExporter;
import com.melrivel.io.yaml.exporters.thing3d.RectFaceExporter;
import com.melrivel.io.yaml.exporters.thing3d.RectPrismExporter;
import com.melrivel.io.yaml.exporters.thing3d.RotationalSolidExporter;
import com.melrivel.io.yaml.exporters.thing3d.ScrewMateExporter;
import com.melrivel.io.yaml.exporters.thing3d.SimpleDimensionLine3DExporter;
import com.melrivel.io.yaml.exporters.thing3d.SweepExporter;
import com.melrivel.io.yaml.exporters.thing3d.ThingPlanarFaceExporter;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IYamlMapCreator by a linear search. No type-to-exporter result is cached, so each
 * call may consult every exporter in the list.
 */
public class ThingYamlMapCreator implements IYamlMapCreator {

    /**
     * The list's order is its priority order. When two exporters both accept an object, the one
     * listed earlier always wins and the later one is never reached for that object. Arrays.asList
     * gives a fixed-size list, so entries cannot be added or removed after construction.
     */
    private final List<IThingExporter> exporters;

    /**
     * Guice can build this class through the annotated no-argument constructor. Every new instance
     * creates its own fresh set of exporter objects.
     */
    @Inject
    public ThingYamlMapCreator() {
        // When adding an exporter, place it before any entry whose canExport also accepts its
        // type, otherwise that entry shadows it. The 2D exporters come first, then the 3D ones,
        // with the parser, view and part-operation containers at the end.
        exporters = Arrays.asList(
                new AbstractWITagExporter(),
                new BendLineTagExporter(),
                new CalloutTextExporter(),
                new PartTagExporter(),
                new Text2DExporter(),
                new ArcExporter(),
                new CircleExporter(),
                new Group2DExporter(),
                new CompositePathExporter(),
                new EllipseExporter(),
                new LineExporter(),
                new PartMarkExporter(),
                new RectangleExporter(),
                new DPortExporter(),
                new BendLineExporter(),
                new StandardReliefExporter(),
                new CornerReliefExporter(),
                new CalloutExporter(),
                new FreeCalloutExporter(),
                new CircleDimensionLineExporter(),
                new EdgeToEdgeDimensionLineExporter(),
                new SnapPtDimensionLineExporter(),
                new FreeDimensionLineExporter(),
                new GrainDirectionExporter(),
                new PatternGroupExporter(),
                new PemExporter(),
                new ScrewExporter(),
                new CamLockExporter(),
                new SpacerExporter(),
                new HardwareExporter(),
                new AutoCadSolidFootprintExporter(),
                new PianoHingeExporter(),
                new LiftOffHingeExporter(),
                new AutoProfileFootprintExporter(),
                new FootprintExporter(),
                new BitmapExporter(),
                new DimensionedViewExporter(),
                new ViewThing3DExporter(),
                new DotpeeningExporter(),
                new RubberStampingExporter(),
                new FlatpatternThing2DExporter(),
                new SvgThing2DExporter(),
                new Thing2DArrayExporter(),
                new UserSnapPtFootprintExporter(),
                new UserSnapPtExporter(),
                new CircularGaugeExporter(),
                new SketchExporter(),
                new Thing2DExporter(),
                new BendExporter(),
                new PathBendExporter(),
                new PolyFaceExporter(),
                new RectFaceExporter(),
                new PathFaceExporter(),
                new HingeExporter(),
                new ThingPlanarFaceExporter(),
                new SweepExporter(),
                new CylinderExporter(),
                new RectPrismExporter(),
                new RotationalSolidExporter(),
                new CadSolidThingExporter(),
                new OccThingExporter(),
                new CSGSolidExporter(),
                new PyramidExporter(),
                new NoteCallout3DExporter(),
                new SimpleDimensionLine3DExporter(),
                new DimensionLine3DExporter(),
                new ScrewMateExporter(),
                new PartExporter(),
                new AssemblyExporter(),
                new ParserExporter(),
                new ViewThing3DByVisibilityExporter(),
                new ViewThing3DManagerExporter(),
                new DimensionedViewManagerExporter(),
                new PartOperationExporter(),
                new PartOperationsManagerExporter()
        );
    }

    /**
     * Cost grows with the position of the matching exporter. If the match is the tenth entry, nine
     * canExport calls return false before export runs.
     */
    @Override
    public Map<String, ? extends Object> createYamlMap(Object saveObj) {
        // filter plus findFirst stops at the first match, so export runs at most once per call and
        // only on that exporter. The explicit type witness on map keeps the Optional typed as
        // Map<String, ? extends Object>, which lets orElse accept a new LinkedHashMap. That
        // fallback map is created on every call, even when a match exists. For any object no
        // exporter accepts, it is returned empty and mutable, so callers see no exception.
        return exporters.stream().filter(exporter -> exporter.canExport(saveObj))
            .findFirst()
            .<Map<String, ? extends Object>>map(exporter -> exporter.export(saveObj))
            .orElse(new LinkedHashMap<>());
    }
}

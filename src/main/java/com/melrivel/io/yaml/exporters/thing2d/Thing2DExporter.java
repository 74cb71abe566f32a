/*
 * Turns a Thing2D into a nested map for YAML output, with the key "Thing2D" at the top. export
 * fills one insertion-ordered map in a fixed sequence: the shared helper (path type and color, the
 * inherited base fields, layer, 2D attachment), then bounds, then either a summary or, when
 * exportSummaryPD returns false, the list of exportable children. The snap-point and footprint
 * exporters in this package reuse the static helpers. Nested objects go to an IYamlMapCreator
 * obtained from Guicer, so each child is turned into a map by whatever that creator does with it.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.io.yaml.exporters.IYamlMapCreator;
import com.melrivel.io.yaml.exporters.thing3d.ThingExporter;
import com.melrivel.space.Value;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.utils.colors.SilkColor;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.w3c.dom.Element;

public class Thing2DExporter extends ThingExporter {

    /**
     * This is an exporter for the Thing2D
     *
     */

    public Thing2DExporter() {
    }

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof Thing2D;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        // A linked map, so the YAML keys come out in the order the helpers below add them.
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        
        Thing2D thing2D = (Thing2D) exportable;
        
        exportHelper(thing2D, attributeMap);
        
         exportBounds(thing2D,attributeMap);
        
                
        // Children are written only when exportSummaryPD returns false, so this method never
        // writes both a summary and the full child list.
        if (!exportSummaryPD(thing2D, attributeMap)) {
            exportFlatsPD(thing2D, attributeMap);
        } 
        
        // The single-entry wrapper names the type, and the outer map's order does not matter
        // because it holds one key.
        Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
        topLevel.put("Thing2D", attributeMap);
        return topLevel;
        
    }

    @Override
    public void exportParserIfNeededPD(Thing thing, Map<String, Object> parentMap) {
        
        Parser p = thing.getParser();

        // The parser is written only when it is non-empty and differs from the one on the parent.
        // For example, a non-empty parser on a Thing2D with no attachment and no parent face is
        // always written, while one equivalent to its attachment parent's parser is left out.
        boolean parserNeedsToBeExported = false;
        
        if (p != null && !p.isEmpty()) {
            
            Thing2D thing2D = (Thing2D) thing;
            
            Attachment2D attach2D = thing2D.getAttach2D();
            // The parent used for the comparison is the attachment's parent when there is an
            // attachment, otherwise the parent face.
            Thing parentThing = attach2D == null ? thing2D.getParentFace() : attach2D.getParent();
            if (parentThing != null) {
                if (!parentThing.getParser().equivalent(p)) {
                    parserNeedsToBeExported = true;
                }
            } else {
                parserNeedsToBeExported = true;
            }
            
            if (parserNeedsToBeExported) {
                
                Map<String, ? extends Object> parserMap = Guicer.make(IYamlMapCreator.class).createYamlMap(p);
                // createYamlMap wraps its result under a "Parser" key, and only that inner value
                // is copied so the parent map does not get an extra level of nesting.
                parentMap.put("Parser", parserMap.get("Parser"));                

            }
        }
        
        
    }

    protected static void exportBounds(Thing2D thing, Map<String, Object> attributeMap) {

        Value width = thing.getWidth();
        Value height = thing.getHeight();
        
        if (width != null && height != null) {
            // Bounds are skipped only when both width and height print as "0". A width of "0" with
            // a height of "5" is still exported, along with x and y.
            if (!(width.getValStr().equals("0") && height.getValStr().equals("0"))) {
                Map<String, Object> boundsMap = new LinkedHashMap<>();
                boundsMap.put("width", width.exportPD());
                boundsMap.put("height", height.exportPD());
                boundsMap.put("x",thing.getX().exportPD());
                boundsMap.put("y",thing.getY().exportPD());
                attributeMap.put("Bounds",boundsMap);
            }
        }

    }

    protected static void exportColor(Thing2D thing, Element e) {

        // Sets the "color" attribute on a DOM element, and only for path types that store color.
        if (thing.getType().isStoreColor()) {
            
            e.setAttribute("color", thing.getColorComponent().getColorStr());
            
        }

    }

    @Override
    public void exportHelper(IsExportable thing, Map<String, Object> attributeMap) {

        Thing2D thing2D = (Thing2D) thing;

        // Runs first so that "type" and "color" lead the map, ahead of the base fields and the
        // layer and attachment entries added after it.
        exportPathType(thing2D, attributeMap);
        
        super.exportHelper(thing2D, attributeMap);
        
        exportLayerName(thing2D, attributeMap);
        
        exportAttachment2D(thing2D,attributeMap);
        
        
    }
    
    protected static void exportAttachment2D(Thing2D thing2D, Map<String, Object> attributeMap) {
        
        Attachment2D attach2D = thing2D.getAttach2D();
        
        if (attach2D != null) {
            attach2D.exportPD(attributeMap,thing2D);        
        }
        
    }
    

    protected static void exportPathType(Thing2D thing, Map<String, Object> attributeMap) {

        PathType type = thing.getType();
        // The color component is read before the null check on the type, so it is fetched even
        // when no type is written.
        SilkColor color = thing.getColorComponent().getSilkColor();

        if (type != null) {
            
            attributeMap.put("type", type.toString());
            // The color nickname is stored only for path types that keep color, and only when a
            // color is set.
            if (color != null && type.isStoreColor()) {
                
                attributeMap.put("color", color.getColorNickname());
                
            }

        }

    }
    
    public static void exportFlatsPD(Thing2D thing, Map<String, Object> parentMap) {

        IYamlMapCreator exporter = Guicer.make(IYamlMapCreator.class);
        
         // Nulls and children whose isExportable is false are dropped before conversion. The list
         // is put under "Attachment2Ds" even when it is empty.
         List flats = Thing2DExplorer.streamChildren(thing)
				.filter(Objects::nonNull)
                                .filter(Thing2D::isExportable)
				.map(exporter::createYamlMap)
				.collect(Collectors.toList());
                    
				
				parentMap.put("Attachment2Ds", flats);

    }
    

    protected static void exportLayerName(Thing2D thing, Map<String, Object> attributeMap) {

        String layerName = thing.getLayerName();

        // No "layer" key is written for a null layer name.
        if (layerName != null) {
            
            attributeMap.put("layer", layerName);
            
        }

    }
        
}

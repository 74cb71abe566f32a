/*
 * Contract shared by the SVG exporters. doExport starts a run, exportOneLevel and exportSubLevels
 * recurse, and four getter and setter pairs carry the shared state.
 */
package com.melrivel.things.thing2d.svg.exporters;

import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.utils.Constants.SILKSCREEN_ALIGNMENT_TYPE;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface ISvgExporter  {
    void doExport(Element parentE);
    SILKSCREEN_ALIGNMENT_TYPE exportOneLevel(Node node);
    SILKSCREEN_ALIGNMENT_TYPE exportSubLevels(Node node);
    Document getDocument();
    IsDrawable2D getDrawable2D();
    SILKSCREEN_ALIGNMENT_TYPE getAlignType();
    SVGExportOption getOptions();
    void setDocument(Document doc);
    void setDrawable2D(IsDrawable2D drawable2D);
    void setAlignType(SILKSCREEN_ALIGNMENT_TYPE alignType);
    void setOptions(SVGExportOption options);
    /**
     * Copies document, alignment type, drawable and options from other, so a child exporter writes
     * into the same document under the same settings.
     */
    default void syncWith(final ISvgExporter other){
        setDocument(other.getDocument());
        setAlignType(other.getAlignType());
        setDrawable2D(other.getDrawable2D());
        setOptions(other.getOptions());
    }
}

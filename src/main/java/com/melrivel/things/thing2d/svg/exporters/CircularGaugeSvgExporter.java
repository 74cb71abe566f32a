/*
 * Exports one circular gauge into the SVG document. exportSubLevels takes the observed thing only
 * if it exists, is a CircularGauge and is drawn on the side now being shown, then builds an outer
 * group that carries the gauge's attachment transforms. Inside it, a second group shifted by the
 * negated arc center holds the arc path, one line for each tick and one text group for each label.
 * The alignType field is shared: the arc and each tick pass it through exportSubSVGHelper in turn,
 * and its final value is what exportSubLevels returns.
 */
package com.melrivel.things.thing2d.svg.exporters;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.things.thing2d.paths.CircularGauge;
import com.melrivel.things.thing2d.paths.Line;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.utils.Constants.SILKSCREEN_ALIGNMENT_TYPE;
import com.melrivel.utils.svg.SVGExportUtils;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.List;
import java.util.Locale;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Exports a CircularGauge as an SVG group laid out as CircularGauge.draw draws it: the inner arc,
 * one line a tick and one text a label, all moved so the arc's center is the gauge's origin.
 */
public class CircularGaugeSvgExporter extends DefaultSvgExporter {

    public CircularGaugeSvgExporter(Thing2D thing) {
        super(thing);
    }

    @Override
    public SILKSCREEN_ALIGNMENT_TYPE exportSubLevels(Node node) {
        LayerDrawOptions drawOptions = drawable2D.getDrawOptions();
        // When no gauge passes every filter, nothing is appended and alignType comes back
        // unchanged.
        thingRef.getObserver()
                .filter(Thing2D::isExist)
                .filter(CircularGauge.class::isInstance)
                .map(CircularGauge.class::cast)
                .filter(gauge -> drawOptions.doDraw(gauge, gauge.isOnBottom() == drawOptions.isShowingBottom()))
                .ifPresent(gauge -> exportAGauge(gauge, node));
        return alignType;
    }

    private void exportAGauge(CircularGauge gauge, Node node) throws DOMException {
        Element e = doc.createElement("g");
        e.setAttribute("id", gauge.getName());
        SVGExportUtils.appendAttachmentTransforms(e, gauge.getAttach2D());

        Arc arc = gauge.createArc();
        double[] center = arc.getArcSegment().getCenter();
        Element centered = doc.createElement("g");
        // Negating the center puts the arc's center at the group's origin; a center of (1.5, 2)
        // gives translate(-1.500000,-2.000000). Locale.ROOT keeps '.' as the decimal separator
        // whatever the default locale is.
        centered.setAttribute("transform", String.format(Locale.ROOT, "translate(%f,%f)", -center[0], -center[1]));

        Element arcE = doc.createElement("path");
        // SVG path data must open with a move command, so the arc segment's commands are appended
        // after a move to 0 0.
        StringBuilder path = new StringBuilder("M 0 0");
        arc.getArcSegment().addToSVG(path);
        arcE.setAttribute("d", path.toString());
        alignType = SvgExportHelpers.exportSubSVGHelper(arc, arcE, alignType, drawable2D, options);
        centered.appendChild(arcE);

        exportTicks(gauge, centered);
        exportLabels(gauge, centered);

        e.appendChild(centered);
        node.appendChild(e);
    }

    private void exportTicks(CircularGauge gauge, Element parent) throws DOMException {
        double spacing = gauge.getTickSpacing();
        List<Line> ticks = gauge.createTicks();
        // Points are divided by 72 to get inches; for example, 3.6 pt gives 0.05.
        double tickThicknessInches = gauge.getTickThickness().getVal() / 72.0;
        for (int i = 0; i < ticks.size(); i++) {
            Line tick = ticks.get(i);
            // Tick i is placed at the gauge's position for index i at the current spacing.
            double[] pt = gauge.getTickPositionAt(spacing, i);
            // the end ticks sit on the baseline, as CircularGauge draws them
            boolean endTick = (i == 0 && gauge.getStartingAngle() == 0.0)
                    || (i == ticks.size() - 1 && gauge.getAngle() == 180.0 && gauge.getStartingAngle() == 0.0);
            // For an end tick, a thickness of 3.6 pt sets y to 0.025 instead of the computed
            // position.
            double y = endTick ? tickThicknessInches / 2.0 : pt[1];
            Element tickE = doc.createElement("line");
            tickE.setAttribute("x1", String.format(Locale.ROOT, "%f", pt[0]));
            tickE.setAttribute("y1", String.format(Locale.ROOT, "%f", y));
            // The tick's end point is used as an offset from its position, so x2 is pt[0] plus the
            // end's x.
            tickE.setAttribute("x2", String.format(Locale.ROOT, "%f", pt[0] + tick.getEnd().getX().getVal()));
            tickE.setAttribute("y2", String.format(Locale.ROOT, "%f", y + tick.getEnd().getY().getVal()));
            alignType = SvgExportHelpers.exportSubSVGHelper(tick, tickE, alignType, drawable2D, options);
            parent.appendChild(tickE);
        }
    }

    private void exportLabels(CircularGauge gauge, Element parent) throws DOMException {
        double spacing = gauge.getTickSpacing();
        // Labels sit past the tick's far end by the label gap; for example, a length of 0.2 and a
        // gap of 0.1 give 0.3.
        double labelDistance = gauge.getTickLength().getVal() + gauge.getLabelGap().getVal();
        List<Text2D> labels = gauge.createLabels();
        for (int i = 0; i < labels.size(); i++) {
            Text2D label = labels.get(i);
            label.setFontSize(Integer.valueOf(gauge.getFontSize().getInt()));
            label.setFontFamily(gauge.getFontFamily());
            label.setFontStyle(gauge.getFontStyle());
            // Label i uses the same index and spacing as tick i, so each label sits beside its
            // tick.
            double[] labelPosition = gauge.getTickPositionAt(spacing, i);
            double[] direction = gauge.getTickDirectionAt(labelPosition);
            double[] adjusted = gauge.getLabelPosition(direction, labelPosition, labelDistance);

            // centred on its position, font units scaled to inches with y flipped
            Element labelE = doc.createElement("g");
            // With a DPI of 72, the scale is (0.013889,-0.013889).
            labelE.setAttribute("transform", String.format(Locale.ROOT, "translate(%f,%f)scale(%f,%f)",
                    adjusted[0] - label.getWidth().getVal() / 2, adjusted[1] - label.getHeight().getVal() / 2,
                    1 / label.calcDPI(), -1 / label.calcDPI()));
            Element textE = doc.createElement("text");
            SvgExportHelpers.exportFontFamilyWithStyle(label, textE);
            textE.appendChild(doc.createTextNode(label.getText()));
            labelE.appendChild(textE);
            parent.appendChild(labelE);
        }
    }
}

/*
 * Overlays a candidate symmetry line in blue and the segments that break symmetry in yellow.
 * Callers supply both through showPossibleSymmetry, which repaints the canvas so that draw picks
 * them up.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.IEditor2D;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.List;

public class SymmetrySketchMode extends EditorSketchMode {

    /**
     * Held until replaced by the next showPossibleSymmetry call; exiting the mode repaints but
     * does not clear them.
     */
    private LineSegmentAbsolute symmetryLineToDraw;
    private List<PathSegmentAbsolute> nonSymmetricLinesToDraw;

    public SymmetrySketchMode(IEditor2D editor) {
        super((Editor) editor);
    }

    /**
     * Shows a possible symmetry line
     *
     * @param symmetryLineToDraw The symmetry line to draw. If null, nothing will be drawn.
     * @param nonSymmetricLinesToDraw The non-symmetric segments to draw. If null, then nothing will be drawn.
     */
    public void showPossibleSymmetry(LineSegmentAbsolute symmetryLineToDraw, List<PathSegmentAbsolute> nonSymmetricLinesToDraw) {
        this.symmetryLineToDraw = symmetryLineToDraw;
        this.nonSymmetricLinesToDraw = nonSymmetricLinesToDraw;
        editor.getCanvas().repaint();
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        super.draw(drawAction);

        Graphics2D g2 = drawAction.getGraphics();

        // If either value is null, neither is drawn, so passing null for one hides the whole
        // overlay.
        if (null == this.symmetryLineToDraw || null == this.nonSymmetricLinesToDraw) {
            return;
        }

        Color oldC = g2.getColor();
        Stroke oldS = g2.getStroke();
        g2.setColor(Color.YELLOW);
        // One pixel in inches keeps the overlay lines one pixel wide at any zoom.
        float strokeSize = (float) drawAction.getDisplayStrategy().getDisplayManager().getDisplayResolution().fromPixelsToInches(1);
        g2.setStroke(new BasicStroke(strokeSize));
        for (PathSegmentAbsolute segment : nonSymmetricLinesToDraw) {
            // The stroke size is set on the supplied segment objects themselves, so they keep this
            // width after the call.
            segment.setStrokeSize(strokeSize);
            segment.draw2D(g2, false);
        }
        g2.setColor(Color.BLUE);
        symmetryLineToDraw.setStrokeSize(strokeSize);
        symmetryLineToDraw.draw2D(g2, false);
        g2.setColor(oldC);
        g2.setStroke(oldS);
    }

    @Override
    public boolean onExitMode() {
        // The repaint removes the overlay from the canvas when the mode is left.
        editor.getCanvas().repaint();
        return super.onExitMode();
    }

    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }

    @Override
    public boolean isLineSizable() {
        return false;
    }

    @Override
    public String getModeName() {
        return "Symmetry";
    }
}

/*
 * Shows geometric areas in a modal, screen-sized window so they can be inspected by eye. Each
 * static showDialog variant builds a component, loads it with Area objects taken from things,
 * paths or segments, or passed in directly, and then shows the shared dialog. Every constructor
 * creates a new JDialog, stores it in the static dialog field and puts itself inside it, so the
 * static methods must show that dialog right after constructing the component. Painting maps area
 * coordinates to pixels with a translation followed by a scale based on screen resolution, and
 * outlines each area in a fresh random colour.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.exceptions.PointNotOnPathSegmentException;
import com.melrivel.geom.twodimensional.AreaFactory;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.JComponent;
import javax.swing.JDialog;

public class AbsoluteAreasDialog extends JComponent {

    private List<Area> areas;
    /**
     * Static and replaced by every constructor, so it always refers to the window of the most
     * recently built component; the static show methods depend on nothing being constructed
     * between their constructor call and setVisible.
     */
    private static JDialog dialog;
    private final double scale;
    /**
     * Two entries, x at index 0 and y at index 1. Because the translation is applied before
     * scaling, these are pixel offsets rather than area units.
     */
    private final double[] translation;
    private final boolean fill;

    /**
     * Returns the live list, not a copy, so anything a caller adds here is painted;
     * showDialog(segment, areas) relies on this.
     */
    public List<Area> getAreas() {
        return areas;
    }

    /**
     * The list may be set to null: painting skips a null list, but a later addArea on it would
     * throw a NullPointerException.
     */
    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }

    public void addArea(Area area) {
        areas.add(area);
    }

    /**
     * Starts with an empty list and no fill. The dialog is made modal but not shown, so areas can
     * still be added before a caller makes it visible.
     */
    public AbsoluteAreasDialog(double scale, double[] translation) {
        this.scale = scale;
        this.translation = translation;
        this.fill = false;
        areas = new ArrayList<>();

        // Prefers the full screen size, so pack() opens the dialog at screen size whatever the
        // areas cover.
        setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
        dialog = new JDialog();
        dialog.setLayout(new BorderLayout());
        dialog.add(this, BorderLayout.CENTER);
        dialog.pack();
        dialog.setModal(true);
    }

    public AbsoluteAreasDialog(double scale, double[] translation, boolean fill) {
        this.scale = scale;
        this.translation = translation;
        this.fill = fill;
        areas = new ArrayList<>();

        setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
        dialog = new JDialog();
        dialog.setLayout(new BorderLayout());
        dialog.add(this, BorderLayout.CENTER);
        dialog.pack();
        dialog.setModal(true);
    }

    public AbsoluteAreasDialog(double scale, double translateX, double translateY) {
        this(scale, new double[] {translateX, translateY});
    }

    public AbsoluteAreasDialog(double scale, double translateX, double translateY, boolean fill) {
        this(scale, new double[] {translateX, translateY}, fill);
    }

    /**
     * Keeps the given scale and uses a default translation of 10 pixels on each axis.
     */
    public AbsoluteAreasDialog(Double scale) {
        this(scale, new double[] {10d,10d});
    }

    /**
     * Default used by most static show methods: scale 1 and a 10-pixel offset on each axis.
     */
    private AbsoluteAreasDialog() {
        this(1d, new double[] {10d, 10d});
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // Pixels per area unit. For example, scale 1 on a 96-dpi screen gives 1 × 2 × 96 = 192.
        // The cast truncates, so any scale that yields a product below 1 gives 0.
        int dpi = (int) (this.scale * 2 * Toolkit.getDefaultToolkit().getScreenResolution());
        double translateX = translation[0];
        double translateY = translation[1];

        Graphics2D g2 = (Graphics2D) g;
        g2.clearRect(0,0,getWidth(), getHeight());

        // The translation comes before the scale, so with the default offset of 10 and dpi 192 the
        // area point (1, 1) lands on pixel (202, 202).
        g2.translate(translateX, translateY);
        g2.setBackground(Color.white);
        g2.scale(dpi, dpi);
        g2.setStroke(new BasicStroke(1/dpi));

        if (areas != null && !areas.isEmpty()) {
            for (int i = 0; i < areas.size(); i++) {
                Area area = areas.get(i);
                // A new random colour is picked for each area on every repaint, so the colours
                // change whenever the window is redrawn.
                g2.setColor(this.getRandomColor());
                g2.draw(area);
                if (fill) {
                    g2.setColor(Color.BLACK);
                    g2.fill(area);
                }
            }
        }
    }

    private Color getRandomColor() {
        // A new generator on each call. The colour components come from nextFloat, which lies in
        // [0, 1) and so fits the float Color constructor.
        Random random = new Random();
        float r = random.nextFloat();
        float g = random.nextFloat();
        float b = random.nextFloat();
        return new Color(r, g, b);
    }

    /**
     * Shows a copy of the thing's local geometry. setVisible blocks until the modal dialog is
     * closed.
     */
    public static void showDialog(Thing2D t) {
        AbsoluteAreasDialog component = new AbsoluteAreasDialog();
        component.addArea(t.getLocalGeometryComponent().getAreaCopy());
        dialog.setVisible(true);
    }

    public static void showDialogForSegments(List<PathSegmentAbsolute> segments) {
        AbsoluteAreasDialog component = new AbsoluteAreasDialog();
        component.addArea(AreaFactory.makeArea(segments));
        dialog.setVisible(true);
    }

    public static void showDialogForSegments(List<PathSegmentAbsolute> segments, double scale, double translateX, double translateY) {
        AbsoluteAreasDialog component = new AbsoluteAreasDialog(scale, translateX, translateY, true);
        component.addArea(AreaFactory.makeArea(segments));
        dialog.setVisible(true);
    }

    public static void showDialog(PathObject path1, PathObject path2) {
        AbsoluteAreasDialog component = new AbsoluteAreasDialog();
        component.addArea(path1.getLocalGeometryComponent().getAreaCopy());
        component.addArea(path2.getLocalGeometryComponent().getAreaCopy());
        dialog.setVisible(true);
    }

    public static void showDialog(PathObject path1, PathObject path2, double scale) {
        // The cast to Double selects the one-argument constructor, which keeps the default
        // 10-pixel translation.
        AbsoluteAreasDialog component = new AbsoluteAreasDialog((Double)scale);
        component.addArea(path1.getLocalGeometryComponent().getAreaCopy());
        component.addArea(path2.getLocalGeometryComponent().getAreaCopy());
        dialog.setVisible(true);
    }

    public static void showDialog(PathObject path1, PathObject path2, double scale, double translateX, double translateY) {
        AbsoluteAreasDialog component = new AbsoluteAreasDialog(scale, translateX, translateY);
        component.addArea(path1.getLocalGeometryComponent().getAreaCopy());
        component.addArea(path2.getLocalGeometryComponent().getAreaCopy());
        dialog.setVisible(true);
    }

    public static void showDialog(PathObject path1, PathObject path2, PathObject path3) {
        AbsoluteAreasDialog component = new AbsoluteAreasDialog();
        component.addArea(path1.getLocalGeometryComponent().getAreaCopy());
        component.addArea(path2.getLocalGeometryComponent().getAreaCopy());
        component.addArea(path3.getLocalGeometryComponent().getAreaCopy());
        dialog.setVisible(true);
    }

    public static void showDialog(List<PathObject> pathObjects) {
        AbsoluteAreasDialog component = new AbsoluteAreasDialog();
        for(PathObject pathObject : pathObjects) {
            component.addArea(pathObject.getLocalGeometryComponent().getAreaCopy());
        }
        dialog.setVisible(true);
    }

    public static void showDialog(List<PathObject> pathObjects, double scale, double[] translation) {
        AbsoluteAreasDialog component = new AbsoluteAreasDialog(scale, translation);
        for(PathObject pathObject : pathObjects) {
            component.addArea(pathObject.getLocalGeometryComponent().getAreaCopy());
        }
        dialog.setVisible(true);
    }

    /**
     * The given areas are drawn first, then the segment's path and a small rectangle from its
     * midpoint. A PointNotOnPathSegmentException from the segment calls reaches the caller before
     * anything is shown.
     */
    public static void showDialog(PathSegmentAbsolute segment, List<Area> areas) throws PointNotOnPathSegmentException {
        AbsoluteAreasDialog component = new AbsoluteAreasDialog();
        component.getAreas().addAll(areas);
        component.getAreas().add(new Area(segment.getGeneralPath()));
        // The 0.025 is passed unchanged to getRectAreaAtMidPoint; it is in the same units as the
        // segment's geometry.
        component.getAreas().add(segment.getRectAreaAtMidPoint(0.025));
        dialog.setVisible(true);
    }

    public static void showDialog(Area area1, Area area2) {
        AbsoluteAreasDialog component = new AbsoluteAreasDialog();
        component.addArea(area1);
        component.addArea(area2);
        dialog.setVisible(true);
    }

    public static void showDialog(Area area, double scale, double translateX, double translateY) {
        AbsoluteAreasDialog component = new AbsoluteAreasDialog(scale, translateX, translateY);
        component.addArea(area);
        dialog.setVisible(true);
    }
    public static void showDialog(Area area, double scale, double translateX, double translateY, boolean fill) {
        AbsoluteAreasDialog component = new AbsoluteAreasDialog(scale, translateX, translateY, fill);
        component.addArea(area);
        dialog.setVisible(true);
    }

    public static void showDialog(Area area1, Area area2, double scale, double translateX, double translateY) {
        AbsoluteAreasDialog component = new AbsoluteAreasDialog(scale, translateX, translateY);
        component.addArea(area1);
        component.addArea(area2);
        dialog.setVisible(true);
    }

    public static void showDialog(Area area1, Area area2, double scale, double translateX, double translateY, boolean fill) {
        AbsoluteAreasDialog component = new AbsoluteAreasDialog(scale, translateX, translateY, fill);
        component.addArea(area1);
        component.addArea(area2);
        dialog.setVisible(true);
    }


}

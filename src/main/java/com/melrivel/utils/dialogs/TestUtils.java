/*
 * Debug helpers that render a Canvas into a 1000 by 800 ARGB image and show it. One helper shows
 * it in a blocking option dialog; the other draws with a given transform and opens it in a frame
 * from a new thread. A third helper collects the gaps between consecutive segments of a
 * CompositePath.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.viewer2D.modular.canvas.Canvas;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class TestUtils {
    /**
     * Blocks until the user dismisses the confirm dialog. Anything the canvas draws beyond 1000 by
     * 800 is clipped.
     */
    public static void showCanvas(Canvas canvas, String title) {
        BufferedImage buff = new BufferedImage(1000, 800, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = buff.createGraphics();
        canvas.doDraw(g2d);
        g2d.dispose();
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(new JLabel(new ImageIcon(buff)), BorderLayout.CENTER);
        JOptionPane.showConfirmDialog(null, panel, title, JOptionPane.DEFAULT_OPTION);
    }

    public static void showCanvas(Canvas canvas, String title, AffineTransform currentCanvasTransform) {
        // Runs on a separate thread so the caller is not blocked, and the frame stays open after
        // this method returns.
        new Thread() {
            @Override
            public void run() {
                BufferedImage buff = new BufferedImage(1000, 800, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = buff.createGraphics();
                canvas.doDraw(g2d, currentCanvasTransform);
                g2d.dispose();
                JPanel panel = new JPanel();
                panel.setLayout(new BorderLayout());
                panel.add(new JLabel(new ImageIcon(buff)), BorderLayout.CENTER);
                JFrame frame = new JFrame(title);
                frame.add(panel);
                frame.setVisible(true);
                frame.pack();
            }
        }.start();
    }

    /**
     * Treats the path as closed: each segment's absolute end is compared with the next segment's
     * start, and the last segment's end with the first segment's start. Where x or y differ, the
     * next start and then the end are appended as a pair. For a segment ending at (5,0) followed
     * by one starting at (5,1), the list gains (5,1) and then (5,0).
     */
    public static void addPathBreakpoints(CompositePath cp, LinkedList<double[]> results){
        if(results == null){
            results = new LinkedList<>();
        }
        for(int i = 0; i < cp.getBaseSegments().size(); i++){
            if(i == cp.getBaseSegments().size() - 1) {
                double[] nextSegStart = cp.getBaseSegment(0).convertToAbsoluteSegment().getStart();
                double[] segEnd = cp.getBaseSegment(i).convertToAbsoluteSegment().getEnd();
                // The comparison is exact, so even a tiny floating-point difference counts as a
                // break.
                if (segEnd[0] != nextSegStart[0] || segEnd[1] != nextSegStart[1]) {
                    results.add(nextSegStart);
                    results.add(segEnd);
                }
            }
            else{
                double[] nextSegStart = cp.getBaseSegment(i+1).convertToAbsoluteSegment().getStart();
                double[] segEnd = cp.getBaseSegment(i).convertToAbsoluteSegment().getEnd();
                if(segEnd[0] != nextSegStart[0] || segEnd[1] != nextSegStart[1]){
                    results.add(nextSegStart);
                    results.add(segEnd);
                }
            }
        }
    }
}

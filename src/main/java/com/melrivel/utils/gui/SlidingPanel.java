package com.melrivel.utils.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Panel that slides in and out next to an anchor component. Requires setting a
 * layout, then adding components. 'Show' with
 * {@link SlidingPanel#setVisible(boolean)}
 */
public class SlidingPanel extends JPanel {

    private static final int SLIDE_REFRESH_TIME = 50;
    private static final int SLIDE_AMOUNT_PIXEL = 25;

    private boolean noSlide;
    private boolean verticalSlider;
    private boolean invertSlider;
    private int[] anchorPos;
    private final Component anchorComponent;
    private final JLayeredPane parentLayeredPane;
    private Timer currentTimer;

    /**
     * @param anchor The component panel should anchored to top,
     *               {@link Component#setLocation(int, int)} @see @anchorPos
     */
    public SlidingPanel(Component anchor, JLayeredPane parentPane) {
        anchorComponent = anchor;
        parentLayeredPane = parentPane;
        initPanel();
        // Calls the JPanel setVisible directly because the overridden one would start a slide
        // before the panel is placed.
        super.setVisible(false);
    }

    // Panel options are set with default state here
    private void initPanel()
    {
        noSlide = false;
        verticalSlider = true;
        invertSlider = false;
    }

    /**
     * Changes visibility without any slide, anchor update or timer change.
     */
    public void setVisibleQuietly(boolean visFlag) {
        super.setVisible(visFlag);
    }

    /**
     * @see com.melrivel.utils.gui.SlidingPanel.verticalSlide(boolean aFlag) To
     *      modify the behavior of the Slider alter the view direction, invert,
     *      or noSlide booleans of this/these class(es). The slide distance,
     *      update time can also be altered with the defined constants.
     */
    @Override
    public void setVisible(boolean visFlag) {
        // Pins the size to the summed child sizes before updateAnchorPos reads getHeight, since
        // the start offset depends on it.
        setSize(getSize());
        updateAnchorPos();

        // Any slide still running is stopped before a new timer replaces currentTimer, so two
        // timers never move the panel at once.
        stopTimer();
        currentTimer = null;
        if (verticalSlider) {
            verticalSlide(visFlag);
        } else {
            horizontalSlide(visFlag);
        }
        // The slide methods only build the timer; it starts here. In noSlide mode no timer is
        // built, so nothing starts.
        startTimer();
    }

    private void horizontalSlide(boolean visFlag) {
        if (visFlag) {
            setLocation(anchorPos[0], anchorPos[1]);
            super.setVisible(visFlag);
            slideRight();
        } else if (!visFlag) {
            slideLeft();
        }
    }

    private void startTimer() {
        if (null != currentTimer) {
            if (!currentTimer.isRunning()) {
                currentTimer.start();
            }
        }
    }

    private void stopTimer() {
        if (null != currentTimer) {
            if (currentTimer.isRunning()) {
                currentTimer.stop();
            }
        }
    }

    private void verticalSlide(boolean aFlag) {
        if (!invertSlider) {
            // When inverted, showing starts one panel height lower and slides up, and hiding
            // slides down; the slide that hides the panel ends by hiding it.
            if (aFlag) {
                setLocation(anchorPos[0], anchorPos[1]);
                super.setVisible(aFlag);
                slideDown();
            } else if (!aFlag) {
                slideUp();
            }
        } else {
            if (aFlag) {
                setLocation(anchorPos[0], anchorPos[1] + getHeight());
                super.setVisible(aFlag);
                slideUp();
            } else if (!aFlag) {
                slideDown();
            }
        }
    }

    private void updateAnchorPos() {
        // The anchor point is the bottom-left corner of the anchor component, expressed in the
        // layered pane's coordinates.
        Point p = SwingUtilities.convertPoint(anchorComponent, new Point(0, anchorComponent.getHeight()), parentLayeredPane);
        if (verticalSlider) {
            // A vertical slider starts one panel height above that corner, so the slide down ends
            // with its top edge on the anchor's bottom edge. An inverted one sits one anchor height
            // higher, so its slide up ends with its bottom edge on the anchor's top edge.
            anchorPos = new int[] { (int) p.getX(), (int) p.getY() - getHeight() - (invertSlider ? anchorComponent.getHeight() : 0) };
        } else {
            anchorPos = new int[] { (int) p.getX(), (int) p.getY() };
        }
    }

    private void slideDown() {
        if (!noSlide) {
            currentTimer = new Timer(SLIDE_REFRESH_TIME, (e) -> {
                setLocation(anchorPos[0], getY() + SLIDE_AMOUNT_PIXEL);
                // Each tick moves 25 pixels every 50 ms; once the top passes anchor plus height it
                // snaps to that end point. With a height of 100, four ticks reach it and the fifth
                // overshoots and snaps.
                if (getY() > getHeight() + anchorPos[1]) {
                    setLocation(anchorPos[0], getHeight() + anchorPos[1]);
                    currentTimer.stop();
                    setVisibleQuietly(!invertSlider);
                }
            });
        } else {
            setLocation(anchorPos[0], getHeight() + anchorPos[1]);
            setVisibleQuietly(!invertSlider);
        }
    }

    private void slideUp() {
        if (!noSlide) {
            currentTimer = new Timer(SLIDE_REFRESH_TIME, (e) -> {
                setLocation(anchorPos[0], getY() - SLIDE_AMOUNT_PIXEL);
                // Hiding ends at the start position, and the panel is hidden quietly so setVisible
                // is not reentered and no new slide starts; an inverted panel is shown here.
                if (getY() < anchorPos[1]) {
                    setLocation(anchorPos[0], anchorPos[1]);
                    currentTimer.stop();
                    setVisibleQuietly(invertSlider);
                }
            });
        } else {
            setLocation(anchorPos[0], anchorPos[1]);
            setVisibleQuietly(invertSlider);
        }
    }

    private void slideRight() {
        if (!noSlide) {
            currentTimer = new Timer(SLIDE_REFRESH_TIME, (e) -> {
                setLocation(getX() + SLIDE_AMOUNT_PIXEL, anchorPos[1]);
                if (getX() > getWidth() + anchorPos[0]) {
                    setLocation(getWidth() + anchorPos[0], anchorPos[1]);
                    currentTimer.stop();
                }
            });
        } else {
            setLocation(getWidth() + anchorPos[0], anchorPos[1]);
        }
    }

    private void slideLeft() {
        if (!noSlide) {
            currentTimer = new Timer(SLIDE_REFRESH_TIME, (e) -> {
                setLocation(getX() - SLIDE_AMOUNT_PIXEL, anchorPos[1]);
                if (getX() < anchorPos[0]) {
                    setLocation(anchorPos[0], anchorPos[1]);
                    currentTimer.stop();
                    setVisibleQuietly(false);
                }
            });
        } else {
            setLocation(anchorPos[0], anchorPos[1]);
            setVisibleQuietly(false);
        }
    }

    public boolean isNoSlide() {
        return noSlide;
    }

    public void setNoSlide(boolean noSlide) {
        this.noSlide = noSlide;
    }

    public boolean isVerticalSlider() {
        return verticalSlider;
    }

    public void setVerticalSlider(boolean verticalSlider) {
        this.verticalSlider = verticalSlider;
    }

    public boolean isInvertSlider() {
        return invertSlider;
    }

    public void setInvertSlider(boolean invertSlider) {
        this.invertSlider = invertSlider;
    }

    @Override
    public Dimension getSize() {
        Dimension size = new Dimension(0, 0);

        // Vertical mode stacks children: width is the widest child and height the sum. Children
        // 80x20 and 120x30 give 120x50. With no children the size is 0x0.
        for (Component comp : this.getComponents()) {
            if (verticalSlider) {
                // Grows vertically, width is that of the widest component
                if (size.width < comp.getWidth()) {
                    size.width = comp.getWidth();
                }
                size.height += comp.getHeight();
            } else {
                // Grows horizontally, height is that of the tallest component
                if (size.height < comp.getHeight()) {
                    size.height = comp.getHeight();
                }
                size.width += comp.getWidth();
            }
        }

        return size;
    }

    @Override
    public Dimension getMinimumSize() {
        // Minimum, maximum and preferred size all equal the content size, so layouts cannot
        // stretch or shrink the panel.
        return getSize();
    }

    @Override
    public Dimension getMaximumSize() {
        return getSize();
    }

    @Override
    public Dimension getPreferredSize() {
        return getSize();
    }

}

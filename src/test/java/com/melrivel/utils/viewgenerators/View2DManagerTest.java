/*
 * Builds a 4 by 3 panel or an L bracket with the template builder, renders views of it on the
 * Swing event thread, and measures the pixels. The bounding box of the non-background pixels gives
 * the size and aspect of the drawn face, and the mean position of the near-white pixels inside it
 * locates a cut hole. Another test drives the views dialog from outside its own call: it finds the
 * shown window, ticks its check box, presses OK and then waits for what the dialog returned. Every
 * test is skipped when there is no display.
 */
package com.melrivel.utils.viewgenerators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.space.Point3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedViewFactory;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The off-screen views (Generate 2D Views, printed dimensioned views); needs a display (xvfb-run).
 */
class View2DManagerTest {

    /**
     * Rebuilt before each test, so a cutout added by one test never reaches another.
     */
    private Assembly panel;

    @BeforeEach
    void buildAPanel() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Config.Instance().setTesting(true);
        panel = TemplateBuilder.buildPanel(4.0, 3.0);
    }

    @Test
    void theGeneratedViewsShowEachSideOfAFaceStraightOn() throws Exception {
        ThickFace face = ThingExplorer.findFacesWithName(panel, "Panel Face").get(0);
        // The hole at x 1.0 on the 4-wide face sits a quarter of the way along, off centre, so a
        // view from the other side puts it on the other side of the middle.
        TemplateBuilder.addCircle(face, PathType.CUTOUT, new double[] { 1.0, 1.5 }, 0.25, false);
        AtomicReference<ListOfView2Ds> views = new AtomicReference<>();
        // get2DViewsFor runs on the event thread, and the AtomicReference carries its result back
        // to the test thread.
        SwingUtilities.invokeAndWait(() -> views.set(View2DManager.get2DViewsFor(panel, 300, 300)));

        ViewState bareMetal = new ViewState(ViewState.RENDER_MODE.BARE_METAL, ViewState.PROJECTION_MODE.ORTHOGRAPHIC);
        BufferedImage top = views.get().getImageFor(face.getRootNormal(Solid.EDGE_TYPE.TOP), bareMetal);
        BufferedImage bottom = views.get().getImageFor(face.getRootNormal(Solid.EDGE_TYPE.BOTTOM), bareMetal);
        // a 4 x 3 face seen straight on is a 4:3 rectangle, not the slanted shape of a turned view
        for (BufferedImage view : new BufferedImage[] { top, bottom }) {
            Rectangle drawn = drawnArea(view);
            // Dividing the longer side by the shorter makes the check pass whether the face is
            // drawn landscape or portrait. For example, a 200 by 150 box gives 1.333, within 0.05
            // of 4/3.
            assertEquals(4.0 / 3.0, Math.max(drawn.width, drawn.height) / (double) Math.min(drawn.width, drawn.height), 0.05);
        }
        // seen from the other side, the hole near one end is near the other end
        assertTrue((holeX(top) - 0.5) * (holeX(bottom) - 0.5) < 0, "the top and bottom views show the same side");
    }

    @Test
    void aFacePastABendIsSeenStraightOnTooNotEdgeOn() throws Exception {
        Assembly bracket = TemplateBuilder.buildLBracket(3.0, 4.0, 6.0);
        ThickFace subFace = ThingExplorer.findFacesWithName(bracket, "sub face").get(0);
        AtomicReference<ListOfView2Ds> views = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> views.set(View2DManager.get2DViewsFor(bracket, 300, 300)));

        ViewState bareMetal = new ViewState(ViewState.RENDER_MODE.BARE_METAL, ViewState.PROJECTION_MODE.ORTHOGRAPHIC);
        // The top-side normal of the face beyond the bend picks the image that is measured.
        Rectangle drawn = drawnArea(views.get().getImageFor(subFace.getRootNormal(Solid.EDGE_TYPE.TOP), bareMetal));
        // the 4 x 3 face beyond the 90 degree bend, not a thin line
        assertEquals(4.0 / 3.0, Math.max(drawn.width, drawn.height) / (double) Math.min(drawn.width, drawn.height), 0.05);
    }

    @Test
    void aPrintedDimensionedViewFillsMostOfItsPicture() throws Exception {
        // the page Print Dimensioned Views writes for a panel
        LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        AtomicReference<BufferedImage> image = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> image.set(DimensionedViewFactory.buildDimensionedViewOfPanel(panel, drawOptions, 800, 800)
                .getAdjustedImage(drawOptions.visibility).get()));

        Rectangle drawn = drawnArea(image.get());
        // A width over 400 means the drawn content spans more than half of the 800 pixel picture.
        assertTrue(drawn.width > 400, "the view is drawn only " + drawn.width + " pixels wide in an 800 pixel picture");
    }

    @Test
    void theViewsDialogHandsBackTheViewsTickedWhenOKIsPressed() throws Exception {
        // The image is blank because only its identity matters: the final check compares the
        // returned list with it.
        BufferedImage image = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
        ListOfView2Ds views = new ListOfView2Ds();
        views.addView2D(new View2D(new View2DNormal(new Point3D(0, 0, 1)), image),
                new ViewState(ViewState.RENDER_MODE.BARE_METAL, ViewState.PROJECTION_MODE.PERSPECTIVE));
        AtomicReference<List<BufferedImage>> chosen = new AtomicReference<>();
        // invokeLater rather than invokeAndWait keeps the test thread free while the dialog is up,
        // so it can find and press the dialog's controls. chosen is set only once getSelectedViews
        // has returned.
        SwingUtilities.invokeLater(() -> {
            View2DDialog dialog = new View2DDialog(views);
            chosen.set(new ArrayList<>(dialog.getSelectedViews()));
            dialog.dispose();
        });

        View2DDialog shown = null;
        // Polls every 100 ms for up to about 10 seconds. It stops once the dialog is showing, or
        // once the task has already finished without showing it.
        for (int i = 0; i < 100 && shown == null && chosen.get() == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof View2DDialog && w.isShowing()) {
                    shown = (View2DDialog) w;
                }
            }
        }
        // If the dialog never showed, nothing is clicked and the final check reports whatever it
        // returned.
        if (shown != null) {
            View2DDialog dialog = shown;
            SwingUtilities.invokeAndWait(() -> {
                // The check box is matched by its empty text. Ticking it and clicking OK both
                // happen on the event thread.
                find(dialog, JCheckBox.class, "").setSelected(true);
                find(dialog, JButton.class, "OK").doClick();
            });
        }
        // A second poll, of up to about 10 seconds, waits for the invokeLater task to store the
        // selected views.
        for (int i = 0; i < 100 && chosen.get() == null; i++) {
            Thread.sleep(100);
        }
        assertEquals(List.of(image), chosen.get(), "the dialog returned before OK was pressed");
    }

    /**
     * Searches the container tree depth first for the first button of the given class whose text
     * is exactly the given text, and returns null when none matches. The cast to AbstractButton
     * holds because T extends it.
     */
    private static <T extends AbstractButton> T find(Container container, Class<T> type, String text) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c) && ((AbstractButton) c).getText().equals(text)) {
                return type.cast(c);
            }
            // A match deeper inside a child container is returned before any later sibling is
            // checked.
            T found = c instanceof Container ? find((Container) c, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Where across the drawn face (0 to 1) the background shows through the hole. */
    private static double holeX(BufferedImage image) {
        Rectangle drawn = drawnArea(image);
        double sum = 0;
        int count = 0;
        // The two-pixel margin inside the drawn box keeps the outline's edge pixels out of the
        // sum.
        for (int y = drawn.y + 2; y < drawn.y + drawn.height - 2; y++) {
            for (int x = drawn.x + 2; x < drawn.x + drawn.width - 2; x++) {
                int argb = image.getRGB(x, y);
                // A red, green and blue sum of at least 700 (out of 765) counts as near white,
                // which is background showing through the hole.
                if (((argb >> 16) & 0xff) + ((argb >> 8) & 0xff) + (argb & 0xff) >= 700) {
                    sum += x;
                    count++;
                }
            }
        }
        assertTrue(count > 0, "no hole is seen");
        // Takes the mean x of those pixels, relative to the box's left edge, as a fraction of the
        // box width. For example, a box starting at x 50 that is 200 wide, with hole pixels
        // averaging x 100, gives 0.25.
        return (sum / count - drawn.x) / drawn.width;
    }

    /** The bounds of the pixels that are not background (white or transparent). */
    private static Rectangle drawnArea(BufferedImage image) {
        Rectangle drawn = null;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
                // A pixel counts as drawn when its alpha is above 0 and its channel sum is under
                // 600, so white, near-white and fully transparent pixels are all left out.
                if ((argb >>> 24) > 0 && r + g + b < 600) {
                    // Each hit grows the box by its union with that pixel's 1 by 1 rectangle.
                    drawn = drawn == null ? new Rectangle(x, y, 1, 1) : drawn.union(new Rectangle(x, y, 1, 1));
                }
            }
        }
        assertNotNull(drawn, "nothing was drawn");
        return drawn;
    }
}

/*
 * Runs an editor mode that draws a movable pair of axis arrows and labels each qualifying 2D part
 * with its coordinates measured from that axis. The constructor opens a Swing dialog hosting a
 * JavaFX view whose controller is bound to this mode. Clicking on the canvas hands a new origin,
 * snapped to a hovered snap point, to that controller. Each paint draws the axes and then visits
 * every existing 2D child of the edited thing. For each child that qualifies, it computes a point
 * chosen by measureFrom, expresses it relative to origin and the xDir/yDir basis, and draws it as
 * a label with a marker.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import Jama.Matrix;

import com.melrivel.space.MatrixMath;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.RelativeBoundaryComponent2D;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.TextUtils;
import com.melrivel.utils.ColorSpaceHelper;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.ColorSwingInterop;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.decorations.AxisDecorator;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.sun.javafx.application.PlatformImpl;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A tool that shows the location of parts relative to a set orthogonal axis. Clicking sets the
 * axis origin, snapping to a hovered snap point.
 *
 * This tool uses the ShowCoordinatesView and ShowCoordinatesController, shown in a separate
 * dialog, to implement the UI.
 */
public class ShowCoordinatesMode extends EditorSketchMode
{
	private final JDialog dialog;
	/**
	 * Axis direction and origin in view coordinates, shared by drawAxis and getDisplayLocation;
	 * they start as the unit axes at {0,0}.
	 */
	double[] xDir;
	double[] yDir;

	double[] origin;

	/**
	 * Selects which point of each part's standard-view bounding rectangle is measured; starts as
	 * CENTER.
	 */
	MEASURE_FROM measureFrom;

	private ShowCoordinatesController controller;

	public enum MEASURE_FROM
	{
		UPPER_LEFT,
		MIDDLE_UPPER,
		UPPER_RIGHT,
		MIDDLE_LEFT,
		CENTER,
		MIDDLE_RIGHT,
		LOWER_LEFT,
		MIDDLE_LOWER,
		LOWER_RIGHT,
		ORIGIN
	}

	public ShowCoordinatesMode(IEditor2D editor)
	{
		super((Editor) editor);
		// Deferred to the Swing event queue so the canvas redraws after the mode has finished
		// constructing.
		SwingUtilities.invokeLater(() -> editor.getCanvas().drawOtherStuff());
		xDir = new double[] { 1, 0 };
		yDir = new double[] { 0, 1 };
		origin = new double[] { 0, 0 };
		measureFrom = MEASURE_FROM.CENTER;
		dialog = new JDialog(editor.getParentAWTWindow(), "Show Coordinates Tool");
		JFXPanel fxPanel = new JFXPanel();
		// Blocks until the FXML view is loaded on the JavaFX thread, so controller is assigned
		// before the dialog is shown and before any mouse press reaches mousePressed.
		PlatformImpl.runAndWait(() -> initFX(dialog, fxPanel, xDir, yDir, origin));
		dialog.getContentPane().add(fxPanel);
		dialog.setPreferredSize(new Dimension(391, 180));
		dialog.pack();
		dialog.setVisible(true);
	}

	public void setMeasureFrom(MEASURE_FROM measureFrom)
	{
		this.measureFrom = measureFrom;
	}

	/**
	 * Loads the FXML view, takes its controller, gives it the dialog, this mode and the editor,
	 * and installs the scene in the panel. On an IOException the stack trace is printed and
	 * controller stays null.
	 */
	private void initFX(JDialog dialog, JFXPanel fxPanel, double[] xDir, double[] yDir,
		double[] origin)
	{
		try {
			FXMLLoader loader = new FXMLLoader(
				ShowCoordinatesMode.class.getResource("ShowCoordinatesView.fxml"));

			Pane pane = loader.load();
			controller = loader.getController();
			controller.init(dialog, this, editor);
			Scene scene = new Scene(pane, 600, 300);
			fxPanel.setScene(scene);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void mousePressed(double[] mousePosInches)
	{
		super.mousePressed(mousePosInches);
		double[] mousePos = mousePosInches;
		// A hovered snap point replaces the raw mouse position with its root coordinates, so the
		// origin lands exactly on it.
		if (getHoverObj() instanceof IsSnapPt) {
			IsSnapPt closetSnapPt = (IsSnapPt) getHoverObj();
			mousePos = closetSnapPt.toRootCoords();
		}
		controller.setOrigin(editor.getCanvas().applyFCTAffineTransform(mousePos));
	}

	@Override
	public void draw(CanvasDrawAction drawAction)
	{
		super.draw(drawAction);
		Graphics2D g2 = drawAction.getGraphics();
		Color oldC = g2.getColor();
		Stroke oldS = g2.getStroke();
		// One display pixel expressed in inches, so the axis lines keep a one-pixel width whatever
		// the zoom.
		float strokeSize = (float) drawAction.getDisplayStrategy().getDisplayManager()
			.getDisplayResolution().fromPixelsToInches(1);
		g2.setStroke(new BasicStroke(strokeSize));
		Font oldFont = g2.getFont();
		g2.setFont(FontFamilies.getLargeBoldDefaultUIFont());

		drawAxis(drawAction);

		editor.getThing2DToDraw().visitExisting2DChildren((Thing thing) -> drawXYPosition(thing,
			drawAction));
		// Restores the colour, stroke and font saved above so later drawing is unaffected by this
		// overlay.
		g2.setColor(oldC);
		g2.setStroke(oldS);
		g2.setFont(oldFont);
	}

	private void drawAxis(CanvasDrawAction drawAction)
	{
		Graphics2D g2 = drawAction.getGraphics();
		AffineTransform oldT = g2.getTransform();
		ToViewCoordinateTransform faceTrans = editor.getFaceTrans();
		// Concatenated onto the current transform so origin, xDir and yDir are interpreted in face
		// coordinates; the saved transform is restored at the end.
		g2.transform(faceTrans.getAffineTransformFaceToView());

		GeneralPath gp = new GeneralPath();
		AxisDecorator.addAxisArrowToGeneralPath(gp, origin, xDir, yDir);
		Color color = Color.BLUE;
		g2.setColor(color);
		g2.draw(gp);
		g2.fill(gp);
		gp = new GeneralPath();
		// The second arrow swaps the two direction arguments, and its darker colour tells the y
		// arrow apart from the x arrow.
		Color c = color.darker().darker().darker();
		g2.setColor(c);
		AxisDecorator.addAxisArrowToGeneralPath(gp, origin, yDir, xDir);

		g2.draw(gp);
		g2.fill(gp);

		g2.setTransform(oldT);
	}

	/**
	 * Only fundamental 2D things that are neither snap-point footprints nor exclusion or
	 * construction geometry get a label. Each label is drawn under that part's root transform,
	 * which is restored afterwards.
	 */
	private void drawXYPosition(Thing thing, CanvasDrawAction drawAction)
	{
		if (!(thing instanceof Thing2D)) {
			return;
		}
		Thing2D thing2D = (Thing2D) thing;
		if (!thing2D.isFundamentalThing2D()) {
			return;
		}
		if (thing2D instanceof SnapPtFootprint) {
			return;
		}
		if (thing2D.getType() == PathType.EXCLUSION
			|| thing2D.getType() == PathType.CONSTRUCT) {
			// skip exclusions geo and "construction" geo
			return;
		}
		AffineTransform oldT = applyThingRootTransform(drawAction);

		double[] displayLocation = getDisplayLocation(thing2D);

		rendererLocation(drawAction, thing2D, displayLocation);

		drawAction.getGraphics().setTransform(oldT);
	}

	/**
	 * @param thing2D
	 * @return location to display, relative to the axis origin and in the axis basis
	 */
	private double[] getDisplayLocation(Thing2D thing2D)
	{
		// The identity times newBasis is newBasis itself, so the offset from origin is multiplied
		// by the matrix whose rows are xDir and yDir. With the default axes, a view location {5,7}
		// measured against origin {2,3} displays as {3,4}.
		double[] location = getViewLocation(thing2D);

		double[][] basisDefault = { { 1, 0 }, { 0, 1 } };
		double[][] newBasis = { { xDir[0], xDir[1] }, { yDir[0], yDir[1] } };
		location = VecMath.subtract(location, origin);
		return MatrixMath.multiply(location, MatrixMath.multiply(basisDefault, newBasis));
	}

	private double[] getViewLocation(Thing2D thing2D)
	{
		double[] location = new double[2];
		RelativeBoundaryComponent2D boundary = thing2D.getRelativeBoundaryComponent();

		boolean showingBottom = editor.getCanvas().isShowingBottom();
		Rectangle2D.Double standardViewRect = boundary.getStandardViewRect(showingBottom);
		// In standard view the larger Y is the upper edge, so the UPPER_* cases use getMaxY and
		// the LOWER_* cases use getMinY.
		switch (measureFrom) {
		case UPPER_LEFT: {
			location = new double[] { standardViewRect.getMinX(), standardViewRect.getMaxY() };
			break;
		}
		case MIDDLE_UPPER: {
			location = new double[] { standardViewRect.getCenterX(), standardViewRect.getMaxY() };
			break;
		}
		case UPPER_RIGHT: {
			location = new double[] { standardViewRect.getMaxX(), standardViewRect.getMaxY() };
			break;
		}
		case MIDDLE_LEFT: {
			location = new double[] { standardViewRect.getMinX(), standardViewRect.getCenterY() };
			break;
		}
		case CENTER: {
			location = new double[] { standardViewRect.getCenterX(),
				standardViewRect.getCenterY() };
			break;
		}
		case MIDDLE_RIGHT: {
			location = new double[] { standardViewRect.getMaxX(), standardViewRect.getCenterY() };
			break;
		}
		case LOWER_LEFT: {
			location = new double[] { standardViewRect.getMinX(), standardViewRect.getMinY() };
			break;
		}
		case MIDDLE_LOWER: {
			location = new double[] { standardViewRect.getCenterX(), standardViewRect.getMinY() };
			break;
		}
		case LOWER_RIGHT: {
			location = new double[] { standardViewRect.getMaxX(), standardViewRect.getMinY() };
			break;
		}
		case ORIGIN: {
			// ORIGIN measures the part's own local {0,0}, converted to root coordinates and then
			// to standard view.
			double[] rootPt = thing2D.getCoordinateTransformer()
				.getLocationRelativeTo(new double[2], thing2D.get2DRoot(),
					Connectable.CONNECTION_TYPE.FLAT);
			location = thing2D.getFaceTrans().convertCoordinateFromRootToStandardView(rootPt,
				showingBottom);
			break;
		}
		}
		try {
			// Inverting the view-to-standard-view transform maps the chosen point back into view
			// coordinates. If it cannot be inverted, the stack trace is printed and the point
			// stays in standard-view coordinates.
			AffineTransform standardViewToView = thing2D.getFaceTrans()
				.getAffineTransformFromViewToStandardView(showingBottom).createInverse();
			standardViewToView.transform(location, 0, location, 0, 1);
		} catch (NoninvertibleTransformException e) {
			e.printStackTrace();
		}
		return location;
	}

	private void rendererLocation(CanvasDrawAction drawAction, Thing2D thing2D,
		double[] displayLocation)
	{
		// The anchor is recomputed from the view location and taken back to root coordinates for
		// placement on screen. displayLocation is used only for the label text.
		double[] location = thing2D.getRootThing2D().getTransformationComponent()
			.getCoordinate2DTransformer().fromView2DCoords(getViewLocation(thing2D));
		double[] screenLocation = new double[2];
		double[] screenLocationOriginal = new double[2];
		editor.getCanvas().getPixelToInchTransform().transform(location, 0,
			screenLocationOriginal, 0, 1);

		String displayXY = StringHelpers.formatForDisplay(displayLocation, 1);

		Graphics2D g2 = drawAction.getGraphics();

		Rectangle2D textDisplayXYBounds = TextUtils.getRect(g2, new String[] { displayXY });
		// Centres the text horizontally on the anchor and raises it 8 units so the blue marker
		// below stays visible.
		screenLocation[0] = screenLocationOriginal[0] - textDisplayXYBounds.getCenterX();
		screenLocation[1] = screenLocationOriginal[1] - textDisplayXYBounds.getCenterY() - 8;

		DesignerColor metalColor = ColorSwingInterop.convert(editor.getDisplayStrategy().getMetalColor());
		// A metal colour far enough from white gets a translucent dark backing with white text,
		// otherwise a translucent light backing with black text. This keeps the label readable on
		// either.
		if (ColorSpaceHelper.isColorDifferentEnough(metalColor, DesignerColor.WHITE)) {
			Color color = new Color(0, 0, 0, 0.3f); // fade
			g2.setColor(color);
		} else {
			Color color = new Color(1, 1, 1, 0.3f); // fade
			g2.setColor(color);
		}
		g2.fillRect((int) screenLocation[0],
			(int) screenLocation[1] - (int) textDisplayXYBounds.getHeight(),
			(int) textDisplayXYBounds.getWidth() + 4, (int) textDisplayXYBounds.getHeight() + 4);
		if (ColorSpaceHelper.isColorDifferentEnough(metalColor, DesignerColor.WHITE)) {
			g2.setColor(Color.WHITE);
		} else {
			g2.setColor(Color.BLACK);
		}
		g2.drawString(displayXY, (int) screenLocation[0], (int) screenLocation[1]);
		g2.setColor(Color.BLUE);
		// A 4×4 marker centred on the anchor point itself.
		g2.fillRect((int) (screenLocationOriginal[0] - 2), (int) (screenLocationOriginal[1] - 2), 4, 4);
	}

	/**
	 * Builds an AffineTransform from the top two rows of the edited thing's descension matrix. The
	 * arguments are read column by column, matching the constructor order m00, m10, m01, m11, m02,
	 * m12. The result replaces the graphics transform rather than concatenating onto it. The
	 * previous transform is returned so the caller can restore it.
	 */
	private AffineTransform applyThingRootTransform(CanvasDrawAction drawAction)
	{
		Matrix transformToCanvasRoot = editor.getThing2DToDraw().getTransformationComponent()
			.getDescensionMatrix(editor.getThing2DToDraw(), Connectable.CONNECTION_TYPE.AS_IS, false);
		AffineTransform oldT = drawAction.getGraphics().getTransform();
		AffineTransform affineTransform = new AffineTransform(transformToCanvasRoot.get(0, 0),
			transformToCanvasRoot.get(1, 0), transformToCanvasRoot.get(0, 1),
			transformToCanvasRoot.get(1, 1), transformToCanvasRoot.get(0, 2),
			transformToCanvasRoot.get(1, 2));
		drawAction.getGraphics().setTransform(affineTransform);
		return oldT;// for saving
	}

	@Override
	public boolean onExitMode()
	{
		// The repaint clears the axes and labels from the canvas, and the dialog is hidden rather
		// than disposed.
		editor.getCanvas().repaint();
		if (dialog.isVisible()) {
			dialog.setVisible(false);
		}
		return super.onExitMode();
	}

	@Override
	public boolean isPotentiallyFillable()
	{
		return false;
	}

	@Override
	public boolean isLineSizable()
	{
		return false;
	}

	@Override
	public String getModeName()
	{
		return "X, Y Positions";
	}

	@Override
	public boolean shouldHaveTool(Tool.TOOL_TYPE toolType)
	{
		return super.shouldHaveTool(toolType);
	}

	@Override
	public boolean drawsSnapPts()
	{
		// Snap points are drawn so the user can see and hover them when placing the origin.
		return true;
	}

}

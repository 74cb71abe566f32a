/*
 * Lets the user pick a PNG file and puts it as a bitmap on the face shown in a face editor,
 * centered on that face. The action handler gets the file path and stores it in the shared Config.
 * It asks whether to clear existing graphics only when the shown side already has some. The import
 * method sizes the bitmap to the face and, if the face has not yet been asked for that side, asks
 * how it will be printed. It then either checks the color count or makes some pixels transparent,
 * and records an undo entry of the flats before it removes or places anything.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.thing2d.visitors.RemoveGraphicsVisitor;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.Constants;
import com.melrivel.utils.FileFilters.PNGFilter;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.FaceEditor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class EditorImportGraphicsTemplateAction extends EditorAction {
	
	public EditorImportGraphicsTemplateAction(Editor editor0) {
		super(editor0, true);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// The action only runs in a FaceEditor that has something to draw; in any other case
		// nothing happens and the cursor is not changed.
		if ((editor instanceof FaceEditor)&&(editor.getThing2DToDraw() != null)){
			editor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			JFileChooser fileChooser = null;
			// The chooser opens in the last used folder only when remembering paths is enabled and
			// a path has been stored.
			if (Config.Instance().isRememberFilePath() && Config.Instance().getLastFilePath() != null)
				fileChooser = new JFileChooser(Config.Instance().getLastFilePath());
			else fileChooser = new JFileChooser();
			fileChooser.setFileFilter(new PNGFilter());
			String filePath = "";
			int returnVal = fileChooser.showOpenDialog(editor);

			if (returnVal == JFileChooser.APPROVE_OPTION) {
				filePath = fileChooser.getSelectedFile().getPath();
			} else {
				// On cancel the cursor is restored and the method returns before the Config path
				// or the face is changed.
				editor.setCursor(Cursor.getDefaultCursor());
				return;
			}
			Config.Instance().setLastFilePath(filePath);
			

			// The dialog's answer is compared with 0 below, and 0 means clear; this default of 1
			// keeps existing graphics when no dialog is shown.
			int clearSilkscreensFirst = 1;
			boolean showClearGraphicsDlg= true;

			// With no face the check is skipped and the clear dialog is still shown.
			ThickFace f = editor.getFace();
			// only ask about clearing when the shown side already has graphics
			if (null != f){
				boolean showingBottom = editor.showingBottom();
				if (!ThingInterrogator.hasGraphicsOnSide(f, showingBottom)) {
					showClearGraphicsDlg=false;
				}
			}
			
			if (showClearGraphicsDlg){
				clearSilkscreensFirst= DialogHelper.showConfirmDialog(editor,
					"Clear current graphics before importing the new template?",
					"Clear Graphics?", JOptionPane.YES_NO_OPTION);
			}
			importGraphicsTemplateFromFile(filePath, clearSilkscreensFirst);
			editor.setCursor(Cursor.getDefaultCursor());
			notifyObserver();
		}
	}
	
	/**
	 * Returns the placed bitmap, or null after logging when the image file cannot be read.
	 */
	private Bitmap importGraphicsTemplateFromFile(String filePath, int clearSilkscreensFirst){
		
		try{
			ThickFace f = editor.getFace();
			Bitmap bitmap = null;
			// Width and height are built from the face's own size and parser, so the bitmap is
			// sized to the face.
			Value width = new Value(f.getWidth(),f.getParser());
			Value height = new Value(f.getHeight(),f.getParser());
			bitmap = new Bitmap(filePath,width,height);
			bitmap.setProceduralOption(Bitmap.PROCEDURAL_OPTION.UserNeverSpecified);
			
			// The face remembers per side whether it has been asked, so the printing choice dialog
			// appears once for each side.
			if (!f.isAlreadyAskedAboutSilkscreens(editor.showingBottom()))
			{	
				HelperDialogs.chooseBetweenSilkscreeningAndDirectPrintingDlg(window, f, editor.showingBottom());
			}
			 
			// Without direct color printing the colors are counted and checked; with it, pixels in
			// the metal color or the cutout template color become transparent.
			if (!f.isDirectColorPrinting(editor.showingBottom()))
			{	
				checkAndVerifyColors(bitmap);
			} else{
				replaceCutoutTemplateColorWithTransparency(bitmap,f.getMetal().getColor());
			}
			FaceFlats flats = f.getFlats();
			// The undo entry is added before graphics are removed and before the bitmap is
			// attached, so one undo restores both the removed graphics and the flats without the
			// new bitmap.
			editor.clearHeldItem();
			editor.addUndo(flats, UndoItem.UNDO_ACTION_TYPE.STATIONARY);
			
			// The selection is cleared quietly so that removed graphics do not stay selected.
			if (0 == clearSilkscreensFirst){
				RemoveGraphicsVisitor.performOn(flats, editor.showingBottom());
				editor.getSelectionManager().clearSelectionQuietly();			
			}
			placeBitmapInFace(f, bitmap);
			
			// The held item is accepted and the new bitmap is selected so it can be moved at once.
			editor.acceptHeldItem();
			editor.getSelectionManager().addSelectedObject(bitmap);
			editor.repaint();
			return bitmap;

		} catch (IOException e){
			Logger.getInstance().addEntry("minor","IO Exception reading file "+filePath);
			Logger.getInstance().addEntry("minor", e.getMessage());
			return null;
		}

	}
	
	/**
	 * The bitmap is attached to the face's flats on the shown side and placed. Then it is moved by
	 * the face center minus its own current center. For example, a face center of (5,3) and a
	 * bitmap center of (2,1) give a move of (3,2), which lines up the centers even for an image
	 * larger than the face.
	 */
	private void placeBitmapInFace(ThickFace f, Bitmap bitmap){
		FaceFlats flats = f.getFlats();
		new Attachment2D(flats, bitmap,
				0.0, 0.0, 0.0, flats.getParser());
		bitmap.getAttach2D().setOnSameSide(editor.showingBottom());
				
		bitmap.onPrinciplePlacementInRootThing2D(f.getFaceTrans(),false,editor.showingBottom());
		
		// need to move oversized image around now.
		// get original location
		double[] bitmapCenterBefore = bitmap.getRelativeBoundaryComponent()
				.getCenterInRootCoords();
		
		// move to center of parent
		double[] faceCenter = f.getCenter();
		double[] centerToCenterVec = VecMath.subtract(faceCenter,
				bitmapCenterBefore);
		Thing2DModifier.updateLocation(bitmap, centerToCenterVec);

	}
	
	/**
	 * The method scans every pixel, from the last row and column back to the first, and sets alpha
	 * to 0 where the RGB exactly matches the metal color or the cutout template color. For
	 * example, with metal (200,200,200) a pixel (200,200,200,255) becomes (200,200,200,0). A new
	 * image is then built from the same raster and color model.
	 */
	private void replaceCutoutTemplateColorWithTransparency(Bitmap bitmap, Color metalColor){
		
		WritableRaster raster = bitmap.getImage().getRaster();

		ColorModel colorModel = bitmap.getImage().getColorModel();
		
		int y = raster.getHeight();
		int[] pixel = new int[4];
		int x;

		// The pre-decrement loops run from height-1 and width-1 down to 0; an empty raster skips
		// them.
		while (--y >= 0) {
			x = raster.getWidth();
			while (--x >= 0) {
				pixel = raster.getPixel(x, y,pixel);

				if ((pixel[0]==metalColor.getRed())&&(pixel[1]==metalColor.getGreen())&&(pixel[2]== metalColor.getBlue())){
					pixel[3]=0;
					raster.setPixel(x, y, pixel);
				} else if ((pixel[0]==Constants.SilkscreenTemplateCutoutColour.getRed())
						&&(pixel[1]==Constants.SilkscreenTemplateCutoutColour.getGreen())&&
						(pixel[2]== Constants.SilkscreenTemplateCutoutColour.getBlue())){
					pixel[3]=0;
					raster.setPixel(x, y, pixel);
				}
				
			}
		}

		bitmap.setImage(new BufferedImage(colorModel, raster, colorModel
				.isAlphaPremultiplied(),null));
	}
	
	/**
	 * The face color is the metal color, or the editor background when there is no metal. The
	 * threshold from the dialog is passed to checkReduceColors, which returns the color count k. A
	 * k of 11 or more gives an error message, 5 to 10 a warning (7 warns, for example), and 4 or
	 * fewer no message.
	 */
	public void checkAndVerifyColors(Bitmap bitmap) {
			int k;
			Color faceColor;
			if (editor.getThing2DToDraw().getMetal()== null )
			{
				faceColor = editor.getBackground();
			} else
				faceColor = editor.getThing2DToDraw().getMetal().getColor();
			
			Integer threshold = HelperDialogs.getBitmapImportThresholdDlg(this.editor);
			k = bitmap.checkReduceColors(faceColor, threshold);

			if (k > 10)
				DialogHelper.showMessageDialog(editor.getParentAWTWindow(),
						"This image has " + Integer.toString(k)
								+ " colors. This is beyond the capability of our silkscreen process. However, we may be able to use a silkscreen printer, provided the part is not more than 6\" tall, 10\" wide and 14\" long. Alternatively, you might want to investigate Digital Printing. ",
						"Silkscreen Color Error", JOptionPane.ERROR_MESSAGE);
			else if (k > 4)
				DialogHelper.showMessageDialog(editor.getParentAWTWindow(),
						"This image has " + Integer.toString(k)
								+ " colors. If using Silkscreening, each color requires a silkscreen fee. It is also not possible to silkscreen gradients. However, we may be able to use a silkscreen printer, provided the part is not more than 6\" tall, 10\" wide and 14\" long.",
						"Silkscreen Color Warning",
						JOptionPane.WARNING_MESSAGE);
		
	}

}

/*
 * Menu bar for an editor that keeps references to its show-toggle check boxes and its cutout
 * library menu, all stored later through setters. initShows copies the editor's draw-option flags
 * into the check boxes. checkShows copies the check box states into the canvas's draw options and
 * repaints. Each of them skips any item that was never set. refreshCutoutLibraryAndFastenersMenu
 * empties the stored menu and refills it through a builder and a director.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.menubar.builders.DefaultCutoutLibraryAndFastenersMenuBuilder;
import com.melrivel.viewer2D.modular.editor.menubar.builders.EditorCutoutLibraryAndFastenerMenuDirector;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.DesignerCheckBoxMenuItem;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class EditorMenuBar extends JMenuBar {

	/**
	 * initShows tolerates a null editor, but checkShows and the menu rebuild use it without a
	 * check.
	 */
	private final Editor editor;

	/**
	 * Stays null until its setter runs, and while null the refresh call does nothing.
	 */
	private JMenu cutoutLibraryAndFastenersMenu;

	// All show menu items so they can be initialized from the drawOptions
	private DesignerCheckBoxMenuItem showCutoutsMIT;
	private DesignerCheckBoxMenuItem showGraphicsMIT;
	private DesignerCheckBoxMenuItem showExclusionsMIT;
	private DesignerCheckBoxMenuItem showConstructionsMIT;
	private DesignerCheckBoxMenuItem showBuildSheetsMIT;
	private DesignerCheckBoxMenuItem showAbsoluteAreasMIT;
	private DesignerCheckBoxMenuItem showRectBoundsMIT;
	private DesignerCheckBoxMenuItem showAbsoluteSegmentsMIT;
	private DesignerCheckBoxMenuItem showRelativeSegmentsMIT;
	private DesignerCheckBoxMenuItem showMaskingsMIT;
	private DesignerCheckBoxMenuItem showAllVisibilitiesMIT;
	private DesignerCheckBoxMenuItem showProjectedBodiesMIT;
	private DesignerCheckBoxMenuItem showProjectedBodyHolesMIT;
	/**
	 * A plain menu item, not a check box. Neither sync method reads or writes it; only its getter
	 * exposes it.
	 */
	private EditorMenuItem showLayersMIT;

	/**
	 * Builds no menu items, so every item field is null until its setter is called.
	 */
	public EditorMenuBar(Editor editor) {
		this.editor = editor;
	}

	public Editor getEditor() {
		return editor;
	}

	/**
	 * Reads the options from editor.getDrawOptions(), while checkShows writes to the canvas's
	 * options. For example, showCutouts true in the editor's options ticks the cutouts box.
	 */
	public void initShows() {
		if (null != editor) {
			LayerDrawOptions options = editor.getDrawOptions();

			if (null != showConstructionsMIT) {
				// Some option names differ from the item names: constructions map to
				// showConstructs, maskings to showMasking, projected bodies to showProjectedBody
				// and their holes to showProjectedBodyHole.
				showConstructionsMIT.setSelected(options.showConstructs);
			}
			if (null != showCutoutsMIT) {
				showCutoutsMIT.setSelected(options.showCutouts);
			}
			if (null != showExclusionsMIT) {
				showExclusionsMIT.setSelected(options.showExclusions);
			}
			if (null != showGraphicsMIT) {
				showGraphicsMIT.setSelected(options.showGraphics);
			}
			if (null != showAbsoluteAreasMIT) {
				showAbsoluteAreasMIT.setSelected(options.showAbsoluteAreas);
			}
			if(null != showRectBoundsMIT) {
				showRectBoundsMIT.setSelected(options.showRectBounds);
			}
			if(null != showAbsoluteSegmentsMIT) {
				showAbsoluteSegmentsMIT.setSelected(options.showAbsoluteSegments);
			}
			if(null != showRelativeSegmentsMIT) {
				showRelativeSegmentsMIT.setSelected(options.showRelativeSegments);
			}
			if(null != showMaskingsMIT) {
				showMaskingsMIT.setSelected(options.showMasking);
			}
			if(null != showBuildSheetsMIT) {
				showBuildSheetsMIT.setSelected(options.showBuildSheets);
			}
			if (null != showAllVisibilitiesMIT) {
				showAllVisibilitiesMIT.setSelected(options.showAllVisibilities);
			}
			if (null != showProjectedBodiesMIT) {
				showProjectedBodiesMIT.setSelected(options.showProjectedBody);
			}
			if (null != showProjectedBodyHolesMIT) {
				showProjectedBodyHolesMIT.setSelected(options.showProjectedBodyHole);
			}
		}
	}

	public void checkShows() {
		// Unlike initShows, there is no null guard on the editor here.
		LayerDrawOptions options = editor.getCanvas().getDrawOptions();

		if (null != showConstructionsMIT) {
			// Writes straight into the option object's public fields, so the new flags take effect
			// on the next paint.
			options.showConstructs = showConstructionsMIT.isSelected();
		}
		if (null != showCutoutsMIT) {
			options.showCutouts = showCutoutsMIT.isSelected();
		}
		if (null != showExclusionsMIT) {
			options.showExclusions = showExclusionsMIT.isSelected();
		}
		if (null != showGraphicsMIT) {
			options.showGraphics = showGraphicsMIT.isSelected();
		}
		if (null != showAbsoluteAreasMIT) {
			options.showAbsoluteAreas = showAbsoluteAreasMIT.isSelected();
		}
		if(null != showRectBoundsMIT) {
			options.showRectBounds = showRectBoundsMIT.isSelected();
		}
		if(null != showAbsoluteSegmentsMIT) {
			options.showAbsoluteSegments = showAbsoluteSegmentsMIT.isSelected();
		}
		if(null != showRelativeSegmentsMIT) {
			options.showRelativeSegments = showRelativeSegmentsMIT.isSelected();
		}
		if(null != showMaskingsMIT) {
			options.showMasking = showMaskingsMIT.isSelected();
		}
		if(null != showBuildSheetsMIT) {
			options.showBuildSheets = showBuildSheetsMIT.isSelected();
		}
		if (null != showAllVisibilitiesMIT) {
			options.showAllVisibilities = showAllVisibilitiesMIT.isSelected();
		}
		if (null != showProjectedBodiesMIT) {
			options.showProjectedBody = showProjectedBodiesMIT.isSelected();
		}
		if (null != showProjectedBodyHolesMIT) {
			options.showProjectedBodyHole = showProjectedBodyHolesMIT.isSelected();
		}
		// A single repaint after all the flags are copied covers every toggled layer at once.
		editor.repaint();
	}

	public void setCutoutLibraryAndFastenersMenu(JMenu menu) {
		this.cutoutLibraryAndFastenersMenu = menu;
	}

	public void refreshCutoutLibraryAndFastenersMenu() {

		if (null != this.cutoutLibraryAndFastenersMenu) {
			// Clearing first keeps the rebuild from appending a second copy of every entry.
			this.cutoutLibraryAndFastenersMenu.removeAll();
			// The builder is given this menu bar, so the entries it creates can reach back to the
			// editor.
			DefaultCutoutLibraryAndFastenersMenuBuilder builder = new DefaultCutoutLibraryAndFastenersMenuBuilder(this);
			EditorCutoutLibraryAndFastenerMenuDirector director = new EditorCutoutLibraryAndFastenerMenuDirector();
			// The director drives the builder to fill the emptied menu in place.
			director.makeCutoutLibraryAndFastenerMenu(builder, this.cutoutLibraryAndFastenersMenu);
			
		}
	}

	/**
	 * @param showAbsoluteAreasMIT the showAbsoluteAreasMIT to set
	 */
	public void setShowAbsoluteAreasMIT(DesignerCheckBoxMenuItem showAbsoluteAreasMIT) {
		// Like the other item setters, this only stores the reference; call initShows afterwards
		// to match the current options.
		this.showAbsoluteAreasMIT = showAbsoluteAreasMIT;
	}

	/**
	 * @param showRectBoundsMIT the showRectBoundsMIT to set
	 */
	public void setShowRectBoundsMIT(DesignerCheckBoxMenuItem showRectBoundsMIT) {
		this.showRectBoundsMIT = showRectBoundsMIT;
	}

	/**
	 * @param showAbsoluteSegmentsMIT the showAbsoluteSegmentsMIT to set
	 */
	public void setShowAbsoluteSegmentsMIT(DesignerCheckBoxMenuItem showAbsoluteSegmentsMIT) {
		this.showAbsoluteSegmentsMIT = showAbsoluteSegmentsMIT;
	}

	/**
	 * @param showRelativeSegmentsMIT the showRelativeSegmentsMIT to set
	 */
	public void setShowRelativeSegmentsMIT(DesignerCheckBoxMenuItem showRelativeSegmentsMIT) {
		this.showRelativeSegmentsMIT = showRelativeSegmentsMIT;
	}

	/**
	 * @param showAllVisibilitiesMIT the showAllVisibilitiesMIT to set
	 */
	public void setShowAllVisibilitiesMIT(DesignerCheckBoxMenuItem showAllVisibilitiesMIT) {
		this.showAllVisibilitiesMIT = showAllVisibilitiesMIT;
	}

	public void setShowProjectedBodiesMIT(DesignerCheckBoxMenuItem showProjectedBodiesMIT) {
		// Becomes part of both sync methods as soon as it is non-null.
		this.showProjectedBodiesMIT = showProjectedBodiesMIT;
	}

	public void setShowProjectedBodyHolesMIT(DesignerCheckBoxMenuItem showProjectedBodyHolesMIT) {
		// Synced with the showProjectedBodyHole option by both sync methods.
		this.showProjectedBodyHolesMIT = showProjectedBodyHolesMIT;
	}

	/**
	 * @param showBuildSheetsMIT the showBuildSheetsMIT to set
	 */
	public void setShowBuildSheetsMIT(DesignerCheckBoxMenuItem showBuildSheetsMIT) {
		this.showBuildSheetsMIT = showBuildSheetsMIT;
	}

	/**
	 * @param showConstructionsMIT the showConstructionsMIT to set
	 */
	public void setShowConstructionsMIT(DesignerCheckBoxMenuItem showConstructionsMIT) {
		this.showConstructionsMIT = showConstructionsMIT;
	}

	/**
	 * @param showCutoutsMIT the showCutoutsMIT to set
	 */
	public void setShowCutoutsMIT(DesignerCheckBoxMenuItem showCutoutsMIT) {
		this.showCutoutsMIT = showCutoutsMIT;
	}

	/**
	 * @param showExclusionsMIT the showExclusionsMIT to set
	 */
	public void setShowExclusionsMIT(DesignerCheckBoxMenuItem showExclusionsMIT) {
		this.showExclusionsMIT = showExclusionsMIT;
	}

	/**
	 * @param showGraphicsMIT the showGraphicsMIT to set
	 */
	public void setShowGraphicsMIT(DesignerCheckBoxMenuItem showGraphicsMIT) {
		this.showGraphicsMIT = showGraphicsMIT;
	}

	/**
	 * @param showMaskingsMIT the showMaskingsMIT to set
	 */
	public void setShowMaskingsMIT(DesignerCheckBoxMenuItem showMaskingsMIT) {
		this.showMaskingsMIT = showMaskingsMIT;
	}

	/**
	 * @return the showLayersMIT
	 */
	public EditorMenuItem getShowLayersMIT() {
		// May return null if setShowLayersMIT was never called.
		return showLayersMIT;
	}

	/**
	 * @param showLayersMIT the showLayersMIT to set
	 */
	public void setShowLayersMIT(EditorMenuItem showLayersMIT) {
		// Only stored here; no other method of this class uses it.
		this.showLayersMIT = showLayersMIT;
	}
}

/*
 * Holds classpath resource names for the application's icons, design-check example pictures and
 * enclosure template diagrams as string constants, grouped by the toolbar or screen folder they
 * come from. It also builds a lookup from template name to that template's faces diagram. The
 * constants are set from literals, so they are compile-time constants: the compiler copies their
 * text into every class that uses them, and a changed path takes effect only after those classes
 * are recompiled. The map is the only runtime state; the static initializer fills it once, and
 * several template names share one diagram.
 */
package com.melrivel.res;

import java.util.HashMap;
import java.util.Map;

/**
 * Only static members are declared. Reading one of the string constants does not trigger class
 * initialization, so the map is filled only when the map itself or another non-constant member is
 * first touched.
 */
public class ImagePathsResource {

    /**
     * Keyed by template display name, with one of the *_TEMPLATE_DIAGRAM_IMAGE_PATH constants as
     * the value. The final modifier fixes only the reference, so the HashMap stays writable and
     * unsynchronized, and get on a name that was never put returns null.
     */
    public final static Map<String, String> templateIDToTemplateFacesDiagram = new HashMap<String, String>();

	/**
	 * Every value below is a resource name resolved against the classpath, and nothing checks it
	 * at compile time, so moving or renaming an image file needs the matching string changed here
	 * by hand.
	 */
	public static final String EXPLODE_IMAGE_PATH = "com/melrivel/icons/button-enlarge-diagram.png";
	public static final String EDIT_CROSSHAIR = "com/melrivel/icons/3D_edit_crosshair.png";

	public static final String BRAND_PD = "com/melrivel/icons/PD-brand-dialog.png";

	/**
	 * Unlike the neighbouring icons, this file sits in the res package, and its name contains a
	 * space that must be kept exactly for the resource lookup to find it.
	 */
	public static final String ICON_PD = "com/melrivel/res/Melrivel Designer.png";
	public static final String SECURE = "com/melrivel/icons/Startup-Dialogue-secure.png";

	public static final String LIBRARY_TITLE = "com/melrivel/icons/Library-Manager-title.png";

	/**
	 * Main 2D editor toolbar; every path in this block is under editor2D/toolbar, so relocating
	 * that folder means editing each line of the block.
	 */
	public static final String ACCEPT_IMAGE_PATH = "com/melrivel/icons/editor2D/toolbar/changes-accept.png";
	public static final String REJECT_IMAGE_PATH = "com/melrivel/icons/editor2D/toolbar/changes-reject.png";
	public static final String ZOOM_IN_IMAGE_PATH = "com/melrivel/icons/editor2D/toolbar/view-zoom-in.png";
	public static final String ZOOM_OUT_IMAGE_PATH = "com/melrivel/icons/editor2D/toolbar/view-zoom-out.png";
	public static final String RESET_VIEW_IMAGE_PATH = "com/melrivel/icons/editor2D/toolbar/view-reset.png";
	public static final String CUT_IMAGE_PATH = "com/melrivel/icons/editor2D/toolbar/edit-cut.png";
	public static final String COPY_IMAGE_PATH = "com/melrivel/icons/editor2D/toolbar/edit-copy.png";
	public static final String PAST_IMAGE_PATH = "com/melrivel/icons/editor2D/toolbar/edit-paste.png";
	public static final String UNDO_IMAGE_PATH = "com/melrivel/icons/editor2D/toolbar/edit-undo.png";
	public static final String REDO_IMAGE_PATH = "com/melrivel/icons/editor2D/toolbar/edit-redo.png";
	public static final String SHOW_OUTSIDE_IMAGE_PATH = "com/melrivel/icons/editor2D/toolbar/part-view-outside.png";
	public  static final String SHOW_INSIDE_IMAGE_PATH = "com/melrivel/icons/editor2D/toolbar/part-view-inside.png";
	public static final String SHOW_PART_TREE_IMAGE_PATH = "com/melrivel/icons/editor2D/toolbar/part-view-tree.png";
	public static final String SHOW_GRID_IMAGE_PATH = "com/melrivel/icons/editor2D/toolbar/grid-show.png";
	public static final String GRID_SIZE_IMAGE_PATH = "com/melrivel/icons/editor2D/toolbar/grid-size.png";
	public static final String GRID_SNAP_IMAGE_PATH = "com/melrivel/icons/editor2D/toolbar/grid-snap.png";
	public static final String PAN_IMAGE_PATH = "com/melrivel/icons/editor2D/toolbar/view-pan.png";
	public static final String SHORT_DIVIDER_IMAGE_PATH = "com/melrivel/icons/editor2D/toolbar/divider-short-part-view.png";
	public static final String SHOW_BACK_IMAGE_PATH = "com/melrivel/icons/editor2D/toolbar/part-view-back.png";
	public static final String SHOW_FRONT_IMAGE_PATH = "com/melrivel/icons/editor2D/toolbar/part-view-front.png";
	public static final String TALL_DIVIDER_IMAGE_PATH = "com/melrivel/icons/editor2D/toolbar/divider-tall.png";

	public static final String ADD_IMAGE_PATH = "com/melrivel/icons/editor2D/contextbar/new-layer-note.png";
	/**
	 * Same file as DELETE_LAYER_IMAGE_PATH further down, so replacing layers-delete.png changes
	 * both buttons at once.
	 */
	public static final String DELETE_IMAGE_PATH = "com/melrivel/icons/editor2D/contextbar/layers-delete.png";
	public static final String DIVIDER_IMAGE_PATH = "com/melrivel/icons/editor2D/contextbar/divider.png";
	public static final String VISIBLE_IMAGE_PATH = "com/melrivel/icons/editor2D/contextbar/layers-visible.png";
	public static final String MOVEUP_IMAGE_PATH = "com/melrivel/icons/editor2D/contextbar/layers-move-up.png";
	public static final String MOVEDOWN_IMAGE_PATH = "com/melrivel/icons/editor2D/contextbar/layers-move-down.png";
	public static final String NAME_IMAGE_PATH = "com/melrivel/icons/editor2D/contextbar/layers-name-label.png";
	public static final String DELETE_LAYER_IMAGE_PATH = "com/melrivel/icons/editor2D/contextbar/layers-delete.png";
	public static final String SHOW_HIDE_LAYERS_IMAGE_PATH = "com/melrivel/icons/editor2D/contextbar/show-hide-layers.png";
	public static final String SHOW_NOTE_IMAGE_PATH = "com/melrivel/icons/editor2D/contextbar/show-hide-notes.png";
	public static final String NEXT_NOTE_IMAGE_PATH = "com/melrivel/icons/editor2D/contextbar/note-next.png";
	public static final String PREVIOUS_NOTE_IMAGE_PATH = "com/melrivel/icons/editor2D/contextbar/note-previous.png";
	public static final String SHOW_HIDE_IMAGE_PATH = "com/melrivel/icons/editor2D/contextbar/show-hide-help.png";

	/**
	 * Sketch bar images for the 2D drawing tools and modes; the mode-* and tools-* files share the
	 * one editor2D/sketchbar folder.
	 */
	public static final String ARC_IMAGE_PATH = "com/melrivel/icons/editor2D/sketchbar/create-arc.png";
	public static final String CIRCLE_IMAGE_PATH = "com/melrivel/icons/editor2D/sketchbar/create-circle.png";
	public static final String ELLIPSE_IMAGE_PATH = "com/melrivel/icons/editor2D/sketchbar/create-elipse.png";
	public static final String BITMAP_IMAGE_PATH = "com/melrivel/icons/editor2D/sketchbar/create-image.png";
	public static final String LINE_IMAGE_PATH = "com/melrivel/icons/editor2D/sketchbar/create-line.png";
	public static final String PATH_IMAGE_PATH = "com/melrivel/icons/editor2D/sketchbar/create-path.png";
	public static final String RECTANGLE_IMAGE_PATH = "com/melrivel/icons/editor2D/sketchbar/create-rectangle.png";
	public static final String TEXT_IMAGE_PATH = "com/melrivel/icons/editor2D/sketchbar/create-text.png";
	public static final String MOVE_IMAGE_PATH = "com/melrivel/icons/editor2D/sketchbar/edit-move.png";
	public static final String CONSTRUCT_IMAGE_PATH = "com/melrivel/icons/editor2D/sketchbar/mode-construct.png";
	public static final String CUTOUT_IMAGE_PATH = "com/melrivel/icons/editor2D/sketchbar/mode-cutout.png";
	public static final String EXCLUSION_IMAGE_PATH = "com/melrivel/icons/editor2D/sketchbar/mode-exclusion.png";
	public static final String GRAPHICS_IMAGE_PATH = "com/melrivel/icons/editor2D/sketchbar/mode-graphics.png";
	public static final String MASKING_IMAGE_PATH = "com/melrivel/icons/editor2D/sketchbar/mode-masking.png";
	public static final String DIMENSION_IMAGE_PATH = "com/melrivel/icons/editor2D/sketchbar/tools-dimension.png";
	public static final String LIBRARY_IMAGE_PATH = "com/melrivel/icons/editor2D/sketchbar/tools-library.png";
	public static final String MEASURE_IMAGE_PATH = "com/melrivel/icons/editor2D/sketchbar/tools-measure.png";
	public static final String TRIM_IMAGE_PATH = "com/melrivel/icons/editor2D/sketchbar/tools-trim.png";
	/**
	 * The file is tools-array.png, so a search for the constant's own name will not lead to the
	 * image.
	 */
	public static final String PATTERNGROUP_IMAGE_PATH = "com/melrivel/icons/editor2D/sketchbar/tools-array.png";
	public static final String CALLOUT2D_IMAGE_PATH = "com/melrivel/icons/editor2D/sketchbar/tools-callout.png";
	public static final String GRAIN_IMAGE_PATH = "com/melrivel/icons/editor2D/sketchbar/tools-grain-dir.png";

	/**
	 * 3D editor images live in editor3d, a separate folder from editor2D. The 2D and 3D versions
	 * of a tool (pan, measure, dimension, reset view, part tree) are therefore distinct files that
	 * can differ.
	 */
	public static final String BLANK_BUTTON_IMAGE_PATH = "com/melrivel/icons/editor3d/blank-button.png";
	public static final String CREATE_SUBASSEMBLY_IMAGE_PATH = "com/melrivel/icons/editor3d/create-subassembly.png";
	public static final String EDIT_FACE_IMAGE_PATH = "com/melrivel/icons/editor3d/edit-face.png";
	/**
	 * Shares the file name edit-move.png with MOVE_IMAGE_PATH but comes from the editor3d folder,
	 * so the two are different images.
	 */
	public static final String MOVE_ROTATE_IMAGE_PATH = "com/melrivel/icons/editor3d/edit-move.png";
	/**
	 * Same file as PART_SHOW_HIDE_IMAGE_PATH, so an edit to hide-show.png shows up on both.
	 */
	public static final String HIDE_SHOW_IMAGE_PATH = "com/melrivel/icons/editor3d/hide-show.png";

	public static final String DIMENSION3D_IMAGE_PATH = "com/melrivel/icons/editor3d/tools-dimension.png";
	public static final String MEASURE3D_IMAGE_PATH = "com/melrivel/icons/editor3d/tools-measure.png";
	/**
	 * The 3D callout image is create-callout.png, whereas the 2D one is tools-callout.png in the
	 * sketch bar folder.
	 */
	public static final String CALLOUT3D_IMAGE_PATH = "com/melrivel/icons/editor3d/create-callout.png";
	public static final String FACE_TO_FRONT_IMAGE_PATH = "com/melrivel/icons/editor3d/tools-face-front.png";

	public static final String PROPERTIES_IMAGE_PATH = "com/melrivel/icons/editor3d/edit-properties.png";
	/**
	 * The unflatten constant maps to enclosure-bent.png and the flatten constant to
	 * enclosure-flat.png, so the file names describe the enclosure shape rather than the action.
	 */
	public static final String UNFLATTEN_IMAGE_PATH = "com/melrivel/icons/editor3d/enclosure-bent.png";
	public static final String FLATTEN_IMAGE_PATH = "com/melrivel/icons/editor3d/enclosure-flat.png";
	public static final String NEW_IMAGE_PATH = "com/melrivel/icons/editor3d/file-new.png";

	public static final String OPEN_IMAGE_PATH = "com/melrivel/icons/editor3d/file-open.png";
	public static final String SAVE_IMAGE_PATH = "com/melrivel/icons/editor3d/file-save.png";
	public static final String SAVE_NEW_IMAGE_PATH = "com/melrivel/icons/editor3d/file-save-as.png";
	public static final String HELP_IMAGE_PATH = "com/melrivel/icons/editor3d/help-help.png";

	public static final String VIEW_AXIS_IMAGE_PATH = "com/melrivel/icons/editor3d/view-axis.png";
	public static final String PAN3D_IMAGE_PATH = "com/melrivel/icons/editor3d/view-pan.png";
	public static final String ROTATE3D_IMAGE_PATH = "com/melrivel/icons/editor3d/view-rotate.png";
	public static final String RESET_VIEW3D_IMAGE_PATH = "com/melrivel/icons/editor3d/view-reset.png";

	public static final String SHOW_PART_TREE3D_IMAGE_PATH = "com/melrivel/icons/editor3d/part-view-tree.png";
	public static final String PART_SHOW_HIDE_IMAGE_PATH = "com/melrivel/icons/editor3d/hide-show.png";


	/**
	 * Design-check example pictures; several file names here contain spaces, which must be
	 * reproduced character for character in the string.
	 */
	public final static String PROTRUDED_PEM = "com/melrivel/icons/designchecks/Protruding PEM.jpg";
	public final static String PROTRUDED_PEM_OTHER_SIDE = "com/melrivel/icons/designchecks/Protruding PEM from other side.jpg";
	public final static String BARE_METAL_EXAMPLE = "com/melrivel/icons/designchecks/bare-metal-example.png";
	public final static String NO_FINISH_EXAMPLE = "com/melrivel/icons/designchecks/nofinish-metal-example.jpg";
	/**
	 * The upper-case .JPG extension is part of the name, and resource lookups inside a jar are
	 * case-sensitive, so the file must carry exactly this extension.
	 */
	public final static String BLACK_GRAPHIC_BLACK_SCREW_EXAMPLE = "com/melrivel/icons/designchecks/black-graphic-black-screw-example.JPG";
	public final static String BLACK_COLOR_BLACK_SCREW_EXAMPLE = "com/melrivel/icons/designchecks/black-color-black-screw-example.jpg";
	/**
	 * This one also ends in an upper-case extension, .PNG, which must match the stored file name
	 * exactly.
	 */
	public final static String DESIGN_CHECK_EYELET_SAMPLE_IMAGE = "com/melrivel/icons/designchecks/eyelet_sample.PNG";
	public final static String DESIGN_CHECK_PANTONE_YELLOW_142C_EXAMPLE =
		"com/melrivel/icons/designchecks/Pantone-142C-on-Black-Powdercoat.jpg";
	public final static String SILKSCREEN_GRAINED_FINISH_EXAMPLE = "/com/melrivel/icons/designchecks/silkscreen-grained-finish.jpg";
	/**
	 * These two pictures are stored beside the design-check handler package rather than in the
	 * icons folder, so moving that package must carry the images along.
	 */
	public final static String NOTCHED_BEND_EXAMPLE = "com/melrivel/designcheck/thing2d/handlers/notched_bend_example.PNG";
	public final static String NOTCHED_BEND_PEM_EXAMPLE = "com/melrivel/designcheck/thing2d/handlers/notched_bend_pem_example.PNG";

	/**
	 * Icons taken straight from the top of the icons folder. DELETE_ITEM_PATH uses
	 * library-delete.png, a different file from the layers-delete.png used by the context bar.
	 */
	public final static String MAGNIFYING_GLASS_PATH = "com/melrivel/icons/search-icon.png";
	public final static String CREATE_NEW_CUTOUT_PATH = "com/melrivel/icons/create-cutout.png";
	public final static String DELETE_ITEM_PATH = "com/melrivel/icons/library-delete.png";
	public final static String EDIT_ITEM_PATH = "com/melrivel/icons/edit-cutout.png";
	public final static String EXPORT_TO_FILE_PATH = "com/melrivel/icons/export-file.png";
	public final static String NEW_CATEGORY_PATH = "com/melrivel/icons/new-category.png";
	public final static String NEW_ITEM_FROM_FILE_PATH = "com/melrivel/icons/new-item-from-file.png";
	public final static String PLACE_ITEM_PATH = "com/melrivel/icons/place-cutout.png";
	public final static String UPDATE_WITH_FILE_PATH = "com/melrivel/icons/update-with-file.png";

	/**
	 * Diagram images for the enclosure templates; each of these twelve is used by at least one key
	 * in the static block below, and several are shared.
	 */
	public final static String ATX_TEMPLATE_DIAGRAM_IMAGE_PATH = "com/melrivel/images/templates/atx.jpg";
	public final static String CONSOLET_TEMPLATE_DIAGRAM_IMAGE_PATH = "com/melrivel/images/templates/consolet.jpg";
	public final static String EXTRUDED_AL_TEMPLATE_DIAGRAM_IMAGE_PATH = "com/melrivel/images/templates/extruded-aluminum.jpg";
	public final static String LSHAPE_TEMPLATE_DIAGRAM_IMAGE_PATH = "com/melrivel/images/templates/lshape.jpg";
	public final static String MINI_ITX_NOPCI_TEMPLATE_DIAGRAM_IMAGE_PATH = "com/melrivel/images/templates/mini-itx-no-pci.jpg";
	public final static String MINI_ITX_TEMPLATE_DIAGRAM_IMAGE_PATH = "com/melrivel/images/templates/mini-itx.jpg";
	public final static String RACKMOUNT_TEMPLATE_DIAGRAM_IMAGE_PATH = "com/melrivel/images/templates/rackmount.jpg";
	public final static String RECESSED_CONSOLET_TEMPLATE_DIAGRAM_IMAGE_PATH = "com/melrivel/images/templates/recessed-consolet.jpg";
	public final static String SLOPED_TOP_CONSOLET_TEMPLATE_DIAGRAM_IMAGE_PATH = "com/melrivel/images/templates/sloped-top-consolet.jpg";
	public final static String TIERED_CONSOLET_TEMPLATE_DIAGRAM_IMAGE_PATH = "com/melrivel/images/templates/tiered-consolet.jpg";
	public final static String USHAPE_TEMPLATE_DIAGRAM_IMAGE_PATH = "com/melrivel/images/templates/ushape.jpg";
	public final static String FIVE_SIDED_BOX_TEMPLATE_DIAGRAM_IMAGE_PATH = "com/melrivel/images/templates/5-sided-box.jpg";

    static {
    	 // Keys are matched by HashMap.get with exact string equality, so case, hyphens and
    	 // spacing matter: "Mini-ITX Template" and "Mini ITX Template (no PCI)" are different
    	 // keys, and "Mini ITX Template" would return null. The block must stay below the map's
    	 // declaration, since static initializers run in textual order and the map has to exist
    	 // first.
    	 templateIDToTemplateFacesDiagram.put("ATX Template", ATX_TEMPLATE_DIAGRAM_IMAGE_PATH);
    	 templateIDToTemplateFacesDiagram.put("Mini ITX Template (no PCI)", MINI_ITX_NOPCI_TEMPLATE_DIAGRAM_IMAGE_PATH);
    	 templateIDToTemplateFacesDiagram.put("Mini-ITX Template", MINI_ITX_TEMPLATE_DIAGRAM_IMAGE_PATH);

    	 // Six extruded aluminum types, A through F, all map to the one extruded-aluminum.jpg, so
    	 // get for Type C returns the same string as for Type A.
    	 templateIDToTemplateFacesDiagram.put("1U Extruded Aluminum Type A Template", EXTRUDED_AL_TEMPLATE_DIAGRAM_IMAGE_PATH);
    	 templateIDToTemplateFacesDiagram.put("1U Extruded Aluminum Type B Template", EXTRUDED_AL_TEMPLATE_DIAGRAM_IMAGE_PATH);
    	 templateIDToTemplateFacesDiagram.put("1U Extruded Aluminum Type C Template", EXTRUDED_AL_TEMPLATE_DIAGRAM_IMAGE_PATH);
    	 templateIDToTemplateFacesDiagram.put("1U Extruded Aluminum Type D Template", EXTRUDED_AL_TEMPLATE_DIAGRAM_IMAGE_PATH);
    	 templateIDToTemplateFacesDiagram.put("1U Extruded Aluminum Type E Template", EXTRUDED_AL_TEMPLATE_DIAGRAM_IMAGE_PATH);
    	 templateIDToTemplateFacesDiagram.put("1U Extruded Aluminum Type F Template", EXTRUDED_AL_TEMPLATE_DIAGRAM_IMAGE_PATH);

    	 // Five rackmount variants share rackmount.jpg; giving one of them its own diagram needs a
    	 // new constant and a change to just that put.
    	 templateIDToTemplateFacesDiagram.put("Rackmount Template", RACKMOUNT_TEMPLATE_DIAGRAM_IMAGE_PATH);
    	 templateIDToTemplateFacesDiagram.put("Rackmount with Mounting Brackets Template", RACKMOUNT_TEMPLATE_DIAGRAM_IMAGE_PATH);
    	 templateIDToTemplateFacesDiagram.put("Rear Bend Rackmount Template", RACKMOUNT_TEMPLATE_DIAGRAM_IMAGE_PATH);
    	 templateIDToTemplateFacesDiagram.put("3 Piece Rackmount Template", RACKMOUNT_TEMPLATE_DIAGRAM_IMAGE_PATH);
    	 templateIDToTemplateFacesDiagram.put("Step-Down Rackmount Template", RACKMOUNT_TEMPLATE_DIAGRAM_IMAGE_PATH);

    	 // The consolet keys do not end in Template, and the sloped one is just "Sloped Top", so
    	 // callers must pass these shorter names.
    	 templateIDToTemplateFacesDiagram.put("Consolet", CONSOLET_TEMPLATE_DIAGRAM_IMAGE_PATH);
    	 templateIDToTemplateFacesDiagram.put("Recessed Consolet", RECESSED_CONSOLET_TEMPLATE_DIAGRAM_IMAGE_PATH);
    	 templateIDToTemplateFacesDiagram.put("Sloped Top", SLOPED_TOP_CONSOLET_TEMPLATE_DIAGRAM_IMAGE_PATH);
    	 // This key was already put two lines above with the same path, so this put only
    	 // overwrites an identical value: 27 put calls leave 26 entries.
    	 templateIDToTemplateFacesDiagram.put("Recessed Consolet", RECESSED_CONSOLET_TEMPLATE_DIAGRAM_IMAGE_PATH);
    	 templateIDToTemplateFacesDiagram.put("Tiered Consolet", TIERED_CONSOLET_TEMPLATE_DIAGRAM_IMAGE_PATH);

    	 // "L-Shape with Base Mounts" has no Template suffix while its U-shape counterpart does,
    	 // so each must be looked up in its exact listed form.
    	 templateIDToTemplateFacesDiagram.put("L-Shape Template", LSHAPE_TEMPLATE_DIAGRAM_IMAGE_PATH);
    	 templateIDToTemplateFacesDiagram.put("L-Shape with Cover Mounts Template", LSHAPE_TEMPLATE_DIAGRAM_IMAGE_PATH);
    	 templateIDToTemplateFacesDiagram.put("L-Shape with Base Mounts", LSHAPE_TEMPLATE_DIAGRAM_IMAGE_PATH);

    	 // Four U-shape variants resolve to ushape.jpg, so adding another variant only needs one
    	 // more put with this constant.
    	 templateIDToTemplateFacesDiagram.put("U-Shape Template", USHAPE_TEMPLATE_DIAGRAM_IMAGE_PATH);
    	 templateIDToTemplateFacesDiagram.put("U-Shape with Divider Template", USHAPE_TEMPLATE_DIAGRAM_IMAGE_PATH);
    	 templateIDToTemplateFacesDiagram.put("U-Shape with Cover Mounts Template", USHAPE_TEMPLATE_DIAGRAM_IMAGE_PATH);
    	 templateIDToTemplateFacesDiagram.put("U-Shape with Base Mounts Template", USHAPE_TEMPLATE_DIAGRAM_IMAGE_PATH);

    	 // The only key for 5-sided-box.jpg.
    	 templateIDToTemplateFacesDiagram.put("5-Sided Enclosure Template", FIVE_SIDED_BOX_TEMPLATE_DIAGRAM_IMAGE_PATH);
    }
}

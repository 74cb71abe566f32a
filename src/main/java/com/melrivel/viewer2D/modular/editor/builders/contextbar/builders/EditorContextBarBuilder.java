/*
 * Creates every tool shown in the 2D editor's context bar and owns the EditorContextBar those
 * tools are registered into. Each tool is bound to the one Editor passed to the constructor. Each
 * build method returns a new tool per call, so calling one twice yields two separate tools.
 * EditorContextBarDirector, in the same package, calls these methods in a fixed sequence, reads
 * the contextBar field directly and uses the package-private builders, so the builder does no
 * registration itself. The one tool defined inline is an anonymous ContextTool that shows a
 * design-classification label for the thing currently drawn.
 */
package com.melrivel.viewer2D.modular.editor.builders.contextbar.builders;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.context.CornerRadiusTool;
import com.melrivel.viewer2D.modular.editor.context.DepthTool;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.context.PocketTool;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextSeparatorTool;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextTool;
import com.melrivel.viewer2D.modular.editor.toolbar.LayersTool;
import com.melrivel.viewer2D.modular.editor.toolbar.ModeHelpTool;
import com.melrivel.viewer2D.modular.editor.toolbar.PatternPanelTool;
import com.melrivel.viewer2D.modular.editor.toolbar.PropertiesTitleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.actionTools.MirrorXTool;
import com.melrivel.viewer2D.modular.editor.toolbar.actionTools.MirrorYTool;
import com.melrivel.viewer2D.modular.editor.toolbar.aligntools.AlignmentToolBar;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.AddToLibraryTool;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.AssemblyNameTool;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.EditAssemblyThing2DTool;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.FootprintParameterTool;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.ReplacePlaceholderFromLibraryTool;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.ReplacePlaceholderWithFastenerTool;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.UnGroupTool;
import com.melrivel.viewer2D.modular.editor.toolbar.compositePathTools.ArcOrLineSegmentTool;
import com.melrivel.viewer2D.modular.editor.toolbar.compositePathTools.CloseCompositePathTool;
import com.melrivel.viewer2D.modular.editor.toolbar.compositePathTools.ContinueEditingCompositePathTool;
import com.melrivel.viewer2D.modular.editor.toolbar.groupTools.DistributeToolBar;
import com.melrivel.viewer2D.modular.editor.toolbar.groupTools.GroupTool;
import com.melrivel.viewer2D.modular.editor.toolbar.measurements.DiffXTool;
import com.melrivel.viewer2D.modular.editor.toolbar.measurements.DiffYTool;
import com.melrivel.viewer2D.modular.editor.toolbar.measurements.DistanceTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.AddScrewTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.Editor2DSnapPtVisibilityTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.InsideOutsideTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.IsLockedTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.IsTemplateTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.NotesTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.PathTypeSelectorTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.RemoveVisibilityTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.ReplaceFastenerTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.SendThingToBackTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.ViewThing3DVisibilityTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.VisibilityTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.countersink.CountersinkPanelTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.drilledHole.DrilledHolePanelTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.tappedHole.TappedHolePanelTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FillTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontFamilyTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontSizeTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.LineThicknessTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.PartMarkingFontFamilyTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.SVGToFileTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.SaveImageToFileTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.SaveVectorGraphicToFileTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.SilkscreenColorTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.TextFieldTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.AngleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.BendAngleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.DiamTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.EdgeLengthTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.EndPtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.HeightTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.InnerRadiusTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.LengthTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.NumberTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.OriginTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusXTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusYTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RotateTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.ScaleXTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.ScaleYTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.SpacingTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.StartingAngleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.WidthTool;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class EditorContextBarBuilder {

  /**
   * The editor every built tool receives; the special-note tool also reads the drawn thing from it
   * each time its visibility is checked.
   */
  protected final Editor editor;
  /**
   * Created once per builder and never replaced, so all tools a director registers for this
   * builder land in this same bar and its context manager.
   */
  protected final EditorContextBar contextBar;

  /**
   * Builds the context bar at once from the same editor, so the bar exists before any tool is made
   * and needs no separate setup call.
   */
  public EditorContextBarBuilder(final Editor editor) {
    this.editor = editor;
    this.contextBar = new EditorContextBar(editor);
  }

  public ModeHelpTool buildModeHelpTool() {
    return new ModeHelpTool(editor);
  }

  /**
   * Passes true as the extra flag, as every flagged tool here does except the three hole panel
   * tools below, which pass false.
   */
  public LayersTool buildLayersTool() {
    return new LayersTool(editor, true);
  }

  public InsideOutsideTool buildInsideOutsideTool() {
    return new InsideOutsideTool(editor);
  }

  public Editor2DSnapPtVisibilityTool buildSnapPtVisibilityTool() {
    return new Editor2DSnapPtVisibilityTool(editor);
  }

  public IsTemplateTool buildIsTemplateTool() {
    return new IsTemplateTool(editor);
  }

  public IsLockedTool buildIsLockedTool() {
    return new IsLockedTool(editor);
  }

  public FillTool buildFillTool() {
    return new FillTool(editor);
  }
  
  public LineThicknessTool buildLineThicknessTool() {
    return new LineThicknessTool(editor);
  }
  
  public AssemblyNameTool buildAssemblyNameTool() {
    return new AssemblyNameTool(editor, true);
  }
  
  public PathTypeSelectorTool buildPathTypeSelectorTool() {
    return new PathTypeSelectorTool(editor);
  }
  
  /**
   * The first argument is the text "Color"; the trailing true matches the other flagged tools.
   */
  public SilkscreenColorTool buildSilkscreenColorTool() {
    return new SilkscreenColorTool("Color", editor, true);
  }
  
  public FootprintParameterTool buildFootprintParameterTool() {
    return new FootprintParameterTool(editor, true);
  }
  
  public MirrorXTool buildReflectXTool() {
    return new MirrorXTool(editor);
  }
  
  public MirrorYTool buildReflectYTool() {
    return new MirrorYTool(editor);
  }

  public OriginTool buildOriginTool() {
    return new OriginTool(editor);
  }

  public ScaleXTool buildScaleXTool() {
    return new ScaleXTool(editor);
  }

  public ScaleYTool buildScaleYTool() {
    return new ScaleYTool(editor);
  }
  
  public RotateTool buildRotateTool() {
    return new RotateTool(editor);
  }
  
  public VisibilityTool buildVisibilityTool() {
    return new VisibilityTool(editor);
  }
  
  /**
   * Returns null instead of a tool; the director still passes this result to the context manager
   * when the admin preference is on, and because the method is public and not final a subclass can
   * return a real tool.
   */
  public ViewThing3DVisibilityTool buildViewThing3DVisibilityTool() {
    return null;
  }
  
  public RemoveVisibilityTool buildRemoveVisibilityTool() {
    return new RemoveVisibilityTool(editor);
  }
  
  public GroupTool buildGroupTool() {
    return new GroupTool(editor);
  }
  
  public UnGroupTool buildUnGroupTool() {
    return new UnGroupTool(editor);
  }
  
  public AddToLibraryTool buildAddToLibraryTool() {
    return new AddToLibraryTool(editor);
  }
  
  public ReplacePlaceholderFromLibraryTool buildReplacePlaceholderFromLibraryTool() {
    return new ReplacePlaceholderFromLibraryTool(editor);
  }
  
  public ReplacePlaceholderWithFastenerTool buildReplacePlaceholderWithFastenerTool() {
    return new ReplacePlaceholderWithFastenerTool(editor);
  }
  
  public EditAssemblyThing2DTool buildEditAssemblyThing2DTool() {
    return new EditAssemblyThing2DTool(editor);
  }
  
  public SendThingToBackTool buildSendThingToBackTool() {
    return new SendThingToBackTool(editor);
  }
  
  /**
   * This and the next two hole panel builders are the only ones here that pass false as the flag.
   */
  public CountersinkPanelTool buildCountersinkPanelTool() {
    return new CountersinkPanelTool(editor, false);
  }
  
  public TappedHolePanelTool buildTappedHolePanelTool() {
    return new TappedHolePanelTool(editor, false);
  }
  
  public DrilledHolePanelTool buildDrilledHolePanelTool() {
    return new DrilledHolePanelTool(editor, false);
  }
  
  public CloseCompositePathTool buildCloseCompositePathTool() {
    return new CloseCompositePathTool(editor);
  }
  
  public ContinueEditingCompositePathTool buildContinueEditingCompositePathTool() {
    return new ContinueEditingCompositePathTool(editor);
  }
  
  public RadiusTool buildRadiusTool() {
    return new RadiusTool(editor);
  }

  public LengthTool buildLengthTool() {
    return new LengthTool(editor);
  }

  public WidthTool buildWidthTool() {
    return new WidthTool(editor);
  }
  
  public NumberTool buildNumberTool() {
    return new NumberTool(editor);
  }
  
  public RadiusXTool buildRadiusXTool() {
    return new RadiusXTool(editor);
  }

  public RadiusYTool buildRadiusYTool() {
    return new RadiusYTool(editor);
  }

  public DiamTool buildDiamTool() {
    return new DiamTool(editor);
  }
  
  public DiffXTool buildDiffXTool() {
    return new DiffXTool(editor);
  }
  
  public DiffYTool buildDiffYTool() {
    return new DiffYTool(editor);
  }
  
  public DistanceTool buildDistanceTool() {
    return new DistanceTool(editor);
  }
  
  public StartingAngleTool buildStartingAngleTool() {
    return new StartingAngleTool(editor);
  }
  
  public EdgeLengthTool buildEdgeLengthTool() {
    return new EdgeLengthTool(editor);
  }
  
  public AngleTool buildAngleTool() {
    return new AngleTool(editor);
  }
  
  public HeightTool buildHeightTool() {
    return new HeightTool(editor);
  }
  
  public BendAngleTool buildBendAngleTool() {
    return new BendAngleTool(editor);
  }
  
  public InnerRadiusTool buildInnerRadiusTool() {
    return new InnerRadiusTool(editor);
  }
  
  public EndPtTool buildEndPtTool() {
    return new EndPtTool(editor);
  }
  
  /**
   * The font size, family and style tools are built separately; the director subscribes the size
   * and style tools to the family tool so a family change reaches both.
   */
  public FontSizeTool buildFontSizeTool() {
    return new FontSizeTool(editor, true);
  }
    
  public FontFamilyTool buildFontFamilyTool() {
    return new FontFamilyTool(editor, true);
  }
  
  public FontStyleTool buildFontStyleTool() {
    return new FontStyleTool(editor, true);
  }
  
  public TextFieldTool buildTextFieldTool() {
    return new TextFieldTool(editor);
  }
  
  public AlignmentToolBar buildAlignmentToolBar() {
    return new AlignmentToolBar(editor);
  }
  
  public DistributeToolBar buildDistributeToolBar() {
    return new DistributeToolBar(editor);
  }
  
  public PatternPanelTool buildPatternToolBar() {
    return new PatternPanelTool(editor);
  }
  
  public SpacingTool buildSpacingTool() {
    return new SpacingTool(editor);
  }
  
  public ArcOrLineSegmentTool buildArcOrLineSegmentTool() {
    return new ArcOrLineSegmentTool(editor);
  }
  
  /**
   * Uses an empty string as the third argument; buildAddScrewTool passes the same pair of true and
   * an empty string.
   */
  public ReplaceFastenerTool buildReplaceFastenerTool() {
    return new ReplaceFastenerTool(editor, true, "");
  }
  
  public SaveImageToFileTool buildSaveImageToFileTool() {
    return new SaveImageToFileTool(editor, true);
  }
  
  /**
   * Obtained through the static factory createUITool rather than a constructor.
   */
  public SVGToFileTool buildSVGToFileTool() {
    return SVGToFileTool.createUITool(editor, true);
  }
  
  public SaveVectorGraphicToFileTool buildSaveVectorGraphicToFileTool() {
    return new SaveVectorGraphicToFileTool(editor, true);
  }
  
  /**
   * Limits the offered families to FontFamilies.acceptableDotpeeningFonts, copied into a String
   * array sized to the list so the array holds exactly its entries in list order.
   */
  public PartMarkingFontFamilyTool buildPartmarkingFontTool() {
    return new PartMarkingFontFamilyTool(editor, FontFamilies.acceptableDotpeeningFonts.toArray(new String[FontFamilies.acceptableDotpeeningFonts.size()]), true);
  }
  
  public NotesTool buildNotesTool() {
    return new NotesTool(editor, true);
  }
  
  /**
   * Declared to return the base ContextTool type, as is the separator builder below, since callers
   * only need to register it.
   */
  public ContextTool buildPropertiesTitleTool() {
    return new PropertiesTitleTool(editor);
  }
  
  public ContextTool buildPropertiesSeparatorTool() {
    return new ContextSeparatorTool(editor);
  }
  
  /**
   * Exposes the shared editor to callers outside the builder.
   */
  public Editor getEditor() {
    return editor;
  }

  /**
   * This and the following builders have package access, so only classes in this package, such as
   * the director, can call them.
   */
  ContextTool buildAddScrewTool() {
    return new AddScrewTool(editor, true, "");
  }

  ContextTool buildCornerRadiusTool() {
    return new CornerRadiusTool(editor);
  }
  
  /**
   * Unlike its package-private neighbours, this one returns the concrete PocketTool type.
   */
  PocketTool buildPocketTool() {
    return new PocketTool(editor);
  }

  ContextTool buildDepthTool() {
    return new DepthTool(editor);
  }
  
  /**
   * Builds a tool whose component is a plain label rather than an input control; the label's text
   * and visibility are recomputed on every checkVisible call from the drawn thing's design
   * classification and note.
   */
  ContextTool buildSpecialNote() {
    // Created once here and captured by the anonymous class, so getComponent and checkVisible
    // always act on this same label.
    final JLabel descriptionTxt = new JLabel();
    return new ContextTool(editor, true) {
      // Produces HTML-style text with <br/> breaks from the classification and the note,
      // word-wraps it at a width of 150, and shows the label only when either string has content.
      @Override
      public void checkVisible() {
        if (null == editor.getThing2DToDraw()) {
          descriptionTxt.setVisible(false);
        }

        // Both strings come from ThingInterrogator for the thing currently drawn; they are then
        // used with isEmpty and toLowerCase, so this code requires neither to be null.
        Thing thing = editor.getThing2DToDraw();
        String waterMark = ThingInterrogator.getDesignClassification(thing);
        String designClassificationNote = ThingInterrogator.getDesignClassificationNote(thing);

        // The classification text always leads the output, whatever follows it.
        String displayString = waterMark;

        // The match is case-insensitive and by substring, so a classification such as "Export
        // ITAR" or "itar-controlled" counts.
        boolean isItar = waterMark.toLowerCase().contains("itar");
        // Adds the note heading when an ITAR notice or a non-empty note will follow; with
        // classification "X" and note "N" the text becomes "X<br/><br/> Design Classification
        // Note: <br/><br/>N".
        if (isItar || !designClassificationNote.isEmpty()) {
          displayString += "<br/><br/> Design Classification Note: ";
        }
        // Appends a fixed export-control notice only for ITAR classifications, after the note
        // heading and before the note itself.
        if (isItar) {
          displayString += "<br/><br/>***ITAR*** "
                  + "\nThis document contains technical data, the use of which is restricted by the U.S. Arms Export Control Act. This data has been provided in accordance with, and subject to, the limitations specified in Para. 126.5 of the International Traffic in Arms Regulations (ITAR). By accepting this data, the consignee agrees to honor the requirements of the ITAR.\n"
                  + "All of the technical data exported pursuant to this activity will be destroyed or returned to the U.S. Exporter in the United States upon fulfillment of the contract, unless for use by a Canadian or U.S. Government entity that requires in writing the technical data be maintained. The U.S. Exported must be provided written certification that the technical data is being retained or destroyed.";
        }

        // Always appended, even when the note is empty, so a plain classification "X" with no note
        // ends as "X<br/><br/>".
        displayString += "<br/><br/>" + designClassificationNote;
        
        ((JLabel) getComponent()).setText(DialogHelper.getWordWrappedText(displayString, 150));

        // Set after the text: the label shows whenever the classification or the note is non-empty
        // and hides when both are empty.
        descriptionTxt.setVisible(!waterMark.isEmpty() || !designClassificationNote.isEmpty());
      }

      // Reports the STATIONARY undo type, as this tool only shows text and never changes the
      // thing.
      @Override
      public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
      }

      // Returns a fresh, empty result because the label has nothing to apply to the selected
      // object.
      @Override
      public DesignCheckResults doUpdateToSelectedObject() {
        return new DesignCheckResults();
      }

      // Returns the captured label, which the JLabel cast in checkVisible depends on; returning
      // any other component type would make that cast fail.
      @Override
      public JComponent getComponent() {
        return descriptionTxt;
      }    
    };
  }


}

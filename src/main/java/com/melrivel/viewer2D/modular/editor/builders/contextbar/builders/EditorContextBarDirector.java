/*
 * Assembles a complete editor context bar from an EditorContextBarBuilder. It takes the bar the
 * builder already created and registers every built tool with that bar's EditorContextManager in
 * one fixed sequence. It then switches all tools off and adds them to the bar's panel. The
 * director holds no state of its own; all state lives in the builder's bar and manager. Three
 * visibility tools are added only for mechanical admins, and the font family tool is wired to
 * notify the font size and style tools.
 */
package com.melrivel.viewer2D.modular.editor.builders.contextbar.builders;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.guice.Guicer;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.context.EditorContextManager;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontFamilyTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontSizeTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleTool;

public class EditorContextBarDirector {

  /**
   * Because the builder's bar is reused rather than created here, the returned bar is the same
   * object as builder.contextBar.
   */
  public EditorContextBar makeContextBar(final EditorContextBarBuilder builder) {
    // Read directly from the field, which works because the director shares the builder's package.
    EditorContextBar contextBar = builder.contextBar;
    EditorContextManager contextManager = contextBar.getContextManager();

    // Tools are registered strictly in the order of these calls; moving a call changes where that
    // tool sits in the manager's sequence.
    contextManager.addContextTool(builder.buildModeHelpTool());
    contextManager.addContextTool(builder.buildPropertiesTitleTool());
    contextManager.addContextTool(builder.buildInsideOutsideTool());
    contextManager.addContextTool(builder.buildSnapPtVisibilityTool());
    contextManager.addContextTool(builder.buildIsTemplateTool());
    contextManager.addContextTool(builder.buildIsLockedTool());
    contextManager.addContextTool(builder.buildPocketTool());
    contextManager.addContextTool(builder.buildFillTool());
    contextManager.addContextTool(builder.buildLineThicknessTool());
    contextManager.addContextTool(builder.buildAssemblyNameTool());
    contextManager.addContextTool(builder.buildPathTypeSelectorTool());
    contextManager.addContextTool(builder.buildSilkscreenColorTool());
    contextManager.addContextTool(builder.buildReflectXTool());
    contextManager.addContextTool(builder.buildReflectYTool());
    contextManager.addContextTool(builder.buildOriginTool());
    contextManager.addContextTool(builder.buildScaleXTool());
    contextManager.addContextTool(builder.buildScaleYTool());
    contextManager.addContextTool(builder.buildRotateTool());
    contextManager.addContextTool(builder.buildRadiusTool());
    contextManager.addContextTool(builder.buildLengthTool());
    contextManager.addContextTool(builder.buildWidthTool());
    contextManager.addContextTool(builder.buildHeightTool());
    contextManager.addContextTool(builder.buildNumberTool());
    contextManager.addContextTool(builder.buildRadiusXTool());
    contextManager.addContextTool(builder.buildRadiusYTool());
    contextManager.addContextTool(builder.buildDiamTool());
    contextManager.addContextTool(builder.buildCornerRadiusTool());
    contextManager.addContextTool(builder.buildDepthTool());
    contextManager.addContextTool(builder.buildDiffXTool());
    contextManager.addContextTool(builder.buildDiffYTool());
    contextManager.addContextTool(builder.buildDistanceTool());
    contextManager.addContextTool(builder.buildStartingAngleTool());
    contextManager.addContextTool(builder.buildEdgeLengthTool());
    contextManager.addContextTool(builder.buildAngleTool());
    contextManager.addContextTool(builder.buildBendAngleTool());
    contextManager.addContextTool(builder.buildInnerRadiusTool());
    contextManager.addContextTool(builder.buildEndPtTool());
    contextManager.addContextTool(builder.buildPatternToolBar());
    
    // The admin preference is looked up through Guicer each time a bar is made, so a bar built for
    // a non-admin never receives these three tools.
    if (Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin()) {
      contextManager.addContextTool(builder.buildVisibilityTool());
      contextManager.addContextTool(builder.buildViewThing3DVisibilityTool());
      contextManager.addContextTool(builder.buildRemoveVisibilityTool());
    }
    
    contextManager.addContextTool(builder.buildGroupTool());
    contextManager.addContextTool(builder.buildUnGroupTool());
    contextManager.addContextTool(builder.buildAddToLibraryTool());
    contextManager.addContextTool(builder.buildReplacePlaceholderFromLibraryTool());
    contextManager.addContextTool(builder.buildReplacePlaceholderWithFastenerTool());
    contextManager.addContextTool(builder.buildEditAssemblyThing2DTool());
    contextManager.addContextTool(builder.buildFootprintParameterTool());
    
    contextManager.addContextTool(builder.buildSendThingToBackTool());
    contextManager.addContextTool(builder.buildCountersinkPanelTool());
    contextManager.addContextTool(builder.buildTappedHolePanelTool());
    contextManager.addContextTool(builder.buildDrilledHolePanelTool());
    contextManager.addContextTool(builder.buildCloseCompositePathTool());
    contextManager.addContextTool(builder.buildContinueEditingCompositePathTool());

    // Kept in a variable, as is the style tool, so both can be subscribed to the family tool.
    FontSizeTool fontSizeTool = builder.buildFontSizeTool();
    contextManager.addContextTool(fontSizeTool);

    FontFamilyTool fontFamilyTool = builder.buildFontFamilyTool();
    FontStyleTool fontStyleTool = builder.buildFontStyleTool();

    // Only the family tool is null-checked; when it is null, no listeners are attached and it is
    // not registered, while the size and style tools still are.
    if (null != fontFamilyTool) {
      fontFamilyTool.addFontFamilyChangedListener(fontSizeTool);
      fontFamilyTool.addFontFamilyChangedListener(fontStyleTool);
      contextManager.addContextTool(fontFamilyTool);
    }
    // Registered after the family tool, so the family tool precedes the style tool when it exists.
    contextManager.addContextTool(fontStyleTool);

    contextManager.addContextTool(builder.buildTextFieldTool());
    contextManager.addContextTool(builder.buildAlignmentToolBar());
    contextManager.addContextTool(builder.buildDistributeToolBar());
    contextManager.addContextTool(builder.buildSpacingTool());
    contextManager.addContextTool(builder.buildArcOrLineSegmentTool());

    contextManager.addContextTool(builder.buildReplaceFastenerTool());
    contextManager.addContextTool(builder.buildAddScrewTool());
    contextManager.addContextTool(builder.buildSaveImageToFileTool());
    contextManager.addContextTool(builder.buildSaveVectorGraphicToFileTool());
    contextManager.addContextTool(builder.buildSVGToFileTool());
    contextManager.addContextTool(builder.buildPropertiesSeparatorTool());
    contextManager.addContextTool(builder.buildLayersTool());
    contextManager.addContextTool(builder.buildNotesTool());
    // The special-note label built in the builder joins the bar like any other tool.
    contextManager.addContextTool(builder.buildSpecialNote());
    contextManager.addContextTool(builder.buildPartmarkingFontTool());

    // Turns every registered tool off before the panel is filled, so each tool starts in the off
    // state when added.
    contextManager.toggleAllToolsOff();
    // Called last, after every tool has been registered and toggled off.
    contextBar.addAllToolsToPanel();

    return contextBar;
  }
}

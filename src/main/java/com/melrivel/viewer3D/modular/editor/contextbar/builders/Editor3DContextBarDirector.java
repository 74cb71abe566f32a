/*
 * Drives a builder to fill its context bar for one Editor3D: makeContextBar asks the builder for
 * every tool first, then adds them in a fixed order, then validates. The editor itself is passed
 * as each manipulator, so Editor3D must implement every manipulator interface the builder methods
 * take. The bar filled is the builder's own, which getContextBar returns.
 */
package com.melrivel.viewer3D.modular.editor.contextbar.builders;

import com.melrivel.viewer3D.modular.Editor3DContextBar;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DResetViewListener;
import com.melrivel.viewer3D.modular.context.tools.Editor3DResetViewTool;
import com.melrivel.viewer3D.modular.context.tools.ShowHideTool;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import javax.swing.Box;

public class Editor3DContextBarDirector {

    private final Editor3DContextBarBuilder builder;

    public Editor3DContextBarDirector(Editor3DContextBarBuilder builder) {
        this.builder = builder;
    }

    /**
     * Must run before the bar from getContextBar is shown. Tools a builder does not offer arrive
     * as null and are passed to addTool as they are.
     */
    public void makeContextBar(Editor3D editor) {

        // All tools are built before any is added, so the add order below does not depend on the
        // build order.
        Editor3DTool modeHelpTool = builder.buildModeHelpTool(editor);
        Editor3DTool showHideTool = builder.buildShowHideTool(editor);
        Editor3DTool resetViewTool = builder.buildResetViewTool(editor);
        Editor3DTool measureTool = builder.buildMeasureTool(editor);
        Editor3DTool snapPointVisTool = builder.buildAdaptedSnapPtVisibiltyTool(editor);
        Editor3DTool viewAngleTool = builder.buildViewAngleContextTool(editor);
        Editor3DTool viewCreationTool = builder.buildUnbentViewCreationTool(editor);
        // The view-creation factories also get the editor's notifier, besides the editor as view
        // manipulator.
        Editor3DTool dimViewCreationTool = builder.buildDimensionedViewCreationTool(editor.getNotifier(), editor);
        Editor3DTool weldingViewCreationTool = builder.buildWeldingViewCreationTool(editor.getNotifier(), editor);
        Editor3DTool textFieldTool = builder.buildTextFieldTool(editor);
        Editor3DTool dimensionFieldTool = builder.buildDimensionTool(editor);
        Editor3DTool visiblityTool = builder.buildVisibilityTool(editor);
        Editor3DTool removeVisiblityTool = builder.buildRemoveVisibilityTool(editor);

        Editor3DTool weldEditTool = builder.buildWeldEditTool(editor);
        Editor3DTool weldSketchTypeTool = builder.buildWeldSketchTypeTool(editor);

        Editor3DTool faceViewRotationTool = builder.buildFaceViewRotationTool(editor);

        Editor3DTool resetModelTool = builder.buildResetModelTool(editor);
        
        Editor3DTool mirrorXTool = builder.buildMirrorXTool(editor);
        Editor3DTool mirrorYTool = builder.buildMirrorYTool(editor);
        Editor3DTool mirrorZTool = builder.buildMirrorZTool(editor);        

        // Same instance that builder.getContextBar returns, so the tools land in the builder's
        // bar.
        Editor3DContextBar contextBar = getContextBar();

        contextBar.addTool(modeHelpTool);

        contextBar.addTool(resetViewTool);
        contextBar.addTool(resetModelTool);
        contextBar.addTool(showHideTool);
        
        contextBar.addTool(mirrorXTool);
        contextBar.addTool(mirrorYTool);
        contextBar.addTool(mirrorZTool);

        // A 5-pixel vertical strut separates each tool group from the next.
        contextBar.add(Box.createVerticalStrut(5));

        contextBar.addTool(visiblityTool);

        contextBar.add(Box.createVerticalStrut(5));

        contextBar.addTool(removeVisiblityTool);

        contextBar.add(Box.createVerticalStrut(5));

        contextBar.addTool(measureTool);

        contextBar.add(Box.createVerticalStrut(5));

        contextBar.addTool(snapPointVisTool);

        contextBar.add(Box.createVerticalStrut(5));

        contextBar.addTool(viewAngleTool);

        contextBar.add(Box.createVerticalStrut(5));

        contextBar.addTool(textFieldTool);

        contextBar.add(Box.createVerticalStrut(5));

        contextBar.addTool(dimensionFieldTool);

        contextBar.add(Box.createVerticalStrut(5));

        contextBar.addTool(viewCreationTool);

        contextBar.add(Box.createVerticalStrut(5));

        contextBar.addTool(dimViewCreationTool);

        contextBar.add(Box.createVerticalStrut(5));

        contextBar.addTool(weldingViewCreationTool);

        contextBar.add(Box.createVerticalStrut(5));

        contextBar.addTool(weldSketchTypeTool);

        contextBar.add(Box.createVerticalStrut(5));

        contextBar.addTool(weldEditTool);

        contextBar.add(Box.createVerticalStrut(5));

        contextBar.addTool(faceViewRotationTool);

        contextBar.add(Box.createVerticalStrut(5));
        
        // The note tool is built here rather than above and is the last tool on the bar.
        contextBar.addTool(builder.buildSpecialNote(editor));
        // The reset-view tool is wired to notify the show-hide tool only when both are these
        // concrete classes. For example, with ReconciliationContextBarBuilder the reset-view tool
        // is null, so the test fails and no listener is added.
        if (resetViewTool instanceof Editor3DResetViewTool && showHideTool instanceof ShowHideTool) {
            ((Editor3DResetViewTool) resetViewTool).addResetViewListener((Editor3DResetViewListener) showHideTool);
        }

        // Called last, after every tool and strut is in place.
        contextBar.postAddValidation();
    }

    public Editor3DContextBar getContextBar() {
        return builder.getContextBar();
    }
    
    
}

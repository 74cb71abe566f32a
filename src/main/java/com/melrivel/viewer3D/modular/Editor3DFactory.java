/*
 * Builds editors by running an Editor3DDirector over a supplied Editor3DBuilder, and assembles the
 * fully equipped designer editor from a fixed set of bar builders. The generic path accepts any
 * builder. The designer path wraps a new DesignerEditor3D in Editor3D.Builder, enables chosen
 * items on the context, tool, status and mode bars, adds designer draw options, and then builds.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.config.Config;
import com.melrivel.things.Thing3D;
import com.melrivel.viewer3D.modular.editor.DesignerEditor3D;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.builders.DesignerEditor3DGLDrawOptionsBuilder;
import com.melrivel.viewer3D.modular.editor.builders.Editor3DBuilder;
import com.melrivel.viewer3D.modular.editor.builders.Editor3DDirector;

public class Editor3DFactory {

    /**
     * Creates a Editor3D. Uses an Editor3dBuilder and the Editor3DDirector to create a Editor3D.
     */
    public static Editor3D createEditor3D(Editor3DBuilder builder) {
        // A fresh director is made on each call, so editors built from the same builder never
        // share a director.
        Editor3DDirector director = new Editor3DDirector(builder);
        director.makeEditor3D();
        return director.getEditor3D();
    }

    public static Editor3D createEditor3D(Editor3DBuilder builder, Thing3D thingToRender) {
        Editor3DDirector director = new Editor3DDirector(builder);
        director.makeEditor3D();
        Editor3D editor = director.getEditor3D();
        // The thing to render is set only after the director has finished, so it is applied to the
        // finished editor.
        editor.setThing3DToRender(thingToRender);
        return editor;
    }

    public static DesignerEditor3D createDesignerEditor3D(Viewer3DParent viewerParent) {
        // Falls back to the shared Config.Instance() when no config is given.
        return createDesignerEditor3D(viewerParent, Config.Instance());
    }

    public static DesignerEditor3D createDesignerEditor3D(Viewer3DParent viewerParent, Config config) {
        // Nine of the context bar's twenty-one flags are set here. The other twelve, including
        // reset model, reset view and the three mirror tools, stay false, so their build methods
        // return null. The cast succeeds only if build() returns a DesignerEditor3D; otherwise it
        // throws ClassCastException.
        return (DesignerEditor3D)(new Editor3D.Builder(new DesignerEditor3D(viewerParent), config)
                .withContextBarBuilder(new Editor3DContextBar.Builder()
                .withAdaptedSnapPtVisibiltyTool(true)
                .withFaceViewRotationTool(true)
                .withMeasureTool(true)
                .withModeHelpTool(true)
                .withShowHideTool(true)
                .withTextFieldTool(true)
                .withWeldEditTool(true)
                .withWeldSketchTypeTool(true)
                .withWeldingViewCreationTool(true))
                .withToolBarBuilder(new Editor3DToolBar.Builder()
                .withAxisTool(true)
                .withFlattenButton(true)
                .withResetViewButton(true)
                .withUnFlattenButton(true)
                .withEditToolGroup(true)
                .withLoadEnclosureButton(true)
                .withNewEnclosureButton(true)
                .withSaveAsEnclosureButton(true)
                .withSaveEnclosureButton(true)
                .withFileToolGroup(true)
                .withShowPartTreeButton(true)
                .withPartViewToolGroup(true)
                .withPanButton(true)
                .withRotateButton(true)
                .withRedGreenLazerButton(true)
                .withViewToolGroup(true)
                .withPopUpHelpButton(true)
                .withHelpToolGroup(true)
                .withEnclosureToolGroup(true))
                .withStatusBarBuilder(new Editor3DStatusBar.Builder()
                .withHoverThing3DEntry(true)
                .withModeEntry(true)
                .withMousePositionEntry(true)
                .withRootThing3DEntry(true))
                .withModeBarBuilder(new Editor3DModeBar.Builder()
                .withChangeFaceToFrontFaceModeToggleButton(true)
                .withSubAssemPickModeToggleButton(true)
                .withCreateGroup(true)
                .withEditEnclosurePropertiesToggleButton(true)
                .withFaceSelectionModeToggleButton(true)
                .withMoveModeToggleButton(true)
                .withEditGroup(true)
                .withFaceToFrontModeToggleButton(true)
                .withMeasureModeToggleButton(true)
                .withToolsGroup(true))
                .withGLDrawOptionsBuilder(new DesignerEditor3DGLDrawOptionsBuilder())
                .build());
    }
}

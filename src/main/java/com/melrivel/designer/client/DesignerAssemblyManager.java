/*
 * Records four display preferences, shows the preference dialog, then compares the config with the
 * recorded values on the Swing event thread. When any value differs and something is rendered, the
 * renderer is invalidated; a JDesigner parent always has its UI refreshed.
 */
package com.melrivel.designer.client;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.PreferenceDoneListener;
import com.melrivel.viewer.IThingRenderer;
import com.melrivel.viewer.javafxpreferencedialog.JavaFXPreferenceDialog;
import com.melrivel.viewer.rendering.RendererParent;

import javax.swing.SwingUtilities;

public class DesignerAssemblyManager implements PreferenceDoneListener {

    private final RendererParent rendererParent;

    /**
     * Snapshot fields; unless preferences ran first, preferenceDone compares against 0 and false.
     */
    private int quality;
    private boolean show3DAxis;
    private boolean showFrustums;
    private int axisSize;

    public DesignerAssemblyManager(RendererParent rendererParent) {
        this.rendererParent = rendererParent;
    }


    public void preferences() {
        this.quality = Config.Instance().getSilkscreenDisplayQuality();
        this.show3DAxis = Config.Instance().isShowAdditionalAxis();
        this.showFrustums = Config.Instance().isShowFrustums();
        this.axisSize = Config.Instance().getAdditionalAxisScale();

        new JavaFXPreferenceDialog().showDialog();
        preferenceDone();
    }

    @Override
    public void preferenceDone() {
        // Deferred to the event thread, so the comparison runs after current events finish.
        SwingUtilities.invokeLater(() -> {
            if (quality != Config.Instance().getSilkscreenDisplayQuality()
                    || show3DAxis != Config.Instance().isShowAdditionalAxis()
                    || showFrustums != Config.Instance().isShowFrustums()
                    || axisSize != Config.Instance().getAdditionalAxisScale()) {
                // if something changed, regen renderer
                IThingRenderer renderer = this.rendererParent.getRenderer();
                // A null renderer or an empty thing skips invalidation.
                if (renderer != null) {
                    if (renderer.getThingToRender().isPresent()) {
                        renderer.invalidate(true);
                    }
                }
            }
            // The UI refresh runs whether or not any preference changed.
            if (this.rendererParent instanceof JDesigner) {
                JDesigner designer = (JDesigner) this.rendererParent;
                designer.tryUpdateDesignersUI();
            }
        });
    }
}

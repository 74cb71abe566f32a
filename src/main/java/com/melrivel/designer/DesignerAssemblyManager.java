/*
 * Opens the preferences dialog and, once it has been shown, refreshes the renderer and the
 * designer UI. preferences takes a snapshot of four display settings from Config before showing
 * the dialog, then calls preferenceDone. preferenceDone compares those snapshots with the current
 * Config values on the Swing event thread and invalidates the renderer if any of them differ.
 */
package com.melrivel.designer;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.utils.dialogs.PreferenceDoneListener;
import com.melrivel.utils.dialogs.informationalviewer.InformationTabStyle;
import com.melrivel.utils.dialogs.informationalviewer.InformationViewer;
import com.melrivel.utils.dialogs.informationalviewer.panel.ApplicationSettings;
import com.melrivel.utils.dialogs.informationalviewer.panel.DisplaySettings;
import com.melrivel.utils.dialogs.informationalviewer.panel.EditorSettings;
import com.melrivel.utils.dialogs.informationalviewer.panel.MechAdminPanel;
import com.melrivel.utils.dialogs.informationalviewer.panel.ProgramAdminPanel;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.RendererParent;

import java.awt.Dialog;
import java.util.Optional;

import javax.swing.SwingUtilities;

public class DesignerAssemblyManager implements PreferenceDoneListener
{
	private final RendererParent rendererParent;

	/**
	 * Snapshot values are written only by preferences; if preferenceDone runs before preferences
	 * has ever been called, the current settings are compared against 0 and false.
	 */
	private int quality;
	private boolean show3DAxis;
	private boolean showFrustums;
	private int axisSize;
	
	public DesignerAssemblyManager(RendererParent rendererParent)
	{
		this.rendererParent = rendererParent;
	}
		
    public void preferences() 
	{
        quality = Config.Instance().getSilkscreenDisplayQuality();
        show3DAxis = Config.Instance().isShowAdditionalAxis();
        showFrustums = Config.Instance().isShowFrustums();
        axisSize = Config.Instance().getAdditionalAxisScale();

        
        Optional<InformationViewer> viewer = 
        		new InformationViewer.ViewerBuilder()
	        		.addInfoContainer(new ApplicationSettings())
	        		.addInfoContainer(new DisplaySettings())
	        		.addInfoContainer(new EditorSettings())
	        		.addInfoContainer(new ProgramAdminPanel())
	        		.addInfoContainer(new MechAdminPanel())
	        		.corpLabel(InformationViewer.createDefaultCorpLabel_1())
	        		.modalType(Dialog.ModalityType.APPLICATION_MODAL)
	        		.title("Preferences")
	        		.owner(rendererParent.getMainFrame())
	        		.viewerStyle(new InformationTabStyle())
	        		.build();

		// When the builder yields no viewer, only a log entry is made and preferenceDone is not
		// called.
		if (viewer.isPresent())
		{
			viewer.get().showViewer();
			preferenceDone();
		}
		else
		{
			Logger.getInstance().addEntry("silly", "Failed to launch preference Dialog");
		}
    }
    
    @Override
    public void preferenceDone()
	{
		// The work is queued on the event thread, so the comparison runs only after the current
		// event has finished.
		SwingUtilities.invokeLater(() ->
		{
			// Example: changing just the axis scale, from 1 to 2, is enough to invalidate the
			// renderer even when the other three settings are unchanged.
			if (    quality != Config.Instance().getSilkscreenDisplayQuality()
				|| show3DAxis != Config.Instance().isShowAdditionalAxis()
				|| showFrustums != Config.Instance().isShowFrustums()
				|| axisSize != Config.Instance().getAdditionalAxisScale()
				) 
			{
				Renderer3D renderer = rendererParent.getRenderer();

				if (renderer != null && renderer.getThingToRender() != null) 
				{
					renderer.invalidate(true);
				}
			}

			// A JDesigner parent gets its UI updated whether or not any setting changed.
			if (rendererParent instanceof JDesigner) 
			{
				JDesigner designer = (JDesigner) rendererParent;
				designer.tryUpdateDesignersUI();
			}
		});
	}
}

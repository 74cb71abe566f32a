/*
 * Base class for the designer's application logic. The constructor builds the 3D editor with its
 * context, tool, status and mode bars, while subclasses supply the AWT window and the renderer
 * repaint. The renderer is set from outside through setRenderer after construction, and
 * getGLCanvas, backupFile and clearTransformations all need it set first. Edits come in through
 * onEdited: for faces it updates the save state, writes a backup and triggers a redraw, and then
 * every edited thing is passed to the registered ThingEditListeners.
 */
package com.melrivel.designer;

import com.jogamp.opengl.awt.GLCanvas;
import com.melrivel.config.Config;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.io.NativesLoader;
import com.melrivel.io.backups.Autorecovery;
import com.melrivel.smt4j.SMT4J;
import com.melrivel.smt4j.TouchApplication;
import com.melrivel.smt4j.TouchSource;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.ThingEditListener;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer3D.modular.Editor3DContextBar;
import com.melrivel.viewer3D.modular.Editor3DModeBar;
import com.melrivel.viewer3D.modular.Editor3DStatusBar;
import com.melrivel.viewer3D.modular.Editor3DToolBar;
import com.melrivel.viewer3D.modular.Viewer3DParent;
import com.melrivel.viewer3D.modular.editor.DesignerEditor3D;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.builders.DesignerEditor3DGLDrawOptionsBuilder;

import java.awt.Window;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public abstract class DesignerApplication implements RendererParent, Viewer2DParent, Viewer3DParent, TouchApplication
{
    private DesignerAssemblyManager designerViewManager;
    private Renderer3D renderer;
	protected final JLayeredPane lpane = new JLayeredPane();
	/**
	 * Kept in a set, so a listener registered twice is still notified only once, and the order of
	 * notification is not defined.
	 */
	private final Set<ThingEditListener> thingEditListeners = new HashSet<ThingEditListener>();
		
	protected final DesignerEditor3D editor3D;
	
	@Override
	public Renderer3D getRenderer()
	{
		return renderer;
	}
    
	public GLCanvas getGLCanvas()
	{
		// Throws ClassCastException if the renderer's drawable is not a GLCanvas.
		return (GLCanvas) renderer.getDrawable();
	}
	
    public void setRenderer(Renderer3D renderer)
	{
		this.renderer = renderer;
	}

    @Override
    public void onEdited(Thing t)
	{
		// Only face edits mark the file as needing saving, write a backup and force the solids and
		// GL decorations to be rebuilt; any other thing goes straight to the listeners.
		if (t instanceof ThickFace) 
		{
			ThickFace f = (ThickFace) t;
			IFileManager fileManager = Guicer.make(IFileManager.class);
			fileManager.setNeedsSaving(true);
			backupFile();
			editor3D.getNotifier().onFaceEdited(f);
			editor3D.getRenderer().getGLInstance().getGlDrawOptions().doRegenOnSolids();
			editor3D.getRenderer().getGLDecorations().invalidate();
		}

		// Listeners hear about every edited thing, faces included, after the face-specific updates
		// above have run.
		thingEditListeners.forEach(listener -> listener.onEdited(t));

		editor3D.getCanvas().repaint();
	}

    public void addThingEditListener(ThingEditListener listener)
	{
		thingEditListeners.add(listener);
	}

    public void removeThingEditListener(ThingEditListener listener)
	{
		thingEditListeners.remove(listener);
	}
	
    @Override
    public void onCloseNoEdit(Thing t)
	{
		// Regenerates the solids and repaints without marking the file as changed or writing a
		// backup.
		editor3D.getRenderer().getGLInstance().getGlDrawOptions().doRegenOnSolids();
		editor3D.getCanvas().repaint();
	}

	public DesignerAssemblyManager getDesignerViewManager()
	{
		return designerViewManager;
	}

	public void setDesignerViewManager(DesignerAssemblyManager designerViewManager) 
	{
		this.designerViewManager = designerViewManager;
	}
	
    @Override
    public Optional<Thread> backupFile()
	{
        // Nothing is stored when no thing is being rendered.
        getRenderer().getThingToRender().ifPresent(thingToRender ->{
			IFileManager fileManager = Guicer.make(IFileManager.class);
			Autorecovery.Instance().storeBackupOf(fileManager.getSaveFile(), thingToRender);
		});
		
		// Always returns an empty Optional, so no thread is handed back to the caller.
		return Optional.empty();
	}

    @Override
    abstract public Window getParentAwtWindow();
    @Override
    abstract public void repaintRenderer();
    
	public DesignerApplication()
	{
		// Native libraries are loaded before touch input and the editor are set up.
		NativesLoader.initOcc();
		
		// For program admins, SMT4J debug output is switched off before initialisation.
		if(Config.Instance().isProgramAdmin())
		{
			SMT4J.debug = false;
		}

		// this is handed to SMT4J, and below to DesignerEditor3D, while the constructor is still
		// running, so any subclass fields are not yet initialised when these calls first see it.
		SMT4J.init(this, new TouchSource[] { TouchSource.AUTOMATIC });

		// Every listed tool, button and status entry is switched on, except callout sketch mode,
		// which is offered only to program admins; the built editor is cast to DesignerEditor3D.
		editor3D = (DesignerEditor3D) new Editor3D.Builder(new DesignerEditor3D(this))
			.withContextBarBuilder(
					new Editor3DContextBar.Builder()
					.withAdaptedSnapPtVisibiltyTool(true)
					.withFaceViewRotationTool(true)
					.withMeasureTool(true)
					.withModeHelpTool(true)
					.withShowHideTool(true)
					.withTextFieldTool(true)
					.withDimensionTool(true)
					.withWeldEditTool(true)
					.withWeldSketchTypeTool(true)
					.withWeldingViewCreationTool(true)
			)
			.withToolBarBuilder(
					new Editor3DToolBar.Builder()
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
					.withEnclosureToolGroup(true)					
			)
			.withStatusBarBuilder(
					new Editor3DStatusBar.Builder()
					.withHoverThing3DEntry(true)
					.withModeEntry(true)
					.withMousePositionEntry(true)
					.withRootThing3DEntry(true)
				)
			.withModeBarBuilder(
					new Editor3DModeBar.Builder()
					.withChangeFaceToFrontFaceModeToggleButton(true)
					.withSubAssemPickModeToggleButton(true)
					.withCreateGroup(true)
					.withEditEnclosurePropertiesToggleButton(true)
					.withFaceSelectionModeToggleButton(true)
					.withMoveModeToggleButton(true)
					.withEditGroup(true)
					.withFaceToFrontModeToggleButton(true)
					.withMeasureModeToggleButton(true)
					.withToolsGroup(true)
					.withCalloutSketchModeToggleButton(Config.Instance().isProgramAdmin())
				)
			.withGLDrawOptionsBuilder(new DesignerEditor3DGLDrawOptionsBuilder())
		.build();
	}

	public void updateDesignerUI()
	{
		editor3D.reBuildTools();
		// The fonts are put into UIManager before updateComponentTreeUI runs, so the refreshed
		// components pick them up.
		UIManager.put("Menu.font", FontFamilies.getDefaultUIFont());
		UIManager.put("MenuItem.font", FontFamilies.getDefaultUIFont());
		UIManager.put("ToolTip.font", FontFamilies.getDefaultUIFont());
		SwingUtilities.updateComponentTreeUI(getMainFrame());
		getMainFrame().revalidate();
		editor3D.getCanvas().repaint();
	}
	
	@Override
	public JLayeredPane getLpane()
	{
		return lpane;
	}

	public void clearTransformations()
	{
		Optional<Thing3D> root = getRenderer().getThingToRender();
		
		// Only an Assembly root is processed; any other root, or no root at all, just leads to the
		// repaint.
		if(root.isPresent() && root.get() instanceof Assembly)
		{
			Assembly assembly = (Assembly) root.get();

			List<Thing3D> thing3Ds = assembly.getAll3DChildren();
			
			// Only Part children have their components disposed, and other 3D children are left
			// untouched.
			List<Part> parts = thing3Ds.stream()
					.filter(f -> f instanceof Part)
					.map(f -> (Part) f)
					.collect(Collectors.toList());
			
			for(Part part : parts)
			{
				part.getTransformationComponent().dispose();
				
				// The boundary component is optional and is disposed only when present.
				if(part.getBoundaryComponent().isPresent())
				{
					part.getBoundaryComponent().get().dispose();
				}
			}
		}
			
		repaintRenderer();
	}
}

/*
 * Toggles the 3D editor's renderer between wireframe and filled drawing, and keeps the action's
 * label showing the mode the next click will switch to. Each click sets the renderer mode, clears
 * the list of solids to skip, redraws the current thing, redisplays and then notifies the
 * observer.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer.IThingRenderer;
import com.melrivel.viewer.rendering.RedrawVisitor;
import com.melrivel.viewer3D.modular.editor.IEditor3D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.event.KeyEvent;

public class WireframeAction extends Editor3DAction {
	
	private static final String WIREFRAME = "Wireframe";
	private static final String FILL = "Fill";
	/**
	 * Doubles as the toggle state: "Wireframe" means the next click turns wireframe on, and "Fill"
	 * means it turns it off.
	 */
	private String wireframeText;
	
	public WireframeAction(IEditor3D editor) {
		super(editor, "WIREFRAME");
		wireframeText = WIREFRAME;
		initAction();
	}
	
	private void initAction(){
		setEnabled(true);
		setName(wireframeText);
		setShortDescription("Toggle between Wireframe and Filled views");
		setMnemonicKey(KeyEvent.VK_W);
	}
	
	public void actionPerformed(DesignerActionEvent e) {
		IEditor3D editor = getEditor();
		// With no editor or renderer, the click does nothing and the label keeps its current text.
		if(null == editor){
			return;
		}
		IThingRenderer renderer = editor.getRenderer();
		if(null == renderer){
			return;
		}

		// First click: the text is "Wireframe", so this is true, wireframe is switched on and the
		// label becomes "Fill"; the second click gives false.
		boolean isWireframe = wireframeText.equals(WIREFRAME);

		editor.getRenderer().setWireframe(isWireframe);
		editor.getGLDrawOptions().clearSolidsToNotDraw();
		editor.getThingToRender().ifPresent(thingToRender -> RedrawVisitor.performOn(thingToRender, true));
		renderer.redisplay();
		updateButtonText(isWireframe);
		
		notifyObserver();
	}
	
	private void updateButtonText(boolean isWireframe){
		// Flips the label to the opposite of the mode just applied.
		wireframeText = (isWireframe) ? FILL : WIREFRAME;
		setName(wireframeText);
	}
}

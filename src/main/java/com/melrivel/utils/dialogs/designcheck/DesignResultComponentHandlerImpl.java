package com.melrivel.utils.dialogs.designcheck;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.IDesignCheckFixable;
import com.melrivel.designcheck.thing3d.results.BitmapWithNoSVGResult;
import com.melrivel.designcheck.thing3d.results.GraphicPlanarResult;
import com.melrivel.things.Face;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.rendering.RendererParent;

import java.util.Optional;

import javax.swing.JPanel;

/**
 * Catch-all handler. It always returns a panel, which may be empty, holding whichever action
 * buttons apply to the result.
 */
public class DesignResultComponentHandlerImpl extends DesignResultComponentHandler {
	@Override
	public Optional<JPanel> make(DesignCheckResult result, RendererParent parent) {
		JPanel content = new JPanel();
		
		checkAndAddFixErrorButton(result, content);
		checkAndAddRemoveErrorButton(result, content);
		checkAndAddGotoFaceButton(result, content, parent);
		checkAndAddGotoEditAssemblyButton(result, content, parent);
		checkAndAddAcceptButton(result, content);
		checkAndShowExampleButton(result, content);
		
		return Optional.of(content);
	}
	
    private void checkAndAddFixErrorButton(DesignCheckResult result, JPanel content) {
		// If the error can be corrected by us, a button will display here.
		if (!(result instanceof IDesignCheckFixable)) {
			return;
		}
		
		content.add(DesignCheckButtonFactory.createFixButton((IDesignCheckFixable)result));
	}

    /**
     * Offered only when the first subject is a 2D Thing that passes the empty-area check, is empty
     * and has an empty area. The button removes it from its containing face.
     */
    private void checkAndAddRemoveErrorButton(DesignCheckResult result, JPanel content) {
		// we should probably have an IDesignCheckRemovable interface instead of these specific ifs for different classes.
		if (!result.hasErrorSubjects() || !(result.getFirstErrorSubject() instanceof Thing2D)) {
			return;
		}
		
		Thing2D subject2D = (Thing2D)result.getFirstErrorSubject();
		if (!subject2D.isValidForEmptyAreaCheck() || !subject2D.isEmpty() || !subject2D.getLocalGeometryComponent().hasEmptyArea()) {
			return;
		}
		
		ThickFace f = subject2D.getContainingFace();
		content.add(DesignCheckButtonFactory.createRemoveButton(f, result).getComponent());
	}

	private void checkAndAddGotoEditAssemblyButton(DesignCheckResult result, JPanel content, RendererParent parent) {
		// If possible, we provide a button to go to the assembly editor
		if (!result.hasErrorSubjects() || result instanceof GraphicPlanarResult || result instanceof BitmapWithNoSVGResult) {
			return;
		}
		 
		if (!(result.getFirstErrorSubject() instanceof  Thing3D)) {
			return;
		}
		
		content.add(DesignCheckButtonFactory.createGoToPropertiesButton(parent));
	}

	private void checkAndAddGotoFaceButton(DesignCheckResult result, JPanel content, RendererParent parent) {
		// if none of the error subjects are 2d Things, and not graphic results, then we don't need a button to go to the face 
		if (!result.hasErrorSubjects() || result.getErrorSubjects().stream().noneMatch(Thing2D.class::isInstance) && !(result instanceof GraphicPlanarResult)) {
			return;
		}
		
		// If possible, we provide a button to open up the face for the thing
		ThickFace face = null;
		if (result.getFirstErrorSubject() instanceof Thing2D) {
			face = ((Thing2D)result.getFirstErrorSubject()).getContainingFace();
		}
		else if (result.getFirstErrorSubject() instanceof Face) {
			face = (ThickFace)result.getFirstErrorSubject();
		}
		if (null == face) { 
			return;
		}
		
		content.add(DesignCheckButtonFactory.createGoToFaceButton(parent, face, result));
	}

	private void checkAndAddAcceptButton(DesignCheckResult result, JPanel content) {
		// We provide a button to accept warnings
		if (!result.isWarning()) {
			return;
		}
		
		content.add(DesignCheckButtonFactory.createAcceptButton(result).getComponent());
	}

	private void checkAndShowExampleButton(DesignCheckResult result, JPanel content) {
		if (!result.hasExtraHelperImage()) {
			return;
		}
		
		content.add(DesignCheckButtonFactory.createShowExampleButton(result));
	}

}

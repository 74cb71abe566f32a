/*
 * Builds the Swing panel for a design-check result flagging an assembly with both silkscreen and
 * digital print, extending the base panel with two buttons that act on the flagged things.
 */
package com.melrivel.utils.dialogs.designcheck;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing3d.results.AssemblyHasSilkscreenAndDigitalPrintResult;
import com.melrivel.things.Thing;
import com.melrivel.viewer.rendering.RendererParent;

import java.util.LinkedHashSet;
import java.util.Optional;

import javax.swing.JPanel;

public class AssemblyHasSilkscreenAndDigitalPrintComponentHandler extends DesignResultComponentHandlerImpl {

    @Override
    public Optional<JPanel> make(DesignCheckResult result, RendererParent rendererParent){

        // Any other result type gets no panel, signalled by an empty Optional.
        if(!(result instanceof AssemblyHasSilkscreenAndDigitalPrintResult)){
            return Optional.empty();
        } else {
            // get() throws NoSuchElementException if the base handler returns empty.
            final JPanel panel = super.make(result, rendererParent).get();

            final LinkedHashSet<? extends Thing> errorSubjects = result.getErrorSubjects();
            // Both buttons receive the same error subjects and are added after the base panel's
            // own content.
            panel.add(DesignCheckButtonFactory.createSwitchToDigitalPrintButtonThings3D(errorSubjects));
            panel.add(DesignCheckButtonFactory.createSwitchToSilkScreenButtonThings3D(errorSubjects));
            return Optional.of(panel);
        }
        

    }
    
}

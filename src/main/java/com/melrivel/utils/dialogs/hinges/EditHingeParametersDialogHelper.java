package com.melrivel.utils.dialogs.hinges;

import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.things.hinges.PianoHinge;
import com.melrivel.utils.dialogs.ParameterHelperPanel;
import com.melrivel.viewer.IEditor;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Opens the template parameters of a piano hinge for editing. The parameter editors change the
 * hinge as they are used; OK keeps the changes and Cancel puts the earlier formulas back.
 */
public final class EditHingeParametersDialogHelper {

    private EditHingeParametersDialogHelper() {
    }

    public static void showDialog(IEditor editor, PianoHinge hinge) {
        Parser parser = hinge.getAssembly().getParser();
        Map<Parameter, String> undoMap = new HashMap<>();
        // The formulas are saved before the panel is built, because the editors write their
        // changes into the parameters while the dialog is open.
        parser.getParameterSet().getTemplateParams().forEach(p -> undoMap.put(p, p.getFormula()));

        JPanel paramPane = new JPanel();
        ParameterHelperPanel helperPanel = new ParameterHelperPanel(paramPane, parser);
        helperPanel.notifyEverything();

        int result = JOptionPane.showConfirmDialog(editor.getParentAwtWindow(), new JScrollPane(paramPane),
                "Hinge Parameters", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Any result other than OK, including closing the window, puts every saved formula back.
        if (result != JOptionPane.OK_OPTION) {
            undoMap.forEach(Parameter::setFormula);
        }
        // This runs on both paths, after any restore.
        parser.checkListeners();
    }
}

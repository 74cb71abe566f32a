/*
 * Handles metal-related pocket wall thickness results and lets the user edit the failing part's
 * metal parameters inside the dialog. Building the content pane finds the parser of the failing
 * part's top assembly, collects its matching metal template parameters and records each one's
 * formula. After the base handling, the current formulas are compared with that record, and the
 * parser's listeners are checked if any formula differs. createHandlerContentPane must run before
 * handleResult, since the record is filled only there.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.MinimumPocketWallThicknessMetalLeftOverResult;
import com.melrivel.designcheck.thing2d.results.MinimumPocketWallThicknessMetalResult;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.utils.dialogs.ParameterHelperPanel;
import com.melrivel.viewer2D.modular.editor.IsEditor;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JPanel;

public class InteractiveMinimumPocketWallThicknessMetalHandler extends AbstractInteractiveResultHandler {

    /**
     * Formula text of each shown metal parameter, keyed by parameter, as it stood when the pane
     * was built. It stays null until createHandlerContentPane runs.
     */
    private HashMap<Parameter, String> parametersState;

    public InteractiveMinimumPocketWallThicknessMetalHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof MinimumPocketWallThicknessMetalResult
                || result instanceof MinimumPocketWallThicknessMetalLeftOverResult;
    }

    @Override
    public JPanel createHandlerContentPane(DesignCheckResult designCheckResult) {
        JPanel contentPane = super.createHandlerContentPane(designCheckResult);
        List<Parameter> metalParamters = getMetalParameters();
        // The snapshot is taken before the panel is shown, so edits made in the panel appear as
        // differences in handleResult.
        saveParametersState(metalParamters);
        ParameterHelperPanel metalPanel = new ParameterHelperPanel(new JPanel(), metalParamters);
        // The parameter editor fills the center of the base pane.
        contentPane.add(metalPanel.getPanel(), BorderLayout.CENTER);
        return contentPane;
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        ResultHandler.HANDLER_CHAIN_COMMAND command = super.handleResult(result);
        // checkListeners runs only when at least one formula differs from the snapshot. A dialog
        // closed with no edits therefore triggers nothing.
        if (parameterStateHasChanged()) {
            getErrorSubjectPartParser().checkListeners();
        }
        return command;
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.AcceptRejectPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.GenericResultTitle.toString();
    }

    @Override
    public DesignCheckResult getDesignCheckResult() {
        return designCheckResult;
    }

    private void saveParametersState(List<Parameter> metalParamters) {
        parametersState = new HashMap<>();
        for (Parameter param : metalParamters) {
            parametersState.put(param, param.getFormula());
        }
    }

    private boolean parameterStateHasChanged() {
        // Each current parameter must be a key in the snapshot, because the value from get is
        // dereferenced directly. The part and its parameters are looked up again here, not reused
        // from pane creation.
        return getMetalParameters().stream()
                .anyMatch(param -> !parametersState.get(param).equals(param.getFormula()));
    }

    private Parser getErrorSubjectPartParser() {
        // Walks from the failing part to its top assembly and takes that assembly's parser. With
        // no part, or no top assembly, a new Parser is used instead. orElse builds that Parser on
        // every call, even when it is not needed.
        return getPartWithError()
                .map(Part::getTopAssembly)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(Thing::getParser)
                .orElse(new Parser());
    }

    private Optional<Part> getPartWithError() {
        // Maps error subjects to their parent parts and keeps only those that are Part instances.
        // findAny makes no ordering promise, so when subjects span several parts, which part is
        // chosen is not fixed.
        return getDesignCheckResult().getErrorSubjects()
                .stream()
                .map(s -> s.getParentPart())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .filter(Part.class::isInstance)
                .map(Part.class::cast)
                .findAny();
    }

    private List<Parameter> getMetalParameters() {
        // Keeps the template parameters flagged as metal parameters, then narrows them to those
        // tied to the failing part's metal.
        return getErrorSubjectPartParser().getParameterSet()
                .getTemplateParams()
                .stream()
                .filter(Parameter::isMetalParameter)
                .filter(this::isMetalParameterForPartWithError)
                .collect(Collectors.toList());
    }

    private boolean isMetalParameterForPartWithError(Parameter param) {
        // Matches a parameter whose label equals the part's thickness string, or any parameter
        // whose unit label is MetalType. The Optional get requires that a failing part exists,
        // otherwise it throws NoSuchElementException.
        MetalInfo partsMetal = getPartWithError().get().getMetal();
        return param.getLabel().equals(partsMetal.getThicknessStr())
                || param.getUnitLabel().equals("MetalType");
    }

}

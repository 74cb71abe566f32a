/*
 * Unit for nut part numbers. Its results are strings, replaceUnits returns definitions unchanged,
 * export writes only the label, and the display list comes from the stocked items of the parts
 * library's "Nuts" category.
 */
package com.melrivel.formula.units;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.library.FileTreeCategory;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.PartsManager;
import com.melrivel.things.thing2d.fasteners.PEM;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class NutType extends Unit {

    public NutType() {
        super("NutType");
        this.returnType = DATA_TYPE.STRING;
    }

    @Override
    public DATA_TYPE unitResultsIn() {
        return returnType;
    }

    @Override
    public String replaceUnits(String definition, ParameterSet parent) throws BadFormulaException {
        return definition;
    }

    @Override
    public void exportPD(List<Object> unitList) {
        Map<String, Object> unitAttributes = new LinkedHashMap<>();
        unitAttributes.put("label", this.getLabel());

        unitList.add(unitAttributes);
    }

    @SuppressWarnings("unchecked")
    public Stream<String> getLabelsForDisplay() {
        FileTreeCategory nutCategory = (FileTreeCategory) PartsManager.Instance().getItemByPartNum("Nuts");
        Enumeration children = nutCategory.children();

        return Collections.list(children)
                .stream()
                .filter(c -> c instanceof FileTreeItem)
                .filter(c -> !((FileTreeItem)c).isNonStock())
                .map(c -> ((FileTreeItem)c).getItemCopy(null))  // Copy PEM objects
                .map(c -> ((PEM)c).getPartnumber());
    }

    private DATA_TYPE returnType;
    private DATA_TYPE inputType = DATA_TYPE.STRING;
}

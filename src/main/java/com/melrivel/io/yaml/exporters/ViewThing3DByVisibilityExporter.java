/*
 * Exports a view wrapper as {"ViewThing3DByVisibility": attributes}. The attributes combine the
 * optional visibility with the entries that ViewThing3DExporter produces for the wrapped view.
 */
package com.melrivel.io.yaml.exporters;

import com.melrivel.io.yaml.exporters.thing2d.ViewThing3DExporter;
import com.melrivel.io.yaml.exporters.thing3d.IThingExporter;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.things.viewThing3Ds.ViewThing3DByVisibility;
import com.melrivel.viewer.utils.visibility.Visibility;

import java.util.LinkedHashMap;
import java.util.Map;

public class ViewThing3DByVisibilityExporter implements IThingExporter {

    @Override
    public boolean canExport(Object saveObj) {
        return saveObj instanceof ViewThing3DByVisibility;
    }

    @Override
    public Map<String, ? extends Object> export(Object saveObj) {
        // The cast assumes canExport was checked. ViewThing3DManagerExporter calls export directly
        // and relies on its elements being this type.
        final ViewThing3DByVisibility viewThing3D = (ViewThing3DByVisibility)saveObj;

        final Map<String, Object> attributeMap = new LinkedHashMap<>();
        // Visibility is put first so it leads the ordered attribute map; a null visibility is
        // left out, so on import it comes back as null.
        exportVisibility(viewThing3D.getVisibility(), attributeMap);
        exportViewThing3D(viewThing3D.getViewThing3D(), attributeMap);

        final Map<String, Map<String, Object>> exportMap = new LinkedHashMap<>();
        exportMap.put("ViewThing3DByVisibility", attributeMap);

        return exportMap;
    }

    private static void exportVisibility(final Visibility visibility, final Map<String, Object> attributeMap) {
        if (null != visibility) {
            attributeMap.put("Visibility", visibility.exportPD());
        }
    }

    private static void exportViewThing3D(ViewThing3D viewThing3D, final Map<String, Object> attributeMap) {
        // putAll merges the view's exported entries flat into the same map beside Visibility
        // instead of nesting them. A key of the same name from that exporter would replace the
        // visibility entry. The view is passed straight to export without canExport, and a new
        // exporter is built on each call.
        attributeMap.putAll(new ViewThing3DExporter().export(viewThing3D));
    }

}

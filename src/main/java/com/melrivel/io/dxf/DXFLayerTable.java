/*
 * Keeps layers by label and writes them as one LAYER table: a header with the layer count, one
 * record per layer from DXFLayer, then ENDTAB. The table writes nothing when it has no layers.
 */
package com.melrivel.io.dxf;

import com.melrivel.utils.Constants;

import java.util.HashMap;
import java.util.Map;

public class DXFLayerTable {

    public void addLayer(String label, DXFLayer layer) {
        layerTable.put(label, layer);
    }
    
    public void removeLayer(String label) {
        layerTable.remove(label);
    }
    
    public void clearTable() {
        layerTable.clear();
    }
    
    // layers keyed by their label
    private Map<String, DXFLayer> layerTable = new HashMap();

    public boolean validate() {
        return (layerTable != null && !layerTable.isEmpty());
    }

    public void buildDXFTableString(StringBuilder sb) {
        if (validate()) {
            sb.append("  0"); sb.append(Constants.eol);
            sb.append("TABLE"); sb.append(Constants.eol);
            sb.append("  2"); sb.append(Constants.eol);
            sb.append("LAYER"); sb.append(Constants.eol);
            sb.append("  5"); sb.append(Constants.eol);
            sb.append("2"); sb.append(Constants.eol);
            sb.append("100"); sb.append(Constants.eol);
            sb.append("AcDbSymbolTable"); sb.append(Constants.eol);
            sb.append(" 70"); sb.append(Constants.eol);
            // The count is the number of map entries, including layers that later fail their own
            // validate and write nothing.
            sb.append("    "); sb.append(layerTable.size()); sb.append(Constants.eol);
            // Layer handles count up in hex from 10, one for each layer.
            int handle = 0x10;
            // The handles run "10", "11", and so on, so the eleventh layer gets "1A". HashMap
            // iteration order is not fixed, so which layer gets which handle can change.
            for (DXFLayer l : layerTable.values()) {
                l.buildDXFTableString(sb, Integer.toHexString(handle++).toUpperCase());
            }
            sb.append("  0"); sb.append(Constants.eol);
            sb.append("ENDTAB"); sb.append(Constants.eol);
        }
    }
}

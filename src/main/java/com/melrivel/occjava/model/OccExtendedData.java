package com.melrivel.occjava.model;

import com.melrivel.IDisposable;
import com.melrivel.cad.model.CadShapeExtendedData;
import com.melrivel.things.DesignerColor;

import java.util.Optional;

import org.welvalix.opencascade.jni.HandleTDocStdDocument;
import org.welvalix.opencascade.jni.HandleXCAFDocColorTool;
import org.welvalix.opencascade.jni.HandleXCAFDocShapeTool;
import org.welvalix.opencascade.jni.Quantity_Color;
import org.welvalix.opencascade.jni.TDF_Label;
import org.welvalix.opencascade.jni.TopoDS_Shape;
import org.welvalix.opencascade.jni.XCAFDoc_ColorType;
import org.welvalix.opencascade.jni.XCAFDoc_ShapeTool;

/**
 * Wraps one shape's entry in an XCAF document so color and name can be read from its labels; the
 * document, shape tool and color tool are shared with any copy made for another shape.
 */
public class OccExtendedData implements CadShapeExtendedData, IDisposable {

    private final HandleTDocStdDocument doc;
    private final HandleXCAFDocShapeTool assembly;
    private final HandleXCAFDocColorTool colorTool;
    private final OccShape shape;
    private DesignerColor color;

    public OccExtendedData(HandleTDocStdDocument doc, HandleXCAFDocShapeTool assembly, HandleXCAFDocColorTool colorTool, OccShape shape) {

        this.doc = doc;
        this.shape = shape;
        this.assembly = assembly;
        this.colorTool = colorTool;
    }

    public OccExtendedData(OccExtendedData data, OccShape shape) {
        this(data.doc, data.assembly, data.colorTool, shape);
    }

    @Override
    public DesignerColor getColor() {
        // The first lookup is cached, including the cyan fallback, so a shape with no color never
        // repeats the label search.
        if (null == color) {

            /* Return the first color that isn't null. */
            getColor(shape.myShape).ifPresent(designerColor -> color = designerColor);

            /* Set the color to a default if it is still null. */
            if(null == color) {
                color = DesignerColor.CYAN;
            }
        }

        return color;
    }

    /**
     * A general color wins over a surface color; failing both, the children of the shape's label
     * are searched depth-first and the first one that yields a color is used.
     */
    private Optional<DesignerColor> getColor(TopoDS_Shape shape) {

        Quantity_Color col = new Quantity_Color();
        if (!colorTool.GetColor(shape, XCAFDoc_ColorType.COLOR_GEN, col)
                && !colorTool.GetColor(shape, XCAFDoc_ColorType.COLOR_SURF, col)) {

            /* Find the shape in the parent document. */
            TDF_Label lab = assembly.FindShape(shape);

            /* Look for labels in the current shape. */
            if(!lab.IsNull()) {

                /* Get the subshapes. */
                for (int i = 1; i <= lab.NbChildren(); i++) {

                    /* Get the subshape. */
                    TopoDS_Shape childShape = assembly.GetShape(lab.FindChild(i));

                    /* Get the color of the subshape by recursively calling this function. */
                    if (!childShape.IsNull()) {
                        // Recursion runs until a child has a color or has no children of its own;
                        // an empty result from one child only moves the loop on to the next.
                        Optional<DesignerColor> color = getColor(childShape);
                        if (color.isPresent()) {
                            return color;
                        }
                    }
                }
            }

            return Optional.empty();
        }

        // The color is always built fully opaque, with alpha 1.
        return Optional.of(new DesignerColor(col.Red(), col.Green(), col.Blue(), 1.));
    }

    @Override
    public String getName() {

        /* Find the shape in the parent document. */
        TDF_Label lab = assembly.FindShape(shape.myShape);

        /* If the label is null then there isn't one.
           We return an empty string. */
        if(!lab.IsNull()) {

            /* Get the name of the reference if available. */
            TDF_Label referredLab = new TDF_Label();
            // When the label is a reference to another shape, the name of the referred shape wins
            // over the name of the reference.
            XCAFDoc_ShapeTool.GetReferredShape(lab, referredLab);
            if (!referredLab.IsNull()) {
                return referredLab.getName();
            }

            /* Get the name of the label. */
            return lab.getName();
        }

        // A shape not found in the document gets an empty name, not null.
        return "";
    }

    @Override
    public void dispose() {
    }
}

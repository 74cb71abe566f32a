/*
 * Places a text annotation in 3D and, when orientateToView is set, turns it to face the camera
 * each time updateForView runs. That method takes the camera's reversed view normal and its up
 * direction, expresses both in the parent's frame, fills two rotations held as fields, and re-adds
 * them to the parent's AbsolutePlace connection, up rotation first and normal rotation second.
 * Width and height come from the font's glyph bounds. Setters that change the text, line spacing
 * or font size regenerate the geometry component.
 */
package com.melrivel.things.annotation;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.MatrixMath;
import com.melrivel.space.Point3D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.ValueRotation3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.components.GeometryComponent3D;
import com.melrivel.things.components.Text2DGeometry;
import com.melrivel.things.thing2d.text2d.TextAttributes;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.util.Arrays;
import java.util.Optional;

public class Text2D extends Annotation3D implements CameraDependent
{

    /**
     * When false, updateForView returns at once and both rotations keep their last values.
     */
    public boolean orientateToView;
    /**
     * Last camera normal seen, already in the parent's frame; updateForView skips all work while a
     * new normal equals it.
     */
    public double[] cameraNormal;
    public double[] cameraUp;

    /**
     * Both start as 0-degree rotations about X, so they change nothing until updateForView fills
     * them; the same instances are updated in place so removeTransform can find them again in the
     * parent connection.
     */
    private final ValueRotation3D normalTransform, upTransform;

    public Text2D()
    {
        this(FontFamilies.getDefaultFont(), new Parser());
    }

    public Text2D(Font font, Parser p)
    {
        super("", font, p);
        setDisplayName("Text2D");
        getColorComponent().setUseLineColorForFill(true);
        geometryComponent = Optional.of(new GeometryComponent3D(this, new Text2DGeometry()));
        normalTransform = new ValueRotation3D(new Value(0.0, getParser()), new ValuePoint3D(VecMath.X_DIR, getParser()));
        upTransform = new ValueRotation3D(new Value(0.0, getParser()), new ValuePoint3D(VecMath.X_DIR, getParser()));
    }

    public Text2D(String fontFamily, String fontStyleStr, String fontSizeStr, Parser p) throws BadFormulaException
    {
        super("", fontFamily, fontStyleStr, fontSizeStr, p);
        setDisplayName("Text2D");
        getColorComponent().setUseLineColorForFill(true);
        geometryComponent = Optional.of(new GeometryComponent3D(this, new Text2DGeometry()));
        normalTransform = new ValueRotation3D(new Value(0.0, getParser()), new ValuePoint3D(VecMath.X_DIR, getParser()));
        upTransform = new ValueRotation3D(new Value(0.0, getParser()), new ValuePoint3D(VecMath.X_DIR, getParser()));
    }

    public Text2D(Text2D t)
    {
        super(t);
        setDisplayName("Text2D");
        getColorComponent().setUseLineColorForFill(true);
        // cameraNormal and cameraUp are not copied, so the copy's first updateForView with
        // orientateToView set always recomputes its rotations.
        normalTransform = t.normalTransform.copy();
        upTransform = t.upTransform.copy();
        orientateToView = t.orientateToView;
        geometryComponent = Optional.of(new GeometryComponent3D(this, new Text2DGeometry()));
    }

    @Override
    public Text2D copy()
    {
        return new Text2D(this);
    }

    @Override
    public Text2D clone() throws CloneNotSupportedException
    {
        super.clone();
        Text2D c = this.copy();
        return c;
    }

    @Override
    public void unClone(Object o)
    {
        assert o instanceof Text2D : "Trying to unclone a Text2D from a non-Text2D";
        Text2D t = (Text2D) o;
        // Takes over t's manager and swaps t for this object in it, then carries over t's text
        // attributes, font size flag and colour.
        manager = t.getManager();

        manager.remove(t);
        manager.add(this);

        this.textAttributes = t.textAttributes;
        this.userEditedFontSize = t.userEditedFontSize;
        this.textColor = t.textColor;
    }

    /**
     * Measures the visual glyph bounds of the current text in the current font with a fresh render
     * context, then divides by 72; a bounds 36 units tall gives 0.5.
     */
    public double getHeight()
    {
        FontRenderContext frc = new FontRenderContext(null, true, true);
        GlyphVector gv = getTextFont().createGlyphVector(frc, getText());
        return gv.getVisualBounds().getHeight()/72.0;
    }

    public double getWidth()
    {
        FontRenderContext frc = new FontRenderContext(null, true, true);
        GlyphVector gv = getTextFont().createGlyphVector(frc, getText());
        return gv.getVisualBounds().getWidth()/72.0;
    }

    public boolean isOrientateToView()
    {
        return orientateToView;
    }

    public void setOrientateToView(boolean flag)
    {
        orientateToView = flag;
    }

    @Override
    public void updateForView(GLInstance gLInstance)
    {
        if (!orientateToView)
        {
            return;
        }
        //get camera direction
        ViewPoint cvp = gLInstance.getCamera().getProperties().getCurrentViewPoint();
        double[] currentNormal = cvp.getNormal();
        // The view normal is reversed before use, so the text's Z axis is turned toward the
        // opposite of the camera's view normal.
        currentNormal = VecMath.scale(currentNormal, -1);

        //transform to local coords
        //this works if it's top level (parent is an area)
        Thing3D t3d = gLInstance.getTopThingToRender().get();
        // Converts the direction from the top rendered thing's frame into the parent's frame, the
        // frame the rotations are applied in.
        currentNormal = t3d.getTransformationComponent().getCoordinateTransformerD().getOrientationRelativeTo(currentNormal, this.getParent(), Connectable.CONNECTION_TYPE.AS_IS, true);

        if (null != cameraNormal && VecMath.eq(currentNormal, cameraNormal))
        {
            return;
        }

        cameraNormal = currentNormal;
        //rotate text to cameraDirection
        double[] x = VecMath.normalVector(cvp.getUpDir(), cvp.getNormal());
        cameraUp = VecMath.normalVector(cvp.getNormal(), x);
        cameraUp = t3d.getTransformationComponent().getCoordinateTransformerD().getOrientationRelativeTo(cameraUp, this.getParent(), Connectable.CONNECTION_TYPE.AS_IS, true);

        // Turning Z onto cameraNormal takes the angle between them about the axis Z cross
        // cameraNormal; for a normal of (1,0,0) that is 90 degrees about (0,1,0).
        double angleToCamera = VecMath.angleDegrees(cameraNormal, VecMath.Z_DIR);
        double[] rotateAxis = VecMath.cross(VecMath.Z_DIR, cameraNormal);
        rotateAxis = VecMath.normalize(rotateAxis);
        
        //default to rotating about the x axis if there's no dir
        if(VecMath.isZeroVector(rotateAxis))
        {
            // When cameraNormal lies along Z the cross product is zero; X is perpendicular to Z,
            // so a normal of (0,0,-1) becomes a 180-degree turn about X.
            rotateAxis = VecMath.X_DIR;
        }

        normalTransform.getCCWAngle().setVal(angleToCamera);
        normalTransform.getNormal().getX().setVal(rotateAxis[0]);
        normalTransform.getNormal().getY().setVal(rotateAxis[1]);
        normalTransform.getNormal().getZ().setVal(rotateAxis[2]);

        //rotate it up to camera up
        //we have rotated such that it's original normal is the camera normal now
        double[] rotY = normalTransform.getTransform3D().applyToVector(VecMath.Y_DIR); //this is the new y direction

        // rotY is where the text's Y axis ends up after the first rotation; the second rotation
        // turns it onto the reversed camera up.
        double[] u = VecMath.scale(VecMath.normalize(cameraUp), -1);
        double[] uAxis = VecMath.normalize(cameraNormal);
        double angleToTargetUp;
        // If rotY is parallel or opposite to u their cross product vanishes, so the axis stays the
        // camera normal and the angle is 0 or 180 degrees.
        if (VecMath.eq(rotY, u) || VecMath.eq(rotY, VecMath.scale(u, -1)))
        {
            angleToTargetUp = VecMath.angleDegrees(rotY, u);

        }
        else
        {
            uAxis = VecMath.cross(rotY, u);
            uAxis = VecMath.normalize(uAxis);
            angleToTargetUp = VecMath.angleDegrees(rotY, u);
        }

        upTransform.getCCWAngle().setVal(angleToTargetUp);
        upTransform.getNormal().getX().setVal(uAxis[0]);
        upTransform.getNormal().getY().setVal(uAxis[1]);
        upTransform.getNormal().getZ().setVal(uAxis[2]);

        //add transform if it doesn't exist, remove if it does, add
        //   so they stay in the same place in the stack
        AbsolutePlace ap = (AbsolutePlace) getParentConnection();
        ap.removeTransform(upTransform);
        ap.removeTransform(normalTransform);
        ap.addTransform(upTransform);
        ap.addTransform(normalTransform);
        // Rebuilds this thing's transform now that its connection holds new rotation values.
        getTransformationComponent().doRegen();
    }

    @Override
    public boolean shouldHaveSelectionDecoration()
    {
        return true;
    }

    public double[] calcStart()
    {
        // With no manager there is no parent frame, so the origin is returned.
        if (null == getManager())
        {
            return new double[3];
        }
        Thing parent = getManager().getParentThing();
        double[][] partToPartTransform = getTransformationComponent().getTransformsBetweensMatrixSquare(parent, Connectable.CONNECTION_TYPE.AS_IS, true);
        // Sends the local origin, in homogeneous form with w of 1, through the matrix into the
        // manager's parent thing frame and keeps only x, y and z.
        return Arrays.copyOf(MatrixMath.multiply(partToPartTransform, new double[]
        {
            0, 0, 0, 1
        }), 3);
    }

    @Override
    public Point3D getViewMinima()
    {
        // Reports the origin as the minimum rather than measuring the text.
        return new Point3D(new double[3]);
    }

    @Override
    public double[] getRealMinima(Connectable.CONNECTION_TYPE ct)
    {
        return new double[3];
    }

    @Override
    public String getDescriptiveLabel()
    {
        return "Text2D";
    }

    //these are things that need to regen text
    @Override
    public void setText(String text)
    {
        // Compares with the old text before super.setText replaces it, so geometry regenerates
        // only on a real change; a null text throws here.
        boolean changed = !text.equals(this.getText());
        super.setText(text);
        if (changed)
        {
            getGeometryComponent().ifPresent(gc ->
            {
                gc.doRegen();
            });
        }
    }

    @Override
    public TextAttributes getTextAttributes()
    {
        // Geometry is regenerated on every read, before the attributes are returned.
        getGeometryComponent().ifPresent(gc ->
        {
            gc.doRegen();
        });
        return super.getTextAttributes();
    }

    @Override
    public void setLineSpacing(float f)
    {
        // Both floats are widened to double and compared through ScalarMath.equal, so only a
        // change it treats as real triggers a regen.
        boolean changed = !ScalarMath.equal((double) f, (double) this.getLineSpacing());
        super.setLineSpacing(f);
        if (changed)
        {
            getGeometryComponent().ifPresent(gc ->
            {
                gc.doRegen();
            });
        }
    }

    @Override
    public void setFontSize(Integer size)
    {
        // Compares with the integer form of the current size, so passing the value
        // getFontSize().getInt() already holds triggers no regen.
        boolean changed = !size.equals(this.getFontSize().getInt());
        super.setFontSize(size);
        if (changed)
        {
            getGeometryComponent().ifPresent(gc ->
            {
                gc.doRegen();
            });
        }
    }

    @Override
    public void setFontSize(Double size)
    {
        boolean changed = !size.equals(this.getFontSize().getInt());
        super.setFontSize(size);
        if (changed)
        {
            getGeometryComponent().ifPresent(gc ->
            {
                gc.doRegen();
            });
        }
    }
}

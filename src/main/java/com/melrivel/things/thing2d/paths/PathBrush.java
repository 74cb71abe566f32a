/*
 * Holds drawing settings for one path object: a fill flag, a screen-thickness flag and an optional
 * line-thickness Value. The owning path is held through a WeakReference, so every query and
 * notification first checks that it is still present and otherwise falls back or does nothing.
 * When the owner or the thickness changes, the owner is moved between the thickness Value's change
 * listeners, and fill or thickness edits notify the owner's observers and invalidate it. YAML
 * import and export read and write the filled and thickness keys.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Class that holds all of the paint map for the composite path
 */
public class PathBrush
{

    /**
     * Weak so the brush does not keep its path alive; it stays null in copies until setPath is
     * called.
     */
    private WeakReference<PathObject> pathRef;
    private Value lineThickness;
    /**
     * Requested fill only; isFilled also requires a present owner to be closed.
     */
    private boolean filled = true;
    private boolean screenThickness = false; // drawn at the screen's line thickness (DXF imports)

    public PathBrush(PathObject pathObject)
    {
        this.pathRef = new WeakReference<PathObject>(pathObject);
    }

    private PathBrush(PathBrush orig)
    {
        filled = orig.filled;
        screenThickness = orig.screenThickness;
        if (null != orig.lineThickness)
        {
            // A copy has no owner yet, so the copied Value gets no listener here and the change
            // notification does nothing until setPath.
            initLineThickness(orig.getLineThickness().copy());
        }
    }

    public PathBrush copy()
    {
        return new PathBrush(this);
    }

    public void setPath(PathObject newPathObject)
    {
        // The old owner is unregistered before the reference is swapped and the new owner
        // registered after, so the Value only notifies the current path.
        if (null != lineThickness)
        {
            removeRefFromLineThicknessChangeListeners();
        }
        this.pathRef = new WeakReference<PathObject>(newPathObject);
        if (null != lineThickness)
        {
            addRefToLineThicknessChangeListeners();
        }
    }
    
    public boolean isFilled()
    {
        boolean fill = false;
        if (isRefPresent())
        {
            // With filled set but an open owner this gives false; with no owner the flag is
            // returned as set.
            fill = this.filled && pathRef.get().isClosed();
        }
        else
        {
            fill = this.filled;
        }
        return fill;
    }

    public void setFilled(boolean fill)
    {
        this.filled = fill;
        notifyRefChange();
    }

    public void setScreenThickness(boolean screenThickness)
    {
        this.screenThickness = screenThickness;
    }

    public boolean useLineThickness()
    {
        return true;
    }

    public Value getLineThickness()
    {
        return lineThickness;
    }
    
    public Double getLineThicknessDouble()
    {
        // With no Value set, the default is returned without creating one.
        Double lt = 2.0;    //default to 2pt
        if (null != lineThickness)
        {
            lt = lineThickness.getVal();
        }
        return lt;
    }

    public void setLineThickness(Value lt)
    {
        if (null != lineThickness)
        {
            // The owner leaves the old Value's listeners before the new Value takes its place.
            removeRefFromLineThicknessChangeListeners();
        }
        initLineThickness(lt);
    }
    
    public void setLineThicknessDouble(Double ltVal)
    {
        // A new Value needs the owner's parser, so without an owner the call is only logged and
        // nothing is stored.
        if (null == lineThickness)
        {
            if (isRefPresent())
            {
                Parser par = pathRef.get().getParser();
                Value newLineThick = new Value(ltVal, par);
                initLineThickness(newLineThick);
            }
            else
            {
                Logger.getInstance().addEntry("Silly", "Setting a linethickness on a brush which has no path!!");
            }
            
        }
        else
        {
            // Updating the existing Value in place keeps its listener registration intact.
            lineThickness.setValStr(ltVal.doubleValue());
            notifyRefChange();
        }
    }
    
    public void setLineThicknessInInchesDouble(Double ltVal)
    {
        // Converts inches to points at 72 per inch; 0.5 becomes 36.0.
        setLineThicknessDouble(72.0*ltVal);
    }

    public boolean hasPointThickness()
    {
        boolean pt = false;
        if (isRefPresent())
        {
            PathObject parent = pathRef.get();
            // True only when the type is always filled yet this brush is not, and the type is
            // graphic or construct or the owner is open.
            pt = (null != parent.getType() && parent.getType().isAlwaysFilled() && !isFilled() && (parent.getType() == PathType.GRAPHIC || parent.getType() == PathType.CONSTRUCT || !parent.isClosed()));
        }
        return pt;
    }

    public boolean canChangeLineThickness()
    {
        boolean ret = false;
        if (isRefPresent())
        {
            PathObject po = pathRef.get();
            // With a line-sizeable type, lines and arcs can always change and other shapes only
            // when unfilled; otherwise lines, arcs and open composite paths can, and anything else
            // cannot.
            if (null != po.getType() && po.getType().isLineSizeable())
            {
                if (po instanceof Line || po instanceof Arc)
                {
                    ret = true;
                }
                else
                {
                    ret = !isFilled();
                }
            }
            else if (po instanceof Line || po instanceof Arc)
            {
                ret = true;
            }
            else if (po instanceof CompositePath)
            {
                if (!po.isClosed())
                {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public boolean canChangeFill()
    {
        boolean ret = false;
        if (isRefPresent())
        {
            PathObject po = pathRef.get();
            // Needs a fillable type; open composite paths, arcs and lines are excluded, and with
            // no owner the answer is false.
            if (null != po.getType() && po.getType().isFillable())
            {
                if (po instanceof CompositePath && !po.isClosed())
                {
                    ret = false;
                }
                else if (pathRef.get() instanceof Arc || pathRef.get() instanceof Line)
                {
                    ret = false;
                }
                else
                {
                    ret = true;
                }
            }
        }
        return ret;
    }

    private void initLineThickness(Value lt)
    {
        lineThickness = lt;
        // Registers only when both a Value and a live owner exist; the notification below runs
        // either way and skips a missing owner itself.
        if (null != lineThickness && null != this.pathRef && null != pathRef.get())
        {
            addRefToLineThicknessChangeListeners();
        }
        notifyRefChange();
    }

    public static void importHelperYAML(PathBrush brush, Map<String, Object> yamlMap, Parser ref)
    {
        if (yamlMap.containsKey("filled"))
        {
            // Only the text true, in any case after trimming, turns fill on; any other value turns
            // it off.
            brush.setFilled(yamlMap.get("filled").toString().trim().equalsIgnoreCase("true"));
        }
        if (yamlMap.containsKey("thickness"))
        {
            try
            {
                brush.setLineThickness(new Value(yamlMap.get("thickness").toString(), ref));
            }
            catch (BadFormulaException ex)
            {
                // A thickness that fails to parse is logged and the earlier thickness is kept.
                Logger.getInstance().addEntry("minor", "bad entry in thickness for " + brush.toString());
            }
        }
    }

    public void exportFilled(Map<String, Object> map)
    {
        // Only a false fill is written, so a missing key means true, matching the field default.
        if (!filled)
        {
            map.put("filled", "False");
        }
    }

    public void exportThickness(Map<String, Object> map)
    {
        if (null != lineThickness)
        {
            map.put("thickness", lineThickness.exportPD());
        }
    }
    
    private void notifyRefChange()
    {
        if (isRefPresent())
        {
            PathObject parent = pathRef.get();
            // Observers are notified first, then the owner invalidates just itself.
            parent.changeObservers.notify(pathRef.get());
            parent.invalidateJustThisComponent();
        }
    }

    private void removeRefFromLineThicknessChangeListeners()
    {
        if (isRefPresent())
        {
            this.lineThickness.removeValueChangedListener(pathRef.get());
        }
    }
    
    private void addRefToLineThicknessChangeListeners()
    {
        if (isRefPresent())
        {
            this.lineThickness.addValueChangedListener(pathRef.get());
        }
    }
    
    private boolean isRefPresent()
    {
        // pathRef is null only for brushes made by the copy constructor before setPath; a cleared
        // referent means the path has been collected.
        return (null != pathRef && null != pathRef.get());
    }

}

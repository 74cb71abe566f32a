/*
 * Points the inherited width and height handles at a rectangular pattern's own width and height
 * Values. Around each drag it captures the pattern's X and Y numbers and sets them back
 * afterwards.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.patterngroup.Pattern;
import com.melrivel.things.thing2d.patterngroup.RectangularPattern;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasXAndYNumbers;

public class DraggableRectangularPattern extends DraggableWidthHeight{

    /**
     * parent must also be a Thing2D, or the cast throws; for a pattern that is not rectangular,
     * Width and Height stay as the base constructor left them.
     */
    public DraggableRectangularPattern(HasPattern parent) {
        super((Thing2D)parent);

        Pattern pattern = parent.getPattern();
        if(pattern instanceof RectangularPattern){
            Width = ((RectangularPattern)pattern).getWidth();
            Height = ((RectangularPattern)pattern).getHeight();
        }
    }

    @Override
    public void drag(Drag drag) {
        // Captured before super.drag and handed back through setXAndYNumbers after it; null when
        // the pattern has no X and Y numbers.
        Value s[] = getPatternNumbers();
        super.drag(drag);
        setPatternNumbers(s);
    }

    public String toString(){
        return "DraggableRectangularPattern for "+parentThing2D.getName()+" type: "+getEditFlavor().toString();
    }


    private Value[] getPatternNumbers() {
        Value s[] = null;
        if (parentThing2D instanceof HasPattern){
            Pattern pattern = ((HasPattern)parentThing2D).getPattern();
            if(pattern instanceof HasXAndYNumbers){
                HasXAndYNumbers hxy = (HasXAndYNumbers) pattern;
                s = new Value[]{hxy.getXNumber(),hxy.getYNumber()};
            }
        }
        return s;
    }

    private void setPatternNumbers(Value[] xy) {
        // xy is non-null only when getPatternNumbers has already found a HasPattern parent whose
        // pattern has X and Y numbers, and the unchecked casts below rely on that.
        if(xy!=null){
            HasPattern hp = (HasPattern) parentThing2D;
            HasXAndYNumbers hxy = (HasXAndYNumbers) hp.getPattern();
            hxy.setXAndYNumbers(xy[0], xy[1]);
        }
    }

}

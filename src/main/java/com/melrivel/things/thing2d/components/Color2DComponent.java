/*
 * Keeps a thing's raw colour and its silk colour in step. Each setter that changes them notifies
 * the thing's change observers. The override colour is separate, defaults to cyan, and is never
 * tied to the other two.
 */
package com.melrivel.things.thing2d.components;

import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.things.Thing;
import com.melrivel.things.components.IColorComponent;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.ColorSpaceHelper;
import com.melrivel.utils.colors.ProtoSilkColor;
import com.melrivel.utils.colors.SilkColor;

import java.awt.Color;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class Color2DComponent implements IColorComponent {

	protected Thing thing;
	
	private Color color;
	private SilkColor silkColor;
	private Color colorOverride;

	public Color2DComponent(Color color, Thing2D thing) {
		this.color = color;
		this.colorOverride = Color.CYAN;
		this.silkColor = ProtoSilkColor.getSilkColor(color);
		this.thing = thing;
	}

	public Color2DComponent(SilkColor silkColor, Thing2D thing) {
		this.silkColor = silkColor;
		this.colorOverride = Color.CYAN;
		this.color = silkColor.getColor();
		this.thing = thing;
	}

	/**
	 * Leaves both colour and silkColor null until a setter runs.
	 */
	public Color2DComponent(Thing2D thing) {
		this.colorOverride = Color.CYAN;
		this.thing = thing;
	}
	
	public Color2DComponent(Color2DComponent other) {
		this.colorOverride = other.colorOverride;
		this.thing = other.thing;
		this.silkColor = other.silkColor;
		this.color = other.color;
	}
	
	@Override
	public Color2DComponent copy() {
		return new Color2DComponent(this);
	}
	
	@Override
	public void setThing(Thing thing) {
		this.thing = thing;
	}
	
	@Override
	public Color getColor() {
		return color;
	}

	@Override
	public void setColor(Color c) {
		color = c;
		silkColor = getSilkColor(c, thing.getParser());
		thing.changeObservers.notify(thing);
	}

	public SilkColor getSilkColor() {
		return silkColor;
	}

	/**
	 * sc must be non-null, since its colour is read at once.
	 */
	public void setSilkColor(SilkColor sc) {
		this.silkColor = sc;
		this.color = sc.getColor();
		thing.changeObservers.notify(thing);
	}

	@Override
	public String getColorStr() {
		return silkColor != null ? silkColor.getColorName() : null;
	}

	@Override
	public void setColorStr(String color) throws InvalidFinishException {
		SilkColor sc = (color != null) ? new SilkColor(color, new Parser()) : null;
		if(sc != null) {
			this.silkColor = sc;
			this.color = sc.getColor();
		}

		thing.changeObservers.notify(thing);
	}

	/**
	 * Holds zero or one entry, depending on whether a silk colour is set.
	 */
	public Set<SilkColor> getSilkColors() {
		Set<SilkColor> colorSet = new HashSet<>();
		if(this.silkColor != null) {
			colorSet.add(this.silkColor);
		}
		return colorSet;
	}
	
	public Set<Color> getRawColors() {
		Set<Color> colorSet = new HashSet<>();
		if(this.color != null) {
			colorSet.add(this.color);
		}
		return colorSet;
	}

	/**
	 * Requires a non-null colour.
	 */
	public String getColorSVG() {
		return ColorSpaceHelper.getSVGColorString(this.color.getRed(), this.color.getGreen(), this.color.getBlue());
	}
	
	public List<String> getColorNames() {
		return getSilkColors().stream()
				  .map(c -> c.getColorName())
				  .collect(Collectors.toList());
	}
	
	/**
	 * Derives a silk color from a raw color, falling back to the
	 * SVG color string when the color has no non-disabled silk name.
	 */
	public static SilkColor getSilkColor(Color c, Parser parser) {
		if(c == null) { return null; }
		
		// Uses the silk name when one exists for c; otherwise the SVG string built from the RGB
		// values names the colour.
		String colorStr = ProtoSilkColor.getNonDisabledString(c);
		if(null == colorStr) {
			colorStr = ColorSpaceHelper.getSVGColorString(c.getRed(), c.getGreen(), c.getBlue());
		}
		
		return new SilkColor(colorStr, parser);
	}

	@Override
	public Color getColorOverride() {
		return colorOverride;
	}

	@Override
	public void setColorOverride(Color c) {
		this.colorOverride = c;
	}

	/**
	 * Fill never uses the override or line colour here, and the matching setters have no effect.
	 */
	@Override
	public boolean isUseOverrideColorForFill() { return false; }

	@Override
	public void setUseOverrideColorForFill(boolean useOverrideColroForFill) {}

	@Override
	public boolean isUseLineColorForFill() { return false; }

	@Override
	public void setUseLineColorForFill(boolean useLineColorForFill) {}

	@Override
	public Color getVisibleLineColor(boolean useMetal) { return getColor(); }

	@Override
	public Color getFillColor(boolean useMetal) { return getColor(); }
}

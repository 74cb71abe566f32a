package com.melrivel.io.svg.elements;

/**
 * One laid-out character; flags record whether x or y was given explicitly or shifted.
 */
public class SVGTextChar {

	
	//set once an explicit x/y position has been given
	public boolean xSet = false; 
	public boolean ySet = false;
	
	//set once a relative x/y shift has been applied
	public boolean xShiftSet = false;
	public boolean yShiftSet = false;
	
	
	
	//attributes
	public double x;
	public double y;
	public double rotation;
	public Character letter;
	public String fontFamily;
	public Double fontSize;
	
	public SVGTextChar(Character s, String fontFamily, Double fontSize) {
		super();
		this.letter = s;
		this.fontFamily = fontFamily;
		this.fontSize = fontSize;
	}
	
	public double getX() {
		return x;
	}
	
	/**
	 * Setting x also marks it as given explicitly.
	 */
	public void setX(double x) {
		this.xSet = true;
		this.x = x;
	}
	
	public double getY() {
		return y;
	}
	
	public void setY(double y) {
		this.ySet = true;
		this.y = y;
	}
	
	public void ySetTrue() {
		this.ySet = true;
	}
	public void xSetTrue() {
		this.xSet = true;
	}

	public double getRotation() {
		return rotation;
	}
	
	public void setRotation(double rotation) {
		this.rotation = rotation;
	}
	
	public Character getLetter() {
		return letter;
	}


	
	//shift the position by the given amount
	public void addX(Double termToAdd) {
		this.xShiftSet = true;
		this.x = this.x + termToAdd;
	}
	
	public void addY(Double termToAdd) {
		this.yShiftSet = true;
		this.y = this.y + termToAdd;
	}

}

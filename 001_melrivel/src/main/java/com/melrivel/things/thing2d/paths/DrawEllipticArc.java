package com.melrivel.things.thing2d.paths;

import com.melrivel.geom.twodimensional.EllipticalArc;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;

import javax.swing.JFrame;

public class DrawEllipticArc extends JFrame {

	Shape shape;

	public static void main(String[] args) {
		new DrawEllipticArc(
				new EllipticalArc(350.0, 350.0, 100.0, 50.0, 0.0, 0.0, Math.PI, false));
	}

	public DrawEllipticArc(Shape shape) {

		super();
		this.add("Center", new MyCanvas());
		this.shape = shape;
		setSize(700, 700);
		// Value 3 is JFrame's EXIT_ON_CLOSE, so closing the window ends the program.
		setDefaultCloseOperation(3);
		setVisible(true);
	}

	class MyCanvas extends Canvas {
		@Override
		public void paint(Graphics graphics) {
			Graphics2D g = (Graphics2D) graphics;
			// This centers the view in the 700 by 700 frame and scales it by 15. The 100 by 50 arc
			// would then extend far past the visible area.
			g.translate(350.0,  350.0);
			g.scale(15.0,  15.0);
			g.draw(shape);
		}
	}
}

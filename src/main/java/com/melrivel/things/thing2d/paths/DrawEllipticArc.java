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
			// The view is left untranslated and unscaled, so the 100 by 50 arc centered at 350,350
			// sits inside the 700 by 700 frame.
			g.draw(shape);
		}
	}
}

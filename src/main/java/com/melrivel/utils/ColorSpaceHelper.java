/*
 * Converts colours between hex strings, shorthand hex, "rgb(...)" strings, packed ARGB ints, named
 * colours and DesignerColor, and measures how far apart two colours are. The distance path runs
 * from isColorDifferentEnough to getDeltaEBetweenRGBValues, then through rgb2lab(int[]) for each
 * colour, then into VecMath. Both rgb2lab overloads keep their intermediate values in shared
 * static fields and overwrite them on every call. For hex input, getLongHandColorHex expands the
 * three-digit form first, because hex2Color reads only the seven-character form.
 */
package com.melrivel.utils;

import com.melrivel.space.VecMath;
import com.melrivel.things.DesignerColor;

import java.util.HashMap;

public class ColorSpaceHelper {

	/**
	 * Anchored: a # followed by exactly six or exactly three hex digits, in either case, so "#FFF"
	 * and "#1a2b3c" match but "FFF" and "#FFFF" do not.
	 */
	public static final String HEX_PATTERN = "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$";

	/**
	 * Captures the three decimal channels of an rgb(...) string with optional spaces, so "rgb( 12,
	 * 34,56 )" gives groups 12, 34 and 56. The pattern does not reject values above 255.
	 */
	public static final String RGB_COLOR_PATTERN = "rgb *\\( *([0-9]+), *([0-9]+), *([0-9]+) *\\)";
	/**
	 * The same capture without the rgb prefix, for a bare parenthesised triple.
	 */
	public static final String RGB_COLOR_PATTERN_2 = "\\( *([0-9]+), *([0-9]+), *([0-9]+) *\\)";
	/**
	 * Has no groups and allows no spaces, so it finds exactly the form getSVGColorString writes,
	 * such as "(255,0,0)" inside "rgb(255,0,0)".
	 */
	public static final  String RGB_COLOR_PATTERN_GENERIC = "[(]\\d+,\\d+,\\d+[)]";
	/**
	 * Every value is # plus six uppercase hex digits, so each one satisfies HEX_PATTERN and can go
	 * straight into hex2Color. Several names share a value (gray and grey, aqua and cyan, fuchsia
	 * and magenta, among others), so a value does not lead back to a single name.
	 */
	public static final HashMap<String, String> SVG_COLOR_MAP = new HashMap<String, String>();
    static {
        SVG_COLOR_MAP.put( "black", "#000000" );
        // Keys are the bare lowercase colour names.
        SVG_COLOR_MAP.put( "mediumblue", "#0000CD" );
        SVG_COLOR_MAP.put( "green", "#008000" );
        SVG_COLOR_MAP.put( "deepskyblue", "#00BFFF" );
        SVG_COLOR_MAP.put( "lime", "#00FF00" );
        SVG_COLOR_MAP.put( "aqua", "#00FFFF" );
        SVG_COLOR_MAP.put( "lightseagreen", "#20B2AA" );
        SVG_COLOR_MAP.put( "darkslategray", "#2F4F4F" );
        SVG_COLOR_MAP.put( "mediumseagreen", "#3CB371" );
        SVG_COLOR_MAP.put( "steelblue", "#4682B4" );
        SVG_COLOR_MAP.put( "indigo", "#4B0082" );
        SVG_COLOR_MAP.put( "cornflowerblue", "#6495ED" );
        SVG_COLOR_MAP.put( "dimgray", "#696969" );
        SVG_COLOR_MAP.put( "slategrey", "#708090" );
        SVG_COLOR_MAP.put( "lightslategrey", "#778899" );
        SVG_COLOR_MAP.put( "chartreuse", "#7FFF00" );
        SVG_COLOR_MAP.put( "purple", "#800080" );
        SVG_COLOR_MAP.put( "grey", "#808080" );
        SVG_COLOR_MAP.put( "blueviolet", "#8A2BE2" );
        SVG_COLOR_MAP.put( "saddlebrown", "#8B4513" );
        SVG_COLOR_MAP.put( "mediumpurple", "#9370DB" );
        SVG_COLOR_MAP.put( "darkorchid", "#9932CC" );
        SVG_COLOR_MAP.put( "brown", "#A52A2A" );
        SVG_COLOR_MAP.put( "lightblue", "#ADD8E6" );
        SVG_COLOR_MAP.put( "lightsteelblue", "#B0C4DE" );
        SVG_COLOR_MAP.put( "darkgoldenrod", "#B8860B" );
        SVG_COLOR_MAP.put( "darkkhaki", "#BDB76B" );
        SVG_COLOR_MAP.put( "indianred", "#CD5C5C" );
        SVG_COLOR_MAP.put( "tan", "#D2B48C" );
        SVG_COLOR_MAP.put( "thistle", "#D8BFD8" );
        SVG_COLOR_MAP.put( "palevioletred", "#DB7093" );
        SVG_COLOR_MAP.put( "plum", "#DDA0DD" );
        SVG_COLOR_MAP.put( "lavender", "#E6E6FA" );
        SVG_COLOR_MAP.put( "palegoldenrod", "#EEE8AA" );
        SVG_COLOR_MAP.put( "aliceblue", "#F0F8FF" );
        SVG_COLOR_MAP.put( "sandybrown", "#F4A460" );
        SVG_COLOR_MAP.put( "whitesmoke", "#F5F5F5" );
        SVG_COLOR_MAP.put( "salmon", "#FA8072" );
        SVG_COLOR_MAP.put( "lightgoldenrodyellow", "#FAFAD2" );
        SVG_COLOR_MAP.put( "fuchsia", "#FF00FF" );
        SVG_COLOR_MAP.put( "orangered", "#FF4500" );
        SVG_COLOR_MAP.put( "coral", "#FF7F50" );
        SVG_COLOR_MAP.put( "orange", "#FFA500" );
        SVG_COLOR_MAP.put( "gold", "#FFD700" );
        SVG_COLOR_MAP.put( "moccasin", "#FFE4B5" );
        SVG_COLOR_MAP.put( "blanchedalmond", "#FFEBCD" );
        SVG_COLOR_MAP.put( "seashell", "#FFF5EE" );
        SVG_COLOR_MAP.put( "floralwhite", "#FFFAF0" );
        SVG_COLOR_MAP.put( "lightyellow", "#FFFFE0" );
        SVG_COLOR_MAP.put( "navy", "#000080" );
        SVG_COLOR_MAP.put( "blue", "#0000FF" );
        SVG_COLOR_MAP.put( "teal", "#008080" );
        SVG_COLOR_MAP.put( "darkturquoise", "#00CED1" );
        SVG_COLOR_MAP.put( "springgreen", "#00FF7F" );
        SVG_COLOR_MAP.put( "midnightblue", "#191970" );
        SVG_COLOR_MAP.put( "forestgreen", "#228B22" );
        SVG_COLOR_MAP.put( "darkslategrey", "#2F4F4F" );
        SVG_COLOR_MAP.put( "turquoise", "#40E0D0" );
        SVG_COLOR_MAP.put( "darkslateblue", "#483D8B" );
        SVG_COLOR_MAP.put( "darkolivegreen", "#556B2F" );
        SVG_COLOR_MAP.put( "mediumaquamarine", "#66CDAA" );
        SVG_COLOR_MAP.put( "slateblue", "#6A5ACD" );
        SVG_COLOR_MAP.put( "slategray", "#708090" );
        SVG_COLOR_MAP.put( "mediumslateblue", "#7B68EE" );
        SVG_COLOR_MAP.put( "aquamarine", "#7FFFD4" );
        SVG_COLOR_MAP.put( "olive", "#808000" );
        SVG_COLOR_MAP.put( "skyblue", "#87CEEB" );
        SVG_COLOR_MAP.put( "darkred", "#8B0000" );
        SVG_COLOR_MAP.put( "darkseagreen", "#8FBC8F" );
        SVG_COLOR_MAP.put( "darkviolet", "#9400D3" );
        SVG_COLOR_MAP.put( "yellowgreen", "#9ACD32" );
        SVG_COLOR_MAP.put( "darkgray", "#A9A9A9" );
        SVG_COLOR_MAP.put( "greenyellow", "#ADFF2F" );
        SVG_COLOR_MAP.put( "powderblue", "#B0E0E6" );
        SVG_COLOR_MAP.put( "silver", "#C0C0C0" );
        SVG_COLOR_MAP.put( "peru", "#CD853F" );
        SVG_COLOR_MAP.put( "lightgray", "#D3D3D3" );
        SVG_COLOR_MAP.put( "orchid", "#DA70D6" );
        SVG_COLOR_MAP.put( "crimson", "#DC143C" );
        SVG_COLOR_MAP.put( "burlywood", "#DEB887" );
        SVG_COLOR_MAP.put( "darksalmon", "#E9967A" );
        SVG_COLOR_MAP.put( "lightcoral", "#F08080" );
        SVG_COLOR_MAP.put( "honeydew", "#F0FFF0" );
        SVG_COLOR_MAP.put( "wheat", "#F5DEB3" );
        SVG_COLOR_MAP.put( "mintcream", "#F5FFFA" );
        SVG_COLOR_MAP.put( "antiquewhite", "#FAEBD7" );
        SVG_COLOR_MAP.put( "oldlace", "#FDF5E6" );
        SVG_COLOR_MAP.put( "magenta", "#FF00FF" );
        SVG_COLOR_MAP.put( "tomato", "#FF6347" );
        SVG_COLOR_MAP.put( "darkorange", "#FF8C00" );
        SVG_COLOR_MAP.put( "lightpink", "#FFB6C1" );
        SVG_COLOR_MAP.put( "peachpuff", "#FFDAB9" );
        SVG_COLOR_MAP.put( "bisque", "#FFE4C4" );
        SVG_COLOR_MAP.put( "papayawhip", "#FFEFD5" );
        SVG_COLOR_MAP.put( "cornsilk", "#FFF8DC" );
        SVG_COLOR_MAP.put( "snow", "#FFFAFA" );
        SVG_COLOR_MAP.put( "ivory", "#FFFFF0" );
        SVG_COLOR_MAP.put( "darkblue", "#00008B" );
        SVG_COLOR_MAP.put( "darkgreen", "#006400" );
        SVG_COLOR_MAP.put( "darkcyan", "#008B8B" );
        SVG_COLOR_MAP.put( "mediumspringgreen", "#00FA9A" );
        SVG_COLOR_MAP.put( "cyan", "#00FFFF" );
        SVG_COLOR_MAP.put( "dodgerblue", "#1E90FF" );
        SVG_COLOR_MAP.put( "seagreen", "#2E8B57" );
        SVG_COLOR_MAP.put( "limegreen", "#32CD32" );
        SVG_COLOR_MAP.put( "royalblue", "#4169E1" );
        SVG_COLOR_MAP.put( "mediumturquoise", "#48D1CC" );
        SVG_COLOR_MAP.put( "cadetblue", "#5F9EA0" );
        SVG_COLOR_MAP.put( "dimgrey", "#696969" );
        SVG_COLOR_MAP.put( "olivedrab", "#6B8E23" );
        SVG_COLOR_MAP.put( "lightslategray", "#778899" );
        SVG_COLOR_MAP.put( "lawngreen", "#7CFC00" );
        SVG_COLOR_MAP.put( "maroon", "#800000" );
        SVG_COLOR_MAP.put( "gray", "#808080" );
        SVG_COLOR_MAP.put( "lightskyblue", "#87CEFA" );
        SVG_COLOR_MAP.put( "darkmagenta", "#8B008B" );
        SVG_COLOR_MAP.put( "lightgreen", "#90EE90" );
        SVG_COLOR_MAP.put( "palegreen", "#98FB98" );
        SVG_COLOR_MAP.put( "sienna", "#A0522D" );
        SVG_COLOR_MAP.put( "darkgrey", "#A9A9A9" );
        SVG_COLOR_MAP.put( "paleturquoise", "#AFEEEE" );
        SVG_COLOR_MAP.put( "firebrick", "#B22222" );
        SVG_COLOR_MAP.put( "rosybrown", "#BC8F8F" );
        SVG_COLOR_MAP.put( "mediumvioletred", "#C71585" );
        SVG_COLOR_MAP.put( "chocolate", "#D2691E" );
        SVG_COLOR_MAP.put( "lightgrey", "#D3D3D3" );
        SVG_COLOR_MAP.put( "goldenrod", "#DAA520" );
        SVG_COLOR_MAP.put( "gainsboro", "#DCDCDC" );
        SVG_COLOR_MAP.put( "lightcyan", "#E0FFFF" );
        SVG_COLOR_MAP.put( "violet", "#EE82EE" );
        SVG_COLOR_MAP.put( "khaki", "#F0E68C" );
        SVG_COLOR_MAP.put( "azure", "#F0FFFF" );
        SVG_COLOR_MAP.put( "beige", "#F5F5DC" );
        SVG_COLOR_MAP.put( "ghostwhite", "#F8F8FF" );
        SVG_COLOR_MAP.put( "linen", "#FAF0E6" );
        SVG_COLOR_MAP.put( "red", "#FF0000" );
        SVG_COLOR_MAP.put( "deeppink", "#FF1493" );
        SVG_COLOR_MAP.put( "hotpink", "#FF69B4" );
        SVG_COLOR_MAP.put( "lightsalmon", "#FFA07A" );
        SVG_COLOR_MAP.put( "pink", "#FFC0CB" );
        SVG_COLOR_MAP.put( "navajowhite", "#FFDEAD" );
        SVG_COLOR_MAP.put( "mistyrose", "#FFE4E1" );
        SVG_COLOR_MAP.put( "lavenderblush", "#FFF0F5" );
        SVG_COLOR_MAP.put( "lemonchiffon", "#FFFACD" );
        SVG_COLOR_MAP.put( "yellow", "#FFFF00" );
        SVG_COLOR_MAP.put( "white", "#FFFFFF" );
    }

	/**
	 * eps and k set where rgb2lab switches between the cube-root branch and the linear branch.
	 * k*eps is 8, so at xr = eps the linear branch gives 24/116, about 0.2069, matching the cube
	 * root of eps, and the curve has no jump.
	 */
	private static float eps = 0.008856452f;
	private static float k = 903.2963058f;
	/**
	 * Xr and Zr equal the X and Z the matrix in rgb2lab gives for r = g = b = 1. That makes white
	 * normalise to xr = yr = zr = 1 and land at L 100, a 0, b 0.
	 */
	private static float Xr = 0.964221f;
	private static float Yr = 1.0f;
	private static float Zr = 0.825211f;
	/**
	 * Scratch values for rgb2lab, overwritten by both overloads on every call instead of locals.
	 * The int[] overload also stores its input channels in R, G and B.
	 */
	private static float r, g, b;
	private static float X, Y, Z;
	private static float xr, yr, zr;
	private static float fx, fy, fz;
	private static float Ls, as, bs;
	private static int R, G, B;


	/**
	 * Takes 0–255 channels and returns {L stretched to 0–255, a, b}, each rounded to an int.
	 */
	public static int[] rgb2lab(int R, int G, int B) {
		int[] lab = {0, 0, 0};
		// convert RGB values to be float within [0,1]
		r = (float) R / 255;
		g = (float) G / 255;
		b = (float) B / 255;
		// compute [X Y Z]' from rgb values
		if (r <= 0.04045f) {
			// Each channel is linearised with the sRGB transfer curve: a straight segment at or
			// below 0.04045, else ((c+0.055)/1.055)^2.4. For example, 255 gives 1.0, which stays
			// 1.0.
			r = r / 12;
		}
		else {
			r = (float) Math.pow((r + 0.055f) / 1.055f, 2.4f);
		}
		if (g <= 0.04045f) {
			g = g / 12;
		}
		else {
			g = (float) Math.pow((g + 0.055f) / 1.055f, 2.4f);
		}
		if (b <= 0.04045f) {
			b = b / 12;
		}
		else {
			b = (float) Math.pow((b + 0.055f) / 1.055f, 2.4f);
		}
		// Linear RGB to XYZ with a fixed 3x3 matrix whose rows sum to Xr, about Yr, and Zr.
		X = 0.436052025f * r + 0.385081593f * g + 0.143087414f * b;
		Y = 0.222491598f * r + 0.71688606f * g + 0.060621486f * b;
		Z = 0.013929122f * r + 0.097097002f * g + 0.714185470f * b;
		// [X Y Z]' to [L a b] entries
		xr = X / Xr;
		yr = Y / Yr;
		zr = Z / Zr;
		// Each ratio takes the cube root above eps and the linear segment at or below it. Black
		// gives ratios of 0, hence 16/116 for every f, which makes L exactly 0.
		if (xr > eps) {
			fx = (float) Math.pow(xr, 1f / 3f);
		}
		else {
			fx = (k * xr + 16) / 116;
		}
		if (yr > eps) {
			fy = (float) Math.pow(yr, 1f / 3f);
		}
		else {
			fy = (k * yr + 16) / 116;
		}
		if (zr > eps) {
			fz = (float) Math.pow(zr, 1f / 3f);
		}
		else {
			fz = (k * zr + 16) / 116;
		}
		// L depends only on fy, a on fx minus fy, and b on fy minus fz. Equal f values, as for any
		// grey, therefore give a = b = 0.
		Ls = (116 * fy) - 16;
		as = 500 * (fx - fy);
		bs = 200 * (fy - fz);
		// L runs from 0 to 100 and is multiplied by 2.55 so it shares the 0–255 channel scale;
		// white gives about 255 and black 0. Rounding is +0.5 followed by truncation, with double
		// literals here and float literals in the int[] overload.
		lab[0] = (int) ((2.55 * Ls) + 0.5);
		lab[1] = (int) (as + 0.5);
		lab[2] = (int) (bs + 0.5);
		return lab;
	}

	// convert RGB to LAB
	public static int[] rgb2lab(int[] RGB) {
		int[] lab = {0, 0, 0};
		// Same arithmetic as the three-int overload, reading the channels from the first three
		// array entries.
		R = RGB[0];
		G = RGB[1];
		B = RGB[2];
		// convert RGB values to be float within [0,1]
		r = (float) R / 255;
		g = (float) G / 255;
		b = (float) B / 255;
		// compute [X Y Z]' from rgb values
		if (r <= 0.04045f) {
			r = r / 12;
		}
		else {
			r = (float) Math.pow((r + 0.055f) / 1.055f, 2.4f);
		}
		if (g <= 0.04045f) {
			g = g / 12;
		}
		else {
			g = (float) Math.pow((g + 0.055f) / 1.055f, 2.4f);
		}
		if (b <= 0.04045f) {
			b = b / 12;
		}
		else {
			b = (float) Math.pow((b + 0.055f) / 1.055f, 2.4f);
		}
		X = 0.436052025f * r + 0.385081593f * g + 0.143087414f * b;
		Y = 0.222491598f * r + 0.71688606f * g + 0.060621486f * b;
		Z = 0.013929122f * r + 0.097097002f * g + 0.714185470f * b;
		// [X Y Z]' to [L a b] entries
		xr = X / Xr;
		yr = Y / Yr;
		zr = Z / Zr;
		if (xr > eps) {
			fx = (float) Math.pow(xr, 1f / 3f);
		}
		else {
			fx = (k * xr + 16) / 116;
		}
		if (yr > eps) {
			fy = (float) Math.pow(yr, 1f / 3f);
		}
		else {
			fy = (k * yr + 16) / 116;
		}
		if (zr > eps) {
			fz = (float) Math.pow(zr, 1f / 3f);
		}
		else {
			fz = (k * zr + 16) / 116;
		}
		Ls = (116 * fy) - 16;
		as = 500 * (fx - fy);
		bs = 200 * (fy - fz);
		lab[0] = (int) ((2.55f * Ls) + 0.5f);
		lab[1] = (int) (as + 0.5f);
		lab[2] = (int) (bs + 0.5f);
		return lab;
	}

	/**
	 * Divides each of the first three entries by 255. getDeltaEBetweenRGBValues applies this to
	 * Lab triples and then multiplies the result back by 255.
	 */
	public static float[] convertPixelToFloat(int[] pixel) {
		return new float[]{(float) pixel[0] / 255, (float) pixel[1] / 255, (float) pixel[2] / 255};
	}

	/**
	 * Scales to 0–1 like convertPixelToFloat, but in double precision.
	 */
	public static double[] convertPixelToDoubleXYZ(int[] pixel) {
		return new double[]{((double) pixel[0] / 255), ((double) pixel[1] / 255), ((double) pixel[2] / 255)};
	}

	/**
	 * Copies the first three entries without scaling, unlike the two methods above.
	 */
	public static double[] convertPixelToDouble(int[] pixel) {
		return new double[]{pixel[0], pixel[1], pixel[2]};
	}

	public static boolean isColorDifferentEnough(DesignerColor color1, DesignerColor color2) {
		// The default threshold of 80 is on the getDeltaEBetweenRGBValues scale, where black
		// against white is about 255.
		return isColorDifferentEnough(color1, color2, 80);
	}

	public static boolean isColorDifferentEnough(DesignerColor color1, DesignerColor color2, int threshHold) {
		// A missing colour counts as not different.
		if (null == color1 || null == color2) {
			return false;
		}
		int[] c1 = new int[]{color1.getRed(), color1.getGreen(), color1.getBlue()};
		int[] c2 = new int[]{color2.getRed(), color2.getGreen(), color2.getBlue()};
		return isColorDifferentEnough(c1, c2, threshHold);
	}

	public static boolean isColorDifferentEnough(java.awt.Color color1, java.awt.Color color2, int threshHold) {
		if (null == color1 || null == color2) {
			return false;
		}
		return isColorDifferentEnough(new int[]{color1.getRed(), color1.getGreen(), color1.getBlue()},
				new int[]{color2.getRed(), color2.getGreen(), color2.getBlue()}, threshHold);
	}

	public static boolean isColorDifferentEnough(int[] color1, int[] color2) {
		return isColorDifferentEnough(color1, color2, 80);
	}

	public static boolean isColorDifferentEnough(int[] color1, int[] color2, int threshHold) {
		double deltaE = getDeltaEBetweenRGBValues(color1, color2);
		// The comparison is inclusive: a distance of exactly threshHold counts as different
		// enough.
		return (deltaE >= threshHold);
	}

	public static boolean isColorNearBlack(java.awt.Color color) {
		return isColorNearBlack(color.getRed(), color.getGreen(), color.getBlue());
	}

	public static boolean isColorNearBlack(DesignerColor color) {
		return isColorNearBlack(color.getRed(), color.getGreen(), color.getBlue());
	}

	public static boolean isColorNearBlack(int red, int green, int blue) {
		// Every channel must be strictly below 40, so (39,39,39) is near black and (40,0,0) is
		// not.
		return (red < 40 && green < 40 && blue < 40);
	}

	public static double getDeltaEBetweenRGBValues(int[] color1, int[] color2) {
		// The result is the Euclidean length of the difference between the two integer Lab
		// triples, because the /255 in convertPixelToFloat and the *255 on return cancel out.
		// Black {0,0,0} against white {255,255,255} gives Lab {0,0,0} and about {255,0,0}, so a
		// distance of about 255.
		int[] labPixel1 = rgb2lab(color1);
		int[] labPixel2 = rgb2lab(color2);
		double deltaE = VecMath.magnitude(VecMath.subtract(
				convertPixelToFloat(labPixel1), convertPixelToFloat(labPixel2)));
		return deltaE * 255;
	}

	public static double getDeltaEBetweenRGBValuesFast(int[] color1, int[] color2) {
		int[] labPixel1 = rgb2lab(color1);
		int[] labPixel2 = rgb2lab(color2);
		// A signed sum of the three channel differences, first colour minus second, with no
		// absolute value or squaring, so the result can be negative or zero.
		double deltaE = labPixel1[0] - labPixel2[0] +
				labPixel1[1] - labPixel2[1] +
				labPixel1[2] - labPixel2[2];
		return deltaE;
	}

	public static String getSVGColorString(int red, int green, int blue) {
		// Writes no spaces: (255,128,0) becomes "rgb(255,128,0)", which RGB_COLOR_PATTERN can read
		// back.
		return String.format("rgb(%d,%d,%d)", red, green, blue);
	}

	public static String getSVGColorString(DesignerColor c) {
		return String.format("rgb(%d,%d,%d)", c.getRed(), c.getGreen(), c.getBlue());
	}


	public static DesignerColor hex2Color(String hexColorStr){
		// Reads fixed positions 1–2, 3–4 and 5–6 as base-16 bytes, so "#FF8000" gives 255, 128, 0.
		// The input must already be the seven-character form.
		return new DesignerColor(
				Integer.valueOf(hexColorStr.substring( 1, 3 ),16),
				Integer.valueOf(hexColorStr.substring( 3, 5 ),16),
				Integer.valueOf(hexColorStr.substring( 5, 7 ),16));
	}

	public static String convertColorToHexadeimal(DesignerColor color){
		// Masking keeps the low 24 bits of getRGB. toHexString drops leading zeros and writes
		// lowercase, so a masked value of 0xFF becomes "ff" and is then padded to "#0000ff".
		String hex = Integer.toHexString(color.getRGB() & 0xffffff);
		if (hex.length() < 6) {
			// left-pad with zeros to six hex digits
			while (hex.length() < 6)
				hex = "0" + hex;
		}
		hex = "#" + hex;
		return hex;
	}

	public static String getLongHandColorHex(String colorStr){
		// Length 4 is treated as "#RGB" and expanded; length 7 and every other length pass through
		// unchanged.
		switch (colorStr.length()){
			case 4:
				colorStr = converShorthandToLonghand(colorStr);
					break;
				case 7:
					break;
					default:
		}
		return colorStr;
	}

	public static String converShorthandToLonghand(String colorStr){
		String regularString = "";
		// split("") gives one string per character, so "#abc" yields {"#","a","b","c"} and the
		// result "#aabbcc". Anything past the fourth character is dropped.
		String[] splitString = colorStr.split("");
		regularString += splitString[0];
		regularString += splitString[1];
		regularString += splitString[1];
		regularString += splitString[2];
		regularString += splitString[2];
		regularString += splitString[3];
		regularString += splitString[3];
		return regularString;
	}


	public static DesignerColor getColorForPixel(int pixel){
		// Unpacks an ARGB int; masking after each shift removes sign extension. For example,
		// 0xFF102030 gives alpha 255, red 16, green 32, blue 48.
		int alpha = (pixel >> 24) & 0xff;
		int red   = (pixel >> 16) & 0xff;
		int green = (pixel >>  8) & 0xff;
		int blue  = (pixel      ) & 0xff;
		return new DesignerColor(red, green, blue, alpha);
	}
}

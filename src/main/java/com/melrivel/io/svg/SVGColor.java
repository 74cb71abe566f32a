/*
 * Resolves SVG colour strings to java.awt.Color values and tests whether a string names a known
 * colour. A static initialiser fills three shared lookup tables once at class load: colour names,
 * "#RRGGBB" hex codes, and "rgb(r,g,b)" strings, the last generated from the name table's values.
 * getColor tries the tables in that order, then falls back to Color.decode for other '#' strings
 * and to component parsing for bracketed rgb text. getProtoRGBColorStr formats whatever getColor
 * returns. Lookups walk the key sets comparing with equalsIgnoreCase, so letter case in keys or
 * input does not matter.
 */
package com.melrivel.io.svg;

import com.melrivel.logger.Logger;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/************************************************************************************
 * A static class to handle all of the color values associated with the SVGs.
 *
 ************************************************************************************/
public class SVGColor {

    /**
     * All the colors that are prestored in SVG
     */
    public static final Map<String, Color> svgColorNameMap = new HashMap<>();
    /**
     * Hex-code-to-colour table, filled in the static block. getColor matches its keys
     * case-insensitively, so "#f0f8ff" finds the "#F0F8FF" entry. Only getColor consults it, not
     * containsColor, and hex strings absent from it still resolve through Color.decode.
     */
    public static final Map<String, Color>  svgColorHexadecimalMap;
    /**
     * "rgb(r,g,b)"-to-colour table with no spaces in its keys, built once from the name table's
     * values at the end of the static block, so names added to the public name table later never
     * appear here. Several names share one colour, such as "gray" and "grey", so their keys
     * coincide and this table holds fewer entries than the name table.
     */
    public static final Map<String, Color> svgColorRGBMap;

    static {
        // Keys here are lower case except the two custom entries at the end, which are mixed case;
        // both kinds are found because every reader compares with equalsIgnoreCase. Synonym pairs
        // such as "aqua" and "cyan" map to equal but separate Color objects.
        svgColorNameMap.put("aliceblue", new Color(240, 248, 255));
        svgColorNameMap.put("antiquewhite", new Color(250, 235, 215));
        svgColorNameMap.put("aqua", new Color(0, 255, 255));
        svgColorNameMap.put("aquamarine", new Color(127, 255, 212));
        svgColorNameMap.put("azure", new Color(240, 255, 255));
        svgColorNameMap.put("beige", new Color(245, 245, 220));
        svgColorNameMap.put("bisque", new Color(255, 228, 196));
        svgColorNameMap.put("black", new Color(0, 0, 0));
        svgColorNameMap.put("blanchedalmond", new Color(255, 235, 205));
        svgColorNameMap.put("blue", new Color(0, 0, 255));
        svgColorNameMap.put("blueviolet", new Color(138, 43, 226));
        svgColorNameMap.put("brown", new Color(165, 42, 42));
        svgColorNameMap.put("burlywood", new Color(222, 184, 135));
        svgColorNameMap.put("cadetblue", new Color(95, 158, 160));
        svgColorNameMap.put("chartreuse", new Color(127, 255, 0));
        svgColorNameMap.put("chocolate", new Color(210, 105, 30));
        svgColorNameMap.put("coral", new Color(255, 127, 80));
        svgColorNameMap.put("cornflowerblue", new Color(100, 149, 237));
        svgColorNameMap.put("cornsilk", new Color(255, 248, 220));
        svgColorNameMap.put("crimson", new Color(220, 20, 60));
        svgColorNameMap.put("cyan", new Color(0, 255, 255));
        svgColorNameMap.put("darkblue", new Color(0, 0, 139));
        svgColorNameMap.put("darkcyan", new Color(0, 139, 139));
        svgColorNameMap.put("darkgoldenrod", new Color(184, 134, 11));
        svgColorNameMap.put("darkgray", new Color(169, 169, 169));
        svgColorNameMap.put("darkgreen", new Color(0, 100, 0));
        svgColorNameMap.put("darkgrey", new Color(169, 169, 169));
        svgColorNameMap.put("darkkhaki", new Color(189, 183, 107));
        svgColorNameMap.put("darkmagenta", new Color(139, 0, 139));
        svgColorNameMap.put("darkolivegreen", new Color(85, 107, 47));
        svgColorNameMap.put("darkorange", new Color(255, 140, 0));
        svgColorNameMap.put("darkorchid", new Color(153, 50, 204));
        svgColorNameMap.put("darkred", new Color(139, 0, 0));
        svgColorNameMap.put("darksalmon", new Color(233, 150, 122));
        svgColorNameMap.put("darkseagreen", new Color(143, 188, 143));
        svgColorNameMap.put("darkslateblue", new Color(72, 61, 139));
        svgColorNameMap.put("darkslategray", new Color(47, 79, 79));
        svgColorNameMap.put("darkslategrey", new Color(47, 79, 79));
        svgColorNameMap.put("darkturquoise", new Color(0, 206, 209));
        svgColorNameMap.put("darkviolet", new Color(148, 0, 211));
        svgColorNameMap.put("deeppink", new Color(255, 20, 147));
        svgColorNameMap.put("deepskyblue", new Color(0, 191, 255));
        svgColorNameMap.put("dimgray", new Color(105, 105, 105));
        svgColorNameMap.put("dimgrey", new Color(105, 105, 105));
        svgColorNameMap.put("dodgerblue", new Color(30, 144, 255));
        svgColorNameMap.put("firebrick", new Color(178, 34, 34));
        svgColorNameMap.put("floralwhite", new Color(255, 250, 240));
        svgColorNameMap.put("forestgreen", new Color(34, 139, 34));
        svgColorNameMap.put("fuchsia", new Color(255, 0, 255));
        svgColorNameMap.put("gainsboro", new Color(220, 220, 220));
        svgColorNameMap.put("ghostwhite", new Color(248, 248, 255));
        svgColorNameMap.put("gold", new Color(255, 215, 0));
        svgColorNameMap.put("goldenrod", new Color(218, 165, 32));
        svgColorNameMap.put("gray", new Color(128, 128, 128));
        svgColorNameMap.put("grey", new Color(128, 128, 128));
        svgColorNameMap.put("green", new Color(0, 128, 0));
        svgColorNameMap.put("greenyellow", new Color(173, 255, 47));
        svgColorNameMap.put("honeydew", new Color(240, 255, 240));
        svgColorNameMap.put("hotpink", new Color(255, 105, 180));
        svgColorNameMap.put("indianred", new Color(205, 92, 92));
        svgColorNameMap.put("indigo", new Color(75, 0, 130));
        svgColorNameMap.put("ivory", new Color(255, 255, 240));
        svgColorNameMap.put("khaki", new Color(240, 230, 140));
        svgColorNameMap.put("lavender", new Color(230, 230, 250));
        svgColorNameMap.put("lavenderblush", new Color(255, 240, 245));
        svgColorNameMap.put("lawngreen", new Color(124, 252, 0));
        svgColorNameMap.put("lemonchiffon", new Color(255, 250, 205));
        svgColorNameMap.put("lightblue", new Color(173, 216, 230));
        svgColorNameMap.put("lightcoral", new Color(240, 128, 128));
        svgColorNameMap.put("lightcyan", new Color(224, 255, 255));
        svgColorNameMap.put("lightgoldenrodyellow", new Color(250, 250, 210));
        svgColorNameMap.put("lightgray", new Color(211, 211, 211));
        svgColorNameMap.put("lightgreen", new Color(144, 238, 144));
        svgColorNameMap.put("lightgrey", new Color(211, 211, 211));
        svgColorNameMap.put("lightpink", new Color(255, 182, 193));
        svgColorNameMap.put("lightsalmon", new Color(255, 160, 122));
        svgColorNameMap.put("lightseagreen", new Color(32, 178, 170));
        svgColorNameMap.put("lightskyblue", new Color(135, 206, 250));
        svgColorNameMap.put("lightslategray", new Color(119, 136, 153));
        svgColorNameMap.put("lightslategrey", new Color(119, 136, 153));
        svgColorNameMap.put("lightsteelblue", new Color(176, 196, 222));
        svgColorNameMap.put("lightyellow", new Color(255, 255, 224));
        svgColorNameMap.put("lime", new Color(0, 255, 0));
        svgColorNameMap.put("limegreen", new Color(50, 205, 50));
        svgColorNameMap.put("linen", new Color(250, 240, 230));
        svgColorNameMap.put("magenta", new Color(255, 0, 255));
        svgColorNameMap.put("maroon", new Color(128, 0, 0));
        svgColorNameMap.put("mediumaquamarine", new Color(102, 205, 170));
        svgColorNameMap.put("mediumblue", new Color(0, 0, 205));
        svgColorNameMap.put("mediumorchid", new Color(186, 85, 211));
        svgColorNameMap.put("mediumpurple", new Color(147, 112, 219));
        svgColorNameMap.put("mediumseagreen", new Color(60, 179, 113));
        svgColorNameMap.put("mediumslateblue", new Color(123, 104, 238));
        svgColorNameMap.put("mediumspringgreen", new Color(0, 250, 154));
        svgColorNameMap.put("mediumturquoise", new Color(72, 209, 204));
        svgColorNameMap.put("mediumvioletred", new Color(199, 21, 133));
        svgColorNameMap.put("midnightblue", new Color(25, 25, 112));
        svgColorNameMap.put("mintcream", new Color(245, 255, 250));
        svgColorNameMap.put("mistyrose", new Color(255, 228, 225));
        svgColorNameMap.put("moccasin", new Color(255, 228, 181));
        svgColorNameMap.put("navajowhite", new Color(255, 222, 173));
        svgColorNameMap.put("navy", new Color(0, 0, 128));
        svgColorNameMap.put("oldlace", new Color(253, 245, 230));
        svgColorNameMap.put("olive", new Color(128, 128, 0));
        svgColorNameMap.put("olivedrab", new Color(107, 142, 35));
        svgColorNameMap.put("orange", new Color(255, 165, 0));
        svgColorNameMap.put("orangered", new Color(255, 69, 0));
        svgColorNameMap.put("orchid", new Color(218, 112, 214));
        svgColorNameMap.put("palegoldenrod", new Color(238, 232, 170));
        svgColorNameMap.put("palegreen", new Color(152, 251, 152));
        svgColorNameMap.put("paleturquoise", new Color(175, 238, 238));
        svgColorNameMap.put("palevioletred", new Color(219, 112, 147));
        svgColorNameMap.put("papayawhip", new Color(255, 239, 213));
        svgColorNameMap.put("peachpuff", new Color(255, 218, 185));
        svgColorNameMap.put("peru", new Color(205, 133, 63));
        svgColorNameMap.put("pink", new Color(255, 192, 203));
        svgColorNameMap.put("plum", new Color(221, 160, 221));
        svgColorNameMap.put("powderblue", new Color(176, 224, 230));
        svgColorNameMap.put("purple", new Color(128, 0, 128));
        svgColorNameMap.put("red", new Color(255, 0, 0));
        svgColorNameMap.put("rosybrown", new Color(188, 143, 143));
        svgColorNameMap.put("royalblue", new Color(65, 105, 225));
        svgColorNameMap.put("saddlebrown", new Color(139, 69, 19));
        svgColorNameMap.put("salmon", new Color(250, 128, 114));
        svgColorNameMap.put("sandybrown", new Color(244, 164, 96));
        svgColorNameMap.put("seagreen", new Color(46, 139, 87));
        svgColorNameMap.put("seashell", new Color(255, 245, 238));
        svgColorNameMap.put("sienna", new Color(160, 82, 45));
        svgColorNameMap.put("silver", new Color(192, 192, 192));
        svgColorNameMap.put("skyblue", new Color(135, 206, 235));
        svgColorNameMap.put("slateblue", new Color(106, 90, 205));
        svgColorNameMap.put("slategray", new Color(112, 128, 144));
        svgColorNameMap.put("slategrey", new Color(112, 128, 144));
        svgColorNameMap.put("snow", new Color(255, 250, 250));
        svgColorNameMap.put("springgreen", new Color(0, 255, 127));
        svgColorNameMap.put("steelblue", new Color(70, 130, 180));
        svgColorNameMap.put("tan", new Color(210, 180, 140));
        svgColorNameMap.put("teal", new Color(0, 128, 128));
        svgColorNameMap.put("thistle", new Color(216, 191, 216));
        svgColorNameMap.put("tomato", new Color(255, 99, 71));
        svgColorNameMap.put("turquoise", new Color(64, 224, 208));
        svgColorNameMap.put("violet", new Color(238, 130, 238));
        svgColorNameMap.put("wheat", new Color(245, 222, 179));
        svgColorNameMap.put("white", new Color(255, 255, 255));
        svgColorNameMap.put("whitesmoke", new Color(245, 245, 245));
        svgColorNameMap.put("yellow", new Color(255, 255, 0));
        svgColorNameMap.put("yellowgreen", new Color(154, 205, 50));

        // These two entries extend the standard set. The same values also appear in the hex table
        // as lowercase codes, and, since the RGB table is built from this map's values, as
        // "rgb(167,168,170)" and "rgb(33,113,185)" keys too.
        svgColorNameMap.put("spaceXGrey",new Color(167, 168, 170));//color1="#a7a8aa"
        svgColorNameMap.put("spaceXBlue",new Color(33, 113, 185));//color2="#2171b9

        // The field is a blank final, so the language requires it to be assigned exactly once
        // before the static block ends. Entries follow the name table's order, so synonym colours
        // produce repeated keys whose later put simply replaces an equal value.
        svgColorHexadecimalMap = new HashMap<String, Color>();
        svgColorHexadecimalMap.put("#F0F8FF", new Color(240, 248, 255));
        svgColorHexadecimalMap.put("#FAEBD7", new Color(250, 235, 215));
        svgColorHexadecimalMap.put("#00FFFF", new Color(0, 255, 255));
        svgColorHexadecimalMap.put("#7FFFD4", new Color(127, 255, 212));
        svgColorHexadecimalMap.put("#F0FFFF", new Color(240, 255, 255));
        svgColorHexadecimalMap.put("#F5F5DC", new Color(245, 245, 220));
        svgColorHexadecimalMap.put("#FFE4C4", new Color(255, 228, 196));
        svgColorHexadecimalMap.put("#000000", new Color(0, 0, 0));
        svgColorHexadecimalMap.put("#FFEBCD", new Color(255, 235, 205));
        svgColorHexadecimalMap.put("0000FF", new Color(0, 0, 255));
        svgColorHexadecimalMap.put("#8A2BE2", new Color(138, 43, 226));
        svgColorHexadecimalMap.put("#A52A2A", new Color(165, 42, 42));
        svgColorHexadecimalMap.put("#DEB887", new Color(222, 184, 135));
        svgColorHexadecimalMap.put("#5F9EA0", new Color(95, 158, 160));
        svgColorHexadecimalMap.put("#7FFF00", new Color(127, 255, 0));
        svgColorHexadecimalMap.put("#D2691E", new Color(210, 105, 30));
        svgColorHexadecimalMap.put("#FF7F50", new Color(255, 127, 80));
        svgColorHexadecimalMap.put("#6495ED", new Color(100, 149, 237));
        svgColorHexadecimalMap.put("#FFF8DC", new Color(255, 248, 220));
        svgColorHexadecimalMap.put("#DC143C", new Color(220, 20, 60));
        svgColorHexadecimalMap.put("#00FFFF", new Color(0, 255, 255));
        svgColorHexadecimalMap.put("#00008B", new Color(0, 0, 139));
        svgColorHexadecimalMap.put("#008B8B", new Color(0, 139, 139));
        svgColorHexadecimalMap.put("#B8860B", new Color(184, 134, 11));
        svgColorHexadecimalMap.put("#A9A9A9", new Color(169, 169, 169));
        svgColorHexadecimalMap.put("#006400", new Color(0, 100, 0));
        svgColorHexadecimalMap.put("#A9A9A9", new Color(169, 169, 169));
        svgColorHexadecimalMap.put("#BDB76B", new Color(189, 183, 107));
        svgColorHexadecimalMap.put("#8B008B", new Color(139, 0, 139));
        svgColorHexadecimalMap.put("#556B2F", new Color(85, 107, 47));
        svgColorHexadecimalMap.put("#FF8C00", new Color(255, 140, 0));
        svgColorHexadecimalMap.put("#9932CC", new Color(153, 50, 204));
        svgColorHexadecimalMap.put("#8B0000", new Color(139, 0, 0));
        svgColorHexadecimalMap.put("#E9967A", new Color(233, 150, 122));
        svgColorHexadecimalMap.put("#8FBC8F", new Color(143, 188, 143));
        svgColorHexadecimalMap.put("#483D8B", new Color(72, 61, 139));
        svgColorHexadecimalMap.put("#2F4F4F", new Color(47, 79, 79));
        svgColorHexadecimalMap.put("#2F4F4F", new Color(47, 79, 79));
        svgColorHexadecimalMap.put("#00CED1", new Color(0, 206, 209));
        svgColorHexadecimalMap.put("#9400D3", new Color(148, 0, 211));
        svgColorHexadecimalMap.put("#FF1493", new Color(255, 20, 147));
        svgColorHexadecimalMap.put("#00BFFF", new Color(0, 191, 255));
        svgColorHexadecimalMap.put("#696969", new Color(105, 105, 105));
        svgColorHexadecimalMap.put("#696969", new Color(105, 105, 105));
        svgColorHexadecimalMap.put("#1E90FF", new Color(30, 144, 255));
        svgColorHexadecimalMap.put("#B22222", new Color(178, 34, 34));
        svgColorHexadecimalMap.put("#FFFAF0", new Color(255, 250, 240));
        svgColorHexadecimalMap.put("#228B22", new Color(34, 139, 34));
        svgColorHexadecimalMap.put("#FF00FF", new Color(255, 0, 255));
        svgColorHexadecimalMap.put("#DCDCDC", new Color(220, 220, 220));
        svgColorHexadecimalMap.put("#F8F8FF", new Color(248, 248, 255));
        svgColorHexadecimalMap.put("#FFD700", new Color(255, 215, 0));
        svgColorHexadecimalMap.put("#DAA520", new Color(218, 165, 32));
        svgColorHexadecimalMap.put("#808080", new Color(128, 128, 128));
        svgColorHexadecimalMap.put("#808080", new Color(128, 128, 128));
        svgColorHexadecimalMap.put("#008000", new Color(0, 128, 0));
        svgColorHexadecimalMap.put("#ADFF2F", new Color(173, 255, 47));
        svgColorHexadecimalMap.put("#F0FFF0", new Color(240, 255, 240));
        svgColorHexadecimalMap.put("#FF69B4", new Color(255, 105, 180));
        svgColorHexadecimalMap.put("#CD5C5C", new Color(205, 92, 92));
        svgColorHexadecimalMap.put("#4B0082", new Color(75, 0, 130));
        svgColorHexadecimalMap.put("#FFFFF0", new Color(255, 255, 240));
        svgColorHexadecimalMap.put("#F0E68C", new Color(240, 230, 140));
        svgColorHexadecimalMap.put("#E6E6FA", new Color(230, 230, 250));
        svgColorHexadecimalMap.put("#FFF0F5", new Color(255, 240, 245));
        svgColorHexadecimalMap.put("#7CFC00", new Color(124, 252, 0));
        svgColorHexadecimalMap.put("#FFFACD", new Color(255, 250, 205));
        svgColorHexadecimalMap.put("#ADD8E6", new Color(173, 216, 230));
        svgColorHexadecimalMap.put("#F08080", new Color(240, 128, 128));
        svgColorHexadecimalMap.put("#E0FFFF", new Color(224, 255, 255));
        svgColorHexadecimalMap.put("#FAFAD2", new Color(250, 250, 210));
        svgColorHexadecimalMap.put("#D3D3D3", new Color(211, 211, 211));
        svgColorHexadecimalMap.put("#90EE90", new Color(144, 238, 144));
        svgColorHexadecimalMap.put("#D3D3D3", new Color(211, 211, 211));
        svgColorHexadecimalMap.put("#FFB6C1", new Color(255, 182, 193));
        svgColorHexadecimalMap.put("#FFA07A", new Color(255, 160, 122));
        svgColorHexadecimalMap.put("#20B2AA", new Color(32, 178, 170));
        svgColorHexadecimalMap.put("#87CEFA", new Color(135, 206, 250));
        svgColorHexadecimalMap.put("#778899", new Color(119, 136, 153));
        svgColorHexadecimalMap.put("#778899", new Color(119, 136, 153));
        svgColorHexadecimalMap.put("#B0C4DE", new Color(176, 196, 222));
        svgColorHexadecimalMap.put("#FFFFE0", new Color(255, 255, 224));
        svgColorHexadecimalMap.put("#00FF00", new Color(0, 255, 0));
        svgColorHexadecimalMap.put("#32CD32", new Color(50, 205, 50));
        svgColorHexadecimalMap.put("#FAF0E6", new Color(250, 240, 230));
        svgColorHexadecimalMap.put("#FF00FF", new Color(255, 0, 255));
        svgColorHexadecimalMap.put("#800000", new Color(128, 0, 0));
        svgColorHexadecimalMap.put("#66CDAA", new Color(102, 205, 170));
        svgColorHexadecimalMap.put("#0000CD", new Color(0, 0, 205));
        svgColorHexadecimalMap.put("#BA55D3", new Color(186, 85, 211));
        svgColorHexadecimalMap.put("#9370DB", new Color(147, 112, 219));
        svgColorHexadecimalMap.put("#3CB371", new Color(60, 179, 113));
        svgColorHexadecimalMap.put("#7B68EE", new Color(123, 104, 238));
        svgColorHexadecimalMap.put("#00FA9A", new Color(0, 250, 154));
        svgColorHexadecimalMap.put("#48D1CC", new Color(72, 209, 204));
        svgColorHexadecimalMap.put("#C71585", new Color(199, 21, 133));
        svgColorHexadecimalMap.put("#191970", new Color(25, 25, 112));
        svgColorHexadecimalMap.put("#F5FFFA", new Color(245, 255, 250));
        svgColorHexadecimalMap.put("#FFE4E1", new Color(255, 228, 225));
        svgColorHexadecimalMap.put("#FFE4B5", new Color(255, 228, 181));
        svgColorHexadecimalMap.put("#FFDEAD", new Color(255, 222, 173));
        svgColorHexadecimalMap.put("#000080", new Color(0, 0, 128));
        svgColorHexadecimalMap.put("#FDF5E6", new Color(253, 245, 230));
        svgColorHexadecimalMap.put("#808000", new Color(128, 128, 0));
        svgColorHexadecimalMap.put("#6B8E23", new Color(107, 142, 35));
        svgColorHexadecimalMap.put("#FFA500", new Color(255, 165, 0));
        svgColorHexadecimalMap.put("#FF4500", new Color(255, 69, 0));
        svgColorHexadecimalMap.put("#DA70D6", new Color(218, 112, 214));
        svgColorHexadecimalMap.put("#EEE8AA", new Color(238, 232, 170));
        svgColorHexadecimalMap.put("#98FB98", new Color(152, 251, 152));
        svgColorHexadecimalMap.put("#AFEEEE", new Color(175, 238, 238));
        svgColorHexadecimalMap.put("#DB7093", new Color(219, 112, 147));
        svgColorHexadecimalMap.put("#FFEFD5", new Color(255, 239, 213));
        svgColorHexadecimalMap.put("#FFDAB9", new Color(255, 218, 185));
        svgColorHexadecimalMap.put("#CD853F", new Color(205, 133, 63));
        svgColorHexadecimalMap.put("#FFC0CB", new Color(255, 192, 203));
        svgColorHexadecimalMap.put("#DDA0DD", new Color(221, 160, 221));
        svgColorHexadecimalMap.put("#B0E0E6", new Color(176, 224, 230));
        svgColorHexadecimalMap.put("#800080", new Color(128, 0, 128));
        svgColorHexadecimalMap.put("#FF0000", new Color(255, 0, 0));
        svgColorHexadecimalMap.put("#BC8F8F", new Color(188, 143, 143));
        svgColorHexadecimalMap.put("#4169E1", new Color(65, 105, 225));
        svgColorHexadecimalMap.put("#8B4513", new Color(139, 69, 19));
        svgColorHexadecimalMap.put("#FA8072", new Color(250, 128, 114));
        svgColorHexadecimalMap.put("#F4A460", new Color(244, 164, 96));
        svgColorHexadecimalMap.put("#2E8B57", new Color(46, 139, 87));
        svgColorHexadecimalMap.put("#FFF5EE", new Color(255, 245, 238));
        svgColorHexadecimalMap.put("#A0522D", new Color(160, 82, 45));
        svgColorHexadecimalMap.put("#C0C0C0", new Color(192, 192, 192));
        svgColorHexadecimalMap.put("#87CEEB", new Color(135, 206, 235));
        svgColorHexadecimalMap.put("#6A5ACD", new Color(106, 90, 205));
        svgColorHexadecimalMap.put("#708090", new Color(112, 128, 144));
        svgColorHexadecimalMap.put("#708090", new Color(112, 128, 144));
        svgColorHexadecimalMap.put("#FFFAFA", new Color(255, 250, 250));
        svgColorHexadecimalMap.put("#00FF7F", new Color(0, 255, 127));
        svgColorHexadecimalMap.put("#4682B4", new Color(70, 130, 180));
        svgColorHexadecimalMap.put("#D2B48C", new Color(210, 180, 140));
        svgColorHexadecimalMap.put("#008080", new Color(0, 128, 128));
        svgColorHexadecimalMap.put("#D8BFD8", new Color(216, 191, 216));
        svgColorHexadecimalMap.put("#FF6347", new Color(255, 99, 71));
        svgColorHexadecimalMap.put("#40E0D0", new Color(64, 224, 208));
        svgColorHexadecimalMap.put("#EE82EE", new Color(238, 130, 238));
        svgColorHexadecimalMap.put("#F5DEB3", new Color(245, 222, 179));
        svgColorHexadecimalMap.put("#FFFFFF", new Color(255, 255, 255));
        svgColorHexadecimalMap.put("#F5F5F5", new Color(245, 245, 245));
        svgColorHexadecimalMap.put("#FFFF00", new Color(255, 255, 0));
        svgColorHexadecimalMap.put("#9ACD32", new Color(154, 205, 50));
        svgColorHexadecimalMap.put("#a7a8aa",new Color(167, 168, 170));//color1="#a7a8aa"
        svgColorHexadecimalMap.put("#2171b9",new Color(33, 113, 185));//color2="#2171b9
        // This code has no counterpart in the name table, so no "rgb(239,61,37)" key is generated
        // for it. getColor still returns the right colour for that rgb text by parsing its
        // components in its final branch.
        svgColorHexadecimalMap.put("#EF3D25",new Color(239, 61, 37));//color3="#EF3D25

        // Must run after the name table is complete, since its keys derive from those values. Its
        // key format is the one getSimplifiedRGBColorStr produces, which is what lets normalised
        // input match it.
        svgColorRGBMap = new HashMap<String, Color>();

        for (Color color : svgColorNameMap.values()) {
            // For "red", Color(255,0,0) yields "rgb(255,0,0)": decimal components, no spaces,
            // lower-case prefix.
            String s = "rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")";
            // HashMap iteration order is unspecified, but colours that share a key are equal, so
            // whichever synonym is put last leaves the same value.
            svgColorRGBMap.put(s, color);
        }

    }

    /**
     * True when the string is a known colour name or exactly one of the generated "rgb(r,g,b)"
     * keys, ignoring case. The hex table is not consulted and rgb input is not normalised, so
     * "#FF0000" and "rgb(255, 0, 0)" both give false although getColor resolves both to red. A
     * null argument gives false, since equalsIgnoreCase returns false for null.
     */
    public static boolean containsColor(String colorStr) {
        return containsColorName(colorStr) || containsColorRGB(colorStr);
    }


    /**
     * Compares the input string, ignoring case, against the names in the static map of SVG colors.
     *
     * @param colorStr A string representing the name of a color.
     * @return true if the color name can be found in the static map, false if not.
     */
    private static boolean containsColorName(String colorStr) {
        // Linear scan over about 150 keys rather than a hashed get, which would miss mixed-case
        // input such as "Red" because keys are stored exactly as written.
        for (String svgColorStr : svgColorNameMap.keySet()) {
            if (svgColorStr.equalsIgnoreCase(colorStr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the input string, ignoring case, against the "rgb(r,g,b)" keys of the static RGB map.
     * @param colorStr An RGB representation.
     * @return true if the RGB string can be found in the static map, false if not.
     */
    private static boolean containsColorRGB(String colorStr){
        // Only exact text after case folding matches here, so spaces inside the brackets or
        // percentage components make an otherwise valid rgb string return false.
        for(String svgColorStr: svgColorRGBMap.keySet()){
            if(svgColorStr.equalsIgnoreCase(colorStr)){
                return true;
            }
        }
        return false;
    }

    /**
     * Simplifies the RGB string into the form "rgb(r,g,b)" without any whitespace.
     * @param colorStr A String representing the RGB color string version.
     * @return the simplified version of the String. Components that could not be read are 0.
     */
    private static String getSimplifiedRGBColorStr(String colorStr) {
        // For " rgb( 0 , 0 , 255 )" the parser returns {0,0,255} and this builds "rgb(0,0,255)",
        // the RGB table's key format. The "rgb" prefix is added whatever preceded the bracket, so
        // a bare "(0,0,255)" normalises to the same key.
        int[] rgb = parseRGBColorStr(colorStr);
        if (rgb.length == 3)
            return "rgb(" + rgb[0] + "," + rgb[1] + "," + rgb[2] + ")";
        return "";
    }

    /**
     * Allows the user to parse the rgb version of the string. This can be used to get the color and various other uses.
     * @param colorStr An RGB string.
     * @return The RGB component, which is an array of length 3.
     */
    private static int[] parseRGBColorStr(String colorStr) {
        // Java zero-initialises the array, so every rejected input yields {0,0,0}; the only other
        // signal to callers is the debug log entry.
        int[] rgb = new int[3];
        if (colorStr.contains("(") && colorStr.contains(")")) {
            // Only the text between the first "(" and the first ")" after it is read, so anything
            // before the bracket, such as "rgb", is ignored. If the only ")" comes before the "(",
            // the second indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
            int idx = colorStr.indexOf("(");
            colorStr = colorStr.substring(idx + 1);
            idx = colorStr.indexOf(")");
            colorStr = colorStr.substring(0, idx);
            // split drops trailing empty strings, so "rgb(1,2,)" yields two parts and takes the
            // logging branch. "rgb(1,,3)" yields three parts, and the empty middle one makes
            // Integer.parseInt throw NumberFormatException.
            String[] split = colorStr.split(",");
            if (split.length == 3) {
                // Components are not range-checked here: "rgb(300,-5,0)" returns {300,-5,0}, and
                // only getColor's final branch clamps them.
                rgb[0] = parseRGBComponent(split[0]);
                rgb[1] = parseRGBComponent(split[1]);
                rgb[2] = parseRGBComponent(split[2]);
            } else {
                // Reached for any component count other than three, including a four-part form
                // with alpha. Such input leaves the array at {0,0,0}, so getColor resolves it to
                // black.
                Logger.getInstance().addEntry("debug", "Should have an RGB here!");
            }
        } else {
            // Also reached on each pass of getColor's RGB-table loop for an unknown name without
            // brackets, so one such lookup can write up to one log entry per table key before the
            // black key is met.
            Logger.getInstance().addEntry("debug", "improper rgb string passed to color string parser");
        }
        return rgb;
    }

    /**
     * Reads one rgb component, either an integer or a percentage such as "50%".
     * @param s The component text.
     * @return The component value on the 0-255 scale.
     */
    private static int parseRGBComponent(String s) {
        // Trimming lets " 255 " and "50 %" parse; the percent branch trims again after cutting off
        // the sign.
        s = s.trim();
        // A percentage scales to 0-255 and rounds. "50%" gives 50 * 255 / 100 = 127.5, which
        // Math.round makes 128; "120%" gives 306, which is clamped only in getColor's final
        // branch. Non-numeric text throws NumberFormatException.
        if (s.endsWith("%"))
            return Math.round(Float.parseFloat(s.substring(0, s.length() - 1).trim()) * 255f / 100f);
        // Reads decimal integers only: "127.5" or "0x7f" throws NumberFormatException, and
        // out-of-range values such as 300 pass through unchanged.
        return Integer.parseInt(s);
    }


    /**
     * Gets the Java.awt.Color representation of the color string passed in.
     *
     * @param colorStr An SVG color represented either as an item in the SVGColor map, or as a String representation in
     *                 hexadecimal or rgb form.
     * @return The AWT Color, Color.BLACK if the color cannot be found.
     */
    public static Color getColor(String colorStr) {
        /**
         * try and get the color from the straight multi-format strings first.
         */
        for (String svgColorStr : svgColorNameMap.keySet()) {
            // The scan order sets precedence: names, then tabulated hex codes, then Color.decode
            // for other '#' strings, then rgb-table matching, then component parsing. null never
            // matches here, because equalsIgnoreCase returns false for it.
            if (svgColorStr.equalsIgnoreCase(colorStr)) {
                return svgColorNameMap.get(svgColorStr);
            }
        }

        // Case-insensitive, so "#ff0000" finds "#FF0000". A null argument passes both scans
        // without a match and then throws NullPointerException at the '#' test below.
        for (String svgColorStr : svgColorHexadecimalMap.keySet()) {
            if (svgColorStr.equalsIgnoreCase(colorStr)) {
                return svgColorHexadecimalMap.get(svgColorStr);
            }
        }

        //maybe its a hex, but formatted a different way that we should accept.
        if (colorStr.contains("#")) {
            // Any string containing '#' anywhere goes to Color.decode. "#123456" gives
            // Color(18,52,86), while text such as "url(#a)" makes decode throw
            // NumberFormatException instead of falling back to black.
            return convertHex2RGB(colorStr);
        }

        // HashMap iteration order is unspecified, but the keys are distinct canonical strings and
        // at most one can equal the input or its normalised form, so the order never changes which
        // colour is returned.
        for (String svgColorStr : svgColorRGBMap.keySet()) {
            // The second test normalises the input on every pass, so "rgb( 0, 0, 255 )" matches
            // "rgb(0,0,255)". Input that reaches here without brackets parses to zeros, becomes
            // "rgb(0,0,0)" and resolves to black. A component that is neither an integer nor a
            // percentage makes parsing throw NumberFormatException.
            if (svgColorStr.equalsIgnoreCase(colorStr) || svgColorStr.equals(getSimplifiedRGBColorStr(colorStr))) {
                // Returns the Color instance held in the table. java.awt.Color is immutable, so
                // every caller asking for the same colour receives that same object.
                return svgColorRGBMap.get(svgColorStr);
            }
        }

        // An rgb string that names no predefined colour is read from its components, clamped to
        // 0-255.
        if (colorStr.contains("(")) {
            // Reached only by bracketed text that parsed to three components naming no table
            // colour. Any rejected parse becomes {0,0,0}, which already matched the black key in
            // the loop above.
            int[] rgb = parseRGBColorStr(colorStr);
            // Clamping maps "rgb(300,-5,0)" to Color(255,0,0); without it the Color constructor
            // throws IllegalArgumentException for components outside 0-255.
            return new Color(Math.max(0, Math.min(255, rgb[0])), Math.max(0, Math.min(255, rgb[1])), Math.max(0, Math.min(255, rgb[2])));
        }

        // Fallback for a name or hex string that matched nothing. Callers cannot tell this apart
        // from a real black input.
        return Color.BLACK;
    }

    /**
     * Returns the RGB representation of the color. These colors have a number between
     * 0-255 corresponding to the RGB values of the color
     * e.g. "(255,255,255)" is white
     * This string should be reverse parsed to get the color.
     * @param colorStr A representation of the color, SVG Color, hex color, or RGB color.
     * @return The "(r,g,b)" string representation of the color
     */
    public static String getProtoRGBColorStr(String colorStr){
        // Inherits getColor's fallbacks and failures: an unknown name without brackets gives
        // "(0,0,0)", and a malformed '#' string throws.
        Color color = getColor(colorStr);
        // Alpha is dropped. For "navy" the result is "(0,0,128)". Passed back to getColor, even
        // this bare form resolves to navy, because the normaliser adds the "rgb" prefix before
        // matching.
        return "(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")";
    }

    /**
     * Converts a hex color value to the corresponding RGB values for this color.
     * @param hexString a hex value represented as a string, e.g. "#RRGGBB".
     * @return The Java.awt.Color object for the corresponding system color that the hex represents.
     */
    public static Color convertHex2RGB(String hexString) {
        // Color.decode reads the text with Integer.decode, so "#", "0x" and "0X" prefixes mean
        // hex, a leading "0" means octal and plain digits mean decimal. The low 24 bits become
        // red, green and blue with full opacity. Unparseable text throws NumberFormatException.
        Color color = Color.decode(hexString);
        return color;
    }
}

/*
 * Holds a fixed table of 256 numbered pens, each with an RGB color, and converts between pen
 * numbers and colors in both directions. Pen to color is a plain lookup in the shared static map,
 * which is filled once at class load. Color to pen is a linear scan over every entry that keeps
 * the pen with the smallest squared RGB distance, so any color, even one found in no entry, comes
 * back as some pen number. Both public methods only read the map, and the distance helper serves
 * only that scan.
 */
package com.melrivel.io.dxf;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DXFColors 
{
    /**
     * Keys run from 0 to 255 with exactly one entry each. Because this is a map and not an array,
     * a pen number outside that range looks up to null instead of throwing, and the iteration
     * order is whatever HashMap gives.
     */
    static final Map<Integer,Color> penColors = new HashMap<Integer,Color>();
    
    static
    {
        // Pens 0 to 7 are black, the six fully saturated primaries and secondaries, and white;
        // pens 8 and 9 are two grays that sit outside the block pattern below.
        penColors.put(0, new Color(0,0,0));
        penColors.put(1, new Color(255,0,0));
        penColors.put(2, new Color(255,255,0));
        penColors.put(3, new Color(0,255,0));
        penColors.put(4, new Color(0,255,255));
        penColors.put(5, new Color(0,0,255));
        penColors.put(6, new Color(255,0,255));
        penColors.put(7, new Color(255,255,255));
        penColors.put(8, new Color(65,65,65));
        penColors.put(9, new Color(128,128,128));
        // From pen 10 to pen 249 the table runs in 24 blocks of ten, one hue per block. Even pens
        // hold the hue at falling brightness, and each odd pen is a paler tint of the even pen
        // before it: here 10 (255,0,0), 12 (189,0,0), 14 (129,0,0), 16 (104,0,0) and 18 (79,0,0),
        // with 11 (255,170,170) paired with 10. Pen 10 repeats pen 1 exactly.
        penColors.put(10, new Color(255,0,0));
        penColors.put(11, new Color(255,170,170));
        penColors.put(12, new Color(189,0,0));
        penColors.put(13, new Color(189,126,126));
        penColors.put(14, new Color(129,0,0));
        penColors.put(15, new Color(129,86,86));
        penColors.put(16, new Color(104,0,0));
        penColors.put(17, new Color(104,69,69));
        penColors.put(18, new Color(79,0,0));
        penColors.put(19, new Color(79,53,53));
        // Block leads step around the hue circle, with three in-between hues separating each pure
        // one: 10 red, 50 yellow, 90 green, 130 cyan, 170 blue, 210 magenta, and then 220 to 240
        // lead back toward red.
        penColors.put(20, new Color(255,63,0));
        penColors.put(21, new Color(255,191,170));
        penColors.put(22, new Color(189,46,0));
        penColors.put(23, new Color(189,141,126));
        penColors.put(24, new Color(129,31,0));
        penColors.put(25, new Color(129,96,86));
        penColors.put(26, new Color(104,25,0));
        penColors.put(27, new Color(104,78,69));
        penColors.put(28, new Color(79,19,0));
        penColors.put(29, new Color(79,59,53));
        penColors.put(30, new Color(255,127,0));
        penColors.put(31, new Color(255,212,170));
        penColors.put(32, new Color(189,94,0));
        penColors.put(33, new Color(189,157,126));
        penColors.put(34, new Color(129,64,0));
        penColors.put(35, new Color(129,107,86));
        penColors.put(36, new Color(104,52,0));
        penColors.put(37, new Color(104,86,69));
        penColors.put(38, new Color(79,39,0));
        penColors.put(39, new Color(79,66,53));
        // Within a block, the even pens scale the lead's channels by roughly the same factors, for
        // example 40 (255,191,0), 42 (189,141,0) and 44 (129,96,0): 191 × 189 / 255 ≈ 141.6 and
        // 191 × 129 / 255 ≈ 96.6.
        penColors.put(40, new Color(255,191,0));
        penColors.put(41, new Color(255,234,170));
        penColors.put(42, new Color(189,141,0));
        penColors.put(43, new Color(189,173,126));
        penColors.put(44, new Color(129,96,0));
        penColors.put(45, new Color(129,118,86));
        penColors.put(46, new Color(104,78,0));
        penColors.put(47, new Color(104,95,69));
        penColors.put(48, new Color(79,59,0));
        penColors.put(49, new Color(79,73,53));
        // Pen 50 is the same yellow as pen 2, so in the nearest-pen scan pure yellow matches two
        // pens at distance 0, and the strict comparison keeps whichever of them the map yields
        // first.
        penColors.put(50, new Color(255,255,0));
        penColors.put(51, new Color(255,255,170));
        penColors.put(52, new Color(189,189,0));
        penColors.put(53, new Color(189,189,126));
        penColors.put(54, new Color(129,129,0));
        penColors.put(55, new Color(129,129,86));
        penColors.put(56, new Color(104,104,0));
        penColors.put(57, new Color(104,104,69));
        penColors.put(58, new Color(79,79,0));
        penColors.put(59, new Color(79,79,53));
        penColors.put(60, new Color(191,255,0));
        penColors.put(61, new Color(234,255,170));
        penColors.put(62, new Color(141,189,0));
        penColors.put(63, new Color(173,189,126));
        penColors.put(64, new Color(96,129,0));
        penColors.put(65, new Color(118,129,86));
        penColors.put(66, new Color(78,104,0));
        penColors.put(67, new Color(95,104,69));
        penColors.put(68, new Color(59,79,0));
        penColors.put(69, new Color(73,79,53));
        penColors.put(70, new Color(127,255,0));
        penColors.put(71, new Color(212,255,170));
        penColors.put(72, new Color(94,189,0));
        penColors.put(73, new Color(157,189,126));
        penColors.put(74, new Color(64,129,0));
        penColors.put(75, new Color(107,129,86));
        penColors.put(76, new Color(52,104,0));
        penColors.put(77, new Color(86,104,69));
        penColors.put(78, new Color(39,79,0));
        penColors.put(79, new Color(66,79,53));
        penColors.put(80, new Color(63,255,0));
        penColors.put(81, new Color(191,255,170));
        penColors.put(82, new Color(46,189,0));
        penColors.put(83, new Color(141,189,126));
        penColors.put(84, new Color(31,129,0));
        penColors.put(85, new Color(96,129,86));
        penColors.put(86, new Color(25,104,0));
        penColors.put(87, new Color(78,104,69));
        penColors.put(88, new Color(19,79,0));
        penColors.put(89, new Color(59,79,53));
        // Pen 90 repeats pen 3's green, another exact tie for the scan.
        penColors.put(90, new Color(0,255,0));
        penColors.put(91, new Color(170,255,170));
        penColors.put(92, new Color(0,189,0));
        penColors.put(93, new Color(126,189,126));
        penColors.put(94, new Color(0,129,0));
        penColors.put(95, new Color(86,129,86));
        penColors.put(96, new Color(0,104,0));
        penColors.put(97, new Color(69,104,69));
        penColors.put(98, new Color(0,79,0));
        penColors.put(99, new Color(53,79,53));
        penColors.put(100, new Color(0,255,63));
        penColors.put(101, new Color(170,255,191));
        penColors.put(102, new Color(0,189,46));
        penColors.put(103, new Color(126,189,141));
        penColors.put(104, new Color(0,129,31));
        penColors.put(105, new Color(86,129,96));
        penColors.put(106, new Color(0,104,25));
        penColors.put(107, new Color(69,104,78));
        penColors.put(108, new Color(0,79,19));
        penColors.put(109, new Color(53,79,59));
        penColors.put(110, new Color(0,255,127));
        penColors.put(111, new Color(170,255,212));
        penColors.put(112, new Color(0,189,94));
        penColors.put(113, new Color(126,189,157));
        penColors.put(114, new Color(0,129,64));
        penColors.put(115, new Color(86,129,107));
        penColors.put(116, new Color(0,104,52));
        penColors.put(117, new Color(69,104,86));
        penColors.put(118, new Color(0,79,39));
        penColors.put(119, new Color(53,79,66));
        penColors.put(120, new Color(0,255,191));
        penColors.put(121, new Color(170,255,234));
        penColors.put(122, new Color(0,189,141));
        penColors.put(123, new Color(126,189,173));
        penColors.put(124, new Color(0,129,96));
        penColors.put(125, new Color(86,129,118));
        penColors.put(126, new Color(0,104,78));
        penColors.put(127, new Color(69,104,95));
        penColors.put(128, new Color(0,79,59));
        penColors.put(129, new Color(53,79,73));
        // Pen 130 repeats pen 4's cyan.
        penColors.put(130, new Color(0,255,255));
        penColors.put(131, new Color(170,255,255));
        penColors.put(132, new Color(0,189,189));
        penColors.put(133, new Color(126,189,189));
        penColors.put(134, new Color(0,129,129));
        penColors.put(135, new Color(86,129,129));
        penColors.put(136, new Color(0,104,104));
        penColors.put(137, new Color(69,104,104));
        penColors.put(138, new Color(0,79,79));
        penColors.put(139, new Color(53,79,79));
        penColors.put(140, new Color(0,191,255));
        penColors.put(141, new Color(170,234,255));
        penColors.put(142, new Color(0,141,189));
        penColors.put(143, new Color(126,173,189));
        penColors.put(144, new Color(0,96,129));
        penColors.put(145, new Color(86,118,129));
        penColors.put(146, new Color(0,78,104));
        penColors.put(147, new Color(69,95,104));
        penColors.put(148, new Color(0,59,79));
        penColors.put(149, new Color(53,73,79));
        penColors.put(150, new Color(0,127,255));
        penColors.put(151, new Color(170,212,255));
        penColors.put(152, new Color(0,94,189));
        penColors.put(153, new Color(126,157,189));
        penColors.put(154, new Color(0,64,129));
        penColors.put(155, new Color(86,107,129));
        penColors.put(156, new Color(0,52,104));
        penColors.put(157, new Color(69,86,104));
        penColors.put(158, new Color(0,39,79));
        penColors.put(159, new Color(53,66,79));
        penColors.put(160, new Color(0,63,255));
        penColors.put(161, new Color(170,191,255));
        penColors.put(162, new Color(0,46,189));
        penColors.put(163, new Color(126,141,189));
        penColors.put(164, new Color(0,31,129));
        penColors.put(165, new Color(86,96,129));
        penColors.put(166, new Color(0,25,104));
        penColors.put(167, new Color(69,78,104));
        penColors.put(168, new Color(0,19,79));
        penColors.put(169, new Color(53,59,79));
        // Pen 170 repeats pen 5's blue.
        penColors.put(170, new Color(0,0,255));
        penColors.put(171, new Color(170,170,255));
        penColors.put(172, new Color(0,0,189));
        penColors.put(173, new Color(126,126,189));
        penColors.put(174, new Color(0,0,129));
        penColors.put(175, new Color(86,86,129));
        penColors.put(176, new Color(0,0,104));
        penColors.put(177, new Color(69,69,104));
        penColors.put(178, new Color(0,0,79));
        penColors.put(179, new Color(53,53,79));
        penColors.put(180, new Color(63,0,255));
        penColors.put(181, new Color(191,170,255));
        penColors.put(182, new Color(46,0,189));
        penColors.put(183, new Color(141,126,189));
        penColors.put(184, new Color(31,0,129));
        penColors.put(185, new Color(96,86,129));
        penColors.put(186, new Color(25,0,104));
        penColors.put(187, new Color(78,69,104));
        penColors.put(188, new Color(19,0,79));
        penColors.put(189, new Color(59,53,79));
        penColors.put(190, new Color(127,0,255));
        penColors.put(191, new Color(212,170,255));
        penColors.put(192, new Color(94,0,189));
        penColors.put(193, new Color(157,126,189));
        penColors.put(194, new Color(64,0,129));
        penColors.put(195, new Color(107,86,129));
        penColors.put(196, new Color(52,0,104));
        penColors.put(197, new Color(86,69,104));
        penColors.put(198, new Color(39,0,79));
        penColors.put(199, new Color(66,53,79));
        penColors.put(200, new Color(191,0,255));
        penColors.put(201, new Color(234,170,255));
        penColors.put(202, new Color(141,0,189));
        penColors.put(203, new Color(173,126,189));
        penColors.put(204, new Color(96,0,129));
        penColors.put(205, new Color(118,86,129));
        penColors.put(206, new Color(78,0,104));
        penColors.put(207, new Color(95,69,104));
        penColors.put(208, new Color(59,0,79));
        penColors.put(209, new Color(73,53,79));
        // Pen 210 repeats pen 6's magenta.
        penColors.put(210, new Color(255,0,255));
        penColors.put(211, new Color(255,170,255));
        penColors.put(212, new Color(189,0,189));
        penColors.put(213, new Color(189,126,189));
        penColors.put(214, new Color(129,0,129));
        penColors.put(215, new Color(128,86,129));
        penColors.put(216, new Color(104,0,104));
        penColors.put(217, new Color(104,69,104));
        penColors.put(218, new Color(79,0,79));
        penColors.put(219, new Color(79,53,79));
        penColors.put(220, new Color(255,0,191));
        penColors.put(221, new Color(255,170,234));
        penColors.put(222, new Color(189,0,141));
        penColors.put(223, new Color(189,126,173));
        penColors.put(224, new Color(129,0,96));
        penColors.put(225, new Color(129,86,118));
        penColors.put(226, new Color(104,0,78));
        penColors.put(227, new Color(104,69,95));
        penColors.put(228, new Color(79,0,59));
        penColors.put(229, new Color(79,53,73));
        penColors.put(230, new Color(255,0,127));
        penColors.put(231, new Color(255,170,212));
        penColors.put(232, new Color(189,0,84));
        penColors.put(233, new Color(189,126,157));
        penColors.put(234, new Color(129,0,64));
        penColors.put(235, new Color(129,86,107));
        penColors.put(236, new Color(104,0,52));
        penColors.put(237, new Color(104,69,86));
        penColors.put(238, new Color(79,0,39));
        penColors.put(239, new Color(79,53,66));
        penColors.put(240, new Color(255,0,63));
        penColors.put(241, new Color(255,170,191));
        penColors.put(242, new Color(189,0,46));
        penColors.put(243, new Color(189,126,141));
        penColors.put(244, new Color(129,0,31));
        penColors.put(245, new Color(129,86,96));
        penColors.put(246, new Color(104,0,25));
        penColors.put(247, new Color(104,69,78));
        penColors.put(248, new Color(79,0,19));
        penColors.put(249, new Color(79,53,59));
        // Pens 250 to 255 form a gray ramp from (51,51,51) up to white, and pen 255 repeats pen 7,
        // so white also has two exact matches.
        penColors.put(250, new Color(51,51,51));
        penColors.put(251, new Color(80,80,80));
        penColors.put(252, new Color(105,105,105));
        penColors.put(253, new Color(130,130,130));
        penColors.put(254, new Color(190,190,190));
        penColors.put(255, new Color(255,255,255));
    }
    
    /**
     * A plain map lookup with autoboxing: getColorForPen(252) gives (105,105,105), while -1 or 256
     * gives null, which callers must handle. The returned Color is the instance held in the table.
     */
    public static Color getColorForPen(int penNumber)
    {
        return penColors.get(penNumber);
    }
    
    /*
     * Computes nearest color by computing the euclidean distance and 
     * maintaining the minimum distance color scored so far.
     */
    public static int getNearestPenForColor(Color color)
    {
        Color c;
            Integer penNum = null;
            Integer outPen = null;
            
            // 195075 is 3 × 255², the largest squared distance two 8-bit RGB colors can have, and
            // only black and white reach it. Every color except white is strictly closer than that
            // to pen 0, and white scores 0 against pen 7, so some pen always replaces the null in
            // outPen.
            double nsq = 195075 ; //At least one pen should beat this
            
            // Each of the 256 pens is scored, so one call costs 256 distance computations; the map
            // is only read.
            Iterator<Integer> it = penColors.keySet().iterator();
            while(it.hasNext())
            {
                    penNum = it.next();
                    c = penColors.get(penNum);
                    
                    double tmp = cDiffMagSq(c, color);
                    
                    // Strict < keeps the first pen seen among equal scores, so for colors held by
                    // two pens, such as pure red at 1 and 10, the result depends on HashMap
                    // iteration order. For example, (100,100,100) scores 75 against pen 252
                    // (105,105,105), 993 against pen 57 (104,104,69) and 1200 against pen 251
                    // (80,80,80), so 252 is returned.
                    if(tmp < nsq)
                    {
                            nsq = tmp;
                            outPen = penNum;
                    }
            }
            
            // Unboxing is reached with outPen set whenever the argument is non-null; a null color
            // throws NullPointerException inside cDiffMagSq on the first pen.
            return outPen.intValue();
    }

    /**
     * Squared Euclidean distance in RGB space, with no square root, because the scan only compares
     * sizes and squaring keeps their order. Alpha is ignored, the result runs from 0 to 195075,
     * and argument order does not matter; for example, black against (3,4,0) gives 9 + 16 + 0 =
     * 25.
     */
    private static double cDiffMagSq(Color c0, Color c1)
    {
        double[] v = new double[3];
        
        v[0] = c1.getRed() - c0.getRed();
        v[1] = c1.getGreen() - c0.getGreen();
        v[2] = c1.getBlue() - c0.getBlue();
        
        return v[0]*v[0] + v[1] * v[1] + v[2] * v[2];
    }
}

package com.melrivel.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;

/**
 * Program-wide constants: tolerances, screen and pixel sizes, colours, point counts, file names,
 * part limits and messages. Lengths are in inches.
 */
public final class Constants {

    private Constants() {
    }

    /** How a silkscreen SVG lines up with the face: not at all, on any cutout, a rectangle or an edge. */
    public enum SILKSCREEN_ALIGNMENT_TYPE {
        NONE, ANY_CUTOUT, RECTANGLE, EDGE
    }

    // ---- tolerances
    /**
     * General comparison tolerance, a thousandth of an inch: angles of 99.9999 and 100 match, and
     * float noise from a round trip of coordinates counts as equal.
     */
    public static final double eps = 0.001;
    /** The same tolerance for float vertices. */
    public static final float epsF = 0.001f;
    /** Looser tolerance for comparing shapes, rectangles and curves. */
    public static final double TOLERANCE = 1e-4;
    /** Tolerance of the symmetry detector. */
    public static final double symmetry_eps = 1e-3;
    /** Click-selection slack around a point or line. */
    public static final double selectEps = 0.02;
    /** Top diameters of countersinks closer than this count as the same standard size. */
    public static final double standardCskDiameterTolerance = 0.01;

    public static final String eol = System.lineSeparator();

    // ---- screen
    public static final boolean ScreenResolutionNotTrusted;
    /** Dots per inch of the screen; 96 when the screen can't tell. */
    public static final double ScreenResolution;
    public static final Dimension FullScreenSize;
    public static final Dimension HalfScreenSize;
    /** Fixed size for dialogs that must not depend on the screen. */
    public static final Dimension TestScreenSize = new Dimension(1024, 768);

    static {
        int dpi = 0;
        Dimension screen = null;
        if (!GraphicsEnvironment.isHeadless()) {
            try {
                dpi = Toolkit.getDefaultToolkit().getScreenResolution();
                screen = Toolkit.getDefaultToolkit().getScreenSize();
            } catch (RuntimeException ex) {
                dpi = 0;
            }
        }
        ScreenResolutionNotTrusted = dpi <= 0;
        ScreenResolution = ScreenResolutionNotTrusted ? 96.0 : dpi;
        FullScreenSize = null != screen ? screen : new Dimension(1920, 1080);
        HalfScreenSize = new Dimension(FullScreenSize.width / 2, FullScreenSize.height / 2);
    }

    /** Size of a drag handle on screen. */
    public static final int MoverSizeInPixels = 8;
    /** Distance within which a pointer snaps to a point. */
    public static final int SnapToInPixels = 10;
    /** Fraction of the viewport left as padding around the drawing. */
    public static final double viewportPaddingPercentage = 0.1;
    /** Size of exported PNG thumbnails. */
    public static final Dimension exportPngDim = new Dimension(256, 256);
    public static final int pixelSizeWorkInstructionImage = 800;

    // ---- silkscreen
    public static final double SilkscreenDPI = 150.0;
    public static final double SilkscreenExportDPI = 300.0;
    /** Largest area one silkscreen setup prints. */
    public static final double MaxSilkscreenSetupWidth = 14.0;
    public static final double MaxSilkscreenSetupHeight = 20.0;
    public static final String silkColorDefault = "Opaque Black, Epoxy Ink";

    // ---- colours (the same as DesignerColor's constants of these names)
    /** Metal fill drawn behind a cutout being edited. */
    public static final Color CutoutBackgroundDrawColor = new Color(0.341f, 0.557f, 0.459f);
    /** Fully transparent. */
    public static final Color emptyColor = new Color(0, 0, 0, 0);
    /** Cutouts in silkscreen templates; a colour no graphic uses, removed again on import. */
    public static final Color SilkscreenTemplateCutoutColour = new Color(255, 132, 132);
    public static final Color SilkscreenGuideColor = Color.magenta;
    public static final Color logoColor = new Color(0, 81, 125);
    /** A cutout properly snapped to a drawing, and one that is not. */
    public static final Color snappedColor = new Color(30, 255, 60);
    public static final Color notSnappedColor = Color.red;

    // ---- points used to draw curves
    public static final int PointsInUnitCircle = 64;
    public static final int MinPointsInCircle = 16;
    public static final int MaxPointsInCircle = 128;
    public static final int PointsInEllipse = 64;
    public static final int MinPointsInEllipse = 16;
    public static final int MaxPointsInEllipse = 128;
    public static final int PointsInPathFaceSeg = 10;
    public static final int PointsInSweep = 20;
    public static final int PointsInCylinder = 32;
    public static final int PointsInBend = 10;

    // ---- limits of parts and tools
    /** Sheet stock: the smaller and the larger flat dimension of a part. */
    public static final double MaxSmallDimensionForPart = 48.0;
    public static final double MaxLargeDimensionForPart = 120.0;
    public static final double RouterMaxSmallDimensionForPart = 48.0;
    public static final double RouterMaxLargeDimensionForPart = 96.0;
    public static final double CNCMillMaxSmallDimensionForPart = 12.0;
    public static final double CNCMillMaxLargeDimensionForPart = 24.0;
    public static final double minimumPocketWallThickness = 0.02;
    public static final double minimumPocketCornerRad = 0.0625;
    /** Inner radius of the folder's bend tool. */
    public static final double minimumRadiusFolder = 0.03;
    /** Spacing between items laid out in a DXF export. */
    public static final double dxfAllowance = 0.5;

    // ---- files and versions
    public static final double PDFileVersion = 11.9;
    public static final String PDFileVersionStr = Double.toString(PDFileVersion);
    public static final double AWIVersion = 1.0;
    public static final String tempDir = System.getProperty("java.io.tmpdir");
    /** Config file naming the home directory on systems other than Windows. */
    public static final String UnixConfigFile = System.getProperty("user.home") + File.separator + ".melriveldesigner";
    /** Characters that may not stand in a file name. */
    public static final char[] IllegalCharacters = {'/', '\\', ':', '*', '?', '"', '<', '>', '|'};

    // ---- web
    public static final String DOWNLOADS_PAGE = "https://www.vendor.example/downloads.php";
    public static final String quoteType = "standard";
    public static final String ConnectionErrorMessage = "Unable to connect to the server. Please check your internet connection and try again.";
    public static final String ThereWasAProblemRegisteringMessage = "There was a problem registering. Please try again later.";
}

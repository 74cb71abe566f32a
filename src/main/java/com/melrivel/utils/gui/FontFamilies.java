/*
 * Keeps the application's registry of font families: a fixed list of built-in standard fonts with
 * minimum sizes per family for digital print and silkscreen, plus user fonts that are read lazily
 * from the data font directory or added at run time. Lookups by family search standard fonts
 * first, then user fonts, and fall back to the configured default font. Loading or adding a user
 * font notifies weakly held observers. Other static tables rename families read from SVG or
 * imported files, and helper methods walk a Thing's tree to collect the user fonts its texts and
 * SVG documents use.
 */
package com.melrivel.utils.gui;

import com.melrivel.config.Config;
import com.melrivel.fonts.DesignerFont;
import com.melrivel.fonts.IFontFamilyMapObserver;
import com.melrivel.fonts.StandardFont;
import com.melrivel.fonts.UserFont;
import com.melrivel.io.svg.SVGFontUtils;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.svg.SVGThing2D;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.WeakObserver;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleMap;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.w3c.dom.Document;

public class FontFamilies {

  /**
   * Registers one built-in family. The two minimum sizes are stored only after the StandardFont
   * constructor succeeds, so a family that fails to load is absent from STANDARD_FONTS and its
   * minima fall back to MIN_DIGITAL_PRINT_FONT_SIZE and MIN_SILKSCREEN_FONT_SIZE.
   */
  private static void createFontWithMinSizes(String fontFamily, int minDig, int minSilk, boolean isTTF) {
    try {
      StandardFont font = new StandardFont(fontFamily, isTTF);
      STANDARD_FONTS.add(font);
      MINIMUM_SIZES_DIGITAL_PRINT.put(fontFamily, minDig);
      MINIMUM_SIZES_SILKSCREEN.put(fontFamily, minSilk);
    } catch (IOException | FontFormatException ioEx) {
      EventQueueProxy.writeEventWithStacktraceToFile(ioEx, "Failed to create a standard font for " + fontFamily);
    }
  }

  /**
   * Keeps registration order; getFamilyStream and getDesignerFont list and search these fonts
   * before any user font.
   */
  private static final List<StandardFont> STANDARD_FONTS = new ArrayList<>();

  private static final HashMap<String, Integer> MINIMUM_SIZES_DIGITAL_PRINT = new HashMap<>();

  private static final HashMap<String, Integer> MINIMUM_SIZES_SILKSCREEN = new HashMap<>();

  static {
    // Static initializers run in textual order, so STANDARD_FONTS and both size maps already exist
    // when this block runs. Every family gets 7 pt for digital print and 9 pt for silkscreen,
    // except Marketing Script (11 pt silkscreen) and Times New Roman (10 and 11).
    createFontWithMinSizes("Archer", 7, 9, false);
    createFontWithMinSizes("Arial", 7, 9, true);
    createFontWithMinSizes("Arial Black", 7, 9, true);
    createFontWithMinSizes("Arial Narrow", 7, 9, true);
    createFontWithMinSizes("Bank Gothic", 7, 9, true);
    createFontWithMinSizes("Britannic Bold", 7, 9, true);
    createFontWithMinSizes("CAC Futura Casual", 7, 9, true);
    createFontWithMinSizes("Century Gothic", 7, 9, true);
    createFontWithMinSizes("Charter BT Black", 7, 9, true);
    createFontWithMinSizes("Courier", 7, 9, true);
    createFontWithMinSizes("Courier New", 7, 9, true);
    createFontWithMinSizes("Garamond", 7, 9, true);
    createFontWithMinSizes("Gun Blade", 7, 9, true);
    createFontWithMinSizes("Gunship", 7, 9, true);
    createFontWithMinSizes("Helvetica", 7, 9, true);
    createFontWithMinSizes("Lucida Sans", 7, 9, true);
    createFontWithMinSizes("Marketing Script", 7, 11, true);
    createFontWithMinSizes("Myriad Pro", 7, 9, false);
    createFontWithMinSizes("Octin Stencil", 7, 9, true);
    createFontWithMinSizes("Palatino", 7, 9, true);
    createFontWithMinSizes("Pirulen", 7, 9, true);
    createFontWithMinSizes("Prototype", 7, 9, true);
    createFontWithMinSizes("Segoe Print", 7, 9, true);
    createFontWithMinSizes("Serifa BT", 7, 9, true);
    createFontWithMinSizes("Serpentine Com", 7, 9, true);
    createFontWithMinSizes("Sui Generis", 7, 9, true);
    createFontWithMinSizes("Tahoma", 7, 9, true);
    createFontWithMinSizes("Times New Roman", 10, 11, true);
    createFontWithMinSizes("Verdana", 7, 9, true);
  }

  /**
   * Fallback minima for families with no entry in the size maps, such as user fonts or a standard
   * font that failed to load.
   */
  public static final int MIN_DIGITAL_PRINT_FONT_SIZE = 7; //in points
  public static final int MIN_SILKSCREEN_FONT_SIZE = 11;   //in points

  /**
   * Stays null until the first getUserFonts call; after that the same list is returned and is
   * grown by addUserFont.
   */
  private static List<UserFont> USER_FONTS;

  /**
   * Scans the font directory once, on first use; font files placed there later are not seen by
   * this method, only fonts passed to addUserFont. Each file that loads is appended and observers
   * are notified once per font. A file that fails is logged and skipped, and a directory error
   * keeps whatever was loaded before it.
   */
  private static List<UserFont> getUserFonts() {
    if (null == USER_FONTS) {
      USER_FONTS = new ArrayList<>();
      Path dir = new File(DataDirs.getFontDir()).toPath();

      try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, "*.{otf,ttf}");) {
        stream.forEach(p -> {
          Optional<UserFont> cf = UserFont.loadFile(p.toFile());
          if (cf.isPresent()) {
            USER_FONTS.add(cf.get());
            notifyObservers();
          } else {
            Logger.getInstance().addEntry("debug", "failed to reload font: " + p.toString());
          }
        });
      } catch (IOException ex) {
        Logger.getInstance().addEntry("error", "failed loading fonts");
      }
    }
    return USER_FONTS;

  }

  /**
   * Key under which importUserFontsYAML looks for the map of user fonts.
   */
  public static final String USER_FONTS_KEY = "User Fonts";

  /**
   * Wraps the observer in a WeakObserver, so registering does not by itself keep the observer
   * reachable; entries whose observer is gone are dropped on the next notifyObservers.
   */
  public static void addObserver(IFontFamilyMapObserver observer) {
    FONTS_CHANGED_OBSERVERS.add(new WeakObserver().setObserver(observer));
  }

  public static void removeListener(IFontFamilyMapObserver observer) {
    FONTS_CHANGED_OBSERVERS.remove(new WeakObserver().setObserver(observer));
  }

  /**
   * FONTS_CHANGED_OBSERVERS is assigned further down the class, after several static blocks, so it
   * is still null while those run; the null check covers any call made during that window. The set
   * is copy-on-write, so removing stale entries and then iterating cannot throw
   * ConcurrentModificationException.
   */
  private static void notifyObservers() {
    if (FONTS_CHANGED_OBSERVERS != null) {
      FONTS_CHANGED_OBSERVERS.removeIf((fco) -> !fco.getObserver().isPresent());
      FONTS_CHANGED_OBSERVERS.stream().map(WeakObserver::getObserver)
              .filter(Optional::isPresent)
              .map(Optional::get)
              .forEach(IFontFamilyMapObserver::onFontMapChanged);
    }
  }

  public static final List<String> EXPORT_WITH_STYLE = new ArrayList<>();

  static {
    EXPORT_WITH_STYLE.add("ArialNarrow");
    EXPORT_WITH_STYLE.add("Arial Black");
    EXPORT_WITH_STYLE.add("CAC Futura Casual");
    EXPORT_WITH_STYLE.add("CAC Futura Casual Bold");
    EXPORT_WITH_STYLE.add("CAC Futura Casual Med. Italic");
    EXPORT_WITH_STYLE.add("CAC Futura Casual Bold Italic");
    EXPORT_WITH_STYLE.add("Anke Calligraphic FG");
  }

  /**
   * Maps a family name as found in SVG input to the name used here; convertFamily returns the
   * mapped value, or the name unchanged.
   */
  public static final HashMap<String, String> AI_SVG_FAMILY_CONVERSIONS = new HashMap<>();

  static {
    AI_SVG_FAMILY_CONVERSIONS.put("Arial Narrow", "ArialNarrow");
    AI_SVG_FAMILY_CONVERSIONS.put("Handwriting", "Anke Calligraphic FG");

    // This is a relative path, resolved against the process working directory. If the directory
    // cannot be read, the IOException is logged and only the two fixed entries above remain.
    File folder = new File("src/com/melrivel/fonts");
    try (
            DirectoryStream<Path> stream = Files.newDirectoryStream(folder.toPath(), "*.{otf,ttf}");) {
      stream.forEach((Path path) -> {
        File file = new File(path.toString());
        String fileName = file.getName();
        // Strips the extension, so "Octin Stencil.ttf" gives "Octin Stencil".
        fileName = file.getName().substring(0, fileName.lastIndexOf("."));
        try {
          String family = Font.createFont(Font.TRUETYPE_FONT, new FileInputStream(file)).getFamily();
          // Only files whose name differs from the family stored inside the font add an entry.
          // Normally the file name maps to the internal family; for the two named files the
          // direction is reversed, mapping the internal family to the file name.
          if (!fileName.equals(family)) {
            if (fileName.equals("Octin Stencil") || fileName.equals("Serpentine Com Medium Oblique")) {
              AI_SVG_FAMILY_CONVERSIONS.put(family, fileName);
            } else {
              AI_SVG_FAMILY_CONVERSIONS.put(fileName, family);
            }
          }
        } catch (IOException | FontFormatException ex) {
          Logger.getInstance().addEntry("silly", "Font " + fileName + " could not be loaded");
        }
      });
    } catch (IOException ex) {
      Logger.getInstance().addEntry("silly", "Could not access fonts to map");
    }
  }

  //this list is of fonts that when dot peening is applied to, we do not change to a dot
  // font
  //note: the code is case sensitive!!!
  public static final List<String> acceptableDotpeeningFonts = new ArrayList<String>();

  static {
    FontFamilies.acceptableDotpeeningFonts.add("varidot");
    FontFamilies.acceptableDotpeeningFonts.add("varidot ocr");
    FontFamilies.acceptableDotpeeningFonts.add("5x7 dot");
    FontFamilies.acceptableDotpeeningFonts.add("7x9 dot");
    FontFamilies.acceptableDotpeeningFonts.add("5x9 ocr");
  }

  /**
   * Renames families found in loaded files to a registered family, e.g. "Bookman" becomes
   * "Palatino"; read through convertOnImport.
   */
  private static final HashMap<String, String> FONT_LOAD_CONVERSIONS;

  static {
    FONT_LOAD_CONVERSIONS = new HashMap<>();
    FONT_LOAD_CONVERSIONS.put("Serpentine Com Medium Oblique", "Serpentine Com");
    FONT_LOAD_CONVERSIONS.put("CAC Futura Casual Bold", "CAC Futura Casual");
    FONT_LOAD_CONVERSIONS.put("Arial Bold", "Arial Black");
    FONT_LOAD_CONVERSIONS.put("Archer Bold", "Archer");
    FONT_LOAD_CONVERSIONS.put("Bookman", "Palatino");
    FONT_LOAD_CONVERSIONS.put("Avant Garde", "Arial");
  }

  public static String[] getFamilyStrs() {
    return getFamilyStream()
            .toArray(String[]::new);
  }

  /**
   * Weakly held observers that are told when the user font list changes; see notifyObservers for
   * why this field's position matters.
   */
  private static final Set<WeakObserver<IFontFamilyMapObserver>> FONTS_CHANGED_OBSERVERS = new CopyOnWriteArraySet<>();

  /**
   * Gives standard families first, in registration order, then user families; calling it triggers
   * the user font directory scan on first use.
   */
  public static Stream<String> getFamilyStream() {
    return Stream.concat(STANDARD_FONTS.stream(), getUserFonts().stream())
            .map(f -> f.getFontFamily());
  }

  public static String convertFamily(String family) {
    return (AI_SVG_FAMILY_CONVERSIONS.containsKey(family)) ? AI_SVG_FAMILY_CONVERSIONS.get(family) : family;
  }

  /**
   * Resolves the family through getDesignerFont. Standard fonts apply both style and size. User
   * fonts only have a regular face, so a non-zero style is logged and ignored and only the size is
   * applied. An unknown family, or a DesignerFont of neither kind, ends at the resized default
   * font; e.g. getFont("Nope", Font.BOLD, 14) gives the default font at 14 pt in the default's own
   * style.
   */
  public static Font getFont(String family, int style, int size) {
    Optional<DesignerFont> opFont = getDesignerFont(family);
    if (opFont.isPresent()) {
      DesignerFont f = opFont.get();
      if (f instanceof StandardFont) {
        return ((StandardFont) f).getWithStyle(style, size);
      }
      if (f instanceof UserFont) {
        if (style != 0) {
          Logger.getInstance().addEntry("minor", "User fonts only have Regular style, tried to get " + FontStyleMap.getString(style));
        }
        return ((UserFont) f).getFont().deriveFont((float) size);
      } else {
        Logger.getInstance().addEntry("minor", "Forgot to add new subclass of DesignerFont " + f.getClass());
      }
    }
    Logger.getInstance().addEntry("minor", "Getting a bad font for " + family + ". Going to set our default font.");
    return getDefaultFont().deriveFont((float) size);
  }

  /**
   * Standard fonts are searched before user fonts, so a user font that shares a standard family's
   * name is never returned here.
   */
  public static Optional<DesignerFont> getDesignerFont(String family) {
    return Stream.concat(STANDARD_FONTS.stream(), getUserFonts().stream())
            .filter(f -> f.getFontFamily().equals(family))
            .findFirst();
  }

  public static Optional<StandardFont> getStandardFont(String family) {
    return STANDARD_FONTS.stream()
            .filter(f -> f.getFontFamily().equals(family))
            .findFirst();
  }

  public static boolean isStandardFont(String fontFamily) {
    return STANDARD_FONTS.stream()
            .anyMatch(cf -> cf.getFontFamily().equals(fontFamily));
  }

  /**
   * Reads the family, style name and size from Config; a size string that is not an integer makes
   * parseInt throw NumberFormatException. A family that is not a standard font is passed to the
   * AWT Font constructor by name.
   */
  public static Font getDefaultFont() {
    String family = Config.Instance().getDefaultFontFamily();
    Integer style = FontStyleMap.getStyle(Config.Instance().getDefaultFontStyle());
    int size = Integer.parseInt(Config.Instance().getDefaultFontSize());

    Optional<StandardFont> font = getStandardFont(family);
    if (font.isPresent()) {
      return font.get().getWithStyle(style, size);
    }
    return new Font(family, style, size);
  }

  /**
   * Works like getDefaultFont, but a non-standard family is replaced by the logical SansSerif font
   * instead of being used by name.
   */
  public static Font getDefaultUIFont() {
    String family = Config.Instance().getDefaultUIFontFamily();
    Integer style = FontStyleMap.getStyle(Config.Instance().getDefaultUIFontStyle());
    int size = Integer.parseInt(Config.Instance().getDefaultUIFontSize());

    Optional<StandardFont> font = getStandardFont(family);
    if (font.isPresent()) {
      return font.get().getWithStyle(style, size);
    }
    return new Font("SansSerif", style, size);
  }

  /**
   * Ignores the configured size and uses the given one after AWTUtils scales it for the current
   * resolution.
   */
  public static Font getDefaultUIFontForCurrentResolution(int size) {
    return getDefaultUIFont().deriveFont((float) AWTUtils.getFontSizeForCurrentResolution(size));
  }

  public static Font getBoldDefaultUIFont() {
    Font defaultUIFont = getDefaultUIFont();
    return getLargeBoldFont(defaultUIFont);
  }

  /**
   * Italic and one point larger than the default UI font, e.g. 12 pt gives 13 pt.
   */
  public static Font getItalicDefaultUIFont() {
    Font defaultUIFont = getDefaultUIFont();
    String family = defaultUIFont.getFamily();
    Integer style = Font.ITALIC;
    int size = defaultUIFont.getSize() + 1;
    Optional<StandardFont> dFont = getStandardFont(family);
    if (dFont.isPresent()) {
      return dFont.get().getWithStyle(style, size);
    }

    return defaultUIFont.deriveFont(style, size);
  }

  /**
   * Combines two steps: getLargeDefaultUIFont adds 2 points and getLargeBoldFont adds 1 more, so a
   * 12 pt default becomes 15 pt bold.
   */
  public static Font getLargeBoldDefaultUIFont() {
    Font defaultUIFont = getLargeDefaultUIFont();
    return getLargeBoldFont(defaultUIFont);
  }

  /**
   * Uses the standard font's own styled face when the family is registered; otherwise it derives a
   * bold face from the given font.
   */
  public static Font getLargeBoldFont(Font font) {
    String family = font.getFamily();
    Integer style = Font.BOLD;
    int size = font.getSize() + 1;
    Optional<StandardFont> dFont = getStandardFont(family);
    if (dFont.isPresent()) {
      return dFont.get().getWithStyle(style, size);
    }
    return font.deriveFont(style, size);
  }

  /**
   * Two points smaller with the same style, e.g. 12 pt gives 10 pt.
   */
  public static Font getSmallDefaultUIFont() {
    Font defaultUIFont = getDefaultUIFont();
    return defaultUIFont.deriveFont((float) (defaultUIFont.getSize() - 2));
  }

  public static Font getLargeDefaultUIFont() {
    Font defaultUIFont = getDefaultUIFont();
    return defaultUIFont.deriveFont(defaultUIFont.getStyle(), defaultUIFont.getSize() + 2);
  }

  /**
   * Font.getSize returns the integer point size, so the comparison is made against that rounded
   * value within the tolerance.
   */
  public static boolean hasFontSize(Font font, double newFontSize, double tolerance) {
    double oldFontSize = font.getSize();
    return ScalarMath.equal(newFontSize, oldFontSize, tolerance);
  }

  public static boolean hasFontSize(Text2D text, double newFontSize, double tolerance) {
    double oldFontSize = text.getFontSize().getVal();
    return ScalarMath.equal(newFontSize, oldFontSize, tolerance);
  }

  /**
   * Exact, case-sensitive match against the standard and user family names.
   */
  public static boolean fontSupported(String fontName) {
    return getFamilyStream()
            .anyMatch(name -> name.equals(fontName));
  }

  public static Integer getMinimumSilkscreenFontSize(String s, boolean isSandtex) {
    Integer extra = 0;
    if (isSandtex) {
      extra = 2;
    }

    // Families without their own entry fall back to MIN_SILKSCREEN_FONT_SIZE; Sandtex adds 2,
    // so Times New Roman on Sandtex gives 13.
    if (MINIMUM_SIZES_SILKSCREEN.containsKey(s)) {
      return MINIMUM_SIZES_SILKSCREEN.get(s) + extra;
    }
    return MIN_SILKSCREEN_FONT_SIZE + extra;
  }

  /**
   * Families without an entry, such as user fonts, get MIN_DIGITAL_PRINT_FONT_SIZE.
   */
  public static Integer getMinimumDigitalPrintFontSize(String s) {
    if (MINIMUM_SIZES_DIGITAL_PRINT.containsKey(s)) {
      return MINIMUM_SIZES_DIGITAL_PRINT.get(s);
    }
    return MIN_DIGITAL_PRINT_FONT_SIZE;
  }

  public static void addUserFont(UserFont userFont) {
    //write font file into font dir
    String fileName = userFont.getFontFamily() + ".ttf";
    // new File(name).getName() drops everything up to the last separator, so a family such as
    // "a/b" yields "b.ttf", which differs, and the font is rejected instead of being written under
    // another path.
    if (!new File(fileName).getName().equals(fileName)) {
      Logger.getInstance().addEntry("debug", "font family cannot be used as a file name: " + userFont.getFontFamily());
      return;
    }
    File file = new File(DataDirs.getFontDir(), fileName);

    userFont.exportTTFFile(file);

    // Observers are notified only after the list holds the new font.
    getUserFonts().add(userFont);
    notifyObservers();
  }

  public static boolean isUserFont(String fontFamily) {
    return getUserFonts().stream()
            .anyMatch(cf -> cf.getFontFamily().equals(fontFamily));
  }

  public static Optional<UserFont> getUserFont(String fontName) {
    return getUserFonts().stream()
            .filter(cf -> cf.getFontFamily().equals(fontName))
            .findAny();
  }

  /**
   * distinct() relies on UserFont equality. Two unequal UserFont objects with the same family
   * would make Collectors.toMap throw IllegalStateException for the duplicate key.
   */
  public static Map<String, String> exportUserFontsInAssembly(Assembly assembly) {
    return userFontsInAssembly(assembly).distinct()
            .collect(Collectors.toMap(
                    cf -> cf.getFontFamily(),
                    cf -> cf.getFontFile()));
  }

  public static String convertOnImport(String family) {
    if (FONT_LOAD_CONVERSIONS.containsKey(family)) {
      return FONT_LOAD_CONVERSIONS.get(family);
    }
    return family;
  }

  /**
   * Only a map under USER_FONTS_KEY is read. Its keys are ignored, and each value is turned into a
   * string and parsed by UserFont.importYaml. Values that do not parse are dropped, and each
   * parsed font goes through addUserFont, so it is written to the font directory and observers are
   * notified for each font. Any other type under the key is logged together with the whole input
   * map.
   */
  public static void importUserFontsYAML(Map<String, Object> importMap) {
    if (importMap.containsKey(FontFamilies.USER_FONTS_KEY)) {
      if (importMap.get(FontFamilies.USER_FONTS_KEY) instanceof Map) {
        ((Map<String, Object>) importMap.get(FontFamilies.USER_FONTS_KEY)).entrySet().stream()
                .map(entry -> UserFont.importYaml(String.valueOf(entry.getValue())))
                .filter(ocf -> ocf.isPresent())
                .map(ocf -> ocf.get())
                .forEach(cf -> {
                  addUserFont(cf);
                });
      } else {
        Logger.getInstance().addEntry("debug", "bad map for custom fonts");
        try {
          Logger.getInstance().addEntry("debug", StringHelpers.writeYAMLMapToString(importMap));
        } catch (IOException ex) {
          Logger.getInstance().addEntry("debug", ex.getMessage());
        }

      }
    }
  }

  /**
   * Yields one entry for each Text2D that uses a user font, so a font used by three texts appears
   * three times; families that are not user fonts are dropped.
   */
  public static Stream<UserFont> userFontsIn(Thing thing) {
    return thing.streamAllNonTransient()
            .filter(t -> t instanceof Text2D)
            .map(t -> (Text2D) t)
            .map(t -> t.getFontFamily())
            .map(f -> FontFamilies.getUserFont(f))
            .filter(f -> f.isPresent())
            .map(f -> f.get());
  }

  /**
   * Collects the user font names found in copies of each SVG document in the tree; duplicates
   * within and across documents are kept.
   */
  public static List<UserFont> userFontsInSVG(Thing thing) {
    List<Document> svgDocs = getSVGDocumentsFromThing(thing);

    List<UserFont> userFonts = new ArrayList<>();

    svgDocs.forEach((doc) -> {
      List<String> fontsInSVGDoc = SVGFontUtils.getFontsInSVGDoc(doc);
      for (String font : fontsInSVGDoc) {
        Optional<UserFont> userFont = FontFamilies.getUserFont(font);
        if (userFont.isPresent()) {
          userFonts.add(userFont.get());
        }
      }
    });

    return userFonts;
  }

  /**
   * SVGThing2D items whose getDocumentCopy is empty are skipped.
   */
  private static List<Document> getSVGDocumentsFromThing(Thing thing) {
    return thing.streamAllNonTransient()
            .filter(t -> t instanceof SVGThing2D)
            .map(svg -> (SVGThing2D) svg)
            .map(svg -> svg.getDocumentCopy())
            .filter(svgDoc -> svgDoc.isPresent())
            .map(svgDoc -> svgDoc.get())
            .collect(Collectors.toList());
  }

  /**
   * Unlike userFontsIn, a text is kept only when its getParentAssembly is this very assembly, so
   * texts whose parent is another assembly in the tree are left out.
   */
  public static Stream<UserFont> userFontsInAssembly(Assembly assembly) {
    return assembly.streamAllNonTransient()
            .filter(t -> t instanceof Text2D)
            .map(t -> (Text2D) t)
            //only keep Text2D whose parent assembly is this assembly
            .filter(t -> t.getParentAssembly().isPresent()
            && assembly.equals(t.getParentAssembly().get()))
            .map(t -> t.getFontFamily())
            .map(f -> FontFamilies.getUserFont(f))
            .filter(f -> f.isPresent())
            .map(f -> f.get());
  }

  /**
   * The point size is written as a px value, e.g. Arial at 12 gives
   * "font-family:Arial;font-size:12px;".
   */
  public static String getCSSForDefaultFontFamilyAndSize() {
    Font defaultFont = FontFamilies.getDefaultUIFont();
    String styleString = "font-family:" + defaultFont.getFamily() + ";";
    styleString = styleString + "font-size:" + defaultFont.getSize() + "px;";
    return styleString;
  }

  /**
   * The result starts with the SVG fonts in their order, duplicates included, then adds each text
   * font not already in the list. Because the list grows as it goes, a text font used many times
   * appears once. Matching uses UserFont equality.
   */
  public static List<UserFont> findCustomFontsInThing(Thing3D thing3D) {
    List<UserFont> customFontsInText = userFontsIn(thing3D)
            .collect(Collectors.toList());
    List<UserFont> customFontsInSVGs = userFontsInSVG(thing3D);

    //add the text fonts to the SVG fonts, skipping ones already listed
    for (UserFont fontInText : customFontsInText) {
      if (!customFontsInSVGs.contains(fontInText)) {
        customFontsInSVGs.add(fontInText);
      }
    }

    return customFontsInSVGs;
  }
}

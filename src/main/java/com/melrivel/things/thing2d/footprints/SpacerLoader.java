/*
 * Reads a spacer's attributes from a YAML-style map into a Spacer and fetches spacer parts from
 * the parts library. finalizeLoad runs the shared footprint import first. It then reads the CAD
 * solid, the bottom and top threads, the finish and the connection type, each only when its key is
 * present. The static helpers go through the PartsManager singleton: streamLibrary yields copies
 * of the spacers filed under the "Spacers" category, and load copies one part by number and gives
 * it a fresh in-parent ID.
 */
package com.melrivel.things.thing2d.footprints;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.library.FileTreeCategory;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.loaders.ThingLoader;
import com.melrivel.things.loaders.ThingLoaderInfo;
import com.melrivel.things.solids.CadSolidThing;
import com.melrivel.things.thing2d.fasteners.FastenerConnectionType;
import com.melrivel.things.thing2d.fasteners.FastenerThreadWithLength;
import com.melrivel.things.thing2d.fasteners.MaterialColor;
import com.melrivel.things.thing2d.fasteners.Spacer;
import com.melrivel.utils.StreamHelpers;
import com.melrivel.utils.UUID;

import java.util.Map;
import java.util.stream.Stream;

public class SpacerLoader extends ThingLoader<Spacer> {

  public SpacerLoader() {
    super(Spacer.class);
  }

  @Override
  public void finalizeLoad(ThingLoaderInfo thingLoaderInfo) {
    Spacer spacer = (Spacer) thingLoaderInfo.getThing();
    FootprintLoader.importHelperYAML((Map) thingLoaderInfo.getAttributeMap(), thingLoaderInfo.getParser(), spacer,
        thingLoaderInfo.isSummary());
    // The CAD solid gets its own new Parser instead of the parser carried by thingLoaderInfo,
    // which the thread imports use.
    importCadSolid(thingLoaderInfo.getAttributeMap(), spacer, new Parser());
    importBottomThread(thingLoaderInfo.getAttributeMap(), thingLoaderInfo.getParser(), spacer);
    importTopThread(thingLoaderInfo.getAttributeMap(), thingLoaderInfo.getParser(), spacer);
    importFinish(thingLoaderInfo.getAttributeMap(), spacer);
    importFastenerConnectionType(thingLoaderInfo.getAttributeMap(), spacer);
  }

  private void importFinish(Map<String, ? extends Object> yamlSnippetMap, Spacer spacer) {
    if (yamlSnippetMap.containsKey("finish")) {
      String importString = yamlSnippetMap.get("finish").toString();
      // valueOf needs the exact constant name, so a value that differs only in case throws
      // IllegalArgumentException. Nothing here catches it, so it leaves finalizeLoad and the
      // connection type is not read.
      spacer.setFinish(MaterialColor.valueOf(importString));
    }
  }

  private void importFastenerConnectionType(Map<String, ? extends Object> yamlSnippetMap, Spacer spacer) {
    if (yamlSnippetMap.containsKey("fastenerConnectionType")) {
      String importString = yamlSnippetMap.get("fastenerConnectionType").toString();
      // Same exact-name rule as the finish: an unknown name throws IllegalArgumentException out of
      // finalizeLoad.
      spacer.setFastenerConnectionType(FastenerConnectionType.valueOf(importString));
    }
  }

  private void importCadSolid(Map<String, ? extends Object> yamlSnippetMap, Spacer spacer, Parser parser) {
    if (yamlSnippetMap.containsKey("CadSolid")) {
      // The unchecked cast expects a nested map; any other value under "CadSolid" throws
      // ClassCastException.
      spacer.setShape(CadSolidThing.importYAML(null, (Map<String, Object>) yamlSnippetMap.get("CadSolid"), parser,
          false));
    }
  }

  private void importBottomThread(Map<String, ? extends Object> yamlSnippetMap, Parser parser, Spacer spacer) {
    if (yamlSnippetMap.containsKey("bottomThread")) {
      try {
        // Expects a nested map such as {thread: M3, length: 5}, giving the thread text "M3" and
        // the length "5" parsed as a Value. A missing "thread" or "length" key yields null, and
        // toString then throws NullPointerException, which this catch does not handle.
        Map<String, Object> bottomThreadMap = (Map<String, Object>) yamlSnippetMap.get("bottomThread");
        String thread = bottomThreadMap.get("thread").toString();
        String length = bottomThreadMap.get("length").toString();
        FastenerThreadWithLength bottomThread = new FastenerThreadWithLength(thread, new Value(length, parser));
        spacer.setBottomFastenerThreadWithLength(bottomThread);
      } catch (BadFormulaException ex) {
        // Only a formula error is logged; the bottom thread stays unset and the later imports
        // still run.
        Logger.getInstance().addEntry("error", "failed to import bottom thread for spacer " + spacer.getName());
      }
    }
  }

  private void importTopThread(Map<String, ? extends Object> yamlSnippetMap, Parser parser, Spacer spacer) {
    if (yamlSnippetMap.containsKey("topThread")) {
      try {
        // Same layout and failure cases as the bottom thread, with the same key names.
        Map<String, Object> topThreadMap = (Map<String, Object>) yamlSnippetMap.get("topThread");
        String thread = topThreadMap.get("thread").toString();
        String length = topThreadMap.get("length").toString();
        FastenerThreadWithLength topThread = new FastenerThreadWithLength(thread, new Value(length, parser));
        spacer.setTopFastenerThreadWithLength(topThread);
      } catch (BadFormulaException ex) {
        Logger.getInstance().addEntry("error", "failed to import top thread for spacer " + spacer.getName());
      }
    }
  }

  @Override
  public String mapKey() {
    return "Spacer";
  }

  public static Stream<Spacer> streamLibrary() {
    // top folder
    FileTreeCategory category = (FileTreeCategory) PartsManager.Instance().getItemByPartNum("Spacers");
    // Only direct children are read, so spacers in subfolders are not streamed, and copies that
    // are not Spacers are dropped.
    return StreamHelpers.enumerationAsStream(category.children())
        // filter for File (not Folders)
        .filter(FileTreeItem.class::isInstance)
        .map(FileTreeItem.class::cast)
        .map(fileTreeItem -> fileTreeItem.getItemCopy(null))
        .filter(Spacer.class::isInstance)
        .map(Spacer.class::cast);
  }

  public static Spacer load(String partnumber, Parser parser) {
    // A null parser is replaced so the copy always gets a non-null parser.
    if (null == parser) {
      parser = new Parser();
    }

    // Assumes the part number resolves to a FileTreeItem whose copy is a Spacer; otherwise the
    // cast throws ClassCastException.
    Spacer spacer = (Spacer) ((FileTreeItem) PartsManager.Instance().getItemByPartNum(partnumber)).getItemCopy(parser);
    // Each call sets a new random ID, so loading the same part twice gives two copies with
    // different in-parent IDs.
    spacer.setInParentID(UUID.randomUUID().toString());
    return spacer;
  }

}

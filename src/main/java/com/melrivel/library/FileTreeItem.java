/*
 * A leaf library entry whose content is a serialized text held in pdString. That text is stored in
 * a file named after the item in its parent category's directory, with extension .pdc, .pdp or
 * .pda chosen from the kind of exportable. getPDString reads the file lazily on first call unless
 * fullyLoaded is already true, and other methods parse the text on demand into full copies,
 * summaries or legacy objects. Revisions sit beside the file as "<name>--r<n>.<ext>". setItem
 * copies metadata from an exportable and regenerates YAML, while writeItemIfAltered pushes the
 * entry's metadata back into a freshly parsed copy and writes its YAML to disk. Setters mark the
 * altered flag and a successful write clears it.
 */
package com.melrivel.library;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.files.FileHelpers;
import com.melrivel.formula.Parser;
import com.melrivel.formula.TemplateImageOverride;
import com.melrivel.io.PDReader;
import com.melrivel.io.PDWriter;
import com.melrivel.io.legacy.PDReader_v6;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.StringHelpers;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import javax.swing.JMenuItem;
import javax.swing.tree.TreeNode;
import javax.xml.parsers.DocumentBuilder;

/**
 * A library entry backed by a .pdc, .pdp or .pda file.
 */
public class FileTreeItem extends FileTreeNode {

     /**
      * Maps to the file extension in getFileForThisItem: PDC comes from a Thing2D, PDP from a
      * Parser and PDA from a Thing3D.
      */
     public static enum PD_FILE_TYPE {
          PDA,PDP,PDC
     }

     /**
      * Returns false while fileType is still null.
      */
     public boolean isThing2D() {
          return PD_FILE_TYPE.PDC == fileType;
     }

     public boolean isAssembly3D() {
          return PD_FILE_TYPE.PDA == fileType;
     }

     @Override
     public int getLoadingPriority() {
          return 10001;
     }

     public boolean isNonStock() {
          return nonStock;
     }

     public void setNonStock(boolean nonStock) {
          // Only an actual change marks the item altered, so re-setting the same value does not
          // trigger a rewrite.
          if (this.nonStock != nonStock) {
               this.nonStock = nonStock;
               setAltered(true);
          }
     }

     @Override
     public void setAltered(boolean altered) {
          super.setAltered(altered);
     }

     /**
      * Example: the name "Bolt" with fileType PDC gives "<category path>/Bolt.pdc". A null
      * fileType only logs, and the file name then has no extension.
      */
     public File getFileForThisItem() {
          String fileName = StringHelpers.cleanseNameOfBadCharacters(getName());
          if (null == fileType) {
               Logger.getInstance().addEntry("debug","programmer forgot a file type!");
          } else switch(fileType) {
               case PDA: fileName += ".pda"; break;

               case PDC: fileName += ".pdc"; break;
               case PDP: fileName += ".pdp"; break;
               default : Logger.getInstance().addEntry("debug","programmer forgot a file type!");
          }
          return new File( getParentCategory().getFilePath(), fileName );
     }

     /**
      * Example: for Bolt.pdc, revision 3 gives Bolt--r3.pdc in the same directory.
      */
     public File getFileForThisRev(Integer rev) {
          return new File( getParentCategory().getFilePath(),
                           StringHelpers.getNameNoExtension(getFileForThisItem()) + "--r" + rev.toString() + "." + StringHelpers.getExtension(getFileForThisItem())
              );
     }

     /**
      * Scans the category directory for files whose extension matches case-insensitively and whose
      * base name is exactly the item's base name plus "--r<n>". For example, "bolt--r2.PDC" yields
      * 2 for Bolt.pdc, but "Bolt2--r2.pdc" does not match. The list follows directory order and is
      * not sorted.
      */
     public List<Integer> getRevsForThisItem() {
          File dir = getParentCategory().getDirectory();
          File fBase = getFileForThisItem();
          String ext = StringHelpers.getExtension(fBase);
          String name = StringHelpers.getNameNoExtension(fBase);
          List<Integer> revNums = new ArrayList<Integer>();
          for (File f : dir.listFiles()) {
               //does the file rev end in "--r#"?
               Integer revNum = StringHelpers.getFileRevNum(f);
               String e = StringHelpers.getExtension(f);
               if (null != e && e.equalsIgnoreCase(ext)) {
                    if (null != revNum && StringHelpers.getNameNoExtension(f).equalsIgnoreCase(name + "--r" + revNum.toString())) {
                         //file ends in --r#
                         revNums.add(revNum);
                    }
               }
          }
          return revNums;
     }

     public IsExportable getItemByRev(Integer revNum) {
          IsExportable exportable = null;
          // The current revision is copied from the in-memory text. Any other revision is parsed
          // from its revision file, and the result is null when that file is absent.
          if (getItemSummary().getRevisionManager().getRevision() == revNum) {
               exportable = getItemCopy(null);
          } else {
               String fileName = StringHelpers.getNameNoExtension(getFileForThisItem())
                                 + "--r" + revNum.toString() + "." + StringHelpers.getExtension(getFileForThisItem());
               File f = new File( getParentCategory().getFilePath(), fileName );
               if (f.exists() && f.isFile()) {
                    exportable = PDReader.parsePD( f );
               }
          }
          return exportable;
     }

     /**
      * Same lookup as getItemByRev, but it uses the legacy parsers and returns a Thing_v6.
      */
     public Thing_v6 getItemRev_v6(Integer revNum) {
          Thing_v6 t = null;
          if (getItemSummary().getRevisionManager().getRevision() == revNum) {
               t = getItemCopy_v6();
          } else {
               String fileName = StringHelpers.getNameNoExtension(getFileForThisItem())
                                 + "--r" + revNum.toString() + "." + StringHelpers.getExtension(getFileForThisItem());
               File f = new File( getParentCategory().getFilePath(), fileName );
               if (f.exists() && f.isFile()) {
                    t = PDReader_v6.parsePD_v6( f );
               }
          }
          return t;
     }

     // parses the item with the old-format legacy parser
     public Thing_v6 getOldItemCopy() {
          Thing_v6 oldItem = PDReader_v6.parseOldPDString(getPDString());
          return oldItem;
     }

     // creates and returns a legacy copy of the item held by this entry
     public Thing_v6 getItemCopy_v6() {
          return PDReader_v6.parsePDString_v6(getPDString());
     }

     /**
      * Parses the current text; callers in this class pass either null or a fresh Parser as the
      * parent parser.
      */
     public IsExportable getItemCopy(Parser parentParser) {
	  return PDReader.parsePDString( getPDString(), parentParser );
     }

     //By calling get summary, we can skip loading the transferable items
     public IsExportable getItemSummary() {
          IsExportable item;
          // The legacy XML summary parser or the YAML summary parser is chosen by inspecting the
          // current text.
          if (PDReader_v6.isXMLString(getPDString()))
               item = PDReader_v6.parseXMLStringSummary(getPDString());
          else
               item = PDReader.parseYAMLStringSummary( getPDString() );
          return item;
     }

     //By calling get summary, we can skip loading the transferable items
     public IsExportable getItemSummaryByRev(Integer revNum) {
          IsExportable item;
          // The parser is picked from the format of the current text and then applied to the
          // revision file's text.
          if (PDReader_v6.isXMLString(getPDString()))
               item = PDReader_v6.parseXMLStringSummary(getPDStringByRev(revNum));
          else
               item = PDReader.parseYAMLStringSummary( getPDStringByRev(revNum) );
          return item;
     }

     /**
      * fileType is left unchanged when the exportable is none of the three handled types.
      */
     public void setItem(IsExportable exportable) {
          // see if we're a pdc, pdp, or a pda
          if (exportable instanceof Thing2D) {
               fileType = PD_FILE_TYPE.PDC;
          } else if (exportable instanceof Parser) {
               fileType = PD_FILE_TYPE.PDP;
          } else if (exportable instanceof Thing3D) {
               fileType = PD_FILE_TYPE.PDA;
          }

          this.setName( exportable.getName() );

          setDescription(exportable.getDescription());
          setManufacturer(exportable.getManufacturer());
          setManufacturerPartUrl(exportable.getManufacturerPartUrl());

          setId( exportable.getID() );
          setPartnumber(exportable.partnumber().getPartnumber());
          setRevision(exportable.getRevisionManager().getRevision());
          setDisplayName( exportable.getDisplayName() );
          // The verified and nonStock flags exist only on Thing, so other exportables leave them
          // as they were.
          if (exportable instanceof Thing) {
               setVerified(((Thing)exportable).getDesignTraits().isVerified());
               setNonStock(((Thing)exportable).isNonStock());
          }
          // The text is regenerated as YAML, so content parsed from legacy XML becomes YAML in
          // memory. Setting fullyLoaded stops getPDString from overwriting it with the file's
          // text.
          pdString = PDWriter.writeYAMLString( exportable );
          fullyLoaded = true;

          setAltered(true);

     }


     public boolean isFullyLoaded() {
          return fullyLoaded;
     }

     public void setFullyLoaded(boolean fullyLoaded) {
          this.fullyLoaded = fullyLoaded;
     }


     /**
      * An item is always a leaf, so it returns an empty enumeration, no child, count 0 and index
      * -1.
      */
     @Override
     public Enumeration children() {
          return new FileNodeEnumerator( new ArrayList() );
     }

     @Override
     public boolean getAllowsChildren() {
          return false;
     }

     @Override
     public TreeNode getChildAt(int childIndex) {
          return null;
     }

     @Override
     public int getChildCount() {
          return 0;
     }

     @Override
     public int getIndex(TreeNode node) {
          return -1;
     }

     public String getPDString() {
          // Only the first call reads the file; later calls return the cached text. An item built
          // from a summary reads its file here on first use.
          if (!fullyLoaded) {
               pdString = FileHelpers.readFileAsString( getFileForThisItem() );
               fullyLoaded = true;
          }
          return pdString;
     }

     /**
      * Reads the revision file on every call, with no caching.
      */
     public String getPDStringByRev(int rev) {
          return FileHelpers.readFileAsString( getFileForThisRev(rev) );
     }

     public void setPDString(String pdString) {
          // The != is a reference check, so only the very same String object is skipped. An equal
          // but distinct string is reparsed, and setItem then rewrites pdString as YAML and marks
          // the item altered.
          if ( null == pdString || this.pdString != pdString ) {
               this.pdString = pdString;
               fullyLoaded = true;

               IsExportable exportable = PDReader.parsePDString( pdString, null );

               setItem( exportable );
          }
     }

     /**
      * Rewrites the item's own file through PDWriter with the BACKUP reason. Clearing fullyLoaded
      * afterwards makes the next getPDString reread the rewritten file.
      */
     @Override
     public void upgradeFileVersions() {
          IsExportable exportable = getItemCopy(null);

          File file = getFileForThisItem();

          PDWriter.writePD( exportable, file.getAbsolutePath(), PDWriter.WRITE_REASON.BACKUP);

          setFullyLoaded(false);
          setAltered(false);
     }

     @Override
     public void writeItemIfAltered() {
          if (isAltered()) {
               IsExportable exportable = getItemCopy( new Parser() );	// parsed against a fresh parser
               // A null copy only logs and leaves the altered flag set, so a later call tries
               // again.
               if( null == exportable ) {
                    Logger.getInstance().addEntry("minor", "unable to make exportable from " + getDisplayName() );
                    return;
               }
               // Metadata held on this entry overwrites the parsed copy's, so edits made through
               // the setters reach the file.
               exportable.setName(getName());
               exportable.setDisplayName( getDisplayName() );
               exportable.setDescription( getDescription() );
               exportable.setPartnumber(new FixedPartnumber( getPartnumber()) );
               exportable.setManufacturer(getManufacturer() );
               exportable.setManufacturerPartUrl(getManufacturerPartUrl() );
               if (exportable instanceof Thing) {
                    ((Thing)exportable).setNonStock(nonStock);
                    ((Thing)exportable).getDesignTraits().setVerified(isVerified());
               }

               pdString = PDWriter.writeYAMLString( exportable );	//generates the yaml for a new and or altered file

               File newFile = getFileForThisItem();
               try {
                    BufferedWriter out = new BufferedWriter(new FileWriter(newFile));
                    out.write( pdString );
                    out.flush();
                    out.close();
                    // Altered is cleared only after the write, flush and close all succeed; an
                    // IOException keeps it set.
                    setAltered(false);
               } catch (IOException e) {
                    Logger.getInstance().addEntry( "debug", "failed to write file " + newFile.getPath() );
               }
          }
     }

     @Override
     public boolean isLeaf() {
          return true;
     }

     @Override
     public void reName(String name) {
          // Only the file on disk is renamed; this method does not change the entry's name.
          File oldFile = getFileForThisItem();
          // The new name keeps the extension of the item's current file.
          File newFile = new File( getParentCategory().getFilePath(), name + "." + StringHelpers.getExtension(oldFile));
          if (newFile.exists()) {
               Logger.getInstance().addEntry("debug","Unable to rename file because new name already exists.");
          } else {
               oldFile.renameTo(newFile);
          }
     }

     /**
      * Throws IOException if a file with the cleansed name already exists. The empty file is
      * created with the cleansed name and no extension added, and a failed creation is only
      * logged.
      */
     public static FileTreeItem makeTreeItem(String name, FileTreeCategory parentCategory) throws IOException {
          //does a file with cleansed name exist? exception
          File newFile = new File(parentCategory.getFilePath(), StringHelpers.cleanseNameOfBadCharacters(name) );
          if (newFile.exists()) {
               throw new IOException();
          } else {
               if (!newFile.createNewFile()) {
                    Logger.getInstance().addEntry( "silly", "could not create file " + newFile.getPath() );
               }
               return new FileTreeItem(parentCategory, name);
          }
     }

     /**
      * Starts at revision 1 with no text and fileType null; fullyLoaded is true, so getPDString
      * returns the null text instead of reading the file.
      */
     private FileTreeItem(FileTreeCategory parentCategory, String name) {
          super(parentCategory);
          setName(name);
          setRevision(1);
          fullyLoaded = true;
          nonStock = false;
     }

     public FileTreeItem(FileTreeCategory parentCategory, IsExportable exportable, boolean isSummary) {
          super( parentCategory);
          // Read-only status is inherited from the parent category.
          setReadOnly(getParentCategory().isReadOnly());
          setItem(exportable);
          // setItem set fullyLoaded to true, so it is reset here: an entry built from a summary
          // will read its full file on first getPDString.
          fullyLoaded = !isSummary;
          this.setName( exportable.getName() );

          // see if we're a pdc, pdp, or a pda
          if (exportable instanceof Thing2D) {
               fileType = PD_FILE_TYPE.PDC;
          } else if (exportable instanceof Parser) {
               fileType = PD_FILE_TYPE.PDP;
          } else if (exportable instanceof Thing3D) {
               fileType = PD_FILE_TYPE.PDA;
          }
          // setItem marked the entry altered, but its content came from an existing source, so the
          // flag is cleared.
          setAltered(false);
     }

     public FileTreeItem(FileTreeItem fti) {
          super( fti);
          // Shares the cached text string and copies the load, type and non-stock state.
          this.pdString = fti.pdString;
          this.fileType = fti.fileType;
          this.fullyLoaded = fti.fullyLoaded;
          this.nonStock = fti.nonStock;
     }

     @Override
     public FileTreeItem copy() {
          return new FileTreeItem(this);
     }

     public static FileTreeItem importFileTreeItem(String name, FileTreeCategory parentCategory, DocumentBuilder db) throws IOException {
          //does a file with cleansed name exist? exception
          File newFile = new File(parentCategory.getFilePath(), StringHelpers.cleanseNameOfBadCharacters(name) );
          // Parsing is delegated to PDReader.parsePDSummary. A missing path or a directory only
          // logs and then throws IOException.
          if (newFile.exists() && !newFile.isDirectory()) {
               return PDReader.parsePDSummary( newFile, parentCategory, db );
          } else {
               Logger.getInstance().addEntry("minor","Cannot find file "+ name + " in " + parentCategory.getFilePath() );
               throw new IOException();
          }
     }

     // creates an altered FileTreeItem from an exportable
     public static FileTreeItem importFileTreeItemFromThing(FileTreeCategory parentCategory, IsExportable exportable) {
         // Passing isSummary false keeps the YAML text from setItem. Setting altered makes the
         // next writeItemIfAltered write that text to disk.
         FileTreeItem item = new FileTreeItem(parentCategory, exportable, false);
	 item.setAltered( true );
         return item;
     }


     @Override
     public String toString() {
          return getDisplayName();
     }

     @Override
     public JMenuItem getJMenuItem(final Editor editor) {
          return new JMenuItem( new PartMenuItemPressedEditorAction( this, editor ) );
     }

     // regenerate the yaml with ALL things set to the given verified state.
     public void setEntireThingVerified(boolean verified) {
          // load in as a temp thing
          IsExportable t = getItemCopy( null );

          t.setEntireThingVerified( verified );

          // set the string and allow the rest to go.
	  setPDString( PDWriter.writeYAMLString( t ) );

     }

     /**
      * Example: for Bolt.pdc the default image is Bolt.png in the same directory. The first
      * override whose formula is a Boolean ends the loop whether it is true or false, and its
      * image is used only when it is true. Other formulas are evaluated with the top assembly's
      * last parameter subset and chosen when they equal 1. A parse failure logs and keeps the
      * image chosen so far.
      */
     public static File getImageFile(FileTreeItem fti) {
          String imageName = fti.getFileForThisItem().getName();
          imageName = imageName.substring(0, imageName.lastIndexOf(".")) + ".png";
          File imageFile = new File(fti.getFileForThisItem().getParentFile(), imageName);
          IsExportable exportable = fti.getItemSummary();
          if(exportable instanceof Thing) {
              Optional<Assembly> topAssembly = ((Thing) exportable).getTopAssembly();
              if (topAssembly.isPresent()) {
                  List<TemplateImageOverride> templateImageOverrides = topAssembly.get().getTemplateImageOverrides();
                  if(!templateImageOverrides.isEmpty()) {
                      try {
                            // the first override whose formula is true decides the image
                            for (TemplateImageOverride imageOverride : templateImageOverrides) {
                                Object key = imageOverride.getFormula();
                                if(key instanceof Boolean){
                                    if((Boolean)key){
                                        imageFile = new File(fti.getFileForThisItem().getParentFile(),imageOverride.getImagePath());
                                    }
                                    break;
                                } else if (topAssembly.get().getParser().getLastParameterSubSet().parse(imageOverride.getFormula()).doubleValue() == 1) {
                                    imageFile = new File(fti.getFileForThisItem().getParentFile(),imageOverride.getImagePath());
                                    break;
                                }
                            }
                      } catch (BadFormulaException ex) {
                          Logger.getInstance().addEntry("silly", "template image override failed to parse");
                      }
                  }
              }
        }
         return imageFile;
     }

     /**
      * Null until setItem or a constructor sets it from the exportable's kind.
      */
     private PD_FILE_TYPE fileType;
     /**
      * Tells getPDString whether pdString is current or must first be read from the item's file.
      */
     private transient boolean fullyLoaded;
     private String pdString;
     private boolean nonStock;

}

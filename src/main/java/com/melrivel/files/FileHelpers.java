/*
 * Static helpers for file and classpath-resource I/O. They copy resources to temporary files, load
 * fonts and cached images, read and write YAML maps and lists as UTF-8, handle Base64 and raw
 * bytes, and build Swing file choosers from the path remembered in Config. YAML reads go through
 * readYAMLStream, which can run stream filters before parsing. The write helpers put a header line
 * ahead of the YAML dump. Loaded images stay in a static map for the life of the class, and many
 * failures are logged through Logger rather than thrown.
 */
package com.melrivel.files;

import com.google.common.io.Files;
import com.melrivel.config.Config;
import com.melrivel.io.yamlstreamfilters.BadScrewExportReplacer;
import com.melrivel.io.yamlstreamfilters.InchesSymbolFilter;
import com.melrivel.io.yamlstreamfilters.YAMLStreamFilterer;
import com.melrivel.logger.Logger;
import com.melrivel.utils.Constants;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.parser.ParserException;
import org.yaml.snakeyaml.reader.ReaderException;

public final class FileHelpers {
   /**
    * Cache keyed by the exact path string given to loadImageFromPath; nothing in this class
    * removes entries.
    */
   private static final HashMap<String, Image> IMAGES = new HashMap<>();

   /**
    * Copies the resource to a temporary file, checks its extension and builds a font from its
    * bytes, treating both .ttf and .otf as TRUETYPE_FONT. With logFailure set, an IOException from
    * createFont is logged by the inner catch and again by the outer one after the rethrow. A
    * FontFormatException is logged once and passes the outer catch unchanged.
    */
   public static Font loadFont(String classPathToFont, boolean logFailure) throws FontFormatException, IOException {
      File file = getResourceFile(classPathToFont);

      // The temp name ends with the resource's own extension, so Body.TTF passes; this rejection
      // is logged even when logFailure is false.
      if (!file.getName().toLowerCase().endsWith(".ttf") && !file.getName().toLowerCase().endsWith(".otf")) {
         Logger.getInstance().addEntry("minor", "tried to load file " + file.getName() + " as a font");
         throw new IOException("tried to load file " + file.getName() + " as a font");
      }

      try (
            InputStream is = new FileInputStream(file);
      ) {
         byte[] bytes = IOUtils.toByteArray(is);

         try (
               ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
         ) {
            return Font.createFont(Font.TRUETYPE_FONT, bis);
         } catch (FontFormatException | IOException ex) {
            if (logFailure) {
               Logger.getInstance().addEntry("minor", "couldn't get font from string");
               Logger.getInstance().addEntry("minor", ex.getMessage());
            }
            throw ex;
         }
      } catch (IOException ex) {
         if (logFailure) {
            Logger.getInstance().addEntry("debug", "could not load " + file.getPath());
            Logger.getInstance().addEntry("debug", ex.getMessage());
         }
         throw ex;
      }
   }

   /**
    * Copies a classpath resource into a new temp file whose prefix is the resource's base name and
    * whose suffix is its extension, e.g. fonts/body.ttf gives body followed by random digits and
    * .ttf. createTempFile throws IllegalArgumentException for a base name under three characters.
    * Each file is only deleted when the JVM exits.
    */
   public static File getResourceFile(String path) throws IOException {
      ClassLoader classLoader = FileHelpers.class.getClassLoader();

      InputStream is = classLoader.getResourceAsStream(path);
      if (null == is) {
         throw new IOException("failed load resource from " + path);
      }

      File tmpFile = File.createTempFile(getName(path), "." + getExtension(path));
      FileUtils.copyInputStreamToFile(is, tmpFile);
      tmpFile.deleteOnExit();
      return tmpFile;
   }

   /**
    * Directories-only chooser that opens at the remembered path when Config both enables
    * remembering and holds a path, and otherwise at Swing's default.
    */
   public static JFileChooser getDirectoryFileChooserInFilePath() {
      JFileChooser fileChooser;

      // if Config says we should use our old file path, construct the initial
      // directory path using it.
      if (Config.Instance().isRememberFilePath() && null != Config.Instance().getLastFilePath()) {
         fileChooser = new JFileChooser(Config.Instance().getLastFilePath());
      } else { // otherwise, just let swing do its thing
         fileChooser = new JFileChooser();
      }

      fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

      return fileChooser;
   }

   /**
    * Files-only chooser pre-filled with fileName. With a remembered path, the selection is
    * fileName inside that path's parent, e.g. remembered /work/parts/a.yaml and b.yaml select
    * /work/parts/b.yaml.
    */
   public static JFileChooser getFileChooserInFilePath(String fileName) {
      JFileChooser fileChooser;

      // if Config says we should use our old file path, construct the initial
      // directory path using it.
      if (Config.Instance().isRememberFilePath() && null != Config.Instance().getLastFilePath()) {
         File dir = new File(Config.Instance().getLastFilePath()).getParentFile();
         fileChooser = new JFileChooser(fileName);
         fileChooser.setSelectedFile(new File(dir, fileName));
      } else { // otherwise, just let swing do its thing
         fileChooser = new JFileChooser(fileName);
         fileChooser.setSelectedFile(new File(fileName));
      }

      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

      return fileChooser;
   }

   public static JFileChooser getLastDirectoryInFilePath(String fileName) {
      JFileChooser fileChooser = new JFileChooser(fileName);
      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

      return fileChooser;
   }

   /**
    * Reads only the first ten characters with the default charset and looks for <?xml
    * case-insensitively anywhere in them. A file shorter than ten characters gives false, and so
    * does an unreadable one, which is also logged.
    */
   public static boolean isXMLFile(File file) {
      try {
         BufferedReader in = new BufferedReader(new FileReader(file), 10);
         String headerString;

         // read in header characters
         char[] header = new char[10];
         if (10 == in.read(header, 0, 10)) {
            headerString = new String(header);
            headerString = headerString.toLowerCase();

            in.close();

            return headerString.contains("<?xml");
         }

         in.close();
         return false;

      } catch (IOException ex) {
         Logger.getInstance().addEntry("minor", "unable to read file " + file.getPath());
      }

      return false;
   }

   public static String getExtension(File file) {
      return getExtension(file.getName());
   }

   /**
    * Returns the text after the last dot, e.g. part.v2.yaml gives yaml. With no dot, lastIndexOf
    * gives -1, so the whole name comes back; for a path string, dir.v1/readme gives v1/readme.
    */
   public static String getExtension(String fileName) {
      return fileName.substring(fileName.lastIndexOf(".") + 1);
   }

   /**
    * Takes the text between the last separator and the last dot, looking for a backslash only when
    * there is no forward slash. For example, C:\parts\bracket.yaml gives bracket and a/b.c.yaml
    * gives b.c. The path needs a dot after the last separator, otherwise substring throws
    * StringIndexOutOfBoundsException.
    */
   public static String getName(String path) {
      //find the index just past the last file separator
      int indexOfLastFileSep = path.lastIndexOf("/") + 1;
      //if there were no '/' found (so that's a 0), try for a '\'
      if (indexOfLastFileSep == 0) {
         indexOfLastFileSep = path.lastIndexOf("\\") + 1;
      }

      //if there were no file separators, set filename to 0
      if (indexOfLastFileSep == -1) {
         indexOfLastFileSep = 0;
      }

      //return everything from the last file separator to the last .
      return path.substring(indexOfLastFileSep, path.lastIndexOf("."));

   }

   /**
    * Case-insensitive; pass the extension without its dot, so YAML matches model.yaml but .yaml
    * does not.
    */
   public static boolean hasExtension(File file, String extension) {
      return getExtension(file).equalsIgnoreCase(extension);
   }

   /**
    * Decodes as UTF-8; a failed read is logged and returns an empty string, the same result as an
    * empty file.
    */
   public static String readFileAsString(File file) {
      try {
         FileInputStream is = new FileInputStream(file);
         String inputFile = IOUtils.toString(is, Charsets.UTF_8);

         IOUtils.closeQuietly(is);

         return inputFile;

      } catch (IOException ex) {
         Logger.getInstance().addEntry("minor", "Unable to read file " + file.getPath());
         Logger.getInstance().addEntry("minor", ex.getMessage());
      }

      return "";
   }

   public static Map<String, Object> readYAMLFile(File file) throws FileNotFoundException, ReaderException, ParserException, IOException {
      try (
            FileInputStream fileInputStream = new FileInputStream(file);
      ) {
         // Files read from disk are parsed without filters.
         return readYAMLStream(fileInputStream, false);
      }
   }

   public static Map<String, Object> readYAMLFile(String resourcePath) throws IOException {
      return readYAMLStream(getResourseAsStream(resourcePath), false);
   }

   public static Map<String, Object> readYAMLString(String string, boolean withFilters) throws IOException {
      // Encoded as UTF-8 to match the UTF-8 reader in readYAMLStream.
      InputStream is = new ByteArrayInputStream(string.getBytes(Charsets.UTF_8));

      return readYAMLStream(is, withFilters);
   }

   /**
    * SafeConstructor builds only standard YAML types such as maps, lists, strings and numbers, not
    * arbitrary Java classes. Only the first document is taken. An empty stream gives an empty map,
    * and a first document that is not a mapping throws ClassCastException.
    */
   public static Map<String, Object> readYAMLStream(InputStream inputStream, boolean withFilters) throws IOException {
      Map<String, Object> data = new HashMap<>();
      Yaml yaml = new Yaml(new SafeConstructor());

      if (withFilters) {
         // Filters wrap the raw byte stream before UTF-8 decoding and are added in this order.
         YAMLStreamFilterer filterer = new YAMLStreamFilterer()
               .addFilter(new BadScrewExportReplacer())
               .addFilter(new InchesSymbolFilter());
         inputStream = filterer.filter(inputStream);
      }

      InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
      Iterable<Object> doc = yaml.loadAll(inputStreamReader);
      Iterator<Object> docIterator = doc.iterator();

      if (docIterator.hasNext()) {
         data = (Map) docIterator.next();
      }

      return data;
   }

   /**
    * Creates or truncates the file, then writes the header line and the YAML of data.
    */
   public static void writeYAMLMapToFile(File file, Map data, String header) throws FileNotFoundException, IOException {
      try (
            FileOutputStream fileOutputStream = new FileOutputStream(file);
      ) {
         writeYAMLMapToStream(fileOutputStream, header, data);
      }
   }

   /**
    * Closing the writers also closes the caller's stream, so nothing more can be written to it
    * afterwards.
    */
   public static void writeYAMLMapToStream(OutputStream outputStream, String header, Map data) throws IOException {
      try (
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, Charsets.UTF_8);
      ) {
         DumperOptions options = new DumperOptions();
         // No --- or ... markers are written; AUTO lets SnakeYAML pick block or flow style for
         // each collection.
         options.setExplicitStart(false);
         options.setExplicitEnd(false);
         options.setDefaultFlowStyle(DumperOptions.FlowStyle.AUTO);

         Yaml yaml = new Yaml(options);

         try (
               BufferedWriter writer = new BufferedWriter(outputStreamWriter);
         ) {
            writer.write(header + Constants.eol);
            yaml.dump(data, writer);
         }
      }
   }

   public static void writeYAMLListToFile(File file, List data, String header) throws FileNotFoundException, IOException {
      try (
            FileOutputStream fileOutputStream = new FileOutputStream(file);) {
         writeYAMLListToStream(fileOutputStream, header, data);
      }
   }

   /**
    * Same layout as writeYAMLMapToStream; closing the writer here also closes outputStream.
    */
   public static void writeYAMLListToStream(OutputStream outputStream, String header, List data) throws IOException {
      try (
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, Charsets.UTF_8);) {
         BufferedWriter writer = new BufferedWriter(outputStreamWriter);

         DumperOptions options = new DumperOptions();
         options.setExplicitStart(false);
         options.setExplicitEnd(false);
         options.setDefaultFlowStyle(DumperOptions.FlowStyle.AUTO);

         Yaml yaml = new Yaml(options);

         writer.write(header + Constants.eol);
         yaml.dump(data, writer);

         writer.close();
      }
   }

   /**
    * Guava reads all bytes, and a missing file raises IOException instead of returning empty text.
    */
   public static String readFileToString(String path, Charset encoding) throws IOException {
      byte[] encoded = Files.toByteArray(new File(path));
      return new String(encoded, encoding);
   }

   public static String encodeFileToBase64Binary(File file) throws IOException {
      byte[] bytes = loadFileAsByteArray(file);
      byte[] encoded = Base64.encodeBase64(bytes);
      String encodedString = new String(encoded);

      return encodedString;
   }

   /**
    * Uses the platform default charset, so non-ASCII text can encode differently across machines.
    */
   public static String encodeBase64String(String string) {
      return Base64.encodeBase64String(string.getBytes());
   }

   /**
    * Every Java platform must support UTF-8, so the empty array after the catch is not expected in
    * practice.
    */
   public static byte[] decodeBase64String(String encodeString) {
      try {
         byte[] encoded1 = encodeString.getBytes("UTF-8");
         byte[] decoded = Base64.decodeBase64(encoded1);
         return decoded;
      } catch (UnsupportedEncodingException ex) {
      }

      return new byte[0];
   }

   public static String tempDirectory() {
      return Constants.tempDir;
   }

   public static void writeByteArrayFile(File file, byte[] decoded) throws FileNotFoundException, IOException {
      FileOutputStream output = new FileOutputStream(file);
      IOUtils.write(decoded, output);
      output.close();
   }

   /**
    * Sizes the array from file.length(). A single read can return fewer bytes than asked, so the
    * loop continues from the new offset; a 10-byte file read as 6 then 4 ends with offset 10. If
    * the stream ends early, the offset stays short and IOException is thrown.
    */
   public static byte[] loadFileAsByteArray(File file) throws IOException {
      InputStream is = new FileInputStream(file);

      long length = file.length();
      if (length > Integer.MAX_VALUE) {
         Logger.getInstance().addEntry("silly", "File to large");
      }

      byte[] bytes = new byte[(int) length];
      int offset = 0;
      int numRead = 0;
      while (offset < bytes.length
            && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
         offset += numRead;
      }

      if (offset < bytes.length) {
         throw new IOException("Could not completely read file " + file.getName());
      }

      is.close();
      return bytes;
   }

   /**
    * A null path or a resource that cannot be found gives an empty Optional. IOException comes
    * only from decoding. The lookup tries the path with the context class loader, then just the
    * file name (images/tools/save.png falls back to save.png), then the path with the system class
    * loader.
    */
   public static Optional<Image> loadImageFromPath(String path) throws IOException {
      if (null == path) {
         Logger.getInstance().addEntry("silly", "null path");
         return Optional.empty();
      }

      //Check the static Map if this image has already been read
      //if so , return it.
      //note: use the path without any string manipulation as the map key
      Image image = IMAGES.get(path);
      if (null != image) {
         return Optional.of(image);
      }

      ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

      InputStream is = classLoader.getResourceAsStream(path);
      if (null == is) {
         Logger.getInstance().addEntry("error", "Failed to load image from " + path);

         String name = Paths.get(path).getFileName().toString();
         Logger.getInstance().addEntry("silly", "Tring " + name);
         is = classLoader.getResourceAsStream(name);
         if (null == is) {
            Logger.getInstance().addEntry("silly", "Tring Class loader system Resource ");
            is = ClassLoader.getSystemResourceAsStream(path);
         }
      }

      if (is == null) {
         Logger.getInstance().addEntry("error", "unable to load " + path);
         return Optional.empty();
      }

      // A global ImageIO switch: it turns off the disk cache for every later ImageIO read in the
      // JVM.
      ImageIO.setUseCache(false);
      image = ImageIO.read(is);
      // ImageIO.read gives null when no reader handles the format. That null is stored, but a null
      // from IMAGES.get counts as a miss, so the path is read again on each call.
      IMAGES.put(path, image);
      return Optional.ofNullable(image);
   }

   public static void writeBase64EcodedString(File file, String encodedFile) throws IOException {
      byte[] bytes = decodeBase64String(encodedFile);
      writeByteArrayFile(file, bytes);
   }

   public static void openPDFFileInViewer(File pdfFile, boolean popupPDF) {

      if (Desktop.isDesktopSupported()) {
         Desktop desktop = Desktop.getDesktop();
         try {
            desktop.browse(new URI(pdfFile.toURI().toString().replace("file:////", "file://")));
         } catch (IOException e) {
            Logger.getInstance().addEntry("debug", e.getMessage());
         } catch (IllegalArgumentException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
         } catch (URISyntaxException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
         }
      }
   }

   /**
    * Counts the file as locked while FileUtils.touch keeps failing. It retries with no pause until
    * 5000 ms have passed since the start and then returns true; the first successful touch returns
    * false. touch creates a missing file and updates the modification time, so the check changes
    * the file.
    */
   public static boolean isFileLocked(File file) {
      boolean isFileLocked = true;

      long startTime = new Date().getTime();
      long delta = 0;
      while (delta < 5000) {
         try {
            FileUtils.touch(file);
            isFileLocked = false;
         } catch (IOException e) {
            // If an exception occurs then file is locked so set the flag
            isFileLocked = true;
            delta = new Date().getTime() - startTime;
            continue;
         }
         break;
      }

      if (isFileLocked) {
         Logger.getInstance().addEntry("silly", "File locked: " + file.getAbsolutePath());
      }
      return isFileLocked;
   }

   public static URL getResourseAsURL(String resourcePath) {
      return Thread.currentThread().getContextClassLoader().getResource(resourcePath);
   }

   public static InputStream getResourseAsStream(String resourcePath) {
      return Thread.currentThread().getContextClassLoader().getResourceAsStream(resourcePath);
   }

   /**
    * new File(URI) accepts only file: URIs, so a resource inside a jar raises
    * IllegalArgumentException.
    */
   public static String getActualFilePath(String resourcePath) throws IOException, URISyntaxException {
      File file = new File(getResourseAsURL(resourcePath).toURI());
      String filePath = getActualFilePath(file);

      return filePath;
   }

   /**
    * Cuts at the last platform separator to give the parent directory, e.g. C:\work\a.yaml gives
    * C:\work, then drops one leading backslash.
    */
   public static String getActualFilePath(File file) {
      String absolutePath = file.getAbsolutePath();

      String actualFilePath = absolutePath.substring(0, absolutePath.lastIndexOf(File.separator));
      if (actualFilePath.charAt(0) == '\\') {
         actualFilePath = actualFilePath.substring(1, actualFilePath.length());
      }
      return actualFilePath;
   }

   /**
    * Decoded path of the jar or class directory this class was loaded from, or an empty string
    * when that location is not a valid URI.
    */
   public static String getPathToJar() {
      try {
         return FileHelpers.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
      } catch (URISyntaxException ex) {
         // the jar path cannot be resolved
         return "";

      }
   }
}

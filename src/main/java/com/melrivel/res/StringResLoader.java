package com.melrivel.res;

import com.melrivel.logger.Logger;
import com.melrivel.viewer.EventQueueProxy;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.parser.ParserException;
import org.yaml.snakeyaml.reader.ReaderException;

/**
 * StringRes loads strings from resources. Strings supported:
 * Help Messages.
 *
 * This allows for Mode specific messages.
 *
 */
public enum StringResLoader {
    /**
     * Single enum constant, so all callers share one loader; the maps below are static and are
     * shared with it.
     */
    INSTANCE;
    /**
     * Never assigned here, so it stays null and every call to getModeResources reparses the YAML
     * file.
     */
    private static Map<String, Object> modeResourceMap;
    private final static String stringResoureFilePath = "com/melrivel/res/EditorStringModeResources.yml";

   /**
    * Cache of finished help HTML keyed by the combined hash of the argument class names and enum
    * constant names; it has no bound and no locking.
    */
   private static Map<Integer, String> helpMessages = new HashMap<>();

    private StringResLoader() {
    }

    public String getStringResoureFilePath() {
        return stringResoureFilePath;
    }

	/**
	 * Returns null when the file is missing or cannot be parsed, so callers must check for null.
	 */
	public Map<String, Object> getModeResources() {
		return getResourcesFrom(modeResourceMap, stringResoureFilePath);
    }


	@SuppressWarnings("unchecked")
	private Map<String, Object> getResourcesFrom(Map<String, Object> resourceMap, String resourceFilePath) {
		if (null == resourceMap) {
			Yaml yaml = new Yaml();
			// Yields null when the resource is absent; yaml.load then throws, and the generic
			// handler below logs that.
			InputStream stringModeResourceFile = this.getClass().getClassLoader().getResourceAsStream(resourceFilePath);
			try (InputStream input = stringModeResourceFile) {
				try {
					resourceMap = (Map<String, Object>) yaml.load(input);
				} catch (ReaderException re) {
					Logger.getInstance().addEntry("debug", "got bad YAML character reading EditorStringModeResources.yml");
					Logger.getInstance().addEntry("debug", "exception: " + re.getMessage());
				} catch (ParserException pe) {
					Logger.getInstance().addEntry("debug", "Bad YAML FileEditorStringModeResources.yml");
					Logger.getInstance().addEntry("debug", pe.getMessage());
					Logger.getInstance().addEntry("debug", pe.getContextMark().toString());
				}
				// The try-with-resources already closes the stream, so this second close only
				// repeats it.
				input.close();
			} catch (FileNotFoundException ex) {
				Logger.getInstance().addEntry("minor", "file not found: EditorStringModeResources.yml");
			} catch (IOException ex) {
				Logger.getInstance().addEntry("minor", "error reading file: EditorStringModeResources.yml");
			} catch (Exception ex) {
				Logger.getInstance().addEntry("error", "Got an exception of type " + ex.getClass().getName() + " reading file EditorStringModeResources.yml");
				Logger.getInstance().addEntry("error", ex.getMessage());
				EventQueueProxy.writeEventWithStacktraceToFile(ex, ex.getClass().getName());
			}
		}
		return resourceMap;
	}


	/**
	 * HelpMessages are returned as an Optional String (html string -> use JTextPane setContentType).
	 * The HelpMessage is generated for the group of objects passed into it. Help Message from all the classes
	 * of the objects represented in the array will be added to the Help Message html tab.
	 * A HTML style is applied to the front of the html tag.
	 *
	 * The HelpMessage looks in the yaml resource file, it uses the simple name of the class as property lookup.
	 * If the object is an enum it uses the enum name as the lookup. The html string is walked for each class,
	 * and each helpMessage as found is appended to the classes that came before it.
	 *
	 * All the html tags are stripped from the front and back, then put back into the front and back of
	 * the html string.
	 *
	 * @param objs the objects whose help messages are combined
	 * @return the HtmlHelpMessage as an optional String
	 */
	public Optional<String> getHelpMessage(Object... objs){
	    String helpMessage;
	    HashCodeBuilder hash = new HashCodeBuilder();
        // A null element in objs throws NullPointerException here.
        for(Object obj: objs){
            hash.append(obj.getClass().getSimpleName());
            if(obj instanceof Enum){
                hash.append(((Enum) obj).name());
            }
        }
        helpMessage = helpMessages.get(hash.toHashCode());
        if(null!=helpMessage){
            return Optional.ofNullable(helpMessage);
        }
        StringBuilder strBuilder = new StringBuilder();
        for(Object obj: objs){
            // An entry without a helpMessage key appends the text "null".
            getStringResourcesFor(obj).ifPresent( str -> strBuilder.append(str.get("helpMessage")));
        }
        helpMessage = strBuilder.toString();
        // Empty means no object had an entry, and that result is not cached, so a later call looks
        // it up again.
        if(!helpMessage.isEmpty()) {
            helpMessage = helpMessage.replace("</html>", "");
            helpMessage = helpMessage.replace("</body>", "");
            helpMessage = helpMessage.replace("<html>", "");
            helpMessage = helpMessage.replace("<body>", "");
            // Removing the inner html and body tags lets several messages nest in one document.
            // Example: "<html>A</html>" and "<html>B</html>" become
            // "<html><body><div>AB</div></html></body>".
            helpMessage = "<html><body><div>" + helpMessage + "</div></html></body>";

            Optional<String> helpMessageStyle = getStringStyleResourcesFor();
            if(helpMessageStyle.isPresent()){
                // The style string goes in front of the opening html tag.
                helpMessage = helpMessageStyle.get() + helpMessage;
            }
            helpMessages.put(hash.toHashCode(), helpMessage);
            return Optional.ofNullable(helpMessage);
        }
        return Optional.empty();
    }


    /**
     * Enum constants are looked up by constant name and all other objects by simple class name.
     */
    private Optional<Map<String,String>> getStringResourcesFor(Object obj){
	    String name = obj.getClass().getSimpleName();
	    if(obj instanceof Enum){
	        name = ((Enum) obj).name();
        }
	    if(null!=getModeResources()){
            // The cast is unchecked, so a YAML value that is not a map fails with
            // ClassCastException.
            return Optional.ofNullable((Map<String,String>) getModeResources().get(name));
        }
        Logger.getInstance().addEntry("silly", "Can't find string resource for " + name);
	    return Optional.empty();
    }

    private Optional<String> getStringStyleResourcesFor(){
        if(null!=getModeResources()){
            return Optional.ofNullable((String) getModeResources().get("SketchModeStyle"));
        }
        return Optional.empty();
    }


    /**
     * helpMessage must not be null. When it is empty, the new message is returned without any
     * stripping.
     */
    private String appendHelpTo(Object obj, String helpMessage) {
        String newHelpMessage;
        Optional<Map<String, String>> stringModeResources = getStringResourcesFor(obj);
        if(stringModeResources.isPresent()){
            newHelpMessage = stringModeResources.get().get("helpMessage");
            if (!helpMessage.isEmpty()) {
                newHelpMessage = newHelpMessage.replace("<html>", "");
                newHelpMessage = newHelpMessage.replace("<body>", "");
                newHelpMessage = newHelpMessage.replace("</html>", "");
                newHelpMessage = newHelpMessage.replace("</body>", "");
                newHelpMessage = "<div>" + newHelpMessage + "</div>";

                helpMessage = helpMessage.replace("</html>", "");
                helpMessage = helpMessage.replace("</body>", "");
                helpMessage = helpMessage.replace("<html>", "");
                helpMessage = helpMessage.replace("<body>", "");
                helpMessage = "<div>" + helpMessage + "</div>";
            }
            return "<html><body>" + helpMessage + newHelpMessage + "</html></body>";
        }
        return helpMessage;
    }
}

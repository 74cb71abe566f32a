/*
 * Single shared parser that turns command-line arguments into named lists. A lone argument is
 * taken as the file; otherwise each -name starts a list that collects the plain arguments after
 * it.
 */
package com.melrivel.viewer;

import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public enum DesignerInputArgs {
    INSTANCE;

    private String[] args;
    private Map<String, List<String>> params;

    public void loadArgs(String[] args) {
        this.args = args;
        params = new HashMap<>();

        List<String> options = null;

        // For [model.dsn] this gives file -> [model.dsn], even if the lone argument starts with a
        // dash.
        if (args.length == 1) {
            //they only sent a filename with no param;
            options = new ArrayList<>();
            options.add(args[0]);
            params.put("file", options);
            return;
        }

        for (final String a : args) {
            if (a.charAt(0) == '-') {
                if (a.length() < 2) {
                    Logger.getInstance().addEntry("silly", "Error at argument " + a);
                    return;
                }

                options = new ArrayList<>();
                // A repeated flag replaces its earlier list; for -file a.dsn -debug the map is
                // file -> [a.dsn], debug -> [].
                params.put(a.substring(1), options);
            } else {
                // A value before any flag stops parsing and keeps whatever was stored so far.
                if (options == null) {
                    Logger.getInstance().addEntry("silly", "Illegal parameter usage");
                    return;
                }

                options.add(a);
            }
        }
    }

    public Optional<String> getFileToLoad() {
        List<String> filePath = this.params.get("file");
        // loadArgs must run first; a file list with zero or several entries also gives empty.
        if (null == filePath) {
            return Optional.empty();
        } else if (filePath.size() == 1) {
            return Optional.of(filePath.get(0));
        }
        Logger.getInstance().addEntry("silly", "There is now filePath argument.");
        return Optional.empty();

    }

}

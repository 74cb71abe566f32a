/*
 * Holds which plugins a viewer should get and where, and applies that to a ViewerController.
 * Plugin tools are grouped into one PluginsPlacement entry per placement, while plugins without a
 * placement sit in a separate list. The addPlugin overloads fill both lists and return this for
 * chaining, and configure hands everything to the controller. The two static loaders build a
 * PluginTool at runtime, either from a jar holding a default-package class named Plugin or by
 * compiling a single Java source file. On failure they log and return an empty Optional.
 */
package com.melrivel.viewer.tools;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.designer.reflection.PersistList;
import com.melrivel.logger.Logger;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.apache.commons.io.FilenameUtils;

@Persist
public class ViewerPluginConfig<PluginControlType extends ViewerController> {
    @PersistList(argType = PluginsPlacement.class)
    private List<PluginsPlacement<PluginControlType>> pluginsAndPlacements = new ArrayList<>();
    
    @PersistList(argType = Plugin.class)
    private List<Plugin<PluginControlType>> plugins = new ArrayList<>();
    
    public List<PluginTool<ActionEvent, PluginControlType>> getPluginTools(final Viewer.PLUGIN_PLACEMENT placement) {
        // Takes the entry for the placement; with none, it answers with the plugins of a new,
        // unstored PluginsPlacement rather than null.
        return pluginsAndPlacements.stream()
                .filter(pluginsLocation -> pluginsLocation.isFor(placement))
                .findAny()
                .orElse(new PluginsPlacement<>())
                .getPlugins();
    }
    
    public List<Plugin<PluginControlType>> getPlugins() {
        return plugins;
    }

    public void configure(final ViewerController pluginController) {
        // Placed plugins go first, entry by entry in list order, then the unplaced ones.
        pluginsAndPlacements.forEach(pluginsAndPlacement -> {
            final Viewer.PLUGIN_PLACEMENT placement = pluginsAndPlacement.getPlacement();

            pluginsAndPlacement.getPlugins().forEach(plugin -> {
                pluginController.addPlugin(plugin, placement);
            });
        });
        
        plugins.forEach(plugin -> {
            pluginController.addPlugin(plugin);
        });
    }
    
    
    public ViewerPluginConfig addPlugin(PluginTool<ActionEvent, ? extends PluginControlType> plugin, final Viewer.PLUGIN_PLACEMENT placement) {
        // Reuses the existing entry for this placement, so each placement keeps a single group.
        PluginsPlacement pluginsLocation = pluginsAndPlacements.stream()
                .filter(pLoc -> pLoc.isFor(placement))
                .findAny()
                .orElse(new PluginsPlacement<>());
        pluginsLocation.addPlugin(plugin);

        // Only a newly created entry is missing from the list, so it is labelled and appended
        // here; for example, a first WEST plugin creates the WEST entry and a second one joins it.
        if (!pluginsAndPlacements.contains(pluginsLocation)) {
            pluginsLocation.setPlacement(placement);
            pluginsAndPlacements.add(pluginsLocation);
        }
        
        return this;
    }
    
    public ViewerPluginConfig addPlugin(final Plugin<? extends PluginControlType> plugin) {
        // Null is ignored; the cast is unchecked and only narrows the generic type.
        if (null != plugin) {
            plugins.add((Plugin<PluginControlType>) plugin);
        }
        
        return this;
    }
    
    public void setPluginsAndPlacements(List<PluginsPlacement<PluginControlType>> pluginsAndPlacements) {
        this.pluginsAndPlacements = pluginsAndPlacements;
    }
    
    public static Optional<PluginTool> loadFromJar(final String jarPath) {
        File jarFile = new File(jarPath);
        if (!jarFile.exists()) {
            Logger.getInstance().addEntry("silly", "failed to load plugin file not found" + jarPath);
            return Optional.empty();
        }

        try {
            // The loader searches this jar after its parent, and the class must be named Plugin in
            // the default package with an accessible no-argument constructor.
            ClassLoader authorizedLoader = URLClassLoader.newInstance(new URL[]{jarFile.toURI().toURL()});
            PluginTool plugin = (PluginTool) authorizedLoader.loadClass("Plugin").newInstance();
            return Optional.of(plugin);
        } catch (MalformedURLException | ClassNotFoundException | InstantiationException | IllegalAccessException | ClassCastException ex) {
            Logger.getInstance().addEntry("silly", "failed to load plugin " + jarPath);
            Logger.getInstance().addEntry("silly", ex.getMessage());
            return Optional.empty();
        }
    }
    
    public static Optional<PluginTool> loadFromJava(final String javaPath) {
        File javaFile = new File(javaPath);
        if (!javaFile.exists()) {
            Logger.getInstance().addEntry("silly", "failed to load plugin file not found" + javaPath);
            return Optional.empty();
        }

        final DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        // Returns null on a runtime without a compiler, in which case no plugin is loaded.
        final JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        if (null == compiler) {
            Logger.getInstance().addEntry("silly", "failed to load plugin no compiler available " + javaPath);
            return Optional.empty();
        }
        try (final StandardJavaFileManager fileManager = compiler.getStandardFileManager(diagnostics, null, null);) {
            final List<String> optionList = new ArrayList<>();
            optionList.add("-classpath");
            // The running class path plus one more jar, joined with a semicolon, lets the source
            // compile against this application's types.
            optionList.add(System.getProperty("java.class.path") + ";dist/JDesigner.jar");

            final Iterable<? extends JavaFileObject> compilationUnit = fileManager.getJavaFileObjectsFromFiles(Arrays.asList(javaFile));
            final JavaCompiler.CompilationTask task = compiler.getTask(null, fileManager, diagnostics, optionList, null, compilationUnit);
            // Perform the compilation 
            if (task.call()) {
                // java file compiled successfully

                // Create a new class loader pointing to the source file's directory,
                // where the compiled classes are expected
                URLClassLoader classLoader = new URLClassLoader(new URL[]{javaFile.getAbsoluteFile().getParentFile().toURI().toURL()});
                // Load the class from the classloader by name.... 
                Class<?> loadedClass = classLoader.loadClass(FilenameUtils.getBaseName(javaFile.getName()));
                // Loaded by file base name from the source file's directory, so the source must declare
                // a class of that name in the default package.
                Object obj = loadedClass.newInstance();
                // A compiled class that is not a PluginTool falls through to the empty result; for
                // example, plugins/Zoom.java loads class Zoom from the plugins directory.
                if (obj instanceof PluginTool) {
                    return Optional.of((PluginTool) obj);
                }
            } else {
                //java file failed to compile
                diagnostics.getDiagnostics().forEach(diagnostic -> {
                    // One log entry for each compiler diagnostic, giving its line and source URI.
                    Logger.getInstance().addEntry("silly", String.format("Error on line %d in %s%n",
                            diagnostic.getLineNumber(),
                            diagnostic.getSource().toUri()));
                });

            }
        } catch (IOException | ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            Logger.getInstance().addEntry("silly", "failed to load plugin " + javaPath);
            Logger.getInstance().addEntry("silly", ex.getMessage());
        }

        return Optional.empty();
    }
}

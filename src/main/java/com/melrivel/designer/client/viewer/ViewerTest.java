package com.melrivel.designer.client.viewer;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.FileReader;
import com.melrivel.io.NativesLoader;
import com.melrivel.things.Assembly;
import com.melrivel.utils.dirs.DataDirs;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Standalone launcher that opens a single assembly file in the 3D viewer.
 */
public class ViewerTest extends Application
{
	public static void main(String[] args)
	{
		DataDirs.setOverrideDataDir(null);
		String rootDirectory;

		// Only the backslash form is matched, so the IDE layout is detected only with
		// Windows-style executable paths.
		if (DataDirs.getExecutableDir().endsWith("jdesigner\\out"))
		{
			// If we are running from IDE execution context is [rootDir]/jdesigner/out...
			rootDirectory = DataDirs.getExecutableDir() + "/../";
		}
		else
		{
			rootDirectory = DataDirs.getExecutableDir() + "/";
		}

		// Now we point our override to the root directory
		if (DataDirs.getMainLibraryDir().isEmpty())
			DataDirs.setOverrideDataDir(rootDirectory);

		// Point NativesLoader to the natives directory under the root directory
		NativesLoader.NATIVES_PATH_OVERRIDE = rootDirectory + "natives";

		Config.Instance().setSilkscreenDisplayQuality(8);

		launch(args);
	}

	@Override
	public void start(Stage primaryStage)
	{
		primaryStage.setTitle("Hello World!");

		final Viewer view = new Viewer();

		Assembly assembly = FileReader
				.importPDFile("C:\\Users\\sampleuser\\Downloads\\example-assembly.pda");

		// Setting the thing before the scene exists means the pane size is still zero when the
		// default scale is computed.
		view.controller().setThingToView(assembly);

		primaryStage.setScene(new Scene(view.pane(), 300, 250));
		primaryStage.show();
	}
}

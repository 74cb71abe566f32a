/*
 * Shows a running list of file names in the status dialog and marks the previous file as finished
 * when the next one starts. Each call to setCurrentLoadingFile adds one text status through the
 * inherited collector. onDone clears the remembered file, so the next run's first name has no
 * leading " ... Done".
 */
package com.melrivel.utils.dialogs.status;

import com.melrivel.utils.Constants;

import java.awt.Window;
import java.io.File;

public  class FileStatusDialog extends StatusDialog {
	private File currentLoadingFile = null;

	public FileStatusDialog( Window parent){
		 this(parent, "File Status", 2f );
	}
	public FileStatusDialog( Window parent, String title, float lineSpacing){
		super(parent, title, lineSpacing);
	}

	public void setCurrentLoadingFile (File newFile){
		// The text is built before the field is updated, so it still sees the previous file. For
		// example, the first call with a.txt appends "a.txt"; a second call with b.txt appends "
		// ... Done", a line break and then "b.txt".
		updateFileStatusTextArea(newFile);
		currentLoadingFile = newFile;
	}

	private void updateFileStatusTextArea(File newFile) {
		// newFile must not be null, because getName is called on it in both branches.
		String statusText = null != currentLoadingFile? " ... Done" + Constants.eol + newFile.getName(): newFile.getName();
		collector.appendStatus(statusText);
	}

	/**
	 * A null dialog is ignored, so callers can pass an optional dialog without checking it first.
	 */
	public static void updateStatusDialog( File file, FileStatusDialog dialog){
		if(null != dialog){
			dialog.setCurrentLoadingFile(file);
		}
	}

	@Override
	public synchronized void onDone() {
		// The collector's summary is handled by the parent first; clearing the field afterwards
		// resets the "Done" chaining.
		super.onDone();
		currentLoadingFile = null;
	}


}

package info.pelviza.p1cartoon.gui;

import info.pelviza.p1cartoon.data.P1CartoonData;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

public class FolderSetter {

	private P1CartoonData data = null;
	private Shell shell;
	
	public FolderSetter(Shell shell, P1CartoonData data) {
		this.shell = shell;
		this.data = data;
	}

	/**
	 * Opens a folder chooser starting at the current cartoons folder.
	 * Returns the selected folder, or null if cancelled.
	 */
	  public String open() {
		  	// The chooser starts at the current folder. DirectoryDialog.open returns null on
		  	// cancel, and the data is not changed here.
		  	DirectoryDialog dlg = new DirectoryDialog(shell);

		      // Set the text
		      dlg.setMessage("Choose cartoons folder");
		      dlg.setFilterPath(data.getFolder());
		      // Open the dialog, return selected folder
		      return dlg.open();
	  }
	
}

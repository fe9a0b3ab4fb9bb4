/*
 * A standalone launcher for trying the dialogs by hand. main builds a small shell with Settings
 * and About buttons, runs the event loop until that shell is closed, then disposes the display.
 * About opens AboutDialog on the same display. Settings builds a new P1CartoonData with a sample
 * folder and right-to-left turned on, and passes it to SettingsDialog.open.
 */
package info.pelviza.p1cartoon.gui;

import info.pelviza.p1cartoon.data.P1CartoonData;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DialogsLauncher {

	private Shell sShell = null;
	private Button buttonSettings = null;
	private Button buttonAbout = null;

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {
		sShell = new Shell();
		sShell.setText("Shell");
		sShell.setSize(new Point(300, 200));
		sShell.setLayout(new GridLayout());
		buttonSettings = new Button(sShell, SWT.NONE);
		buttonSettings.setText("Settings");
		buttonAbout = new Button(sShell, SWT.NONE);
		buttonAbout.setText("About");
		buttonAbout.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				AboutDialog dialog = new AboutDialog();
				// AboutDialog.open runs a nested event loop, so this handler returns only after
				// the About window is closed.
				dialog.open(sShell.getDisplay());
			}
		});
		buttonSettings.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				SettingsDialog dialog = new SettingsDialog();
				// The data is never loaded, so every value except the two set below keeps its
				// constructor default of false, 0 or an empty folder.
				P1CartoonData data = new P1CartoonData();
				data.setFolder("test");
				data.setRightToLeft(true);
				dialog.open(sShell.getDisplay(),data);
			}
		});
	}

	public static void main(String[] args) {
		Display display = Display.getDefault();
		DialogsLauncher thisClass = new DialogsLauncher();
		thisClass.createSShell();
		thisClass.sShell.open();

		while (!thisClass.sShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		// Closing the launcher shell ends the loop, and disposing the display then frees the
		// system resources it still holds.
		display.dispose();
	}

}

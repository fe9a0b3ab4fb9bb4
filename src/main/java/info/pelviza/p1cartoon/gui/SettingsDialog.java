/*
 * A modal settings window that edits five boolean options of a P1CartoonData object through check
 * boxes. open builds the shell, copies the data into the boxes with dataToControl, then runs an
 * event loop until the shell is disposed. Save writes the boxes back with controlToData before
 * disposing, while Cancel disposes without writing. The data reference is kept in a field so the
 * Save listener can reach it. Auto Mode disables the two-in-one and right-to-left boxes, and
 * right-to-left is enabled only when two-in-one is on, both when loading and on clicks.
 */
package info.pelviza.p1cartoon.gui;

import info.pelviza.p1cartoon.data.P1CartoonData;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Settings dialog.
 */
public class SettingsDialog {
	private Shell sShell = null;
	private Composite compositeSettings = null;
	private Composite compositeButtons = null;
	private Button buttonSave = null;
	private Button buttonCancel = null;
	private Button checkBoxTwoInOnePage = null;
	private Button checkBoxRightToLeft = null;
	private Button checkBoxResample = null;
	private Button checkBoxMouseClick = null;
	/**
	 * Set by open and read only by the Save listener, which cannot fire before open has created
	 * the shell.
	 */
	private P1CartoonData data = null;
	private Button checkBoxAutoMode = null;

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {
		// SYSTEM_MODAL asks the platform to block input to other windows while this dialog is
		// open.
		sShell = new Shell(SWT.SHELL_TRIM | SWT.SYSTEM_MODAL);
		sShell.setText("Settings");
		sShell.setLayout(new GridLayout());
		// The icon is read from the classpath root; the Image is a native resource, so open
		// disposes it after the loop.
		sShell.setImage(new Image(Display.getCurrent(), getClass()
				.getResourceAsStream("/ico3470.ico")));
		createCompositeSettings();
		createCompositeButtons();
		// The window gets a fixed size in pixels rather than being packed to its content.
		sShell.setSize(new Point(253, 203));
	}

	/**
	 * The check boxes must already exist, so this is only usable after createSShell. Example: auto
	 * off and two-in-one off leaves two-in-one enabled and right-to-left disabled, though
	 * right-to-left still shows its stored selection.
	 */
	public void dataToControl(P1CartoonData data) {
		checkBoxAutoMode.setSelection(data.isAutoMode());
		checkBoxTwoInOnePage.setSelection(data.isTwoInOnePage());
		checkBoxRightToLeft.setSelection(data.isRightToLeft());
		checkBoxResample.setSelection(data.isUseResample());
		checkBoxMouseClick.setSelection(data.isUseMouseClick());
		if (data.isAutoMode()) {
			checkBoxTwoInOnePage.setEnabled(false);
			checkBoxRightToLeft.setEnabled(false);
		} else {
			checkBoxTwoInOnePage.setEnabled(true);
			checkBoxRightToLeft.setEnabled(data.isTwoInOnePage());
		}
	}

	/**
	 * All five selections are copied, including disabled boxes, whose stored selection is
	 * therefore saved unchanged.
	 */
	public void controlToData(P1CartoonData data) {
		data.setAutoMode(checkBoxAutoMode.getSelection());
		data.setTwoInOnePage(checkBoxTwoInOnePage.getSelection());
		data.setRightToLeft(checkBoxRightToLeft.getSelection());
		data.setUseResample(checkBoxResample.getSelection());
		data.setUseMouseClick(checkBoxMouseClick.getSelection());
	}

	/**
	 * Opens the settings dialog and blocks until it is closed.
	 * 
	 * @param display
	 *            An instance of a parent display.
	 * @param data
	 *            An Instance of P1CartoonData
	 */
	public void open(Display display, P1CartoonData data) {
		this.data = data;
		createSShell();
		// The icon is kept in a local so it can still be disposed after the shell is gone.
		Image icon = sShell.getImage();

		dataToControl(data);

		sShell.open();
		// Returns once Save, Cancel or the title bar close disposes the shell; closing from the
		// title bar leaves data unchanged.
		while (!sShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		sShell.dispose();
		icon.dispose();
	}

	/**
	 * This method initializes compositeSettings
	 * 
	 */
	private void createCompositeSettings() {
		GridData gridDataForCompositeSettings = new GridData();
		gridDataForCompositeSettings.grabExcessHorizontalSpace = true;
		gridDataForCompositeSettings.verticalAlignment = GridData.FILL;
		gridDataForCompositeSettings.grabExcessVerticalSpace = true;
		gridDataForCompositeSettings.horizontalAlignment = GridData.FILL;
		GridLayout gridLayoutForCompositeSettings = new GridLayout();
		gridLayoutForCompositeSettings.numColumns = 1;
		compositeSettings = new Composite(sShell, SWT.NONE);
		compositeSettings.setLayout(gridLayoutForCompositeSettings);
		compositeSettings.setLayoutData(gridDataForCompositeSettings);

		checkBoxAutoMode = new Button(compositeSettings, SWT.CHECK);
		checkBoxAutoMode.setText("Auto Mode");
		// Re-derives both dependent boxes on each toggle: turning auto off with two-in-one checked
		// enables both boxes again.
		checkBoxAutoMode.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				checkBoxTwoInOnePage.setEnabled(!checkBoxAutoMode
						.getSelection());
				// right to left only applies to two-in-one page mode
				checkBoxRightToLeft
						.setEnabled(!checkBoxAutoMode.getSelection()
								&& checkBoxTwoInOnePage.getSelection());
			}
		});

		checkBoxTwoInOnePage = new Button(compositeSettings, SWT.CHECK);
		checkBoxTwoInOnePage.setText("2 in 1 page");
		checkBoxTwoInOnePage.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Auto mode is not checked here because this box can only be clicked while it is
				// enabled, which means auto mode is off.
				checkBoxRightToLeft.setEnabled(checkBoxTwoInOnePage
						.getSelection());
			}
		});
		checkBoxRightToLeft = new Button(compositeSettings, SWT.CHECK);
		checkBoxRightToLeft.setText("Right to left");
		checkBoxResample = new Button(compositeSettings, SWT.CHECK);
		checkBoxResample.setText("Resample");
		checkBoxMouseClick = new Button(compositeSettings, SWT.CHECK);
		checkBoxMouseClick.setText("Mouse Click");
	}

	/**
	 * This method initializes compositeButtons
	 * 
	 */
	private void createCompositeButtons() {
		GridData gridDataForSaveButton = new GridData();
		gridDataForSaveButton.grabExcessHorizontalSpace = true;
		gridDataForSaveButton.widthHint = 50;
		gridDataForSaveButton.horizontalAlignment = GridData.END;
		GridData gridDataForCancelButton = new GridData();
		gridDataForCancelButton.grabExcessHorizontalSpace = true;
		gridDataForCancelButton.widthHint = 50;
		gridDataForCancelButton.horizontalAlignment = GridData.END;
		GridData gridDataForCompositeButtons = new GridData();
		// END alignment plus vertical grab keeps the button row at the bottom-right of the shell.
		gridDataForCompositeButtons.horizontalAlignment = GridData.END;
		gridDataForCompositeButtons.grabExcessHorizontalSpace = false;
		gridDataForCompositeButtons.grabExcessVerticalSpace = true;
		gridDataForCompositeButtons.verticalAlignment = GridData.END;
		GridLayout gridLayoutForCompositeButtons = new GridLayout();
		gridLayoutForCompositeButtons.numColumns = 2;
		compositeButtons = new Composite(sShell, SWT.NONE);
		compositeButtons.setLayout(gridLayoutForCompositeButtons);
		compositeButtons.setLayoutData(gridDataForCompositeButtons);
		buttonSave = new Button(compositeButtons, SWT.NONE);
		buttonSave.setText("Save");
		buttonSave.setLayoutData(gridDataForSaveButton);
		buttonSave.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Data is written before disposing, since disposal ends the loop in open.
				controlToData(data);
				sShell.dispose();
				System.out.println("widgetSelected()");
			}
		});

		buttonCancel = new Button(compositeButtons, SWT.NONE);
		buttonCancel.setText("Cancel");
		buttonCancel.setLayoutData(gridDataForCancelButton);
		buttonCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				System.out.println("widgetSelected()");
				// No controlToData call, so data keeps the values it had when the dialog opened.
				sShell.dispose();
			}
		});
	}
}

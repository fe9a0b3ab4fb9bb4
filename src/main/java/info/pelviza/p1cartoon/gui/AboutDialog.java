/*
 * Builds and runs a modal About window. createSShell makes the shell and then
 * createCompositeContents, which fills a two-column grid with an icon button, a title, and
 * caption/value rows whose links call BrowserControl.displayURL with fixed addresses. open builds
 * all the widgets, puts the program name and version into the placeholders, and spins its own
 * event loop until the shell is disposed. It then frees the icon image and title font that the
 * dialog created for itself.
 */
package info.pelviza.p1cartoon.gui;

import info.pelviza.browser.BrowserControl;
import info.pelviza.p1cartoon.data.IP1CartoonGlobals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * open calls createSShell each time, so every call builds fresh widgets and the fields point to
 * the latest ones.
 */
public class AboutDialog {

	private Shell sShell = null;
	private Composite compositeContents = null;
	private Label labelVersionTitle = null;
	private Button buttonIcon = null;
	private Label labelVersion = null;
	private Label labelHomepage = null;
	private Label labelName = null;
	private Link linkHomepage = null;
	private Label labelForum = null;
	private Link linkForum = null;
	private Label labelAuthor = null;
	private Link linkAuthor = null;
	private Label labelCafe = null;
	private Link linkCafe = null;

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {
		// With no parent this is a top-level window, and SYSTEM_MODAL asks the platform to block
		// input to other windows while it is open.
		sShell = new Shell(SWT.DIALOG_TRIM | SWT.SYSTEM_MODAL);
		sShell.setText("About");
		sShell.setSize(new Point(348, 204));
		sShell.setLayout(new GridLayout());
		createCompositeContents();
		// The size is set before and after the contents are built. This second call decides the
		// final size.
		sShell.setSize(new Point(348, 207));
	}

	/**
	 * This method initializes compositeContents	
	 *
	 */
	private void createCompositeContents() {
		GridLayout gridLayout = new GridLayout();
		// Two columns pair each caption label with its value widget on one row. The icon button
		// and the name label share the first row.
		gridLayout.numColumns = 2;
		GridData gridData = new org.eclipse.swt.layout.GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		// The contents fill the whole shell, so a press on any empty part of the window reaches
		// the mouse listener below.
		gridData.grabExcessVerticalSpace = true;
		compositeContents = new Composite(sShell, SWT.NONE);
		compositeContents.setLayoutData(gridData);
		compositeContents.setLayout(gridLayout);
		// Dispose on click
		compositeContents.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			// A press on the composite's own background closes the dialog, which ends the loop in
			// open. Presses on child widgets go to those widgets instead.
			public void mouseDown(MouseEvent e) {
				sShell.dispose();
			}

			public void mouseUp(MouseEvent e) {
			}
			
		});
		buttonIcon = new Button(compositeContents, SWT.PUSH | SWT.FLAT);
		// This Image is a new system resource built from the classpath stream. open disposes it
		// after the window closes.
		buttonIcon.setImage(new Image(Display.getCurrent(),this.getClass().getResourceAsStream(IP1CartoonGlobals.STR_FILENAME_ICON)));
		buttonIcon.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				MessageBox dialog = new MessageBox(sShell);
			    dialog.setText("Hi, you.");
			    dialog.setMessage("Thank you for choosing me..^^");

	    		dialog.open();
			}
		});
		labelName = new Label(compositeContents, SWT.NONE);
		// open replaces this text with STR_PROGRAM_NAME before the window is shown.
		labelName.setText("P1Cartoon (피카툰)");
		// This Font is created for this label only, and open disposes it once the dialog ends.
		labelName.setFont(new Font(Display.getDefault(), "Lucida Grande", 18, SWT.BOLD));
		labelVersionTitle = new Label(compositeContents, SWT.NONE);
		labelVersionTitle.setText("Version:");
		labelVersion = new Label(compositeContents, SWT.NONE);
		labelVersion.setText("x.x");
		labelHomepage = new Label(compositeContents, SWT.NONE);
		labelHomepage.setText("Homepage:");
		linkHomepage = new Link(compositeContents, SWT.NONE);
		linkHomepage.setText("<a>http://projects.example/home</a>");
		linkHomepage.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				BrowserControl.displayURL("http://projects.example/home");
			}
		});
		labelForum = new Label(compositeContents, SWT.NONE);
		labelForum.setText("Forum:");
		linkForum = new Link(compositeContents, SWT.NONE);
		linkForum.setText("<a>http://forum.example/</a>");
		linkForum.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				BrowserControl.displayURL("http://forum.example/");
			}
		});

		labelAuthor = new Label(compositeContents, SWT.NONE);
		labelAuthor.setText("Author:");
		linkAuthor = new Link(compositeContents, SWT.NONE);
		linkAuthor.setText("<a>Hong Gildong (gildong)</a>");
		labelCafe = new Label(compositeContents, SWT.NONE);
		labelCafe.setText("Cafe:");
		linkCafe = new Link(compositeContents, SWT.NONE);
		linkCafe.setText("<a>http://cafe.example/</a>");
		linkCafe.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				BrowserControl.displayURL("http://cafe.example/");
			}
		});
		
		// Listeners can be added at any time. Layout order comes from the order in which widgets
		// are created, so the author row still comes before the cafe row.
		linkAuthor.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				BrowserControl.displayURL("http://author.example/");
			}
		});
	}

	/**
	 * Opens the dialog and runs the event loop until it is closed.
	 * @param display
	 */
	public void open(Display display) {
		createSShell();
		// The image and font are read here because a disposed widget can no longer be queried
		// after the loop.
		Image icon = buttonIcon.getImage();
		Font font = labelName.getFont();
		labelName.setText(IP1CartoonGlobals.STR_PROGRAM_NAME);
		labelVersion.setText(IP1CartoonGlobals.STR_PROGRAM_VERSION);
		sShell.open();

		// The caller is blocked in this loop, so open returns only once the window has been
		// closed.
		while (!sShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		sShell.dispose();
		// The icon and the font were made for this dialog alone.
		icon.dispose();
		font.dispose();
	}

}

/*
 * Shows the image files of a chosen folder one at a time in an SWT window, with a toolbar of view
 * options and page turning by mouse or keyboard. P1CartoonData holds the folder, page position and
 * option flags; this class reads and writes them, then repaints the canvas. Each page change
 * follows the same steps: move the page in the data, reloadImage, then canvas.redraw, whose paint
 * listener crops and scales the image. The window title is kept current by observing the data
 * object. main fixes the start-up order: logger and data first, then createSShell, then ready, and
 * saving after the window closes.
 */
package info.pelviza.p1cartoon;

import com.ibm.java2dhelper.Graphics2DRenderer;

import info.pelviza.logging.ILoggable;
import info.pelviza.logging.ILogger;
import info.pelviza.logging.SimpleLogger;
import info.pelviza.p1cartoon.data.IP1CartoonGlobals;
import info.pelviza.p1cartoon.data.P1CartoonData;
import info.pelviza.p1cartoon.gui.AboutDialog;
import info.pelviza.p1cartoon.gui.FolderSetter;
import info.pelviza.p1cartoon.gui.SettingsDialog;

import java.awt.Button;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.io.File;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Acts as its own key listener on both the shell and the canvas, so PAGE_UP and PAGE_DOWN turn
 * pages whichever of them has focus.
 */
public class P1Cartoon implements ILoggable, Observer, KeyListener {

	private Shell sShell = null;  //  @jve:decl-index=0:visual-constraint="49,22"
	private Composite compositeCanvas = null;
	private Canvas canvas = null;
	private ToolBar toolBar = null;
	/**
	 * Draws through Java2D onto the SWT graphics context when resampling is on, so AWT rendering
	 * hints can smooth the scaling.
	 */
	private Graphics2DRenderer renderer = new Graphics2DRenderer();
	/**
	 * Never assigned in this class, so setting it on the shell gives the default cursor back.
	 */
	private Cursor arrowCursor = null;
	private Cursor waitCursor = null;
	private Cursor prevCursor = null;
	private Cursor nextCursor = null;
	private ILogger logger = null;
	private P1CartoonData data = null;
	/**
	 * An AWT component used only for its toolkit and as the MediaTracker owner when loading
	 * awtImage.
	 */
	private Button component = new Button();
	/**
	 * AWT copy of the current file, used only by the resampling path; it stays null until the
	 * first successful reloadImage.
	 */
	private Image awtImage = null;
	/**
	 * SWT copy of the current image, starting as the logo loaded in ready(); its width and height
	 * drive the crop in the paint listener.
	 */
	private org.eclipse.swt.graphics.Image image = null;
	
	/**
	 * Indices into the toolbar's items, separators included, in the order createToolBar adds them;
	 * adding or moving any item, even a separator, shifts these.
	 */
	private static final int _TOOLITEM_ID_TWO_IN_ONE_PAGE = 7;
	private static final int _TOOLITEM_ID_RIGHT_TO_LEFT = 8;
	private static final int _TOOLITEM_ID_AUTO_MODE = 9;
	private static final int _TOOLITEM_ID_RESAMPLE = 11;
	private static final int _TOOLITEM_ID_MOUSE_CLICK = 13;
	

	/**
	 * This method initializes compositeCanvas	
	 *
	 */
	private void createCompositeCanvas() {
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.marginWidth = 0;
		compositeLayout.marginHeight = 0;
		GridData compositeData = new GridData();
		compositeData.horizontalAlignment = SWT.FILL;
		compositeData.grabExcessHorizontalSpace = true;
		compositeData.grabExcessVerticalSpace = true;
		compositeData.verticalAlignment = SWT.FILL;
		compositeCanvas = new Composite(sShell, SWT.NONE);
		compositeCanvas.setLayoutData(compositeData);
		compositeCanvas.setLayout(compositeLayout);
		createCanvas();
	}

	/**
	 * This method initializes canvas	
	 *
	 */
	private void createCanvas() {
		GridData canvasData = new GridData();
		canvasData.horizontalAlignment = SWT.FILL;
		canvasData.grabExcessHorizontalSpace = true;
		canvasData.grabExcessVerticalSpace = true;
		canvasData.verticalAlignment = SWT.FILL;
		canvas = new Canvas(compositeCanvas, SWT.NONE);
		canvas.setLayoutData(canvasData);
		canvas.addPaintListener(new org.eclipse.swt.events.PaintListener() {
			public void paintControl(org.eclipse.swt.events.PaintEvent e) {
				// Auto mode picks the layout from the image shape: a landscape image is treated as
				// two pages side by side read right to left, and anything else as one page.
				if(data.isAutoMode()) {
					if (image.getImageData().width > image.getImageData().height) {
						// Switching into right-to-left from left-to-right starts on half 1, the
						// right half, which is read first.
						if(!data.isRightToLeft()) {
							data.setCurrPosition(1);
						}
						data.setTwoInOnePage(true);
						data.setRightToLeft(true);
					} else {
						data.setTwoInOnePage(false);
						data.setRightToLeft(false);
					}
				}
				
				// In two-in-one mode the source rectangle is one half of the image chosen by the
				// current position: for a 1000x700 image at position 1, srcX is 500, srcWidth 500
				// and srcHeight 700. The whole canvas is the destination either way, so the aspect
				// ratio is not kept.
				int srcX, srcY, srcWidth, srcHeight;
				if (data.isTwoInOnePage()) {
					srcX = (image.getImageData().width/2)*data.getCurrPosition();
					srcY = 0;
					srcWidth = image.getImageData().width/2;
					srcHeight = image.getImageData().height;
				} else {
					srcX = 0;
					srcY = 0;
					srcWidth = image.getImageData().width;
					srcHeight = image.getImageData().height;
				}
				logger.debug("useResample=["+data.isUseResample()+"]");
				if(data.isUseResample()) {
					GC gc = e.gc;
					renderer.prepareRendering(gc);
					Graphics2D g2d = renderer.getGraphics2D();
					g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
				    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				    // The Java2D call takes the corners of the source rectangle, not its width and
				    // height, hence srcX+srcWidth; srcHeight serves as the bottom edge because
				    // srcY is always 0.
				    g2d.drawImage(awtImage, 0, 0, canvas.getSize().x, canvas.getSize().y, srcX, srcY, srcX+srcWidth, srcHeight, null);
				    renderer.render(gc);
				} else
					e.gc.drawImage(image, srcX, srcY, srcWidth, srcHeight, 0, 0, canvas.getSize().x, canvas.getSize().y);
			}
		});
		canvas.addMouseListener(new MouseListener() {

			public void mouseUp(MouseEvent e) {
				// With click paging off, the listener resets the cursor and ignores the click.
				if (!data.isUseMouseClick()) {
					canvas.setCursor(null);
					return;
				}
				logger.debug(e.toString());
				canvas.setCursor(waitCursor);
				// The lower half of the canvas turns forward and the upper half back; on a
				// 300-pixel-high canvas, y 151 goes to the next page and y 150 to the previous
				// one.
				if(e.y > canvas.getSize().y / 2) {
					data.goNextPage();
				} else {
					data.goPrevPage();
				}
				reloadImage();
				canvas.redraw();
				// Null gives the canvas the default cursor back after the wait cursor.
				canvas.setCursor(null);
			}

			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
			}
		});
		canvas.addMouseMoveListener(new MouseMoveListener() {

			public void mouseMove(MouseEvent e) {
				if (!data.isUseMouseClick()) {
					canvas.setCursor(null);
					return;
				}
				logger.debug(e.toString());
				// The cursor follows the same halfway split as mouseUp, so it changes as the
				// pointer crosses the line where a click would switch direction.
				if(e.y > canvas.getSize().y / 2) {
					canvas.setCursor(nextCursor);
				} else {
					canvas.setCursor(prevCursor);
				}
			}
		});
		canvas.addKeyListener(this);
	}
	
	/**
	 * This method initializes toolBar	
	 *
	 */
	private void createToolBar() {
		GridData toolBarData = new GridData();
		toolBarData.horizontalAlignment = SWT.FILL;
		toolBarData.grabExcessHorizontalSpace = true;
		toolBarData.heightHint = SWT.DEFAULT;
		toolBarData.verticalAlignment = GridData.CENTER;
		toolBar = new ToolBar(sShell, SWT.FLAT);
		toolBar.setLayoutData(toolBarData);
		// Each separator is an item too and counts toward the toolbar index constants.
		new ToolItem(toolBar, SWT.SEPARATOR);
		ToolItem toolItemAbout = new ToolItem(toolBar, SWT.PUSH);
		toolItemAbout.setText("");
		toolItemAbout.setToolTipText("About P1Cartoon");
		toolItemAbout.setImage(new org.eclipse.swt.graphics.Image(Display.getCurrent(),
				this.getClass().getResourceAsStream("/ico4346.ico")));
		toolItemAbout.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				AboutDialog dialog = new AboutDialog();
				dialog.open(sShell.getDisplay());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		new ToolItem(toolBar, SWT.SEPARATOR);
		ToolItem toolItemFolder = new ToolItem(toolBar, SWT.PUSH);
		toolItemFolder.setText("");
		toolItemFolder.setToolTipText("Open folder");
		toolItemFolder.setImage(new org.eclipse.swt.graphics.Image(Display.getCurrent(),
				this.getClass().getResourceAsStream("/ico3602.ico")));
		// Added before the folder listener is attached, so it falls between the folder and
		// settings buttons and fills index 4.
		new ToolItem(toolBar, SWT.SEPARATOR);
		toolItemFolder.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// If the dialog returns null, the user cancelled and the current folder is kept.
				// Otherwise the file list is reloaded before the page is reset to 0, so the title
				// shows the new count, and the image is reloaded before the redraw.
				FolderSetter fs = new FolderSetter(sShell, data);
				String folder = fs.open();
				if (folder != null) {
					data.setFolder(folder);
					logger.info("Choosed new cartoons folder. ["+folder+"]");
					data.loadFileList();
					data.changeCurPage(0);
					reloadImage();
					canvas.redraw();
				} else
					logger.info("Setting new cartoons folder canceled.");
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		ToolItem toolItemSettings = new ToolItem(toolBar, SWT.PUSH);
		toolItemSettings.setText("");
		toolItemSettings.setToolTipText("Settings...");
		toolItemSettings.setImage(new org.eclipse.swt.graphics.Image(Display.getCurrent(),
				this.getClass().getResourceAsStream("/ico3470.ico")));
		new ToolItem(toolBar, SWT.SEPARATOR);
		ToolItem toolItemTwoInOnePages = new ToolItem(toolBar, SWT.CHECK);
		toolItemTwoInOnePages.setImage(new org.eclipse.swt.graphics.Image(Display.getCurrent(),
				this.getClass().getResourceAsStream("/ico1259.ico")));
		ToolItem toolItemRightToLeft = new ToolItem(toolBar, SWT.CHECK);
		toolItemRightToLeft.setImage(new org.eclipse.swt.graphics.Image(Display.getCurrent(),
				this.getClass().getResourceAsStream("/right2left.png")));
		ToolItem toolItemAutoMode = new ToolItem(toolBar, SWT.CHECK);
		toolItemAutoMode.setImage(new org.eclipse.swt.graphics.Image(Display.getCurrent(),
				this.getClass().getResourceAsStream("/ico2035.ico")));
		new ToolItem(toolBar, SWT.SEPARATOR);
		toolItemRightToLeft.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				// The toggle's checked state is copied into the data; no image reload is needed
				// because the paint listener reads the flag directly.
				data.setRightToLeft(((ToolItem)e.getSource()).getSelection());
				canvas.redraw();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		toolItemTwoInOnePages.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				data.setTwoInOnePage(((ToolItem)e.getSource()).getSelection());
				// dataToControl follows the change so the right-to-left button is enabled only
				// while two-in-one is on.
				dataToControl();
				canvas.redraw();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		ToolItem toolItemResample = new ToolItem(toolBar, SWT.CHECK);
		toolItemResample.setImage(new org.eclipse.swt.graphics.Image(Display.getCurrent(),
				this.getClass().getResourceAsStream("/resample.png")));
		toolItemResample.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				data.setUseResample(((ToolItem)e.getSource()).getSelection());
				canvas.redraw();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		toolItemAutoMode.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				data.setAutoMode(((ToolItem)e.getSource()).getSelection());
				// dataToControl follows so the two layout buttons are disabled while auto mode
				// overrides them.
				dataToControl();
				canvas.redraw();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		new ToolItem(toolBar, SWT.SEPARATOR);
		ToolItem toolItemMouseClick = new ToolItem(toolBar, SWT.CHECK);
		toolItemMouseClick.setImage(new org.eclipse.swt.graphics.Image(Display.getCurrent(),
				this.getClass().getResourceAsStream("/ico2034.ico")));
		new ToolItem(toolBar, SWT.SEPARATOR);
		toolItemMouseClick.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// No redraw is needed, as this flag only affects mouse handling.
				data.setUseMouseClick(((ToolItem)e.getSource()).getSelection());
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		toolItemSettings.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				SettingsDialog dialog = new SettingsDialog();
				// The dialog can change several flags in the data at once, so every toggle is
				// resynced from the data afterward.
				dialog.open(sShell.getDisplay(), data);
				dataToControl();
				canvas.redraw();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}
	public void setData(P1CartoonData data) {
		this.data = data;
	}
	
	public static void main(String[] args) {
		// The steps below depend on order: the logger goes in before load so loading can log, data
		// before createSShell because the listeners read it, and ready after createSShell because
		// it touches toolbar items.
		Display display = Display.getDefault();
		P1Cartoon thisClass = new P1Cartoon();
		SimpleLogger logger = new SimpleLogger();
		P1CartoonData data = new P1CartoonData();
		data.setLogger(logger);
		data.load();
		thisClass.setLogger(logger);
		thisClass.setData(data);
		thisClass.createSShell();
		thisClass.ready();
		thisClass.sShell.open();
		while (!thisClass.sShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
		// Saving runs only once the event loop has ended, after the window is closed, so changes
		// made during the session persist.
		data.save();
	}

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		sShell = new Shell();
		sShell.setText(IP1CartoonGlobals.STR_PROGRAM_NAME);
		sShell.setImage(new org.eclipse.swt.graphics.Image(Display.getCurrent(),
				this.getClass().getResourceAsStream(IP1CartoonGlobals.STR_FILENAME_ICON)));
		// A one-column grid stacks children in creation order, so the canvas sits above the
		// toolbar.
		createCompositeCanvas();
		sShell.setLayout(gridLayout);
		createToolBar();
		sShell.setSize(new Point(299, 305));
		sShell.addKeyListener(this);
	}
	
	public void dataToControl() {
		// The buttons are restored from the data rather than the reverse, so the values loaded at
		// start-up or set by the settings dialog and auto mode show correctly.
		toolBar.getItem(_TOOLITEM_ID_TWO_IN_ONE_PAGE).setSelection(data.isTwoInOnePage());
		toolBar.getItem(_TOOLITEM_ID_RIGHT_TO_LEFT).setSelection(data.isRightToLeft());
		toolBar.getItem(_TOOLITEM_ID_AUTO_MODE).setSelection(data.isAutoMode());
		toolBar.getItem(_TOOLITEM_ID_RESAMPLE).setSelection(data.isUseResample());
		toolBar.getItem(_TOOLITEM_ID_MOUSE_CLICK).setSelection(data.isUseMouseClick());
		if(data.isAutoMode()) {
			toolBar.getItem(_TOOLITEM_ID_TWO_IN_ONE_PAGE).setEnabled(false);
			toolBar.getItem(_TOOLITEM_ID_RIGHT_TO_LEFT).setEnabled(false);
		} else {
			toolBar.getItem(_TOOLITEM_ID_TWO_IN_ONE_PAGE).setEnabled(true);
			// Right-to-left only matters when two halves are shown, so it is disabled for single
			// pages.
			toolBar.getItem(_TOOLITEM_ID_RIGHT_TO_LEFT).setEnabled(data.isTwoInOnePage());
		}
	}

	public void ready() {
		waitCursor = new Cursor(Display.getCurrent(), SWT.CURSOR_WAIT);
		// Both the previous and next cursors are hand cursors.
		prevCursor = new Cursor(Display.getCurrent(), SWT.CURSOR_HAND);
		nextCursor = new Cursor(Display.getCurrent(), SWT.CURSOR_HAND);
		dataToControl();
		toolBar.getItem(_TOOLITEM_ID_AUTO_MODE).setToolTipText(IP1CartoonGlobals.STR_TOOLTIP_AUTO_MODE);
		toolBar.getItem(_TOOLITEM_ID_TWO_IN_ONE_PAGE).setToolTipText(IP1CartoonGlobals.STR_TOOLTIP_TWO_IN_ONE_PAGE);
		toolBar.getItem(_TOOLITEM_ID_RIGHT_TO_LEFT).setToolTipText(IP1CartoonGlobals.STR_TOOLTIP_RIGHT_TO_LEFT);
		toolBar.getItem(_TOOLITEM_ID_RESAMPLE).setToolTipText(IP1CartoonGlobals.STR_TOOLTIP_RESAMPLE);
		toolBar.getItem(_TOOLITEM_ID_MOUSE_CLICK).setToolTipText(IP1CartoonGlobals.STR_TOOLTIP_MOUSE_CLICK);
		// The logo is loaded before any file so the paint listener always has an image to measure
		// and draw.
		image = ImageDescriptor.createFromURL(this.getClass().getResource(IP1CartoonGlobals.STR_FILENAME_LOGO)).createImage();
		// The observer is registered before the file list loads so the first change reaches update
		// and sets the title.
		data.addObserver(this);
		// With no saved folder the logo stays on screen until one is chosen through the folder
		// button.
		if (data.getFolder() != null) {
			data.loadFileList();
			reloadImage();
			this.canvas.redraw();
			data.setChanged();
		}
	}

	public void setLogger(ILogger logger) {
		this.logger = logger;
	}

	/**
	 * Blocks until the AWT image has fully loaded, because Toolkit.getImage returns at once and
	 * loads in the background. It returns false if loading hit an error; an interrupt is
	 * swallowed, and the result then reflects whatever had loaded.
	 */
	public static boolean waitForImage(Image image, Component component) {
		MediaTracker tracker = new MediaTracker(component);
		tracker.addImage(image, 0);
		try {
			tracker.waitForAll();
		} catch (InterruptedException ie) {
		}
		return !tracker.isErrorAny();
	}

	/**
	 * Does nothing when the data has no current file, so the previous image stays on screen.
	 * Otherwise it replaces both the SWT image used for plain drawing and the AWT image used for
	 * resampling, so the two always show the same file. A file that can't be read as an image
	 * leaves both as they were.
	 */
	public void reloadImage() {
		File imageFile = data.getCurrImageFile();
		if (imageFile != null) {
			sShell.setCursor(waitCursor);
			try {
				// The new image is built before the old one is disposed, so an unreadable file
				// throws here and the current image is kept.
				org.eclipse.swt.graphics.Image newImage = new org.eclipse.swt.graphics.Image(Display.getCurrent(), imageFile.getAbsolutePath());
				image.dispose();
				image = newImage;
				awtImage = component.getToolkit().getImage(imageFile.getAbsolutePath());
				// Waiting here ensures the resampling path draws a complete image on the next
				// paint.
				waitForImage(awtImage, component);
				logger.info("New image loaded. ["+ imageFile.getName() +"]");
			} catch (SWTException e) {
				logger.warn("Can't load image. ["+ imageFile.getName() +"]");
			}
			sShell.setCursor(arrowCursor);
		}
	}

	public void update(Observable observable, Object arg) {
		logger.debug("observable=["+observable+"]");
		if (observable instanceof P1CartoonData) {
			P1CartoonData data = (P1CartoonData)observable;
			// Shows the bare program name and version when no folder is set or it holds no pages;
			// otherwise it adds the folder and a 1-based page counter, so current page 0 of 12
			// reads 1/12.
			if (data.getTotalPage() == 0 || data.getFolder() == null) 
				sShell.setText(IP1CartoonGlobals.STR_PROGRAM_NAME + " " + IP1CartoonGlobals.STR_PROGRAM_VERSION);
			else
				sShell.setText(IP1CartoonGlobals.STR_PROGRAM_NAME + " " + IP1CartoonGlobals.STR_PROGRAM_VERSION + " ["+
						data.getFolder() +"] - "+ 
						new Integer(data.getCurPage()+1).toString() + "/"+ 
						new Integer(data.getTotalPage()).toString());
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
		logger.debug(e.toString());
		// Only the page keys are handled; each moves the page in the data, reloads the image and
		// repaints, the same steps a mouse click takes.
		switch(e.keyCode) {
		case SWT.PAGE_UP:
			logger.debug("page up");
			data.pageUp();
			reloadImage();
			canvas.redraw();
			break;
		case SWT.PAGE_DOWN:
			logger.debug("page down");
			data.pageDown();
			reloadImage();
			canvas.redraw();
			break;
		default:
			break;
		}
	}
}  //  @jve:decl-index=0:visual-constraint="11,13"

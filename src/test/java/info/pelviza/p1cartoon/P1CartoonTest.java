/*
 * Checks the viewer's behaviour by starting its real main on SwtDriver's UI thread and reading the
 * results back from the window title, the tool item states and the colours of canvas pixels.
 * Before each start, the settings file is deleted and optionally rewritten, so every run begins
 * from a known folder, page and set of options. The test images are generated with two
 * solid-coloured halves, so the colour at a point on the canvas shows which image half is on
 * screen and how it is scaled. Widgets are only touched inside app.sync or app.act, which run them
 * on the UI thread.
 */
package info.pelviza.p1cartoon;

import static info.pelviza.p1cartoon.SwtDriver.all;
import static info.pelviza.p1cartoon.SwtDriver.button;
import static info.pelviza.p1cartoon.SwtDriver.click;
import static info.pelviza.p1cartoon.SwtDriver.pause;
import static info.pelviza.p1cartoon.SwtDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import info.pelviza.p1cartoon.gui.DialogsLauncher;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of both programs, each started through its main as a user starts it and driven through
 * its widgets. Toolbar items: 1 about, 3 folder, 5 settings, 7 two-in-one, 8 right-to-left, 9
 * auto, 11 resample, 13 mouse click.
 */
class P1CartoonTest {
	/**
	 * Pixel checks allow a difference of up to 40 per channel, so these colours only need to be
	 * that far apart. LOGO is the grey the canvas shows when no folder is loaded.
	 */
	private static final RGB RED = new RGB(255, 0, 0), BLUE = new RGB(0, 0, 255), GREEN = new RGB(0, 160, 0),
			YELLOW = new RGB(255, 255, 0), LOGO = new RGB(0xD0, 0xD0, 0xD0);
	/**
	 * This is a relative path in the working directory. The test writes the file before a start
	 * and reads it back after the viewer closes.
	 */
	private static final File SETTINGS = new File("p1cartoon.properties");

	/**
	 * JUnit makes a new instance for each test, so each test gets its own driver, and stop closes
	 * it afterwards.
	 */
	private final SwtDriver app = new SwtDriver();
	/**
	 * This field, canvas and toolBar are filled by start() and replaced on each restart, so they
	 * always point at the window of the current run.
	 */
	private Shell shell;
	private Canvas canvas;
	private ToolBar toolBar;

	/**
	 * This is a fresh folder for each test, and it holds the images the viewer is pointed at.
	 */
	@TempDir
	File dir;

	@AfterEach
	void stop() throws Exception {
		// This also covers tests that restart the viewer, because stop returns at once when
		// nothing is running.
		app.stop();
	}

	@Test
	void startWithoutSettingsShowsTheLogoAndTheToolbar() {
		// Passing null writes no settings file, which is why the warning about loading settings is
		// expected.
		startViewer(null);
		assertTrue(SwtDriver.log().contains("[WARN] Can't load settings."));
		assertEquals("P1Cartoon 0.4", app.sync(shell::getText));
		assertEquals(List.of("About P1Cartoon", "Open folder", "Settings..."),
				app.sync(() -> List.of(item(1).getToolTipText(), item(3).getToolTipText(), item(5).getToolTipText())));
		// These are the positions of the items that must carry the check style.
		for (int index : new int[] { 7, 8, 9, 11, 13 }) {
			assertTrue(app.sync(() -> (item(index).getStyle() & SWT.CHECK) != 0));
		}
		app.waitForColor(canvas, 20, 20, LOGO);
	}

	@Test
	void openFolderShowsTheFirstImageWithTheNewCountAndCancelKeepsTheFolder() throws IOException {
		File comics = new File(dir, "comics");
		comics.mkdir();
		// A single image in the start folder gives the title a count of 1/1.
		image(dir, "cover.png", 100, 100, BLUE, BLUE);
		image(comics, "a.JPG", 100, 100, GREEN, GREEN);
		image(comics, "b.png", 100, 100, GREEN, GREEN);
		image(comics, "c.Bmp", 100, 100, GREEN, GREEN);
		image(comics, "d.gif", 100, 100, GREEN, GREEN);
		// Four images with mixed-case extensions plus a text file must give a count of 4.
		Files.writeString(new File(comics, "notes.txt").toPath(), "not an image");
		startViewer(dir.getPath());
		assertEquals("P1Cartoon 0.4 [" + dir + "] - 1/1", app.sync(shell::getText));

		// The chooser opens at the current folder, where "comics" is the first row.
		String chosen = "P1Cartoon 0.4 [" + comics + "] - 1/4";
		// The chooser blocks the click until it closes, so it runs through later. The pause gives
		// the native dialog time to take the focus before real keys are posted.
		BooleanSupplier closed = app.later(() -> click(item(3)));
		pause(2000);
		app.key(0, SWT.ARROW_DOWN, '\0');
		app.key(SWT.ALT, 0, 'o');
		waitFor(closed);
		assertEquals(chosen, app.sync(shell::getText));
		app.waitForColor(canvas, 20, 20, GREEN);

		closed = app.later(() -> click(item(3)));
		pause(2000);
		// Escape closes the chooser without choosing, so the title keeps the folder picked before.
		app.key(0, SWT.ESC, '\0');
		waitFor(closed);
		assertTrue(SwtDriver.log().contains("Setting new cartoons folder canceled."));
		assertEquals(chosen, app.sync(shell::getText));
	}

	@Test
	void pageKeysMoveByImageOrByHalfAndStopAtBothEnds() throws IOException {
		String title = startWithTwoImages();
		pageKey(canvas, SWT.PAGE_DOWN);
		assertEquals(title + "2/2", app.sync(shell::getText));
		pageKey(canvas, SWT.PAGE_DOWN);
		assertEquals(title + "2/2", app.sync(shell::getText));
		// PAGE_UP is sent to the shell, not the canvas, to check that the shell handles paging
		// keys too.
		pageKey(shell, SWT.PAGE_UP);
		pageKey(shell, SWT.PAGE_UP);
		assertEquals(title + "1/2", app.sync(shell::getText));

		app.act(() -> click(item(7)));
		// In two-in-one mode one half fills the canvas, so red near the right edge means the red
		// left half is shown stretched.
		app.waitForColor(canvas, width() - 20, 20, RED);
		pageKey(canvas, SWT.PAGE_DOWN);
		assertEquals(title + "1/2", app.sync(shell::getText));
		app.waitForColor(canvas, 20, 20, BLUE);
		pageKey(canvas, SWT.PAGE_DOWN);
		assertEquals(title + "2/2", app.sync(shell::getText));
		app.waitForColor(canvas, 20, 20, RED);
		// The halves stay put at both ends.
		pageKey(canvas, SWT.PAGE_DOWN);
		pageKey(canvas, SWT.PAGE_DOWN);
		app.waitForColor(canvas, 20, 20, BLUE);
		// Starting from the right half of 2/2, the page-ups go to the left half, then the right
		// half of 1/2, then the left half, and the fourth one stays put.
		for (int i = 0; i < 4; i++) {
			pageKey(canvas, SWT.PAGE_UP);
		}
		assertEquals(title + "1/2", app.sync(shell::getText));
		app.waitForColor(canvas, 20, 20, RED);
	}

	@Test
	void aFileThatIsNoImageKeepsTheLastImageOnScreen() throws IOException {
		image(dir, "good.png", 200, 100, RED, BLUE);
		// Three bytes cannot be decoded, but the file still counts as a page (2/2) while the red
		// of good.png stays drawn.
		Files.write(new File(dir, "bad.png").toPath(), new byte[] { 1, 2, 3 });
		startViewer(dir.getPath());
		pageKey(canvas, SWT.PAGE_DOWN);
		assertEquals("P1Cartoon 0.4 [" + dir + "] - 2/2", app.sync(shell::getText));
		app.waitForColor(canvas, 20, 20, RED);
	}

	@Test
	void mouseClicksPageOnlyWithMouseClickOn() throws IOException {
		String title = startWithTwoImages();
		// This point is 5 pixels above the canvas bottom, and y=5 near the top is used for paging
		// back.
		int lower = app.sync(() -> canvas.getSize().y) - 5;
		mouse(SWT.MouseMove, lower);
		mouse(SWT.MouseUp, lower);
		assertEquals(title + "1/2", app.sync(shell::getText));
		// With the option off, moving the mouse sets no cursor and a click does not page.
		assertEquals(null, app.sync(canvas::getCursor));

		app.act(() -> click(item(13)));
		mouse(SWT.MouseMove, lower);
		assertTrue(app.sync(canvas::getCursor) != null);
		mouse(SWT.MouseUp, lower);
		assertEquals(title + "2/2", app.sync(shell::getText));
		mouse(SWT.MouseUp, 5);
		assertEquals(title + "1/2", app.sync(shell::getText));
	}

	@Test
	void displayOptionsChooseTheHalfAndTheItemsTheyEnable() throws IOException {
		image(dir, "wide.png", 200, 100, RED, BLUE);
		startViewer(dir.getPath());
		// Right-to-left stays disabled until two-in-one is checked.
		assertFalse(app.sync(() -> item(8).getEnabled()));
		app.act(() -> click(item(7)));
		assertTrue(app.sync(() -> item(8).getEnabled()));
		app.waitForColor(canvas, width() - 20, 20, RED);

		// Auto mode reads the landscape image right to left, from its right half.
		app.act(() -> click(item(7)));
		app.act(() -> click(item(9)));
		assertFalse(app.sync(() -> item(7).getEnabled() || item(8).getEnabled()));
		app.waitForColor(canvas, 20, 20, BLUE);
		// After resample and a redraw, blue at both edges means the one half is scaled across the
		// whole canvas width.
		app.act(() -> click(item(11)));
		app.act(canvas::redraw);
		app.waitForColor(canvas, 20, 20, BLUE);
		app.waitForColor(canvas, width() - 20, 20, BLUE);
	}

	@Test
	void autoModeShowsAPortraitImageAsOnePage() throws IOException {
		image(dir, "tall.png", 100, 200, GREEN, YELLOW);
		// Auto mode is set together with two-in-one, yet a portrait image is shown whole: green on
		// the left and yellow on the right.
		startViewer(dir.getPath(), "p1cartoon.automode", "true", "p1cartoon.1in2pages", "true");
		app.waitForColor(canvas, 20, 20, GREEN);
		app.waitForColor(canvas, width() - 20, 20, YELLOW);
	}

	@Test
	void settingsDialogSavesIntoTheToolbarAndCancelChangesNothing() {
		startViewer(null);
		BooleanSupplier closed = app.later(() -> click(item(5)));
		Shell dialog = app.shell("Settings");
		// This keeps only the check buttons and lists them in their order in the widget tree.
		assertEquals(List.of("Auto Mode", "2 in 1 page", "Right to left", "Resample", "Mouse Click"),
				app.sync(() -> all(dialog, Button.class).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0)
						.map(Button::getText).collect(Collectors.toList())));
		assertFalse(app.sync(() -> button(dialog, "Right to left").getEnabled()));
		app.act(() -> click(button(dialog, "2 in 1 page")));
		assertTrue(app.sync(() -> button(dialog, "Right to left").getEnabled()));
		app.act(() -> {
			click(button(dialog, "Right to left"));
			click(button(dialog, "Resample"));
			click(button(dialog, "Save"));
		});
		waitFor(closed);
		// The expected values are two-in-one, right-to-left, whether right-to-left is enabled,
		// resample and mouse click. Mouse click stays false because it was never ticked.
		assertEquals(List.of(true, true, true, true, false), app.sync(() -> List.of(item(7).getSelection(),
				item(8).getSelection(), item(8).getEnabled(), item(11).getSelection(), item(13).getSelection())));

		closed = app.later(() -> click(item(5)));
		Shell again = app.shell("Settings");
		assertTrue(app.sync(() -> button(again, "Resample").getSelection()));
		app.act(() -> click(button(again, "Auto Mode")));
		// Ticking Auto Mode disables both two-in-one options inside the dialog as well.
		assertFalse(app.sync(() -> button(again, "2 in 1 page").getEnabled() || button(again, "Right to left").getEnabled()));
		app.act(() -> click(button(again, "Cancel")));
		waitFor(closed);
		// After Cancel, auto mode is still off in the toolbar and two-in-one stays enabled.
		assertEquals(List.of(false, true), app.sync(() -> List.of(item(9).getSelection(), item(7).getEnabled())));
	}

	@Test
	void aboutDialogShowsTheVersionOpensItsLinksAndClosesOnAClick() throws IOException {
		// The links go to xdg-open, which bin/ on the test's PATH replaces by a script that notes them.
		Path links = Path.of("links.txt").toAbsolutePath();
		Files.deleteIfExists(links);
		Path fake = Files.createDirectories(Path.of("bin")).resolve("xdg-open");
		// The script appends its first argument as one line, so each opened link adds one line.
		Files.writeString(fake, "#!/bin/sh\necho \"$1\" >> " + links + "\n");
		fake.toFile().setExecutable(true);
		startViewer(null);
		BooleanSupplier closed = app.later(() -> click(item(1)));
		Shell about = app.shell("About");
		List<String> labels = app.sync(() -> all(about, Label.class).stream().map(Label::getText).collect(Collectors.toList()));
		assertTrue(labels.contains("P1Cartoon") && labels.contains("0.4"), labels.toString());

		app.act(() -> all(about, Link.class).forEach(link -> link.notifyListeners(SWT.Selection, new Event())));
		Set<String> expected = Set.of("http://projects.example/home", "http://forum.example/", "http://author.example/",
				"http://cafe.example/");
		// Comparing as a set ignores the order in which the links open and any repeats.
		waitFor(() -> links.toFile().exists() && read(links).equals(expected), () -> "links opened: " + read(links));

		// The first button opens a message box that blocks the click until it is closed. It must
		// still be open after 1.5 seconds, and the Enter key then dismisses it.
		BooleanSupplier answered = app.later(() -> click(all(about, Button.class).get(0)));
		pause(1500);
		assertFalse(answered.getAsBoolean(), "the message box is open");
		app.key(0, SWT.CR, '\0');
		waitFor(answered);

		// A mouse-down on the dialog's first child composite closes the About dialog.
		app.act(() -> ((Composite) about.getChildren()[0]).notifyListeners(SWT.MouseDown, new Event()));
		waitFor(closed);
	}

	@Test
	void closingKeepsFolderPageAndOptionsForTheNextStart() throws Exception {
		startWithTwoImages();
		pageKey(canvas, SWT.PAGE_DOWN);
		app.act(() -> {
			click(item(7));
			click(item(13));
		});
		pageKey(canvas, SWT.PAGE_DOWN);
		app.stop();

		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(SETTINGS)) {
			saved.load(in);
		}
		assertEquals(dir.getPath(), saved.getProperty("p1cartoon.cartoons.folder"));
		// These indexes are zero-based: image 1 with position 1 is the right half of the second
		// image, shown as 2/2.
		assertEquals(List.of("1", "1", "true", "false", "false", "false", "true"),
				List.of("curr.image.num", "curr.position", "1in2pages", "right2left", "automode", "resample", "mouse")
						.stream().map(key -> saved.getProperty("p1cartoon." + key)).collect(Collectors.toList()));

		// This restarts without rewriting the file, so it reads what the closed run saved.
		start();
		assertEquals("P1Cartoon 0.4 [" + dir + "] - 2/2", app.sync(shell::getText));
		assertEquals(List.of(true, false, true), app.sync(() -> List.of(item(7).getSelection(),
				item(11).getSelection(), item(13).getSelection())));
		// Blue at the left edge confirms that the saved right half was restored.
		app.waitForColor(canvas, 20, 20, BLUE);

		// A saved page beyond a folder that has since shrunk opens its last image.
		app.stop();
		// Index 5 with only two images still opens 2/2.
		startViewer(dir.getPath(), "p1cartoon.curr.image.num", "5");
		assertEquals("P1Cartoon 0.4 [" + dir + "] - 2/2", app.sync(shell::getText));
	}

	@Test
	void dialogsLauncherOpensTheSettingsAndTheAboutDialog() {
		// The launcher's window is found by a title starting with "Shell".
		Shell launcher = app.start(() -> DialogsLauncher.main(new String[0]), "Shell");
		BooleanSupplier closed = app.later(() -> click(button(launcher, "Settings")));
		Shell settings = app.shell("Settings");
		assertEquals(List.of(true, false), app.sync(() -> List.of(button(settings, "Right to left").getSelection(),
				button(settings, "2 in 1 page").getSelection())));
		app.act(() -> click(button(settings, "Cancel")));
		waitFor(closed);
		closed = app.later(() -> click(button(launcher, "About")));
		Shell about = app.shell("About");
		app.act(about::close);
		waitFor(closed);
	}

	/** Starts the viewer on a saved folder of two images, red on the left and blue on the right. */
	private String startWithTwoImages() throws IOException {
		image(dir, "one.png", 200, 100, RED, BLUE);
		image(dir, "two.png", 200, 100, RED, BLUE);
		startViewer(dir.getPath());
		return "P1Cartoon 0.4 [" + dir + "] - ";
	}

	/** Starts the viewer with the given folder and settings saved in its settings file, or none. */
	private void startViewer(String folder, String... settings) {
		SETTINGS.delete();
		if (folder != null) {
			Properties props = new Properties();
			props.setProperty("p1cartoon.cartoons.folder", folder);
			props.setProperty("p1cartoon.curr.image.num", "0");
			props.setProperty("p1cartoon.curr.position", "0");
			for (int i = 0; i < settings.length; i += 2) {
				props.setProperty(settings[i], settings[i + 1]);
			}
			try (FileOutputStream out = new FileOutputStream(SETTINGS)) {
				props.store(out, null);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		start();
	}

	private void start() {
		shell = app.start(() -> P1Cartoon.main(new String[0]), "P1Cartoon");
		app.act(() -> {
			// Widgets are located by their position: the canvas is the first child of the shell's
			// first composite, and the toolbar is the shell's second child.
			canvas = (Canvas) ((Composite) shell.getChildren()[0]).getChildren()[0];
			toolBar = (ToolBar) shell.getChildren()[1];
		});
	}

	/**
	 * This must run on the UI thread, so callers use it only inside sync or act.
	 */
	private ToolItem item(int index) {
		return toolBar.getItem(index);
	}

	private int width() {
		return app.sync(() -> canvas.getSize().x);
	}

	/**
	 * notifyListeners runs this control's listeners directly, bypassing focus and the OS queue,
	 * unlike SwtDriver.key.
	 */
	private void pageKey(Control control, int keyCode) {
		app.act(() -> {
			Event event = new Event();
			event.keyCode = keyCode;
			control.notifyListeners(SWT.KeyDown, event);
		});
	}

	private void mouse(int type, int y) {
		app.act(() -> {
			Event event = new Event();
			// x is fixed, so only the height of the click decides between paging down and paging
			// up.
			event.x = 20;
			event.y = y;
			canvas.notifyListeners(type, event);
		});
	}

	private static Set<String> read(Path file) {
		try {
			// A missing or unreadable file gives an empty set, so waitFor keeps polling instead of
			// failing.
			return new HashSet<>(Files.readAllLines(file));
		} catch (IOException e) {
			return Set.of();
		}
	}

	/** Writes an image whose left and right halves have the given colours. */
	private static void image(File folder, String name, int width, int height, RGB left, RGB right) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(left.red, left.green, left.blue));
		g.fillRect(0, 0, width / 2, height);
		g.setColor(new Color(right.red, right.green, right.blue));
		// The right half gets any odd column, so a width of 201 gives 100 red and 101 blue.
		g.fillRect(width / 2, 0, width - width / 2, height);
		g.dispose();
		// The format comes from the extension in lowercase, so "c.Bmp" is written as bmp.
		// ImageIO.write returns false when there is no writer for it, which fails the assertion.
		String format = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		assertTrue(ImageIO.write(image, format, new File(folder, name)));
	}
}

package info.pelviza.p1cartoon;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Runs the programs' main methods one after another on a single UI thread, as a user starts them,
 * and drives their windows from the test thread through Display.syncExec.
 */
class SwtDriver {
	/**
	 * Static, so it grows over all tests in the run.
	 */
	private static final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private static Thread uiThread;
	/**
	 * submit catches a main's exception into its Future, so the one thread survives and uiThread
	 * stays the thread that runs every main.
	 */
	private static final ExecutorService ui = Executors.newSingleThreadExecutor(r -> uiThread = new Thread(r, "ui"));
	static {
		PrintStream out = System.out;
		// Each byte goes to the log and to the real output. Both the UI thread and the test thread
		// print.
		System.setOut(new PrintStream(new OutputStream() {
			public synchronized void write(int b) {
				log.write(b);
				out.write(b);
			}
		}, true));
	}

	private Future<?> run;
	private Display display;

	static String log() {
		return log.toString();
	}

	/** Starts a program's main and waits for its window. A main that fails leaves no display behind. */
	Shell start(Runnable main, String title) {
		run = ui.submit(() -> {
			try {
				main.run();
			} finally {
				// A thread can hold only one undisposed Display, so without this the next main on
				// this thread could not create its own.
				if (Display.getCurrent() != null) {
					Display.getCurrent().dispose();
				}
			}
		});
		// The Display appears only once main has created it on the UI thread.
		waitFor(() -> (display = Display.findDisplay(uiThread)) != null);
		return shell(title);
	}

	/** Closes every window of the running program and waits for its main to return. */
	void stop() throws Exception {
		if (run == null) {
			return;
		}
		// The program may have ended already and disposed its display.
		if (!display.isDisposed()) {
			display.asyncExec(() -> Arrays.stream(display.getShells()).forEach(Shell::close));
		}
		// Rethrows a failure of main, and gives up after 20 seconds.
		run.get(20, TimeUnit.SECONDS);
		run = null;
	}

	/** Waits for a visible window whose title starts with the given text. */
	Shell shell(String title) {
		AtomicReference<Shell> found = new AtomicReference<>();
		waitFor(() -> {
			found.set(sync(() -> Arrays.stream(display.getShells())
					.filter(s -> s.isVisible() && s.getText().startsWith(title)).findFirst().orElse(null)));
			return found.get() != null;
		});
		return found.get();
	}

	<T> T sync(Supplier<T> supplier) {
		AtomicReference<T> result = new AtomicReference<>();
		display.syncExec(() -> result.set(supplier.get()));
		return result.get();
	}

	void act(Runnable action) {
		display.syncExec(action);
	}

	/** Runs an action that opens a dialog, which returns only once the dialog is closed. */
	BooleanSupplier later(Runnable action) {
		AtomicBoolean done = new AtomicBoolean();
		// syncExec would block the test thread until the dialog closes. done turns true only after
		// the action returns.
		display.asyncExec(() -> {
			action.run();
			done.set(true);
		});
		return done::get;
	}

	/** Posts a real key press and release to the window that has the focus, with a modifier held. */
	void key(int modifier, int keyCode, char character) {
		Event event = new Event();
		if (modifier != 0) {
			event.type = SWT.KeyDown;
			event.keyCode = modifier;
			display.post(event);
		}
		for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
			event = new Event();
			event.type = type;
			event.keyCode = keyCode;
			event.character = character;
			display.post(event);
		}
		if (modifier != 0) {
			event = new Event();
			event.type = SWT.KeyUp;
			event.keyCode = modifier;
			display.post(event);
		}
	}

	/** The colour that a control shows at a point, once its paint has run. */
	RGB pixel(Control control, int x, int y) {
		return sync(() -> {
			// Runs pending paints first, so the copied pixel is the painted one.
			control.update();
			Image image = new Image(display, 1, 1);
			GC gc = new GC(control);
			gc.copyArea(image, x, y);
			gc.dispose();
			ImageData data = image.getImageData();
			image.dispose();
			// The palette turns the pixel value into RGB whether it is indexed or direct.
			return data.palette.getRGB(data.getPixel(0, 0));
		});
	}

	/** Waits until a point shows about the given colour; a JPEG shifts colours a little. */
	void waitForColor(Control control, int x, int y, RGB color) {
		AtomicReference<RGB> seen = new AtomicReference<>();
		waitFor(() -> {
			RGB rgb = pixel(control, x, y);
			seen.set(rgb);
			return Math.abs(rgb.red - color.red) < 40 && Math.abs(rgb.green - color.green) < 40
					&& Math.abs(rgb.blue - color.blue) < 40;
		}, () -> "expected " + color + " at " + x + "," + y + ", saw " + seen.get());
	}

	static <T extends Widget> List<T> all(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(all((Composite) child, type));
			}
		}
		return found;
	}

	static Button button(Composite parent, String text) {
		return all(parent, Button.class).stream().filter(b -> b.getText().equals(text)).findFirst().orElseThrow();
	}

	/** Clicks a button or tool item as a user does: a check item turns over first. */
	static void click(Widget widget) {
		// notifyListeners leaves the selection alone, so a check item is turned over here first.
		if ((widget.getStyle() & SWT.CHECK) != 0) {
			if (widget instanceof Button) {
				((Button) widget).setSelection(!((Button) widget).getSelection());
			} else {
				((ToolItem) widget).setSelection(!((ToolItem) widget).getSelection());
			}
		}
		widget.notifyListeners(SWT.Selection, new Event());
	}

	static void waitFor(BooleanSupplier condition) {
		waitFor(condition, () -> "timed out");
	}

	static void waitFor(BooleanSupplier condition, Supplier<String> message) {
		// Polls every 50 ms, for 20 seconds at most.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail(message.get());
			}
			pause(50);
		}
	}

	static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Keeps the interrupt set for the caller.
			Thread.currentThread().interrupt();
		}
	}
}

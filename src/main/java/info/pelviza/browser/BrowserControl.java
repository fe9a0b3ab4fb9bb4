package info.pelviza.browser;

import java.io.IOException;

/**
 * Opens addresses in the system browser: on Windows through url.dll, elsewhere through xdg-open.
 */
public class BrowserControl {

	public static void displayURL(String url) {
		String[] command;
		if (System.getProperty("os.name").startsWith("Windows")) {
			command = new String[] { "rundll32", "url.dll,FileProtocolHandler", url };
		} else {
			command = new String[] { "xdg-open", url };
		}
		try {
			// Each array element reaches the command as its own argument, unparsed by a shell. A
			// failed start is only printed.
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

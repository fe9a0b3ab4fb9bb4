package info.pelviza.logging;

/**
 * Logger that prints each message on one line of the standard output, after its level.
 */
public class SimpleLogger implements ILogger {

	/**
	 * Writes to System.out, so a captured standard output holds lines such as "[WARN] Can't load
	 * settings.".
	 */
	private void log(String level, String message) {
		System.out.println("[" + level + "] " + message);
	}

	public void debug(String message) {
		log("DEBUG", message);
	}

	public void info(String message) {
		log("INFO", message);
	}

	public void warn(String message) {
		log("WARN", message);
	}

	public void error(String message) {
		log("ERROR", message);
	}

	public void fatal(String message) {
		log("FATAL", message);
	}
}

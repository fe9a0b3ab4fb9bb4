/*
 * Declares five logging levels, debug through fatal, each taking a single message string.
 */
package info.pelviza.logging;

public interface ILogger {
	public void debug(String message);
	public void info(String message);
	public void warn(String message);
	public void error(String message);
	public void fatal(String message);
}

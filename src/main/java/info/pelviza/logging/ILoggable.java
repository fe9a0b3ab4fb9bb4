/*
 * Lets an object take an ILogger through setLogger after it is constructed.
 */
package info.pelviza.logging;

public interface ILoggable {
	public void setLogger(ILogger logger);
}

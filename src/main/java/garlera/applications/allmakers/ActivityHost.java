/*
 * Declares one execute() callback that takes no arguments and returns nothing.
 */
package garlera.applications.allmakers;

public interface ActivityHost {
	public void execute();	
}

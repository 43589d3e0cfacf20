/*
 * A one-method callback through which the update dialogs report a yes or no outcome.
 */
package qs921.deepsea.api;

public interface BooleanCallback {
	
	void callback(boolean success);

}

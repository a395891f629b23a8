/*
 * Unchecked exception type with a no-argument and a message constructor.
 */
package tool.dao;

public class EditException extends RuntimeException {
	public EditException() {
	}

	public EditException(String msg) {
		super(msg);
	}
}

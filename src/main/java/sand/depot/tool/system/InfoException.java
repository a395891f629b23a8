/*
 * Unchecked exception whose type is fixed to INFO for getType() checks.
 */
package sand.depot.tool.system;

public class InfoException extends ControllableException{
	
	public InfoException(String msg) {
		super(msg);
		type = ControllableException.INFO;
	}
	
	
}

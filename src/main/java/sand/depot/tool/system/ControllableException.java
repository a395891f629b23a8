/*
 * Unchecked exception that carries a type string, one of the constants below, so a catcher can
 * tell info, alarm, error, login, expiry, permission and success outcomes apart; each subclass
 * fixes its type in its constructor.
 */
package sand.depot.tool.system;

public class ControllableException extends RuntimeException{

	public static final String INFO="INFO";
	public static final String ALARM="ALARM";
	public static final String ERROR="ERROR";
	public static final String LOGIN="LOGIN";
	public static final String EXPIRED="EXPIRED";
	public static final String NOPERMISSION="NOPERMISSION";
	public static final String SUCCESS="SUCCESS";
	
	/**
	 * INFO unless a constructor or subclass sets another type.
	 */
	protected String type=INFO;
	
	public ControllableException(){
		super();
	}
	
	public ControllableException(String msg) {
		super(msg);
	}
	
	public ControllableException(String msg,String type) {
		super(msg);
		this.type=type;
	}
	
	public String getType(){
		return type;
	}
	

}

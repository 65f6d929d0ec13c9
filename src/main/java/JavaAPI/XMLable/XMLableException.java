package JavaAPI.XMLable;

/**
 * <p>Base class for XMLable-related exceptions</p>
 */
 
public class XMLableException extends Exception {

	/** 
	 * <p>Create without message text</p>
	 */
	public XMLableException() {
		super();	
	}

	/** 
	 * <p>Create with message text</p>
	 * @param msg Description
	 */
	public XMLableException(String msg) {
		super(msg);	
	}
	
}

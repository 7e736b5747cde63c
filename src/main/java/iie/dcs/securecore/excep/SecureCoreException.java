package iie.dcs.securecore.excep;

/**
 * Thrown by the secure core calls that return a value instead of a ResultCode when they fail.
 */
public class SecureCoreException extends Exception {
	public SecureCoreException(String message) {
		super(message);
	}
}

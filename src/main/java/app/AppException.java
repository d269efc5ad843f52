package app;

/**
 * An error whose message is meant for the user (a wrong search expression, for example): it is
 * shown as it is, without a stack trace.
 */
public class AppException extends RuntimeException {

	public AppException(String message) {
		super(message);
	}
}

/*
 * An Error that keeps a wrapped exception in its own field; its message falls back to that
 * exception's message and then to its class.
 */
package app.parser;

public final class WrappedParseError extends Error {
	public final Exception cause;
	
	public WrappedParseError(String message, Exception cause) {
		super(message);
		this.cause = cause;
	}

	@Override
	public String getMessage() {
		String superMessage = super.getMessage();
		if (superMessage != null) return superMessage;
		
		String causeMessage = null;

		Throwable cause = this.cause;
		if (cause != null) {
			causeMessage = cause.getMessage();
			
			if (causeMessage == null) {
				// Class.toString adds a prefix, giving e.g. 'class java.io.IOException'; with no
				// message and no cause, getMessage returns null.
				causeMessage = cause.getClass().toString();
			}
		}
		
		return causeMessage;
	}
}

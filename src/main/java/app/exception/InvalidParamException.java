package app.exception;

/**
 * Thrown for an event parameter that may not be sent.
 */
public class InvalidParamException extends RuntimeException {
    public InvalidParamException(String message) {
        super(message);
    }
}

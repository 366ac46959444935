package dma;

/**
 * Thrown when a number has no inverse modulo m, that is when it is not coprime to m.
 */
public class InverzeNeexistujeException extends Exception {

    public InverzeNeexistujeException(String message) {
        super(message);
    }
}

package drameno.okchat.logger;

/**
 * Base class of the okChat loggers: each writes a message its own way,
 * and may open and release what it writes to when started and stopped.
 */
public abstract class LoggerBase {

    /**
     * Log the specified message.
     *
     * @param msg Message to be logged
     */
    public abstract void log(String msg);

    /**
     * Start this component.
     */
    public void start() {
    }

    /**
     * Stop this component.
     */
    public void stop() {
    }

}

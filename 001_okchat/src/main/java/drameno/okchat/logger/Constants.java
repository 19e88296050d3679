package drameno.okchat.logger;

/**
 * Constants for the
 * okChat logging package.
 */
public class Constants {

    /**
     * The package name for the logging package.
     */
    public static final String Package = "okChat.logger";
}

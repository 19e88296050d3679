/*
 * Checks that a FileLogger given a subdirectory and the timestamp flag writes to
 * logs/logger.<today>.log under it, and that one message becomes exactly one line carrying a
 * single date-time stamp.
 */
package drameno.okchat.logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import static org.junit.jupiter.api.Assertions.assertTrue;

class FileLoggerTest {

    @Test
    void withTheTimestampFlagEachLineIsStampedOnce(@TempDir Path dir) throws Exception {
        FileLogger logger = new FileLogger();
        logger.setSubDirectory(dir.toString());
        logger.setTimestamp(true);
        logger.log("hello");
        String log = Files.readString(dir.resolve("logs/logger." + LocalDate.now() + ".log"));
        assertTrue(log.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d hello\n"), log);
    }
}

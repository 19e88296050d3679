package drameno.okchat.text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Converts chat text for the client's language modes (Client.loginMode).
 * Mode 0 leaves text as it is; mode 1 carries Cyrillic text as the bytes of
 * windows-1251, mode 2 as the bytes of UTF-8, one byte a character.
 */
public final class TextCodec {

    /**
     * The index is the mode. Mode 0 has no charset.
     */
    private static final Charset[] CHARSETS = {null, Charset.forName("windows-1251"), StandardCharsets.UTF_8};

    private TextCodec() {
    }

    /**
     * The text as the given mode carries it.
     */
    public static String encodeFor(String text, int mode) {
        // Negative modes and modes above 2 leave the text as it is.
        if (mode < 1 || mode >= CHARSETS.length) {
            return text;
        }
        // Through ISO-8859-1 each byte becomes one char from 0 to 255. For example, Cyrillic "Я"
        // in mode 2 is two UTF-8 bytes, so it becomes two chars.
        return new String(text.getBytes(CHARSETS[mode]), StandardCharsets.ISO_8859_1);
    }

    /**
     * The text as mode 2 carries it.
     */
    public static String encodeWide(String text) {
        return encodeFor(text, 2);
    }

    /**
     * The text that the given mode carries, read back.
     */
    public static String decode(String text, int mode) {
        if (mode < 1 || mode >= CHARSETS.length) {
            return text;
        }
        // This reverses encodeFor. Chars above 255 cannot become one byte and are replaced by '?'.
        return new String(text.getBytes(StandardCharsets.ISO_8859_1), CHARSETS[mode]);
    }
}

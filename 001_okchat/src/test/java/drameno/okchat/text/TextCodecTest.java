/*
 * Checks the three language modes of TextCodec: mode 0 passes text through, mode 1 maps each
 * Cyrillic letter to one single-byte char, and mode 2 equals the wide encoding, with each decoding
 * back to the input.
 */
package drameno.okchat.text;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TextCodecTest {

    @Test
    void eachLanguageModeCarriesTextAsTheBytesOfItsCharset() {
        String text = "Привет, okChat";
        assertEquals(text, TextCodec.encodeFor(text, 0));
        assertEquals(text, TextCodec.decode(text, 0));
        assertEquals("\u00cf\u00f0\u00e8\u00e2\u00e5\u00f2, okChat", TextCodec.encodeFor(text, 1));
        assertEquals(text, TextCodec.decode(TextCodec.encodeFor(text, 1), 1));
        assertEquals(TextCodec.encodeFor(text, 2), TextCodec.encodeWide(text));
        // The 14-char input grows to 20 chars in the wide form.
        assertEquals(text.length() + 6, TextCodec.encodeWide(text).length());
        assertEquals(text, TextCodec.decode(TextCodec.encodeWide(text), 2));
    }
}

/*
 * URL-encodes a string. Characters marked in safeChars are written as they are, with a space
 * turned into '+'. Every other character goes through an OutputStreamWriter using the platform's
 * default charset, and each resulting byte is written as % followed by two uppercase hex digits.
 * safeChars is filled once when the class loads, so later changes to it affect every call.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.BitSet;

/**
 * URL-encodes strings, escaping unsafe characters as uppercase %XX sequences.
 *
 */
public class UrlEncoder
{

    /**
     * Characters at index 256 or above are never set, so they are always percent-encoded.
     */
    public static BitSet safeChars = new BitSet(256);

    static
    {

        // a-z
        for (int i = 'a'; i <= 'z'; i++)
        {
            safeChars.set(i);
        }

        // A-Z
        for (int i = 'A'; i <= 'Z'; i++)
        {
            safeChars.set(i);
        }

        // 0-9
        for (int i = '0'; i <= '9'; i++)
        {
            safeChars.set(i);
        }

        // some other special character
        if (!ZeroGUtil.isMacOs)
            safeChars.set(' ');
        safeChars.set('-');
        safeChars.set('_');
        safeChars.set('.');

        // URL-specific
        safeChars.set('*');
        safeChars.set('/');

    }

    public static String encode(String str)
    {
        int i;
        int bufferSize = 10;
        ByteArrayOutputStream out = new ByteArrayOutputStream(str.length());
        ByteArrayOutputStream bufs = new ByteArrayOutputStream(bufferSize);
        // The writer turns one character at a time into bytes in bufs, using the platform's
        // default charset.
        OutputStreamWriter w = new OutputStreamWriter(bufs);

        for (i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);

            if (safeChars.get(c))
            {
                if (c == ' ')
                    c = '+';
                out.write(c);
                continue;
            }
            // convert to external encoding before hex conversion
            try
            {
                w.write(c);
                w.flush();
            }
            catch (IOException e)
            {
                // If the write fails, the character is dropped from the output.
                bufs.reset();
                continue;
            }
            byte[] ba = bufs.toByteArray();
            for (int j = 0; j < ba.length; j++)
            {
                out.write('%');
                // The & 0xF is needed because bytes are signed. With a UTF-8 default charset, 'é'
                // gives bytes 0xC3 and 0xA9. 0xC3 is -61, which shifts to -4, and masking gives
                // 12, 'c', so the output is "%C3%A9".
                char ch = Character.forDigit((ba[j] >> 4) & 0xF, 16);
                // converting to use uppercase letter as part of
                // the hex value if ch is a letter.
                if (Character.isLetter(ch))
                {
                    // Subtracting 0x20 turns the lowercase hex letters a to f into uppercase, so
                    // 'c' (0x63) becomes 'C' (0x43).
                    ch -= 0x20;
                }
                out.write(ch);
                ch = Character.forDigit(ba[j] & 0xF, 16);
                if (Character.isLetter(ch))
                {
                    ch -= 0x20;
                }
                out.write(ch);
            }
            // Cleared so the next character's bytes do not include this one's.
            bufs.reset();
        }

        return out.toString();
    }

}

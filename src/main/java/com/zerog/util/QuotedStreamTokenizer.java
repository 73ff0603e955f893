package com.zerog.util;

import java.io.IOException;
import java.io.Reader;

/**
 * Splits text into whitespace-separated words, keeping a "double-" or 'single-quoted' string
 * together as one token without its quotes. Backslashes are plain characters, so Windows paths
 * pass unchanged.
 */
public class QuotedStreamTokenizer {
    public static final int TT_WORD = -10;
    public static final int TT_DOUBLE_QUOTED = -11;
    public static final int TT_SINGLE_QUOTED = -12;

    public Reader in;
    /**
     * Stays 0 until the first token. A null return at the end leaves it unchanged.
     */
    public int tokenType = 0;

    public QuotedStreamTokenizer(Reader in) {
        this.in = in;
    }

    /** The next token, or null at the end of the text. */
    public String nextTokenString() throws IOException {
        int c = in.read();
        // Whitespace between tokens, newlines included, is skipped.
        while (c != -1 && Character.isWhitespace((char) c)) {
            c = in.read();
        }
        if (c == -1) {
            return null;
        }
        StringBuffer token = new StringBuffer();
        // A quote opens a string only at the start of a token. Inside a word it is a plain
        // character: ab"c d gives ab"c and d.
        if (c == '"' || c == '\'') {
            // An unclosed quote runs to the end of the text.
            tokenType = (c == '"') ? TT_DOUBLE_QUOTED : TT_SINGLE_QUOTED;
            int quote = c;
            // There is no escape character; the other quote kind is kept, so 'it"s' gives it"s. An
            // empty "" gives "" rather than null.
            while ((c = in.read()) != -1 && c != quote) {
                token.append((char) c);
            }
            return token.toString();
        }
        tokenType = TT_WORD;
        // The whitespace that ends a word is read and dropped.
        while (c != -1 && !Character.isWhitespace((char) c)) {
            token.append((char) c);
            c = in.read();
        }
        return token.toString();
    }

    /** TT_WORD, TT_DOUBLE_QUOTED or TT_SINGLE_QUOTED for the token last returned. */
    public int getTokenType() {
        return tokenType;
    }
}

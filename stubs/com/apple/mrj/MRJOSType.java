package com.apple.mrj;

/**
 * Stand-in for Apple's MRJ class com.apple.mrj.MRJOSType (classic Mac OS Java runtime): a
 * four-character Mac OS type code such as "TEXT", held as its big-endian int.
 */
public class MRJOSType {
    private int code;

    public MRJOSType(String fourChars) {
        for (int i = 0; i < 4; i++) {
            code = (code << 8) | (i < fourChars.length() ? fourChars.charAt(i) & 0xff : ' ');
        }
    }

    public MRJOSType(int code) {
        this.code = code;
    }

    public int toInt() {
        return code;
    }
}

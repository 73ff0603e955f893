package com.zerog.common.java.util;

import java.util.Hashtable;

/**
 * Parses single-letter switches, getopt style. In flags, a letter followed by ':' takes a value
 * (the rest of the switch, "-igui", or else the next argument, "-i gui") and is stored under the
 * letter; any other letter is stored under the whole switch without its '-' ("-Dname=v" gives
 * "Dname=v"). Anything else is refused with IllegalArgumentException.
 */
public class CommandLineParser {
    public Hashtable parsedArgs = new Hashtable();

    public CommandLineParser(String[] args, String flags) throws IllegalArgumentException {
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            // A lone "-" or an argument without a dash gives -1, so it is refused below.
            int pos = arg.length() > 1 && arg.charAt(0) == '-' ? flags.indexOf(arg.charAt(1)) : -1;
            // Catches "-:", where indexOf would otherwise match the colon that marks a
            // value-taking letter.
            if (pos == -1 || arg.charAt(1) == ':') {
                throw new IllegalArgumentException("Unknown argument: " + arg);
            }
            // The colon must follow the letter in flags, so "i:" makes -i take a value.
            if (pos + 1 < flags.length() && flags.charAt(pos + 1) == ':') {
                String value = arg.substring(2);
                // "-i" alone takes the next argument, so "-i gui" and "-igui" both give "gui".
                if (value.length() == 0) {
                    if (i + 1 >= args.length) {
                        throw new IllegalArgumentException("Missing value for " + arg);
                    }
                    value = args[++i];
                }
                parsedArgs.put(arg.substring(1, 2), value);
            } else {
                // Stored with an empty value, so isSet is true and getValue returns "".
                parsedArgs.put(arg.substring(1), "");
            }
        }
    }

    public boolean isSet(String key) {
        return parsedArgs.containsKey(key);
    }

    /** The value of a switch that takes one, "" for one that takes none, null when not given. */
    public String getValue(String key) {
        return (String) parsedArgs.get(key);
    }
}

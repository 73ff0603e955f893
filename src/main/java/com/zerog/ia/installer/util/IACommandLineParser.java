/*
 * Command-line parser that also accepts D switches and moves each one of the form Dname=value out
 * of the parsed arguments and into a Properties table.
 */
package com.zerog.ia.installer.util;

import com.zerog.common.java.util.CommandLineParser;

import java.util.Enumeration;
import java.util.Properties;

public class IACommandLineParser extends CommandLineParser {
   public Properties properties = new Properties();

   public IACommandLineParser(String[] args, String flags) throws IllegalArgumentException {
      // D is added to the caller's flags so the base parser accepts it.
      super(args, flags + "D");
      Enumeration keys = super.parsedArgs.keys();

      // Moves every "Dname=value" switch into the properties
      while(keys.hasMoreElements()) {
         String key = keys.nextElement().toString();
         // A key such as Dfoo=a=b gives name foo and value a=b; a key such as D=x stays in
         // parsedArgs because its name would be empty.
         if (key.length() > 1 && key.startsWith("D") && key.indexOf("=") > 1) {
            String assignment = key.substring(1);
            int separatorIndex = assignment.indexOf("=");
            String name = assignment.substring(0, separatorIndex);
            String value = assignment.substring(separatorIndex + 1);
            this.properties.put(name, value);
            super.parsedArgs.remove(key);
         }
      }

   }

   public Properties getProperties() {
      return this.properties;
   }
}

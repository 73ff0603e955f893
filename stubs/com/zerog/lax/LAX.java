package com.zerog.lax;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Stand-in for the launcher's Java half com.zerog.lax.LAX (the main class of lax.jar, outside
 * code). Started by the launcher script as "LAX &lt;file.lax&gt; args...": reads the .lax
 * properties that MakeExecutable writes, puts them (and the environment as lax.nl.env.NAME) into
 * the system properties, and runs lax.main.class's lax.main.method in a class loader over
 * lax.class.path. Relative class path entries are taken from the .lax file's folder.
 */
public class LAX {
   public static void main(String[] args) throws Exception {
      File laxFile = new File(args[0]).getAbsoluteFile();
      Properties props = new Properties();
      InputStream in = new FileInputStream(laxFile);
      try {
         props.load(in);
      } finally {
         in.close();
      }
      for (Iterator it = System.getenv().entrySet().iterator(); it.hasNext();) {
         Map.Entry env = (Map.Entry) it.next();
         System.setProperty("lax.nl.env." + env.getKey(), (String) env.getValue());
      }
      for (Enumeration names = props.propertyNames(); names.hasMoreElements();) {
         String name = (String) names.nextElement();
         System.setProperty(name, props.getProperty(name));
      }

      StringTokenizer entries = new StringTokenizer(props.getProperty("lax.class.path", ""), File.pathSeparator + ";");
      URL[] urls = new URL[entries.countTokens()];
      String classPath = "";
      for (int i = 0; i < urls.length; i++) {
         File entry = new File(entries.nextToken());
         if (!entry.isAbsolute()) {
            entry = new File(laxFile.getParentFile(), entry.getPath());
         }
         urls[i] = entry.toURI().toURL();
         classPath += (i == 0 ? "" : File.pathSeparator) + entry.getPath();
      }
      System.setProperty("java.class.path", classPath);
      ClassLoader loader = new URLClassLoader(urls, ClassLoader.getSystemClassLoader().getParent());
      Thread.currentThread().setContextClassLoader(loader);

      Class mainClass = Class.forName(props.getProperty("lax.main.class"), true, loader);
      Method main = mainClass.getMethod(props.getProperty("lax.main.method", "main"), new Class[] {String[].class});
      main.invoke(null, new Object[] {commandLine(props.getProperty("lax.command.line.args"), args)});
   }

   /**
    * Splits lax.command.line.args (double quotes group words) and puts the launcher's own
    * arguments in place of $CMD_LINE_ARGUMENTS$; with no such property they are passed alone.
    */
   public static String[] commandLine(String template, String[] args) throws IOException {
      Vector out = new Vector();
      if (template == null) {
         template = "$CMD_LINE_ARGUMENTS$";
      }
      StreamTokenizer tokens = new StreamTokenizer(new StringReader(template));
      tokens.resetSyntax();
      tokens.wordChars(33, 255);
      tokens.whitespaceChars(0, 32);
      tokens.quoteChar('"');
      while (tokens.nextToken() != StreamTokenizer.TT_EOF) {
         if (tokens.sval.equals("$CMD_LINE_ARGUMENTS$") && tokens.ttype != '"') {
            for (int i = 1; i < args.length; i++) {
               out.addElement(args[i]);
            }
         } else {
            out.addElement(tokens.sval);
         }
      }
      String[] result = new String[out.size()];
      out.copyInto(result);
      return result;
   }
}

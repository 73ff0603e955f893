package com.zerog.ia.installer.actions;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.stream.Stream;

/**
 * Copies a folder tree, keeping the files' attributes (the executable bits of a bundled JRE).
 */
public class CopyDirectory {
   public static void copyDirectory(String source, String target) throws Exception {
      Path from = Paths.get(source);
      Path to = Paths.get(target);
      Stream<Path> tree = Files.walk(from);
      try {
         // The walk lists every folder before its contents.
         for (Iterator<Path> i = tree.iterator(); i.hasNext();) {
            Path p = i.next();
            Path q = to.resolve(from.relativize(p).toString());
            if (Files.isDirectory(p))
               Files.createDirectories(q);
            else
               Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
         }
      } finally {
         tree.close();
      }
   }
}

package com.zerog.ia.installer.util.editors;

/**
 * Receives the uninstall record of each edit: for a text file "path SEP SEP begin SEP SEP end"
 * (SEP is the path separator), for the registry "[key=..][variable=..][value=..]".
 */
public interface EnvironmentEditorListener {
   /**
    * Called once per edit, with the record in the form described above.
    */
   void editPerformed(String record, boolean active);
}

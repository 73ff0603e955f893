/*
 * Gives each target object a unique identifier-like name and records it in nameTable, so later
 * calls can find, remove or flag the object by that name. allocateName cleans the requested name
 * through mungeName and mungeNameOptions, then adds a numeric suffix until the name is free. It
 * stores the target in an ObjectMarker whose flag starts false. getObject, removeObject, setFlag,
 * isFlagged and clearFlags all work on that same table. The static reservedWords table is filled
 * when the class loads and is shared by every instance during munging.
 */
package unnamed;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.BindingWin32;
import com.zerog.ia.installer.util.PropertyData;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.util.Enumeration;
import java.util.Hashtable;

public class NameManager {
  /**
   * Only the presence of a key matters here; the values are placeholder objects.
   */
  public static final Hashtable reservedWords = new Hashtable(59);
  /**
   * Maps each allocated name to the ObjectMarker holding its target and flag; each key is a name
   * returned by allocateName and not yet removed.
   */
  public Hashtable nameTable = new Hashtable();

  /**
   * Empty input, or input with no allowed character, becomes "unnamed", and a null baseName
   * throws here. Targets of the four listed types get a lowercase first letter.
   */
  public String allocateName(String baseName, Object target) {
    if (baseName.length() < 1) {
      baseName = "unnamed";
    }

    String munged = baseName;
    munged = mungeName(baseName, target instanceof InstallPiece || target instanceof MagicFolder || target instanceof BindingWin32 || target instanceof PropertyData);
    if (munged.length() < 1) {
      munged = "unnamed";
    }
    String uniqueName = munged;
    // Suffixes are tried in order until one is free: if "foo" and "foo_1" are both taken, "foo_1"
    // is rejected and "foo_2" is returned.
    if (this.nameTable.containsKey(munged)) {
      int suffix = 1;

      do {
        uniqueName = munged + "_" + (suffix++);
      } while(this.nameTable.containsKey(uniqueName));
    }

    // uniqueName was just checked as absent, so this put never replaces an existing entry.
    this.nameTable.put(uniqueName, new ObjectMarker(target, false));
    return uniqueName;
  }

  /**
   * Always replaces dots, so '.' and '-' are stripped like any other disallowed character.
   */
  public static String mungeName(String name, boolean lowerFirst) {
    return mungeNameOptions(name, lowerFirst, true);
  }

  /**
   * Turns a name into a valid identifier: strips disallowed characters,
   * optionally lowercases the first letter and prefixes "_" to reserved
   * words and names starting with a digit.
   */
  public static String mungeNameOptions(String name, boolean lowerFirst, boolean replaceDots) {
    String digits = "0123456789";
    String allowed = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_";
    if (name != null && !name.equals("")) {
      try {
        name = name.replace(' ', '_');
        if (replaceDots) {
          name = name.replace('.', '_');
        }

        // Walking from the end means removing the character at pos never shifts characters not yet
        // visited; for example, "a$b" loses '$' at pos 1 and becomes "ab".
        for(int pos = name.length() - 1; pos >= 0; --pos) {
          char ch = name.charAt(pos);
          // when dots are not replaced, '.' and '-' are kept as well
          if (allowed.indexOf(ch) == -1 && (replaceDots || ch != '.' && ch != '-')) {
            if (pos == 0) {
              name = name.substring(pos + 1);
            } else if (pos == name.length() - 1) {
              name = name.substring(0, pos);
            } else {
              name = name.substring(0, pos) + name.substring(pos + 1);
            }
          }
        }

        if (lowerFirst) {
          name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
        }

        // Runs after lowercasing, so with lowerFirst "Class" becomes "class" and then "_class";
        // "3d" becomes "_3d" because it starts with a digit.
        if (reservedWords.get(name) != null || -1 != digits.indexOf(name.charAt(0))) {
          name = "_" + name;
        }

        return name;
      } catch (Exception e) {
        System.err.println("NameManager: Error while trying to munge: " + name);
        e.printStackTrace();
      }
    } else {
      System.err.println("NameManager: target was the empty string");
    }

    return name;
  }

  /**
   * Same as mungeName but keeps the case of the first letter.
   */
  public static String mungeNameRaw(String name) {
    return mungeName(name, false);
  }

  /**
   * Returns null both for an unknown name and for a name whose stored target was null.
   */
  public Object getObject(String name) {
    ObjectMarker marker = (ObjectMarker)this.nameTable.get(name);
    if (marker != null) {
      return marker.object;
    } else {
      return null;
    }
  }

  /**
   * After removal the name is free, so a later allocateName may hand out the same name again.
   */
  public Object removeObject(String name) {
    ObjectMarker marker = (ObjectMarker)this.nameTable.remove(name);
    if (marker != null) {
      return marker.object;
    } else {
      return null;
    }
  }

  public Enumeration getNames() {
    return this.nameTable.keys();
  }

  /**
   * An unknown name is only logged; no entry is created.
   */
  public void setFlag(String name, boolean flag) {
    ObjectMarker marker = (ObjectMarker)this.nameTable.get(name);
    if (marker != null) {
      marker.flag = flag;
    } else {
      System.err.println("NameManager: No object for name " + name);
    }

  }

  /**
   * An unknown name is logged and reported as unflagged.
   */
  public boolean isFlagged(String name) {
    ObjectMarker marker = (ObjectMarker)this.nameTable.get(name);
    if (marker != null) {
      return marker.flag;
    } else {
      System.err.println("NameManager: No object for name " + name);
      return false;
    }
  }

  /**
   * Only marker values change while the keys are enumerated, so the enumeration sees every name
   * once.
   */
  public void clearFlags() {
    Enumeration e = this.getNames();

    while(e.hasMoreElements()) {
      String name = (String)e.nextElement();
      this.setFlag(name, false);
    }

  }

  static {
    // Lookups are exact and case-sensitive, so "Class" is prefixed only if lowerFirst has already
    // turned it into "class".
    reservedWords.put("abstract", new Object());
    reservedWords.put("boolean", new Object());
    reservedWords.put("break", new Object());
    reservedWords.put("byte", new Object());
    reservedWords.put("byvalue", new Object());
    reservedWords.put("case", new Object());
    reservedWords.put("cast", new Object());
    reservedWords.put("default", new Object());
    reservedWords.put("do", new Object());
    reservedWords.put("double", new Object());
    reservedWords.put("else", new Object());
    reservedWords.put("extends", new Object());
    reservedWords.put("false", new Object());
    reservedWords.put("final", new Object());
    reservedWords.put("goto", new Object());
    reservedWords.put("if", new Object());
    reservedWords.put("implements", new Object());
    reservedWords.put("import", new Object());
    reservedWords.put("inner", new Object());
    reservedWords.put("instanceof", new Object());
    reservedWords.put("int", new Object());
    reservedWords.put("operator", new Object());
    reservedWords.put("outer", new Object());
    reservedWords.put("package", new Object());
    reservedWords.put("private", new Object());
    reservedWords.put("protected", new Object());
    reservedWords.put("public", new Object());
    reservedWords.put("rest", new Object());
    reservedWords.put("synchronized", new Object());
    reservedWords.put("this", new Object());
    reservedWords.put("throw", new Object());
    reservedWords.put("throws", new Object());
    reservedWords.put("transient", new Object());
    reservedWords.put("true", new Object());
    reservedWords.put("try", new Object());
    reservedWords.put("catch", new Object());
    reservedWords.put("char", new Object());
    reservedWords.put("class", new Object());
    reservedWords.put("const", new Object());
    reservedWords.put("continue", new Object());
    reservedWords.put("finally", new Object());
    reservedWords.put("float", new Object());
    reservedWords.put("for", new Object());
    reservedWords.put("future", new Object());
    reservedWords.put("generic", new Object());
    reservedWords.put("interface", new Object());
    reservedWords.put("long", new Object());
    reservedWords.put("native", new Object());
    reservedWords.put("new", new Object());
    reservedWords.put("null", new Object());
    reservedWords.put("return", new Object());
    reservedWords.put("short", new Object());
    reservedWords.put("static", new Object());
    reservedWords.put("super", new Object());
    reservedWords.put("switch", new Object());
    reservedWords.put("var", new Object());
    reservedWords.put("void", new Object());
    reservedWords.put("volatile", new Object());
    reservedWords.put("while", new Object());
  }

  /**
   * An inner class pairing a target with the flag that setFlag, isFlagged and clearFlags change.
   */
  class ObjectMarker {
    public Object object;
    public boolean flag;

    public ObjectMarker(Object object, boolean flag) {
      this.object = object;
      this.flag = flag;
    }
  }
}

/**
 * Anchor in the default package: MultiFileChooserUI loads this class by name and asks it for its
 * icons, so that resource paths such as "com/zerog/ia/designer/images/folderGhost.gif" resolve
 * from the root of the class path.
 */
public class __resourceanchor
{
}

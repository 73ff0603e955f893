package unnamed;

/** Run-wide exec settings: whether batch commands run under a time limit instead of to the end. */
public class ExecSettings {
    /**
     * False by default, so commands run to the end unless this is set.
     */
    public static boolean useTimeout = false;
}

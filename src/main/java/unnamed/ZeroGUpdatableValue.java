package unnamed;

/**
 * A variable value that is kept live: VariableManager.setVariable updates it in place instead of
 * replacing it.
 */
public interface ZeroGUpdatableValue {
   public void update(Object newValue);
}

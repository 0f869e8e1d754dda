/*
 * Stand-in for FML's LoaderState, of which only the states of a single mod are used.
 */
package cpw.mods.fml.common;

public class LoaderState {
    public enum ModState {
        CONSTRUCTED, AVAILABLE
    }
}

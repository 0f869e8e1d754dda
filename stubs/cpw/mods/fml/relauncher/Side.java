/*
 * Stand-in for FML's Side: the physical or effective side of the game.
 */
package cpw.mods.fml.relauncher;

public enum Side {
    CLIENT, SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}

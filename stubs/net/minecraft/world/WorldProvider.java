/*
 * Stand-in for Minecraft's WorldProvider: a world's dimension id and name.
 */
package net.minecraft.world;

public class WorldProvider {
    public int field_76574_g;

    public String func_80007_l() {
        return field_76574_g == -1 ? "Nether" : field_76574_g == 1 ? "The End" : "Overworld";
    }
}

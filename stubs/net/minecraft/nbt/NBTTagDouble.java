/*
 * Stand-in for Minecraft's double tag.
 */
package net.minecraft.nbt;

public class NBTTagDouble extends NBTBase.NBTPrimitive {
    public NBTTagDouble(double data) {
        this.data = Double.valueOf(data);
    }

    public byte func_74732_a() {
        return 6;
    }
}

/*
 * Stand-in for Minecraft's long tag.
 */
package net.minecraft.nbt;

public class NBTTagLong extends NBTBase.NBTPrimitive {
    public NBTTagLong(long data) {
        this.data = Long.valueOf(data);
    }

    public byte func_74732_a() {
        return 4;
    }
}

/*
 * Stand-in for Minecraft's short tag.
 */
package net.minecraft.nbt;

public class NBTTagShort extends NBTBase.NBTPrimitive {
    public NBTTagShort(short data) {
        this.data = Short.valueOf(data);
    }

    public byte func_74732_a() {
        return 2;
    }
}

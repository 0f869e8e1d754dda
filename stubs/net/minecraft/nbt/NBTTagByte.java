/*
 * Stand-in for Minecraft's byte tag.
 */
package net.minecraft.nbt;

public class NBTTagByte extends NBTBase.NBTPrimitive {
    public NBTTagByte(byte data) {
        this.data = Byte.valueOf(data);
    }

    public byte func_74732_a() {
        return 1;
    }
}

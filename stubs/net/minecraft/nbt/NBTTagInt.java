/*
 * Stand-in for Minecraft's int tag.
 */
package net.minecraft.nbt;

public class NBTTagInt extends NBTBase.NBTPrimitive {
    public NBTTagInt(int data) {
        this.data = Integer.valueOf(data);
    }

    public byte func_74732_a() {
        return 3;
    }
}

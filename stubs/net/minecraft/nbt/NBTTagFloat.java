/*
 * Stand-in for Minecraft's float tag.
 */
package net.minecraft.nbt;

public class NBTTagFloat extends NBTBase.NBTPrimitive {
    public NBTTagFloat(float data) {
        this.data = Float.valueOf(data);
    }

    public byte func_74732_a() {
        return 5;
    }
}

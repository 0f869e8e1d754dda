/*
 * Stand-in for Minecraft's Entity: a position in a world and chunk, and everything it was loaded
 * with, which it writes back with its current position.
 */
package net.minecraft.entity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagDouble;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;

public abstract class Entity {
    public World field_70170_p;
    public double field_70165_t, field_70163_u, field_70161_v;
    public int field_70176_ah, field_70164_aj;
    public boolean field_70128_L;
    private NBTTagCompound loaded = new NBTTagCompound();

    public void func_70106_y() {
        field_70128_L = true;
    }

    public void func_70020_e(NBTTagCompound tag) {
        loaded = (NBTTagCompound)tag.func_74737_b();
        NBTTagList pos = tag.func_150295_c("Pos", 6);
        field_70165_t = pos.func_150309_d(0);
        field_70163_u = pos.func_150309_d(1);
        field_70161_v = pos.func_150309_d(2);
    }

    /**
     * Writes back every tag it was loaded with, updating only Pos; Minecraft's entities write the
     * fields they hold instead.
     */
    public void func_70109_d(NBTTagCompound tag) {
        NBTTagCompound copy = (NBTTagCompound)loaded.func_74737_b();
        Object[] names = copy.func_150296_c().toArray();
        for (int i = 0; i < names.length; i++)
            tag.func_74782_a((String)names[i], copy.func_74781_a((String)names[i]));
        NBTTagList pos = new NBTTagList();
        pos.func_74742_a(new NBTTagDouble(field_70165_t));
        pos.func_74742_a(new NBTTagDouble(field_70163_u));
        pos.func_74742_a(new NBTTagDouble(field_70161_v));
        tag.func_74782_a("Pos", pos);
    }
}

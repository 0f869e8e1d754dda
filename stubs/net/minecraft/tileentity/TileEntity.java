/*
 * Stand-in for Minecraft's TileEntity: a block's extra data at a position in a world. It keeps
 * everything it was loaded with and writes it back with its id and position.
 */
package net.minecraft.tileentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagInt;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.world.World;

public class TileEntity {
    private static Map field_145855_i = new HashMap();
    private static Map field_145853_j = new HashMap();
    public World field_145850_b;
    public int field_145851_c, field_145848_d, field_145849_e;
    private NBTTagCompound loaded = new NBTTagCompound();

    static {
        // Only these three ids are registered; the game registers many more, and an unregistered
        // id loads as null.
        func_145826_a(TileEntityChest.class, "Chest");
        func_145826_a(TileEntityFurnace.class, "Furnace");
        func_145826_a(TileEntitySign.class, "Sign");
    }

    public static void func_145826_a(Class tileEntityClass, String id) {
        field_145855_i.put(id, tileEntityClass);
        field_145853_j.put(tileEntityClass, id);
    }

    public World func_145831_w() {
        return field_145850_b;
    }

    public void func_145839_a(NBTTagCompound tag) {
        loaded = (NBTTagCompound)tag.func_74737_b();
        field_145851_c = tag.func_74762_e("x");
        field_145848_d = tag.func_74762_e("y");
        field_145849_e = tag.func_74762_e("z");
    }

    /**
     * Writes back every tag it was loaded with; the game's base class writes only the id and the
     * position.
     */
    public void func_145841_b(NBTTagCompound tag) {
        NBTTagCompound copy = (NBTTagCompound)loaded.func_74737_b();
        Object[] names = copy.func_150296_c().toArray();
        for (int i = 0; i < names.length; i++)
            tag.func_74782_a((String)names[i], copy.func_74781_a((String)names[i]));
        tag.func_74782_a("id", new NBTTagString((String)field_145853_j.get(getClass())));
        tag.func_74782_a("x", new NBTTagInt(field_145851_c));
        tag.func_74782_a("y", new NBTTagInt(field_145848_d));
        tag.func_74782_a("z", new NBTTagInt(field_145849_e));
    }

    public static TileEntity func_145827_c(NBTTagCompound tag) {
        Class tileEntityClass = (Class)field_145855_i.get(tag.func_74779_i("id"));
        if (tileEntityClass == null)
            return null;
        try {
            TileEntity tileEntity = (TileEntity)tileEntityClass.newInstance();
            tileEntity.func_145839_a(tag);
            return tileEntity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

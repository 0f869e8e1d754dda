/*
 * Stand-in for Minecraft's EntityList: entity classes by their saved id.
 */
package net.minecraft.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.passive.EntityPig;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntityList {
    public static Map field_75625_b = new HashMap();

    static {
        // Only Pig is mapped in this stub; Minecraft maps every entity id.
        field_75625_b.put("Pig", EntityPig.class);
    }

    public static Entity func_75615_a(NBTTagCompound tag, World world) {
        Class entityClass = (Class)field_75625_b.get(tag.func_74779_i("id"));
        if (entityClass == null)
            return null;
        try {
            Entity entity = (Entity)entityClass.newInstance();
            entity.field_70170_p = world;
            entity.func_70020_e(tag);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

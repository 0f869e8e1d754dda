/*
 * Stand-in for Minecraft's compound tag: named tags. The typed getters answer 0, "" or an empty
 * tag for a missing name, as the game's do.
 */
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class NBTTagCompound extends NBTBase {
    /**
     * Keeps insertion order, so tags are written in the order they were set; Minecraft's compound
     * keeps its tags in a HashMap.
     */
    private Map tagMap = new LinkedHashMap();

    public Set func_150296_c() {
        return tagMap.keySet();
    }

    public void func_74782_a(String name, NBTBase tag) {
        tagMap.put(name, tag);
    }

    public NBTBase func_74781_a(String name) {
        return (NBTBase)tagMap.get(name);
    }

    public byte func_74771_c(String name) {
        return (byte)func_74762_e(name);
    }

    public int func_74762_e(String name) {
        Object tag = tagMap.get(name);
        return tag instanceof NBTPrimitive ? (int)((NBTPrimitive)tag).func_150291_c() : 0;
    }

    public String func_74779_i(String name) {
        Object tag = tagMap.get(name);
        return tag instanceof NBTTagString ? ((NBTTagString)tag).func_150285_a_() : "";
    }

    public byte[] func_74770_j(String name) {
        Object tag = tagMap.get(name);
        return tag instanceof NBTTagByteArray ? ((NBTTagByteArray)tag).data : new byte[0];
    }

    public NBTTagCompound func_74775_l(String name) {
        Object tag = tagMap.get(name);
        return tag instanceof NBTTagCompound ? (NBTTagCompound)tag : new NBTTagCompound();
    }

    /**
     * The type argument is ignored; Minecraft answers an empty list when a non-empty stored list
     * holds another type.
     */
    public NBTTagList func_150295_c(String name, int type) {
        Object tag = tagMap.get(name);
        return tag instanceof NBTTagList ? (NBTTagList)tag : new NBTTagList();
    }

    public byte func_74732_a() {
        return 10;
    }

    public NBTBase func_74737_b() {
        NBTTagCompound copy = new NBTTagCompound();
        for (Iterator iter = tagMap.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry)iter.next();
            copy.tagMap.put(entry.getKey(), ((NBTBase)entry.getValue()).func_74737_b());
        }
        return copy;
    }

    void write(DataOutput out) throws IOException {
        for (Iterator iter = tagMap.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry)iter.next();
            NBTBase tag = (NBTBase)entry.getValue();
            out.writeByte(tag.func_74732_a());
            out.writeUTF((String)entry.getKey());
            tag.write(out);
        }
        out.writeByte(0);
    }

    void read(DataInput in) throws IOException {
        tagMap.clear();
        byte id;
        while ((id = in.readByte()) != 0) {
            String name = in.readUTF();
            NBTBase tag = create(id);
            tag.read(in);
            tagMap.put(name, tag);
        }
    }
}

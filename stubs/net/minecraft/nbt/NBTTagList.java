/*
 * Stand-in for Minecraft's list tag: tags of one type in order.
 */
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {
    private List tagList = new ArrayList();
    private byte tagType;

    public void func_74742_a(NBTBase tag) {
        // Adds any tag and takes its type; Minecraft drops tags unlike the list's type.
        tagType = tag.func_74732_a();
        tagList.add(tag);
    }

    public NBTBase func_74744_a(int index) {
        return (NBTBase)tagList.remove(index);
    }

    public int func_74745_c() {
        return tagList.size();
    }

    public NBTTagCompound func_150305_b(int index) {
        return (NBTTagCompound)tagList.get(index);
    }

    /**
     * Minecraft answers 0 for a bad index or type; this throws.
     */
    public double func_150309_d(int index) {
        return ((NBTTagDouble)tagList.get(index)).func_150286_g();
    }

    public byte func_74732_a() {
        return 9;
    }

    public NBTBase func_74737_b() {
        NBTTagList copy = new NBTTagList();
        copy.tagType = tagType;
        for (int i = 0; i < tagList.size(); i++)
            copy.tagList.add(((NBTBase)tagList.get(i)).func_74737_b());
        return copy;
    }

    void write(DataOutput out) throws IOException {
        out.writeByte(tagType);
        out.writeInt(tagList.size());
        for (int i = 0; i < tagList.size(); i++)
            ((NBTBase)tagList.get(i)).write(out);
    }

    void read(DataInput in) throws IOException {
        tagType = in.readByte();
        tagList.clear();
        for (int i = in.readInt(); i > 0; i--) {
            NBTBase tag = create(tagType);
            tag.read(in);
            tagList.add(tag);
        }
    }
}

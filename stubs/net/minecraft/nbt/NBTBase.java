/*
 * Stand-in for Minecraft's NBT tags: each tag has a type id, copies itself, and reads and writes
 * its payload in the game's binary format. NBTPrimitive is the base of the number tags.
 */
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class NBTBase {
    public abstract byte func_74732_a();

    public abstract NBTBase func_74737_b();

    abstract void write(DataOutput out) throws IOException;

    abstract void read(DataInput in) throws IOException;

    static NBTBase create(byte id) throws IOException {
        switch (id) {
            case 1: return new NBTTagByte((byte)0);
            case 2: return new NBTTagShort((short)0);
            case 3: return new NBTTagInt(0);
            case 4: return new NBTTagLong(0);
            case 5: return new NBTTagFloat(0);
            case 6: return new NBTTagDouble(0);
            case 7: return new NBTTagByteArray(null);
            case 8: return new NBTTagString("");
            case 9: return new NBTTagList();
            case 10: return new NBTTagCompound();
            case 11: return new NBTTagIntArray(null);
        }
        // Throws for an unknown id and has no case for 0; Minecraft answers null for unknown ids
        // and an end tag for 0.
        throw new IOException("unknown tag type " + id);
    }

    public abstract static class NBTPrimitive extends NBTBase {
        Number data;

        public long func_150291_c() {
            return data.longValue();
        }

        public double func_150286_g() {
            return data.doubleValue();
        }

        public NBTBase func_74737_b() {
            try {
                NBTPrimitive copy = (NBTPrimitive)create(func_74732_a());
                copy.data = data;
                return copy;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        void write(DataOutput out) throws IOException {
            switch (func_74732_a()) {
                case 1: out.writeByte(data.byteValue()); break;
                case 2: out.writeShort(data.shortValue()); break;
                case 3: out.writeInt(data.intValue()); break;
                case 4: out.writeLong(data.longValue()); break;
                case 5: out.writeFloat(data.floatValue()); break;
                default: out.writeDouble(data.doubleValue());
            }
        }

        void read(DataInput in) throws IOException {
            switch (func_74732_a()) {
                case 1: data = Byte.valueOf(in.readByte()); break;
                case 2: data = Short.valueOf(in.readShort()); break;
                case 3: data = Integer.valueOf(in.readInt()); break;
                case 4: data = Long.valueOf(in.readLong()); break;
                case 5: data = Float.valueOf(in.readFloat()); break;
                default: data = Double.valueOf(in.readDouble());
            }
        }
    }
}

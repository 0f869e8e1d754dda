/*
 * Stand-in for Minecraft's player: the one who types at the stand-in game, and is shown chat on
 * standard output.
 */
package net.minecraft.entity.player;

import net.minecraft.command.ICommandSender;
import net.minecraft.util.IChatComponent;

public class EntityPlayer implements ICommandSender {
    public void func_145747_a(IChatComponent message) {
        System.out.println(message.func_150260_c());
    }
}

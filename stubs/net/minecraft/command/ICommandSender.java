/*
 * Stand-in for Minecraft's ICommandSender: whoever runs a command and is told its answers.
 */
package net.minecraft.command;

import net.minecraft.util.IChatComponent;

public interface ICommandSender {
    void func_145747_a(IChatComponent message);
}

/*
 * Stand-in for Minecraft's CommandBase, the base of the game's commands.
 */
package net.minecraft.command;

public abstract class CommandBase implements ICommand {
}

/*
 * Stand-in for Minecraft's CommandException; the server shows its message to the sender.
 */
package net.minecraft.command;

public class CommandException extends RuntimeException {
    public CommandException(String message, Object... objects) {
        super(message);
    }
}

/*
 * The root command /sampler. It picks the subcommand named by args[0] and runs it when its
 * arguments are valid and the sender may use it; otherwise the sender is shown the usage.
 */
package sampler.command;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Subcommands are listed in the order the usage shows them. If two shared a name, the lookup below
 * would pick the later one, because it keeps the last match instead of stopping at the first.
 */
public class CommandContext extends CommandBase {
    private final BaseCommand commands[] = {
        new StartCommand(), new StopCommand(), new SampleIntervalCommand(), new ReportCommand(), new FindCommand(), new TesrCommand()
    };

    public String func_71517_b() {
        return "sampler";
    }

    public String func_71518_a(ICommandSender sender) {
        // The usage reads /sampler <a|b|...>, built from each subcommand's name, with a bar before
        // every name but the first.
        StringBuilder usage = new StringBuilder("/sampler <");
        for (int i = 0; i < commands.length; i++)
            usage.append(i == 0 ? "" : "|").append(commands[i].getName());
        return usage.append(">").toString();
    }

    public void func_71515_b(ICommandSender sender, String args[]) {
        BaseCommand command = null;
        // With no arguments the loop does not run, so an empty call gets the same usage error as
        // an unknown name. Names match ignoring case.
        for (int i = 0; i < commands.length && args.length > 0; i++)
            if (commands[i].getName().equalsIgnoreCase(args[0]))
                command = commands[i];
        if (command == null)
            throw new CommandException("Usage: " + func_71518_a(sender), new Object[0]);
        if (!command.isValidArgs(args))
            throw new CommandException(("Usage: /sampler " + command.getName() + " " + command.getUsage()).trim(), new Object[0]);
        // The player check comes after argument validation, so a console sender with bad arguments
        // sees the usage, not the player-only message.
        if (command.isPlayerOnly() && !(sender instanceof EntityPlayer))
            throw new CommandException("/sampler " + command.getName() + " can only be used by a player.", new Object[0]);
        command.execute(this, sender, args);
    }
}

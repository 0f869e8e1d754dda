/*
 * A subcommand of /sampler, with the helpers the subcommands share. Arguments arrive with the
 * subcommand's name in args[0]; a token starting with -- is a flag, written --name or --name=value
 * and compared lowercased.
 */
package sampler.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;

public abstract class BaseCommand {

    public abstract String getName();

    public String getUsage() {
        return "";
    }

    public abstract boolean isValidArgs(String args[]);

    public boolean isPlayerOnly() {
        return true;
    }

    public abstract void execute(CommandContext context, ICommandSender sender, String args[]);

    /**
     * True when the tokens that are no flags, args[0] included, number from min to max, and every
     * flag is one of the given lowercase names.
     */
    protected static boolean checkArgs(String args[], int min, int max, String... flags) {
        int positional = 0;
        for (int i = 0; i < args.length; i++) {
            if (!args[i].startsWith("--"))
                positional++;
            else if (!Arrays.asList(flags).contains(flagName(args[i])))
                return false;
        }
        return positional >= min && positional <= max;
    }

    /**
     * Maps each flag's lowercase name to its value, or to null when it has none.
     */
    protected static Map parseFlags(String args[]) {
        Map flags = new HashMap();
        for (int i = 0; i < args.length; i++) {
            if (args[i].startsWith("--")) {
                int equals = args[i].indexOf('=');
                flags.put(flagName(args[i]), equals < 0 ? null : args[i].substring(equals + 1));
            }
        }
        return flags;
    }

    private static String flagName(String arg) {
        int equals = arg.indexOf('=');
        return (equals < 0 ? arg.substring(2) : arg.substring(2, equals)).toLowerCase(Locale.ENGLISH);
    }

    protected static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new CommandException("'" + s + "' is not a valid number.", new Object[0]);
        }
    }

    protected static void reply(ICommandSender sender, String text) {
        sender.func_145747_a(new ChatComponentText(text));
    }
}

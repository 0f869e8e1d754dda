/*
 * Starts the sampler by hand. It refuses while the spike trigger holds it, and clears earlier
 * samples unless the noclear flag is given.
 */
package sampler.command;

import java.util.Map;

import net.minecraft.command.ICommandSender;

import sampler.SamplerCore;

public final class StartCommand extends BaseCommand
{

    @Override
    public final String getName()
    {
        return "start";
    }


    @Override
    public final String getUsage()
    {
        return "[--noClear]";
    }


    @Override
    public final boolean isValidArgs(String args[])
    {
        return checkArgs(args, 1, 1, "noclear");
    }


    @Override
    public final void execute(CommandContext context, ICommandSender sender, String args[])
    {
        Map map = parseFlags(args);
        // A trigger-driven run must be ended with stop, which deactivates the trigger, before a
        // manual start is allowed.
        if(SpikeTrigger.isActive())
        {
            reply(sender, "The sampler is in use by a trigger, use stop to disable it first.");
        } else
        if(!SamplerCore.sampler.start(!map.containsKey("noclear")))
        {
            // A failed start is explained by asking isRunning, which separates a running sampler
            // from other causes.
            if(SamplerCore.sampler.isRunning())
            {
                reply(sender, "The sampler is already running.");
            } else
            {
                reply(sender, "The sampler can't be started.");
            }
        } else
        {
            reply(sender, "The sampler has been started.");
            return;
        }
    }
}

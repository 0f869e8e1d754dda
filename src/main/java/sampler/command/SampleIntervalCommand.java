/*
 * Shows the sampler's interval, or sets the interval and halfInterval when one value is given and
 * the sampler's state is 0.
 */
package sampler.command;

import net.minecraft.command.ICommandSender;

import sampler.SamplerCore;
import sampler.sampling.Sampler;

public final class SampleIntervalCommand extends BaseCommand
{

    @Override
    public final String getName()
    {
        return "sampleinterval";
    }


    @Override
    public final String getUsage()
    {
        return "[<\265s>]";
    }


    @Override
    public final boolean isValidArgs(String args[])
    {
        // args[0] is the subcommand name, so length 1 means show and length 2 means set.
        if(args.length != 1 && args.length != 2)
        {
            return false;
        } else
        {
            return true;
        }
    }


    @Override
    public final void execute(CommandContext context, ICommandSender sender, String args[])
    {
        if(args.length == 1)
        {
            reply(sender, (new StringBuilder()).append("The sampling interval is ").append(SamplerCore.sampler.interval).append(" \265s.").toString());
            return;
        }
        int interval = parseInt(args[1]);
        Sampler sampler = SamplerCore.sampler;
        boolean updated;
        // The interval can only be changed while the sampler is idle.
        if(sampler.state.get() != 0)
        {
            updated = false;
        } else
        {
            // halfInterval uses integer division: 1000 gives 500 and 999 gives 499.
            sampler.interval = interval;
            sampler.halfInterval = interval / 2;
            updated = true;
        }
        if(!updated)
        {
            reply(sender, "The sampler is busy.");
        } else
        {
            // This message is reached only when the state was 0 and both fields were written.
            reply(sender, (new StringBuilder()).append("The sampling interval has been set to ").append(interval).append(" \265s.").toString());
            return;
        }
    }
}

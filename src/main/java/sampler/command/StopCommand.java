/*
 * Stops the sampler and also deactivates the spike trigger if one is active.
 */
package sampler.command;

import net.minecraft.command.ICommandSender;

import sampler.SamplerCore;

public final class StopCommand extends BaseCommand
{

    @Override
    public final String getName()
    {
        return "stop";
    }

    @Override
    public final boolean isValidArgs(String args[])
    {
        if(args.length == 1)
        {
            return true;
        } else
        {
            return false;
        }
    }


    @Override
    public final void execute(CommandContext context, ICommandSender sender, String args[])
    {
        // The trigger is deactivated first, so it has no chance to restart the sampler once stop
        // returns.
        if(SpikeTrigger.isActive())
        {
            SpikeTrigger.deactivate();
            reply(sender, "The spike trigger has been deactivated.");
        }
        // stop returns false when nothing was running, and that is reported even after a trigger
        // was deactivated.
        if(SamplerCore.sampler.stop())
        {
            reply(sender, "The sampler has been stopped.");
        } else
        {
        	reply(sender, "The sampler is not running.");
        }
    }
}

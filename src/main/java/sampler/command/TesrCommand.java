/*
 * Handles the "tesr" subcommand, which gives info, shows or hides a TesrOverlay. A single shared
 * instance is kept in the overlay field between calls.
 */
package sampler.command;

import java.util.Locale;

import net.minecraft.command.ICommandSender;

public final class TesrCommand extends BaseCommand
{

    @Override
    public final String getName()
    {
        return "tesr";
    }


    @Override
    public final String getUsage()
    {
        return "info|show|hide";
    }


    @Override
    public final boolean isPlayerOnly()
    {
        return false;
    }


    @Override
    public final boolean isValidArgs(String args[])
    {
        if(args.length != 2)
        {
            return false;
        }
        String action;
        // Case is ignored by lowercasing with Locale.ENGLISH, so the match does not depend on the
        // default locale.
        if(!(action = args[1].toLowerCase(Locale.ENGLISH)).equals("info") && !action.equals("show") && !action.equals("hide"))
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
        String action;
        if((action = args[1].toLowerCase(Locale.ENGLISH)).equals("info"))
        {
            // info does not touch the overlay field, so it works whether or not an overlay is
            // shown.
            TesrOverlay.info(sender);
        } else
        if(action.equals("show") && overlay == null)
        {
            (overlay = new TesrOverlay()).show(sender);
        } else
        if(action.equals("hide") && overlay != null)
        {
            overlay.hide(sender);
            overlay = null;
        }
    }

    /**
     * Holds the shown TesrOverlay or null; show while one exists and hide while none exists do
     * nothing at all.
     */
    private static TesrOverlay overlay;
}

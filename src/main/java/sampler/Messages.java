/*
 * Chat lines from worker threads, which must not touch the game: each is queued for its side and
 * sent on that side's next tick.
 */
package sampler;

import cpw.mods.fml.relauncher.Side;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;

public final class Messages {
    private static final Queue serverQueue = new ConcurrentLinkedQueue();
    private static final Queue clientQueue = new ConcurrentLinkedQueue();

    public static void send(ICommandSender sender, String text, Side side) {
        (side == Side.CLIENT ? clientQueue : serverQueue).add(new Object[] {sender, text});
    }

    static void deliver(Side side) {
        Queue queue = side == Side.CLIENT ? clientQueue : serverQueue;
        Object[] message;
        while ((message = (Object[])queue.poll()) != null)
            ((ICommandSender)message[0]).func_145747_a(new ChatComponentText((String)message[1]));
    }
}

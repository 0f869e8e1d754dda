/*
 * The rules that the subcommands rest on: how /sampler picks and refuses a subcommand, how
 * arguments and flags are read, and find's --filter path language.
 */
package sampler.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.launchwrapper.Launch;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagFloat;
import net.minecraft.nbt.NBTTagInt;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.IChatComponent;

import org.junit.BeforeClass;
import org.junit.Test;

public class CommandTest {

    @BeforeClass
    public static void launch() throws Exception {
        // Launch's blackboard gets an empty map once, before any test builds a CommandContext.
        Launch.blackboard = new HashMap();
        Launch.liftReflectionFilter();
    }

    /**
     * Runs the root command as a console whose chat callback fails the test, so any reply counts
     * as a failure. Returns the CommandException message, or null if nothing was thrown.
     */
    private static String refusal(String... args) {
        ICommandSender console = new ICommandSender() {
            public void func_145747_a(IChatComponent message) {
                fail(message.func_150260_c());
            }
        };
        try {
            new CommandContext().func_71515_b(console, args);
        } catch (CommandException e) {
            return e.getMessage();
        }
        return null;
    }

    @Test
    public void rootCommandRefusals() {
        // Both no arguments and an unknown name give the root usage.
        assertEquals("Usage: /sampler <start|stop|sampleinterval|report|find|tesr>", refusal());
        assertEquals("Usage: /sampler <start|stop|sampleinterval|report|find|tesr>", refusal("nosuch"));
        assertEquals("Usage: /sampler report <filename> [--download]", refusal("report"));
        // The upper-case TESR still reaches tesr, so subcommand names match regardless of case. A
        // bad action then gives tesr's own usage.
        assertEquals("Usage: /sampler tesr info|show|hide", refusal("TESR", "bogus"));
        // stop is refused to the console, which is not a player.
        assertEquals("/sampler stop can only be used by a player.", refusal("stop"));
    }

    @Test
    public void argumentsAndFlags() {
        // Three words are not flags, counting the subcommand name: find, a.B and 0. The flag names
        // are read in lower case.
        String args[] = {"find", "a.B", "--countOnly", "--META=3", "--filter=x=y", "0"};
        assertTrue(BaseCommand.checkArgs(args, 2, 3, "countonly", "meta", "filter"));
        // A maximum of two rejects the three plain words.
        assertFalse(BaseCommand.checkArgs(args, 2, 2, "countonly", "meta", "filter"));
        // A flag missing from the allowed list, here filter, makes the check fail.
        assertFalse(BaseCommand.checkArgs(args, 2, 3, "countonly", "meta"));
        Map flags = BaseCommand.parseFlags(args);
        assertEquals(3, flags.size());
        // A flag with no "=" is present but maps to null.
        assertTrue(flags.containsKey("countonly") && flags.get("countonly") == null);
        assertEquals("3", flags.get("meta"));
        // Only the first "=" splits a flag, so the value keeps "x=y".
        assertEquals("x=y", flags.get("filter"));
        assertEquals(-12, BaseCommand.parseInt("-12"));
        try {
            // Trailing letters make parseInt throw a CommandException that quotes the text.
            BaseCommand.parseInt("12a");
            fail();
        } catch (CommandException e) {
            assertEquals("'12a' is not a valid number.", e.getMessage());
        }
    }

    @Test
    public void filterPathLanguage() {
        // The tag has a string, a key with a real dot in it, and a list of two compounds: id 264
        // with Health 0.0, and id 265 with Health 2.5.
        NBTTagCompound chest = new NBTTagCompound();
        chest.func_74782_a("CustomName", new NBTTagString("Ender Chest"));
        chest.func_74782_a("a.b", new NBTTagInt(7));
        NBTTagList items = new NBTTagList();
        for (int i = 0; i < 2; i++) {
            NBTTagCompound item = new NBTTagCompound();
            item.func_74782_a("id", new NBTTagInt(264 + i));
            item.func_74782_a("Health", new NBTTagFloat(2.5F * i));
            items.func_74742_a(item);
        }
        chest.func_74782_a("Items", items);
        // A bare path needs only presence. "*Chest" matches by ending and "*" matches any value. A
        // backslash makes a dot literal, in keys and in values alike, and [*] lets any list
        // element match.
        String matching[] = {"CustomName", "CustomName=Ender Chest", "CustomName=*Chest", "CustomName=*", "a\\.b=7", "Items[0].id=264", "Items[*].id=265", "Items[1]", "Items[*].Health=2\\.5", "Items[*].id"};
        for (int i = 0; i < matching.length; i++)
            assertTrue(matching[i], FindCommand.matchesNbtPath(chest, matching[i]));
        // Values must match whole: "Chest" does not match "Ender Chest", and 2 does not match 2.5.
        // Index 2 is past the list's end, and comparing the list itself with a value fails rather
        // than throws.
        String failing[] = {"Name", "CustomName=Chest", "CustomName=*Box", "a\\.b=8", "Items[2]", "Items[0].id=265", "Items[*].Health=2", "Items[*].id=x", "Items=1"};
        for (int i = 0; i < failing.length; i++)
            assertFalse(failing[i], FindCommand.matchesNbtPath(chest, failing[i]));
        // Each path asks for a step that its tag type cannot take: a key on a list, an index on a
        // string, or a key past an int. Each must throw a message that starts with "expected".
        String malformed[] = {"Items.id", "CustomName[0]", "Items[*].id.x"};
        for (int i = 0; i < malformed.length; i++) {
            try {
                FindCommand.matchesNbtPath(chest, malformed[i]);
                fail(malformed[i]);
            } catch (CommandException e) {
                assertTrue(e.getMessage().startsWith("expected"));
            }
        }
    }
}

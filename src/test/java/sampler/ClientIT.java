/*
 * /sampler tesr on a client with its integrated server, and a client report's memory samples.
 */
package sampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * Runs one client-side game and drives it from its console: TESR info, show and hide, a find that
 * clears chests while the overlay shows, a usage refusal, and a memory report read back from disk.
 */
public class ClientIT {
    private static final String CHESTS = "  net.minecraft.tileentity.TileEntityChest: 5", SIGNS = "  net.minecraft.tileentity.TileEntitySign: 2";

    @Test
    public void tesrOverlayAndMemorySamples() throws Exception {
        try (GameProcess game = new GameProcess("client")) {
            assertEquals(Arrays.asList("Tile entities with special renderers: [net.minecraft.tileentity.TileEntityChest: 5, net.minecraft.tileentity.TileEntitySign: 2]", "Frame:"), game.type("/sampler tesr info", "Frame:"));
            game.type("/sampler tesr show", "Frame:");
            // The overlay prints one indented line per class, and await returns everything up to
            // the sign line, so the chest line must be the only line before it.
            assertEquals(Arrays.asList(CHESTS, SIGNS), game.await("  .*Sign: 2", 5));
            game.type("/sampler find net.minecraft.tileentity.TileEntityChest --clear --countOnly", "Frame:");
            // With the chests cleared, the overlay lists only signs.
            assertEquals(Arrays.asList(SIGNS), game.await("  .*Sign: 2", 5));
            assertEquals(Arrays.asList("The TESR overlay is hidden.", "Frame:"), game.type("/sampler tesr hide", "Frame:"));
            assertEquals(Arrays.asList("Usage: /sampler tesr info|show|hide", "Frame:"), game.type("/sampler tesr bogus", "Frame:"));
            game.type("/sampler report memory", "Generating report .*");
            game.await("Report generated at .*", 150);
            double memory[][] = GameProcess.readSamples(GameProcess.readReport(new File(game.gameDir, "sampler/memory.srp")));
            // Reads index 2047 of the used, total and max rows: used must be positive, and each
            // later row at least the one before it.
            assertTrue(memory[2][2047] > 0 && memory[3][2047] >= memory[2][2047] && memory[4][2047] >= memory[3][2047]);
        }
    }
}

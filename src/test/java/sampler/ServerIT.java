/*
 * The commands a player types at a dedicated server: start, stop, sampleinterval, find in loaded
 * worlds and in the save's region files, and the refusals, on the generated save.
 */
package sampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Shares one dedicated server among all tests, started once before them and destroyed after them.
 * Because the methods may run in any order, a test that changes a setting puts it back, and the
 * test that deletes things runs its own server. Commands go through GameProcess.type, and find
 * waits for either the Found summary or a refusal line, so every answer ends at a known line. The
 * expected counts come from the generated save: six chests (five in dim 0 and one in dim -1), four
 * pigs and 8192 stone blocks.
 */
public class ServerIT {
    private static final String CHEST = "net.minecraft.tileentity.TileEntityChest";
    private static GameProcess game;

    @BeforeClass
    public static void start() throws Exception {
        game = new GameProcess("server");
    }

    @AfterClass
    public static void stop() {
        game.close();
    }

    private static List find(String args) throws Exception {
        // The stop pattern also ends on refusal words, so a refused query returns just that one
        // line instead of timing out.
        return game.type("/sampler find " + args, "Found .*|.*(unavailable|Can't|isn't|can't|unsupported|Usage).*");
    }

    @Test
    public void startsOnAGeneratedSaveAndShowsUsage() throws Exception {
        // The dim -1 region file shows that a save was generated before the commands run.
        assertTrue(new File(game.gameDir, "world/DIM-1/region/r.-1.-1.mca").isFile());
        // With ".*" as the stop pattern, type returns only the next line printed.
        assertEquals(Arrays.asList("The sampling interval is 10000 \u00b5s."), game.type("/sampler sampleinterval", ".*"));
        assertEquals(Arrays.asList("Usage: /sampler <start|stop|sampleinterval|report|find|tesr>"), game.type("/sampler nosuch", ".*"));
        assertEquals(Arrays.asList("Usage: /sampler stop"), game.type("/sampler stop extra", ".*"));
        assertEquals(Arrays.asList("Usage: /sampler start [--noClear]"), game.type("/sampler start --bogus", ".*"));
    }

    @Test
    public void startStopAndInterval() throws Exception {
        game.type("/sampler start", "The sampler has been started.");
        game.type("/sampler start", "The sampler is already running.");
        // While the sampler runs, changing the interval and making a report are both refused.
        game.type("/sampler sampleinterval 5000", "The sampler is busy.");
        game.type("/sampler report busy", "The sampler is already running.");
        game.type("/sampler stop", "The sampler has been stopped.");
        game.type("/sampler stop", "The sampler is not running.");
        game.type("/sampler sampleinterval 5000", "The sampling interval has been set to 5000 \u00b5s.");
        game.type("/sampler sampleinterval", "The sampling interval is 5000 \u00b5s.");
        game.type("/sampler sampleinterval abc", "'abc' is not a valid number.");
        // Puts the default back, because the other tests share this server and one of them expects
        // 10000 µs.
        game.type("/sampler sampleinterval 10000", ".*");
    }

    @Test
    public void reportRefusals() throws Exception {
        // This server has no sampler.uploadUrl property, so --download is refused.
        game.type("/sampler report up --download", "The download feature is unavailable.");
        // A directory at the target path makes the report file unwritable.
        new File(game.gameDir, "sampler/folder.srp").mkdirs();
        game.type("/sampler report folder", "The file folder can't be written.");
        // The refused download created no file.
        assertFalse(new File(game.gameDir, "sampler/up.srp").exists());
    }

    @Test
    public void findInLoadedWorlds() throws Exception {
        List chests = find(CHEST);
        // Six match lines plus the summary line.
        assertEquals(7, chests.size());
        assertTrue(chests.contains("dim 0: -4/4/-6: " + CHEST));
        assertTrue(chests.contains("dim -1: 1/4/1: " + CHEST));
        assertEquals("Found 6 matches.", chests.get(6));
        assertEquals("Using class " + CHEST + ".", find("*TileEntityChest").get(0));
        // A trailing number limits the search to that dimension id.
        assertEquals(Arrays.asList("dim -1: 1/4/1: " + CHEST, "Found 1 match."), find(CHEST + " -1"));
        // An id with no loaded world is refused rather than giving zero matches.
        assertEquals(Arrays.asList("The specified dimension id 7 is unavailable."), find(CHEST + " 7"));
        // The base TileEntity class with --ticking finds 11, so the summary is the twelfth line.
        assertEquals("Found 11 matches.", find("net.minecraft.tileentity.TileEntity --ticking").get(11));
        assertEquals(Arrays.asList("Found 4 matches."), find("net.minecraft.entity.passive.EntityPig --countOnly"));
        // With --chunkCounts each line is one chunk's count, and the first three are checked in
        // order, so the output order matters.
        assertEquals(Arrays.asList("Dim 0, chunk 0 / 0: 5", "Dim -1, chunk 0 / 0: 2", "Dim 0, chunk -1 / -1: 2"), find("net.minecraft.tileentity.TileEntity --chunkCounts").subList(0, 3));
        // For a Block class the count is of block positions: 8192 stone here.
        assertEquals(Arrays.asList("Found 8192 matches."), find("net.minecraft.block.BlockStone --countOnly"));
        // --meta=3 limits blocks to that metadata, which is printed after the @.
        assertEquals("dim 0: 5/4/3: net.minecraft.block.BlockChest@3", find("net.minecraft.block.BlockChest --meta=3").get(0));
        assertEquals("Found 3 matches.", find(CHEST + " --filter=CustomName").get(3));
        // The --filter forms tested here are a key alone, an indexed list element, [*] for any
        // element, and a value with a leading *.
        assertEquals("dim 0: 2/4/3: " + CHEST, find(CHEST + " --filter=Items[0].id=264").get(0));
        assertEquals("dim 0: 5/4/3: " + CHEST, find(CHEST + " --filter=Items[*].Count=64").get(0));
        assertEquals("Found 2 matches.", find(CHEST + " --filter=CustomName=*Loot").get(2));
        assertEquals(Arrays.asList("Can't find class matching no.Such."), find("no.Such"));
        assertEquals(Arrays.asList("The class java.lang.String isn't of a supported type."), find("java.lang.String"));
        assertEquals(Arrays.asList("The options --countOnly and --chunkCounts can't be used at the same time."), find(CHEST + " --countOnly --chunkCounts"));
        assertEquals(Arrays.asList("--ticking is unsupported for Block classes."), find("net.minecraft.block.BlockStone --ticking"));
    }

    @Test
    public void findUnloadedCountsAsLoaded() throws Exception {
        String queries[] = {CHEST, "net.minecraft.tileentity.TileEntity -1", "net.minecraft.entity.passive.EntityPig", "net.minecraft.block.BlockChest --meta=2", CHEST + " --filter=Items[*].id=4"};
        for (int i = 0; i < queries.length; i++) {
            List loaded = find(queries[i] + " --countOnly");
            // For each kind of query (tile entities, a dimension, entities, blocks with meta, a
            // filter), reading region files with --unloaded must give the same answer as searching
            // loaded chunks.
            assertEquals(loaded, find(queries[i] + " --countOnly --unloaded"));
        }
        List chunks = find("net.minecraft.tileentity.TileEntity --chunkCounts --unloaded");
        // Indices 0, 1 and 5: the summary sits sixth, after five chunk lines.
        assertEquals(Arrays.asList("Dim 0, chunk 0 / 0: 5", "Dim -1, chunk 0 / 0: 2", "Found 11 matches."), Arrays.asList(chunks.get(0), chunks.get(1), chunks.get(5)));
        List pigs = find("net.minecraft.entity.passive.EntityPig --unloaded");
        // Entity positions print as doubles, unlike the integer positions of blocks and tile
        // entities.
        assertTrue(pigs.contains("dim 0: -4.5/4.0/7.5: net.minecraft.entity.passive.EntityPig"));
    }

    @Test
    public void findClear() throws Exception {
        // --clear removes what it finds, so it runs on a separate server to keep the shared
        // server's counts intact for the other tests.
        try (GameProcess other = new GameProcess("server")) {
            other.type("/sampler find " + CHEST + " 0 --clear --countOnly", "Found 5 matches.");
            other.type("/sampler find net.minecraft.entity.passive.EntityPig --clear --countOnly", "Found 4 matches.");
            // Clearing the 4096 stone blocks of dim -1 leaves 8192 - 4096 = 4096, which the last
            // line checks.
            other.type("/sampler find net.minecraft.block.BlockStone -1 --clear --countOnly", "Found 4096 matches.");
            // After the five dim 0 chests are cleared, only the dim -1 chest remains.
            assertEquals(Arrays.asList("dim -1: 1/4/1: " + CHEST, "Found 1 match."), other.type("/sampler find " + CHEST, "Found.*"));
            // No chest block of dim 0 is found either; only the dim -1 block, with meta 2,
            // remains.
            assertEquals(Arrays.asList("dim -1: 1/4/1: net.minecraft.block.BlockChest@2", "Found 1 match."), other.type("/sampler find net.minecraft.block.BlockChest", "Found.*"));
            // All four pigs were cleared.
            other.type("/sampler find net.minecraft.entity.passive.EntityPig", "Found 0 matches.");
            other.type("/sampler find net.minecraft.block.BlockStone --countOnly", "Found 4096 matches.");
        }
    }
}

/*
 * Drives the plug-in through console lines in player mode with the generator limit lowered from 3
 * to 2. It checks placement up to the limit, collection by the owner only, removal on a stale
 * click or on a break, and the listing command. It also checks that a restart saves each player's
 * generators and loads them back. All tests share one server and one data folder.
 */
package fr.alvavel.oremachine;

import static org.junit.jupiter.api.Assertions.*;

import fr.alvavel.oremachine.data.PlayerData;
import fr.alvavel.oremachine.machine.Generator;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** use-faction: false. Each test has its own players and blocks. */
class PlayerModeTest {
    @TempDir
    static Path root;
    static Console console;

    @BeforeAll
    static void start() throws Exception {
        console = new Console(root, "generator-count: 3", "generator-count: 2");
    }

    @Test
    void placeMakesGeneratorsOfOresUpToTheLimit() {
        assertTrue(console.run("alice place 1 64 1 DIAMOND_ORE").contains("You placed a DIAMOND generator."));
        // STONE is not an ore and makes no generator, so alice has one generator before COAL_ORE
        // brings her to two.
        console.run("alice place 2 64 1 STONE", "alice place 3 64 1 COAL_ORE");
        assertTrue(console.run("alice place 4 64 1 GOLD_ORE").contains("more than 2 generators"));
        // The over-limit placement was cancelled, so the server put back the block's earlier type,
        // AIR.
        assertEquals(Material.AIR, Bukkit.getWorld("world").getBlockAt(4, 64, 1).getType());
        assertEquals(2, PlayerData.getPlayerData("alice").getGenerators().size());
    }

    @Test
    void onlyTheOwnerCollectsWholePeriodsAndTheRestCarriesOver() {
        console.run("bob place 1 64 2 IRON_ORE");
        Generator generator = console.generator(1, 64, 2);
        // The numbers below imply a 60 000 ms period: two periods are paid and 30 000 ms stay
        // pending.
        long start = System.currentTimeMillis() - 150_000;
        generator.timeStamp = start;
        console.run("carol click 1 64 2");
        // carol is not the owner, so the timestamp is untouched.
        assertEquals(start, generator.timeStamp);
        assertTrue(console.run("carol inventory").contains("{}"));
        assertTrue(console.run("bob click 1 64 2").contains("You collected 2 IRON."));
        assertTrue(console.run("bob inventory").contains("{IRON_ORE=2}"));
        assertEquals(start + 120_000, generator.timeStamp);
    }

    @Test
    void clickRemovesAGeneratorWhoseOreIsGone() {
        console.run("dave place 1 64 3 GOLD_ORE");
        // Replacing the ore makes isValid false, so the next click destroys the generator instead
        // of collecting.
        Bukkit.getWorld("world").getBlockAt(1, 64, 3).setType(Material.STONE);
        console.run("dave click 1 64 3");
        assertTrue(PlayerData.getPlayerData("dave").getGenerators().isEmpty());
    }

    @Test
    void breakRemovesTheGenerator() {
        console.run("erin place 1 64 4 COAL_ORE");
        assertTrue(console.run("erin break 1 64 4").contains("You broke a COAL generator."));
        assertTrue(console.run("erin /generator").contains("No generator yet."));
    }

    @Test
    void commandListsOwnOrAnotherPlayersGenerators() {
        // The negative z is checked later in the listing as a whole-block coordinate.
        console.run("frank place 5 70 -3 EMERALD_ORE");
        String own = console.run("frank /generator");
        assertTrue(own.contains("---- Generators ----") && own.contains("1. EMERALD at 5 70 -3"));
        String other = console.run("frank /generator nobody");
        assertTrue(other.contains("Generators of nobody") && other.contains("None to list."));
    }

    @Test
    void stopSavesAndTheNextStartLoads() throws Exception {
        console.run("gina place 1 64 6 EMERALD_ORE");
        long timeStamp = console.generator(1, 64, 6).timeStamp;
        // Clearing playerDatas forces the next start to read gina's file from disk.
        console.restart(PlayerData.class, "playerDatas");
        assertTrue(Files.exists(root.resolve("plugins/OreMachine/data/player-data/gina")));
        assertEquals(timeStamp, console.generator(1, 64, 6).timeStamp);
        assertTrue(console.run("gina /generator").contains("1. EMERALD at 1 64 6"));
        // The loaded timestamp is the placement time, so collecting right after the restart gives
        // 0, and the message is still sent.
        assertTrue(console.run("gina click 1 64 6").contains("You collected 0 EMERALD."));
    }
}

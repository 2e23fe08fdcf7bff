/*
 * Drives the plug-in through console lines with use-faction switched on and the generator limit
 * lowered from 3 to 2. It checks that generators count against the placer's faction and that the
 * listing command shows a faction's generators. It also checks that only members can collect while
 * anyone can break, and that faction files survive a restart while files of missing factions are
 * skipped. All tests share one server and one data folder.
 */
package fr.alvavel.oremachine;

import static org.junit.jupiter.api.Assertions.*;

import com.massivecraft.factions.Factions;

import fr.alvavel.oremachine.data.FactionData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** use-faction: true, with the Factions stand-in. Each test has its own factions. */
class FactionModeTest {
    @TempDir
    static Path root;
    static Console console;

    @BeforeAll
    static void start() throws Exception {
        // Replacements come in pairs, old line then new line. carol joins Blue, a faction that
        // never gets a generator.
        console = new Console(root, "use-faction: false", "use-faction: true", "generator-count: 3", "generator-count: 2");
        console.run("carol faction Blue");
    }

    static FactionData data(String tag) {
        return FactionData.getFactionData(Factions.getInstance().getByTag(tag));
    }

    @Test
    void generatorsBelongToThePlacersFactionAndCountThere() {
        // alice and bob are both in Red, so their two placements reach the faction's limit of two.
        console.run("alice faction Red", "bob faction Red", "alice place 1 64 1 DIAMOND_ORE", "bob place 2 64 1 COAL_ORE");
        assertSame(data("Red"), console.generator(1, 64, 1).getFactionData());
        assertTrue(console.run("alice place 3 64 1 GOLD_ORE").contains("more than 2 generators"));
    }

    @Test
    void commandListsTheFactionsGenerators() {
        console.run("dan faction Green", "eve faction Green", "dan place 1 64 2 IRON_ORE");
        assertTrue(console.run("eve /generator").contains("1. IRON at 1 64 2"));
        String other = console.run("carol /generator Green");
        assertTrue(other.contains("Generators of Green") && other.contains("1. IRON at 1 64 2"));
        assertTrue(console.run("carol /generator Blue").contains("None to list."));
        assertTrue(console.run("carol /generator Nope").contains("No faction has that name."));
    }

    @Test
    void aMemberCollectsAndAnyoneBreaks() {
        console.run("fay faction Yellow", "gus faction Yellow", "fay place 1 64 3 GOLD_ORE");
        // Moves the timestamp back one minute so a member has ore to collect, as the assertion on
        // gus expects.
        console.generator(1, 64, 3).timeStamp -= 60_000;
        // carol is in Blue, so ownerOf gives Blue's data, onClick refuses her and her inventory
        // stays empty.
        assertTrue(console.run("carol click 1 64 3", "carol inventory").contains("{}"));
        assertTrue(console.run("gus click 1 64 3", "gus inventory").contains("{GOLD_ORE=1}"));
        // Breaking has no owner check, so carol's break removes Yellow's generator.
        console.run("carol break 1 64 3");
        assertTrue(data("Yellow").getGenerators().isEmpty());
    }

    @Test
    void stopSavesAndLoadSkipsFactionsThatAreGone() throws Exception {
        console.run("hal faction Purple", "hal place 1 64 4 EMERALD_ORE");
        Path folder = root.resolve("plugins/OreMachine/data/faction-data");
        // Writes a four-byte zero-count file for an id that no faction has; init must skip it.
        Files.write(folder.resolve("99"), new byte[4]);
        // Clearing the cache forces the next start to read the files back from disk.
        console.restart(FactionData.class, "factionDatas");
        // The file is named after Purple's faction id.
        assertTrue(Files.exists(folder.resolve(Factions.getInstance().getByTag("Purple").getId())));
        // The type comes back from the stored ordinal.
        assertEquals("EMERALD", console.generator(1, 64, 4).genType.name());
        assertSame(data("Purple"), console.generator(1, 64, 4).getFactionData());
    }

    @Test
    void withoutTheFactionsPluginGeneratorsBelongToPlayers() throws Exception {
        // With Factions removed from the server's plug-in map, the test expects ivy's generator to
        // go to player data.
        Map<String, Object> plugins = Console.map(Server.class, "plugins", Bukkit.getServer());
        plugins.remove("Factions");
        console.restart(FactionData.class, "factionDatas");
        console.run("ivy place 1 64 5 COAL_ORE");
        // Factions is put back before the next restart so the server returns to faction mode;
        // ivy's player file is expected on disk afterwards.
        plugins.put("Factions", Factions.getInstance());
        console.restart(FactionData.class, "factionDatas");
        assertTrue(Files.exists(root.resolve("plugins/OreMachine/data/player-data/ivy")));
    }
}

package fr.alvavel.oremachine;

import fr.alvavel.oremachine.machine.Generator;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Server;

/** The console host (stubs/) with the plug-in enabled in a folder of its own. */
final class Console {
    private final Server server;

    /** Starts with the default config.yml, each given line replaced by the one after it. */
    Console(Path root, String... replacements) throws Exception {
        String config = new String(getClass().getResourceAsStream("/config.yml").readAllBytes());
        for(int i = 0; i < replacements.length; i += 2) config = config.replace(replacements[i], replacements[i + 1]);
        Files.writeString(Files.createDirectories(root.resolve("plugins/OreMachine")).resolve("config.yml"), config);
        server = new Server(root.toFile());
        server.enable();
    }

    /** Runs the console lines and gives back what they printed. */
    String run(String... lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer));
        try{
            for(String line : lines) server.run(line);
        }finally{
            System.setOut(out);
        }
        return buffer.toString();
    }

    Generator generator(int x, int y, int z) {
        return (Generator) OreMachine.getInstance().getMachine(new Location(OreMachine.getInstance().getWorld(), x, y, z));
    }

    /** Restarts the plug-in; the data class forgets what it held, as in a new server process. */
    void restart(Class<?> dataClass, String cache) throws Exception {
        server.disable();
        map(dataClass, cache, null).clear();
        server.enable();
    }

    /** The map that the named private field of owner holds. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Class<?> type, String name, Object owner) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (Map<String, Object>) field.get(owner);
    }
}

// Stand-in for the game server: a console host with one world, players by name, and the plug-in that
// plugin.yml names, driven by lines on standard input (see the README).
package org.bukkit;

import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.Factions;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.block.Block;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server implements PluginManager {
    private final File root;
    private final World world = new World("world");
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private JavaPlugin plugin;

    public Server(File root) {
        this.root = root;
        Bukkit.server = this;
        plugins.put("Factions", Factions.getInstance());
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        Server server = new Server(new File("."));
        server.enable();
        Scanner in = new Scanner(System.in);
        while(in.hasNextLine()){
            try{
                if(!server.run(in.nextLine())) break;
            }catch(RuntimeException e){
                System.out.println("Error: " + e);
            }
        }
        server.disable();
    }

    public void enable() throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(root, "plugins/" + name), description);
        plugins.put(name, plugin);
        plugin.onEnable();
    }

    public void disable() {
        plugin.onDisable();
        listeners.clear();
    }

    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        if(words[0].equals("stop")) return false;
        Player player = getPlayer(words[0]);
        switch(words[1]){
            case "place" -> {
                Block block = block(words);
                Material before = block.getType();
                block.setType(Material.valueOf(words[5]));
                BlockPlaceEvent event = new BlockPlaceEvent(block, player);
                callEvent(event);
                if(event.isCancelled()) block.setType(before);
            }
            case "break" -> {
                BlockBreakEvent event = new BlockBreakEvent(block(words), player);
                callEvent(event);
                if(!event.isCancelled()) event.getBlock().setType(Material.AIR);
            }
            case "click" -> callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block(words)));
            case "faction" -> {
                Faction faction = Factions.getInstance().getByTag(words[2]);
                FPlayers.getInstance().getByPlayer(player).setFaction(faction != null ? faction : Factions.getInstance().createFaction(words[2]));
            }
            case "inventory" -> System.out.println(words[0] + " holds " + player.getInventory());
            default -> {
                PluginCommand command = words[1].startsWith("/") ? plugin.getCommand(words[1].substring(1)) : null;
                if(command == null) System.out.println("Unknown line: " + line);
                else command.getExecutor().onCommand(player, command, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
            }
        }
        return true;
    }

    private Block block(String[] words) {
        return world.getBlockAt(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public Player getPlayer(String name) {
        // Unlike Bukkit, which gives null when no online player matches the name, this makes a
        // player for any new name.
        return players.computeIfAbsent(name, Player::new);
    }

    public Player getPlayerExact(String name) {
        return players.get(name);
    }

    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // The plugin argument is ignored here, while Bukkit records the owning plug-in with each
        // handler.
        listeners.add(listener);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void callEvent(Event event) {
        for(Listener listener : listeners){
            for(Method method : listener.getClass().getMethods()){
                // Handlers run in registration order, with no priority sorting and no
                // ignoreCancelled check, unlike Bukkit.
                if(!method.isAnnotationPresent(EventHandler.class) || method.getParameterCount() != 1 || !method.getParameterTypes()[0].isInstance(event)) continue;
                try{
                    method.invoke(listener, event);
                }catch(ReflectiveOperationException e){
                    // A handler that fails stops the call by throwing, whereas Bukkit logs the
                    // error and goes on to the next handler.
                    throw new IllegalStateException(e.getCause());
                }
            }
        }
    }
}

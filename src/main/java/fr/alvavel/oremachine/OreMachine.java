/*
 * Bukkit plugin entry point: on enable it reads the config, picks faction-based or per-player
 * generator storage, and registers the machine listener and the generator command; on disable it
 * saves whichever storage was picked. It also holds a shared map from block locations to the IData
 * that owns the machine there; the data classes fill it and getMachine reads it after snapping the
 * location to whole-block coordinates. The static instance is set only in onEnable, so getInstance
 * returns null before that.
 */
package fr.alvavel.oremachine;

import fr.alvavel.oremachine.command.GeneratorCommands;
import fr.alvavel.oremachine.data.FactionData;
import fr.alvavel.oremachine.data.IData;
import fr.alvavel.oremachine.data.PlayerData;
import fr.alvavel.oremachine.listener.MachineListener;
import fr.alvavel.oremachine.machine.IMachine;

import java.io.File;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class OreMachine extends JavaPlugin {
    private static OreMachine instance;
    private File dataFolder;
    private Logger logger;
    private boolean isFaction;
    private World world;
    /**
     * Filled by the data classes' forceUpdate; keys are block-aligned locations and values are the
     * data object owning the machine at that spot.
     */
    private HashMap<Location, IData> machines;

    public OreMachine() {
        machines = new HashMap<>();
    }

    @Override
    public void onEnable() {
        this.saveDefaultConfig();

        instance = this;
        this.logger = this.getLogger();
        this.dataFolder = new File(this.getDataFolder() + "/data/");

        this.isFaction = this.getConfig().getBoolean("use-faction");
        this.world = Bukkit.getWorld(this.getConfig().getString("world-name"));

        // Faction mode needs both the use-faction setting and a loaded Factions plugin; otherwise
        // the flag is cleared, so later isFaction checks and onDisable use per-player storage.
        if(isFaction && (getServer().getPluginManager().getPlugin("Factions") != null)){
            FactionData.init();
        } else {
            this.isFaction = false;
            PlayerData.init();
        }
        PluginManager pm = Bukkit.getPluginManager();
        pm.registerEvents(new MachineListener(), this);
        getCommand("generator").setExecutor(new GeneratorCommands());
    }

    @Override
    public void onDisable() {
        if(isFaction) {
            FactionData.saveAll();
        } else {
            PlayerData.saveAll();
        }
    }

    public static OreMachine getInstance() {
        return instance;
    }

    public File getDataFiles() {
        return this.dataFolder;
    }

    public String getPrefix(){
        String prefix = this.getConfig().getString("prefix-message");
        // A NullPointerException while translating yields an empty prefix instead.
        try{
            prefix = ChatColor.translateAlternateColorCodes('&', prefix);
        }catch(NullPointerException ex){
            prefix = "";
        }
        return prefix;
    }

    public HashMap<Location, IData> getMachines(){
        return machines;
    }
    public IMachine getMachine(Location location){
        roundToBlock(location);
        IData data = machines.get(location);
        if(data == null) return null;
        return data.getMachine(location);
    }

    /**
     * Changes the given location in place: getBlockX floors, so x 10.7 becomes 10.0 and x -0.5
     * becomes -1.0, letting the location match keys stored at whole-block coordinates.
     */
    public static void roundToBlock(Location location){
        location.setX(location.getBlockX());
        location.setY(location.getBlockY());
        location.setZ(location.getBlockZ());
    }

    public boolean isFaction() {
        return this.isFaction;
    }

    public void setFaction(boolean faction) {
        this.isFaction = faction;
    }

    public World getWorld() {
        return this.world;
    }
}

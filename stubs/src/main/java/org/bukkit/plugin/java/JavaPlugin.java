// Stand-in for the server API's plug-in base class: data folder, config.yml and plugin.yml's commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private File dataFolder;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private FileConfiguration config;

    public final void init(File dataFolder, Map<String, Object> description) {
        this.dataFolder = dataFolder;
        Object declared = description.get("commands");
        if(declared instanceof Map<?, ?> map) map.keySet().forEach(name -> commands.put((String) name, new PluginCommand()));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public Logger getLogger() {
        // Plain class-named logger, without the server API's plug-in name prefix.
        return Logger.getLogger(getClass().getName());
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public FileConfiguration getConfig() {
        // A missing config.yml throws here, unlike the server API, which yields an empty config
        // with the jar's defaults.
        if(config == null) config = new FileConfiguration(new File(dataFolder, "config.yml"));
        return config;
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if(file.exists()) return;
        file.getParentFile().mkdirs();
        try(InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")){
            Files.copy(in, file.toPath());
        }catch(IOException e){
            throw new UncheckedIOException(e);
        }
    }
}

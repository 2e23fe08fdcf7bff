// Stand-in for the server API's plug-in manager; the console host implements it.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);

    Plugin getPlugin(String name);

    void callEvent(Event event);
}

// Stand-in for the Factions plug-in: its factions by id and by tag; id 0 is the Wilderness.
package com.massivecraft.factions;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class Factions implements Plugin {
    private static final Factions instance = new Factions();
    private final Map<String, Faction> factions = new HashMap<>();

    private Factions() {
        createFaction("Wilderness");
    }

    public static Factions getInstance() {
        return instance;
    }

    public Faction getFactionById(String id) {
        return factions.get(id);
    }

    public Faction getByTag(String tag) {
        for(Faction faction : factions.values()) if(faction.getTag().equals(tag)) return faction;
        return null;
    }

    public Faction createFaction(String tag) {
        Faction faction = new Faction(String.valueOf(factions.size()), tag);
        factions.put(faction.getId(), faction);
        return faction;
    }
}

// Stand-in for the Factions plug-in's players, by name.
package com.massivecraft.factions;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class FPlayers {
    private static final FPlayers instance = new FPlayers();
    private final Map<String, FPlayer> players = new HashMap<>();

    public static FPlayers getInstance() {
        return instance;
    }

    public FPlayer getByPlayer(Player player) {
        return players.computeIfAbsent(player.getName(), name -> new FPlayer());
    }
}

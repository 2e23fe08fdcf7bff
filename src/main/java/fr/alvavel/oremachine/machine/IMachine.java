/*
 * Defines the contract for a placed machine: its location, validity check, owning faction and
 * player data, click handling, and three destroy overloads that take no argument, a player, or a
 * block break event.
 */
package fr.alvavel.oremachine.machine;

import fr.alvavel.oremachine.data.FactionData;
import fr.alvavel.oremachine.data.PlayerData;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;

public interface IMachine {

    Location getLocation();

    void destroy();

    void destroy(Player p);

    void destroy(BlockBreakEvent e);

    boolean onClick(Player player, Block block);

    boolean isValid();

    FactionData getFactionData();

    PlayerData getPlayerData();

}

/*
 * Models one placed ore generator: its owner data, its block location, its ore type and the time
 * from which its output is counted. The owner is the player's faction data in faction mode and the
 * player's own data otherwise. Collecting is allowed only when the clicker resolves to that same
 * data object. Every destroy path removes the generator from its owner's map and then calls
 * forceUpdate to bring the machine map up to date.
 */
package fr.alvavel.oremachine.machine;

import com.massivecraft.factions.FPlayers;

import fr.alvavel.oremachine.OreMachine;
import fr.alvavel.oremachine.data.FactionData;
import fr.alvavel.oremachine.data.IData;
import fr.alvavel.oremachine.data.PlayerData;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class Generator implements IMachine {
    public IData data;
    public Location location;
    public GenType genType;
    public long timeStamp;

    /**
     * timeStamp is in epoch milliseconds. It marks the start of the output that has not been
     * collected yet.
     */
    public Generator(IData data, Location location, GenType genType, long timeStamp) {
        this.data = data;
        this.location = location;
        this.genType = genType;
        this.timeStamp = timeStamp;
    }

    /** Files store the ordinal: new types go last. */
    public enum GenType {
        COAL(Material.COAL_ORE), IRON(Material.IRON_ORE), GOLD(Material.GOLD_ORE), DIAMOND(Material.DIAMOND_ORE), EMERALD(Material.EMERALD_ORE);

        public final Material ore;

        GenType(Material ore) {
            this.ore = ore;
        }

        public static GenType fromOre(Material material) {
            for(GenType genType : values()) if(genType.ore == material) return genType;
            // Gives null for any material that is not one of the listed ores; the place handler
            // treats null as "not a generator".
            return null;
        }
    }

    public static IData ownerOf(Player player) {
        // onClick compares the returned object with ==. This works for factions because
        // FactionData caches one instance per faction id.
        if(OreMachine.getInstance().isFaction()) return FactionData.getFactionData(FPlayers.getInstance().getByPlayer(player).getFaction());
        return PlayerData.getPlayerData(player.getName());
    }

    /** Sends the prefix and the message, each placeholder replaced by the value after it. */
    public static void tell(Player player, String key, String... replacements) {
        String message = OreMachine.getInstance().getConfig().getString(key);
        // Keys and values alternate. With an odd number of arguments, replacements[i + 1] is out
        // of range on the last key.
        for(int i = 0; i < replacements.length; i += 2) message = message.replace(replacements[i], replacements[i + 1]);
        player.sendMessage(OreMachine.getInstance().getPrefix() + ChatColor.translateAlternateColorCodes('&', message));
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public void destroy() {
        data.getGenerators().remove(location);
        data.forceUpdate();
    }

    @Override
    public void destroy(Player p) {
        destroy();
        tell(p, "generator-break", "%type%", genType.toString());
    }

    @Override
    public void destroy(BlockBreakEvent e) {
        destroy(e.getPlayer());
    }

    @Override
    public boolean onClick(Player player, Block block) {
        // A non-owner gets false, so the click is not cancelled, nothing is given and no message
        // is sent.
        if(ownerOf(player) != data) return false;
        // generator-delay is read in seconds and converted to milliseconds; a value of 0 would
        // make the division below throw.
        long delay = OreMachine.getInstance().getConfig().getInt("generator-delay") * 1000L;
        // Example: with a 60 s delay and 150 000 ms elapsed, amount is 2. timeStamp then moves
        // forward by 120 000 ms, not to the current time, so the remaining 30 000 ms carry over.
        long amount = (System.currentTimeMillis() - timeStamp) / delay;
        if(amount > 0){
            player.getInventory().addItem(new ItemStack(genType.ore, (int) amount));
            timeStamp += amount * delay;
        }
        tell(player, "generator-collect", "%amount%", String.valueOf(amount), "%type%", genType.toString());
        // Returning true makes the listener cancel the interaction, even when amount is 0.
        return true;
    }

    @Override
    public boolean isValid() {
        // A generator is valid only while its block still has this type's ore.
        return location.getBlock().getType() == genType.ore;
    }

    @Override
    public FactionData getFactionData() {
        return data instanceof FactionData factionData ? factionData : null;
    }

    @Override
    public PlayerData getPlayerData() {
        return data instanceof PlayerData playerData ? playerData : null;
    }
}

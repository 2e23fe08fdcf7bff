/*
 * Handles the generator command for players. With no argument it lists the sender's own
 * generators, taken from the sender's faction in faction mode or from the sender's player data
 * otherwise; with one argument it lists those of the named faction or player. Every listing sends
 * a prefix line, a blank line, either an empty message or one numbered line per generator, another
 * blank line and a suffix, all built from config strings with & color codes translated. Arguments
 * after the first are ignored.
 */
package fr.alvavel.oremachine.command;

import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.Factions;

import fr.alvavel.oremachine.OreMachine;
import fr.alvavel.oremachine.data.FactionData;
import fr.alvavel.oremachine.data.PlayerData;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GeneratorCommands implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only players are served; for any other sender it returns false, which makes Bukkit reply
        // with the command's usage text.
        if(sender instanceof Player){

             if(args.length < 1){
                // The mode chosen in onEnable decides whether the sender's faction or the sender's
                // own name keys the lookup.
                if(OreMachine.getInstance().isFaction()){
                    // The prefix, empty, list and suffix texts are read from the config on every
                    // call rather than cached.
                    String prefix = OreMachine.getInstance().getConfig().getString("generator-command-prefix");
                    prefix = ChatColor.translateAlternateColorCodes('&', prefix);
                    sender.sendMessage(prefix);
                    sender.sendMessage(" ");
                                      
                    // Resolves the sender's FPlayer, then its faction, then that faction's
                    // FactionData; the loop below repeats the same chain for each generator.
                    if(FactionData.getFactionData(FPlayers.getInstance().getByPlayer((Player) sender).getFaction()).getGenerators().isEmpty()){
                        String empty = OreMachine.getInstance().getConfig().getString("generator-command-empty");
                        empty = ChatColor.translateAlternateColorCodes('&', empty);
                        sender.sendMessage(empty);
                    } else {
                        // Numbering starts at 1 and follows HashMap key order, which is not fixed,
                        // so the numbers can differ between calls.
                        int count = 1;
                        for(Location location : FactionData.getFactionData(FPlayers.getInstance().getByPlayer((Player) sender).getFaction()).getGenerators().keySet()){
                            try{
                                // Placeholders are filled one after another; with count 2 and a
                                // generator at block 10, 64, -3, the template "#%number% %x% %y%
                                // %z%" becomes "#2 10 64 -3".
                                String generator = OreMachine.getInstance().getConfig().getString("generator-command-list");
                                generator = generator.replace("%number%", String.valueOf(count));
                                // The type is looked up again by location in the generator map and
                                // printed through String.valueOf, so the enum constant's name
                                // appears.
                                generator = generator.replace("%type%", String.valueOf(FactionData.getFactionData(FPlayers.getInstance().getByPlayer((Player) sender).getFaction()).getGenerators().get(location).genType));
                                generator = generator.replace("%x%", String.valueOf(location.getBlockX()));
                                generator = generator.replace("%y%", String.valueOf(location.getBlockY()));
                                generator = generator.replace("%z%", String.valueOf(location.getBlockZ()));
                                generator = ChatColor.translateAlternateColorCodes('&', generator);
                                sender.sendMessage(generator);
                            }catch(NullPointerException npe){
                                // If building the line throws NullPointerException, the raw
                                // template is sent with only color codes translated and its
                                // placeholders left as written.
                                String generator = OreMachine.getInstance().getConfig().getString("generator-command-list");
                                generator = ChatColor.translateAlternateColorCodes('&', generator);
                                sender.sendMessage(generator);
                            }
                            // Incremented on both paths, so later entries keep their numbers even
                            // after a failed line.
                            count++;
                        }
                        
                    }

                    // The suffix follows a blank line, mirroring the blank line after the prefix.
                    String suffix = OreMachine.getInstance().getConfig().getString("generator-command-suffix");
                    suffix = ChatColor.translateAlternateColorCodes('&', suffix);
                    sender.sendMessage(" ");
                    sender.sendMessage(suffix);

                } else {
                    // Per-player mode keys data by the sender's name exactly as Bukkit reports it.
                    String prefix = OreMachine.getInstance().getConfig().getString("generator-command-prefix");
                    prefix = ChatColor.translateAlternateColorCodes('&', prefix);
                    sender.sendMessage(prefix);
                    sender.sendMessage(" ");
                                      
                    // getPlayerData creates, loads and caches a record when the name is not cached
                    // yet, so listing can add a cache entry as a side effect.
                    if(PlayerData.getPlayerData(sender.getName()).getGenerators().isEmpty()){
                        String empty = OreMachine.getInstance().getConfig().getString("generator-command-empty");
                        empty = ChatColor.translateAlternateColorCodes('&', empty);
                        sender.sendMessage(empty);
                    } else {
                        int count = 1;
                        // The cached PlayerData is fetched again for the loop and for each type
                        // lookup; once cached, these calls all return the same object.
                        for(Location location : PlayerData.getPlayerData(sender.getName()).getGenerators().keySet()){
                            try{
                                String generator = OreMachine.getInstance().getConfig().getString("generator-command-list");
                                generator = generator.replace("%number%", String.valueOf(count));
                                generator = generator.replace("%type%", String.valueOf(PlayerData.getPlayerData(sender.getName()).getGenerators().get(location).genType));
                                generator = generator.replace("%x%", String.valueOf(location.getBlockX()));
                                generator = generator.replace("%y%", String.valueOf(location.getBlockY()));
                                generator = generator.replace("%z%", String.valueOf(location.getBlockZ()));
                                generator = ChatColor.translateAlternateColorCodes('&', generator);
                                sender.sendMessage(generator);
                            }catch(NullPointerException npe){
                                String generator = OreMachine.getInstance().getConfig().getString("generator-command-list");
                                generator = ChatColor.translateAlternateColorCodes('&', generator);
                                sender.sendMessage(generator);
                            }
                            count++;
                        }
                    }

                    String suffix = OreMachine.getInstance().getConfig().getString("generator-command-suffix");
                    suffix = ChatColor.translateAlternateColorCodes('&', suffix);
                    sender.sendMessage(" ");
                    sender.sendMessage(suffix);
                }
            } else {
                if(OreMachine.getInstance().isFaction()){
                    // The argument is looked up as a faction tag; a null result means no such
                    // faction, and the not-found message is sent instead of a listing.
                    Faction faction = Factions.getInstance().getByTag(args[0]);
                    if(faction != null){

                        String prefix = OreMachine.getInstance().getConfig().getString("generator-command-prefix-other");
                        // %other% is replaced with the argument exactly as typed, not with the
                        // faction's own stored tag.
                        prefix = prefix.replace("%other%", args[0]);
                        prefix = ChatColor.translateAlternateColorCodes('&', prefix);
                        sender.sendMessage(prefix);
                        sender.sendMessage(" ");
                                          
                        if(FactionData.getFactionData(faction).getGenerators().isEmpty()){
                            // The -other variants of the empty message are used when listing
                            // someone else's generators.
                            String empty = OreMachine.getInstance().getConfig().getString("generator-command-empty-other");
                            empty = ChatColor.translateAlternateColorCodes('&', empty);
                            sender.sendMessage(empty);
                        } else {
                            int count = 1;
                            // Unlike the no-argument branch, the faction is resolved once and
                            // reused for every entry.
                            for(Location location : FactionData.getFactionData(faction).getGenerators().keySet()){
                                try{
                                    String generator = OreMachine.getInstance().getConfig().getString("generator-command-list");
                                    generator = generator.replace("%number%", String.valueOf(count));
                                    generator = generator.replace("%type%", String.valueOf(FactionData.getFactionData(faction).getGenerators().get(location).genType));
                                    generator = generator.replace("%x%", String.valueOf(location.getBlockX()));
                                    generator = generator.replace("%y%", String.valueOf(location.getBlockY()));
                                    generator = generator.replace("%z%", String.valueOf(location.getBlockZ()));
                                    generator = ChatColor.translateAlternateColorCodes('&', generator);
                                    sender.sendMessage(generator);
                                }catch(NullPointerException npe){
                                    String generator = OreMachine.getInstance().getConfig().getString("generator-command-list");
                                    generator = ChatColor.translateAlternateColorCodes('&', generator);
                                    sender.sendMessage(generator);
                                }
                                count++;
                            }
                        }

                        // The suffix key is shared; it has no -other variant.
                        String suffix = OreMachine.getInstance().getConfig().getString("generator-command-suffix");
                        suffix = ChatColor.translateAlternateColorCodes('&', suffix);
                        sender.sendMessage(" ");
                        sender.sendMessage(suffix);
                    } else {
                        // This message is the plugin prefix plus the raw config text, without &
                        // color translation.
                        sender.sendMessage(OreMachine.getInstance().getPrefix() + OreMachine.getInstance().getConfig().getString("faction-generator-command"));
                    }

                } else {
                    // Per-player mode does no existence check on the name: an unknown name gets a
                    // record from getPlayerData and shows the empty message.
                    String prefix = OreMachine.getInstance().getConfig().getString("generator-command-prefix-other");
                    prefix = prefix.replace("%other%", args[0]);
                    prefix = ChatColor.translateAlternateColorCodes('&', prefix);
                    sender.sendMessage(prefix);
                    sender.sendMessage(" ");
                                      
                    if(PlayerData.getPlayerData(args[0]).getGenerators().isEmpty()){
                        String empty = OreMachine.getInstance().getConfig().getString("generator-command-empty-other");
                        empty = ChatColor.translateAlternateColorCodes('&', empty);
                        sender.sendMessage(empty);
                    } else {
                        int count = 1;
                        for(Location location : PlayerData.getPlayerData(args[0]).getGenerators().keySet()){
                            try{
                                String generator = OreMachine.getInstance().getConfig().getString("generator-command-list");
                                generator = generator.replace("%number%", String.valueOf(count));
                                // After the emptiness check above, getPlayerData(args[0]) returns
                                // the cached record here rather than creating another.
                                generator = generator.replace("%type%", String.valueOf(PlayerData.getPlayerData(args[0]).getGenerators().get(location).genType));
                                generator = generator.replace("%x%", String.valueOf(location.getBlockX()));
                                generator = generator.replace("%y%", String.valueOf(location.getBlockY()));
                                generator = generator.replace("%z%", String.valueOf(location.getBlockZ()));
                                generator = ChatColor.translateAlternateColorCodes('&', generator);
                                sender.sendMessage(generator);
                            }catch(NullPointerException npe){
                                String generator = OreMachine.getInstance().getConfig().getString("generator-command-list");
                                generator = ChatColor.translateAlternateColorCodes('&', generator);
                                sender.sendMessage(generator);
                            }
                            count++;
                        }
                    }

                    String suffix = OreMachine.getInstance().getConfig().getString("generator-command-suffix");
                    suffix = ChatColor.translateAlternateColorCodes('&', suffix);
                    sender.sendMessage(" ");
                    sender.sendMessage(suffix);
                }
            }
            // True for every player call, so Bukkit never shows the usage text to players.
            return true;
        }
        return false;
    }
}

/*
 * Turns block events into generator actions. Placing an ore block in the plug-in's world makes a
 * generator for the placer's owner, within that owner's limit. Right-clicking a registered
 * location removes the generator if its block is no longer its ore, and otherwise collects from
 * it. Breaking a registered location removes the generator.
 */
package fr.alvavel.oremachine.listener;

import fr.alvavel.oremachine.OreMachine;
import fr.alvavel.oremachine.data.IData;
import fr.alvavel.oremachine.machine.Generator;
import fr.alvavel.oremachine.machine.IMachine;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class MachineListener implements Listener {

    @EventHandler
    public void onPlace(BlockPlaceEvent e) {
        Location location = e.getBlock().getLocation();
        Generator.GenType genType = Generator.GenType.fromOre(e.getBlock().getType());
        // Blocks that are not ores, and blocks in other worlds, are ignored; the world is compared
        // by identity.
        if(genType == null || location.getWorld() != OreMachine.getInstance().getWorld()) return;
        IData owner = Generator.ownerOf(e.getPlayer());
        if(!owner.canCreateNewGenerator()){
            // When the event is cancelled the server puts the previous block back, so an ore over
            // the limit is never placed.
            e.setCancelled(true);
            Generator.tell(e.getPlayer(), "generator-max", "%max%", OreMachine.getInstance().getConfig().getString("generator-count"));
            return;
        }
        // The output timer starts at placement, and forceUpdate registers the new location for
        // later click and break lookups.
        owner.getGenerators().put(location, new Generator(owner, location, genType, System.currentTimeMillis()));
        owner.forceUpdate();
        Generator.tell(e.getPlayer(), "generator-place", "%type%", genType.toString());
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        if(e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        IMachine machine = OreMachine.getInstance().getMachine(e.getClickedBlock().getLocation());
        if(machine == null) return;
        // A stale generator is removed without a message, and the click is not cancelled.
        if(!machine.isValid()) machine.destroy();
        else if(machine.onClick(e.getPlayer(), e.getClickedBlock())) e.setCancelled(true);
    }

    @EventHandler
    public void onBreak(BlockBreakEvent e) {
        IMachine machine = OreMachine.getInstance().getMachine(e.getBlock().getLocation());
        if(machine != null) machine.destroy(e);
    }
}

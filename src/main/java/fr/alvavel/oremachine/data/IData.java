/*
 * Contract for an owner of generators: faction mode flag, location-to-machine lookup, the
 * generator map, re-registering its machines, and the creation-limit check.
 */
package fr.alvavel.oremachine.data;

import fr.alvavel.oremachine.machine.Generator;
import fr.alvavel.oremachine.machine.IMachine;

import java.util.HashMap;

import org.bukkit.Location;

public interface IData {
    public boolean isFaction();
    public IMachine getMachine(Location location);
    public HashMap<Location, Generator> getGenerators();
    public void forceUpdate();
    public boolean canCreateNewGenerator();
}

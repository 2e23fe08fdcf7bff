package fr.alvavel.oremachine.data;

import fr.alvavel.oremachine.machine.IMachine;

import org.bukkit.Location;

public interface IData {
    public boolean isFaction();
    public IMachine getMachine(Location location);
}

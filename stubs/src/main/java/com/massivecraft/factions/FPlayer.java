// Stand-in for the Factions plug-in's player: the faction it is in, the Wilderness until it joins one.
package com.massivecraft.factions;

public class FPlayer {
    private Faction faction = Factions.getInstance().getFactionById("0");

    public Faction getFaction() {
        return faction;
    }

    public void setFaction(Faction faction) {
        this.faction = faction;
    }
}

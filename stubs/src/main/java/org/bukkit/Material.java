// Stand-in for the server API's materials: the ones the plug-in and the console use.
package org.bukkit;

public enum Material {
    AIR, STONE, COAL_ORE, IRON_ORE, GOLD_ORE, DIAMOND_ORE, EMERALD_ORE
}

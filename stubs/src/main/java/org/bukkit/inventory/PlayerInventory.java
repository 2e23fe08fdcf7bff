// Stand-in for the server API's player inventory: amounts by material.
package org.bukkit.inventory;

import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Material;

public class PlayerInventory {
    private final Map<Material, Integer> contents = new TreeMap<>();

    public void addItem(ItemStack... items) {
        for(ItemStack item : items) contents.merge(item.getType(), item.getAmount(), Integer::sum);
    }

    @Override
    public String toString() {
        return contents.toString();
    }
}

/*
 * Stores a block position as three ints (x, y, z) and reads it back as a Location in the plug-in's
 * world. The world is not stored, so every position loads into that one world.
 */
package fr.alvavel.oremachine.util.data;

import fr.alvavel.oremachine.OreMachine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.bukkit.Location;

public final class DataUtils {

    public static void writeBlockPos(DataOutputStream dos, Location location) throws IOException {
        dos.writeInt(location.getBlockX());
        dos.writeInt(location.getBlockY());
        dos.writeInt(location.getBlockZ());
    }

    public static Location readBlockPos(DataInputStream dis) throws IOException {
        return new Location(OreMachine.getInstance().getWorld(), dis.readInt(), dis.readInt(), dis.readInt());
    }
}

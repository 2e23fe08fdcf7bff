/*
 * Keeps one cached record per player name holding that player's generators, stored as a binary
 * file named after the player inside the player-data folder. init must run first: it sets the
 * folder and loads every file already in it. getPlayerData then creates, loads and caches records
 * on demand. Each load or forceUpdate points the plugin's shared location map at this record's
 * generators, and saveAll, reload and reset write the map back to disk.
 */
package fr.alvavel.oremachine.data;

import fr.alvavel.oremachine.OreMachine;
import fr.alvavel.oremachine.machine.Generator;
import fr.alvavel.oremachine.machine.IMachine;
import fr.alvavel.oremachine.util.data.DataUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerData implements IData {
    /**
     * Cache keyed by player name; entries are added only by getPlayerData and never removed.
     */
    private static final HashMap<String, PlayerData> playerDatas = new HashMap<>();
    public HashMap<Location, Generator> generators;
    private String player;
    /**
     * Set by init, which must run before any record is created.
     */
    private static File playerDataFolder;
    private File file;

    private PlayerData(String player) {
        this.player = player;
        this.generators = new HashMap<>();

        this.file = new File(PlayerData.playerDataFolder, player);
        this.load();
    }

    public static PlayerData getPlayerData(String player){
        if(!playerDatas.containsKey(player)){
            PlayerData playerData = new PlayerData(player);
            playerDatas.put(player, playerData);
            // A new record registers its generators in the shared machine map before it is handed
            // out.
            playerData.forceUpdate();
            return playerData;
        }
        return playerDatas.get(player);
    }
    public static PlayerData[] getAllPlayerData(){
        return playerDatas.values().toArray(new PlayerData[0]);
    }

    @Override
    public boolean isFaction(){
        return false;
    }

    public static void init(){
        playerDataFolder = new File(OreMachine.getInstance().getDataFiles(), "player-data");

        if(!playerDataFolder.exists()) playerDataFolder.mkdirs();
        
        // Each file name is taken as a player name; loading them fills the cache at startup so the
        // shared map knows every stored generator.
        for(File file : playerDataFolder.listFiles()){
            System.out.println(file.getName() + "******************");
            PlayerData.getPlayerData(file.getName()).load();
        }
    }
    public static void saveAll(){
        for(PlayerData playerData : playerDatas.values()) playerData.save();
    }
    /**
     * For each record: write it to disk, clear the in-memory map, then read it back, so the map
     * ends up holding exactly what the file contains.
     */
    public static void reload(){
        for(PlayerData playerData : playerDatas.values()){
            playerData.save();
            playerData.softReset();
            playerData.load();
        }
    }

    /**
     * Null when no online player has exactly this name.
     */
    public Player getPlayer() {
        return Bukkit.getPlayerExact(player);
    }
    public File getFile() {
        return this.file;
    }

    /**
     * File layout: an int section count, then for each section a UTF name, an int byte length and
     * that many bytes; a missing file leaves generators unchanged.
     */
    public void load(){
        if(!file.exists()) return;
        try {
            // Only read files that lie directly inside the player data folder
            if(!this.file.getCanonicalFile().getParentFile().equals(playerDataFolder.getCanonicalFile())) return;

            DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(file.toPath())));

            int count = dataInputStream.readInt();
            System.out.println(count);
            while(count-- > 0){
                String name = dataInputStream.readUTF();
                System.out.println(name);
                int len = dataInputStream.readInt();
                System.out.println(len);
                byte[] bytes = new byte[len];
                dataInputStream.read(bytes);
                System.out.println(bytes);
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                DataInputStream dis = new DataInputStream(bais);
                // A section's bytes are fully read before the switch, so sections with unknown
                // names are passed over without disturbing the next section.
                switch(name){
                    case "gen":
                        int genCount = dis.readInt();
                        System.out.println(genCount);
                        while(genCount-- > 0){
                            Location location = DataUtils.readBlockPos(dis);
                            System.out.println(location.toString());
                            // The type is stored as its enum ordinal, so index 2 maps to the third
                            // GenType constant; reordering the enum changes the meaning of saved
                            // files.
                            Generator.GenType genType = Generator.GenType.values()[dis.readShort()];
                            System.out.println(genType.toString());
                            long lastTimeStamp = dis.readLong();
                            System.out.println(lastTimeStamp);
                            // Loaded entries are merged into the existing map, replacing any entry
                            // at the same location.
                            generators.put(location, new Generator(this, location, genType, lastTimeStamp));
                        }
                    break;
                    case "":
                    default:
                    break;
                }
            }
            this.forceUpdate();
        } catch (Exception ioe) {
            // Any failure is printed and loading stops, keeping whatever generators were read
            // before it.
            ioe.printStackTrace();
        }
    }
    public void save(){
        try{
            // Only write files that lie directly inside the player data folder
            if(!this.file.getCanonicalFile().getParentFile().equals(playerDataFolder.getCanonicalFile())) return;

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

            // Only the gen section exists, so the count is 1 with generators and 0 without; an
            // empty map saves a file holding just the int 0.
            int count = 0;
            if(!generators.isEmpty()) count++;

            dataOutputStream.writeInt(count);

            //Generator
            if(!generators.isEmpty()){
                count--;
                System.out.println(generators.size());
                ByteArrayOutputStream byos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(byos);

                dos.writeInt(generators.size());
                for(Generator generator : generators.values()){
                    System.out.println(generator.location.toString());
                    DataUtils.writeBlockPos(dos, generator.location);
                    System.out.println(generator.genType.ordinal());
                    dos.writeShort(generator.genType.ordinal());
                    System.out.println(generator.timeStamp);
                    dos.writeLong(generator.timeStamp);
                }

                dataOutputStream.writeUTF("gen");
                // Writing the section's length first lets load read the section as one block.
                byte[] bytes = byos.toByteArray();
                dataOutputStream.writeInt(bytes.length);
                dataOutputStream.write(bytes);
            }
            while(count-- > 0){
                dataOutputStream.writeUTF("");
                dataOutputStream.writeInt(0);
            }
            this.file.createNewFile();
            Files.write(this.file.toPath(), byteArrayOutputStream.toByteArray());
        }catch(Exception ioe){
            ioe.printStackTrace();
        }
    }
    /**
     * Removes every shared-map entry owned by this record, then adds one per generator location,
     * so removed generators are no longer found by OreMachine.getMachine.
     */
    public void forceUpdate(){
        // Iterates a copied key array so that removing from the shared map during the loop does
        // not break iteration.
        for(Location location : OreMachine.getInstance().getMachines().keySet().toArray(new Location[OreMachine.getInstance().getMachines().size()])){
            if(OreMachine.getInstance().getMachines().get(location) == this) OreMachine.getInstance().getMachines().remove(location);
        }
        for(Location location : generators.keySet()){
            OreMachine.getInstance().getMachines().put(location, this);
        }
    }
    public int maxGenerator(){
        return OreMachine.getInstance().getConfig().getInt("generator-count");
    }
    /**
     * With generator-count set to 3, a player holding 3 generators gets false and one holding 2
     * gets true.
     */
    public boolean canCreateNewGenerator(){
        return maxGenerator() > this.generators.size();
    }

    private void softReset(){
        this.generators.clear();
    }
    /**
     * Clears the generators, drops their shared-map entries, then saves the now empty record.
     */
    public void reset(){
        this.softReset();
        this.forceUpdate();
        this.save();
    }
    @Override
    public IMachine getMachine(Location location){
        if(generators.containsKey(location)) return generators.get(location);
        else return null;
    }
    public HashMap<Location, Generator> getGenerators() {
        return this.generators;
    }
    /**
     * Copies entries into the existing map instead of replacing it, so references obtained from
     * getGenerators stay valid.
     */
    public void setGenerators(HashMap<Location, Generator> gens){
        this.generators.clear();
        for(Location loc : gens.keySet()){
            this.generators.put(loc, gens.get(loc));
        }
    }
}

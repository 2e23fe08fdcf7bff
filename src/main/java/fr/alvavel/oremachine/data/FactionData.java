/*
 * Keeps each faction's generators in memory and in one binary file per faction id, and registers
 * their locations in the plug-in's machine map with this object as the value. getFactionData keeps
 * one instance per faction id and loads that faction's file the first time it is asked for. init
 * loads every file whose faction still exists, and saveAll writes every cached instance back. load
 * and save share a format: a count of named sections, each with a UTF name, a byte length and that
 * many bytes; only the "gen" section holds generators. After any change to generators, forceUpdate
 * must run so the machine map matches.
 */
package fr.alvavel.oremachine.data;

import com.massivecraft.factions.Faction;
import com.massivecraft.factions.Factions;

import fr.alvavel.oremachine.OreMachine;
import fr.alvavel.oremachine.machine.Generator;
import fr.alvavel.oremachine.machine.IMachine;
import fr.alvavel.oremachine.util.data.DataUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;

import org.bukkit.Location;

public class FactionData implements IData {
    /**
     * Cache keyed by faction id, so a faction's file is read at most once per run; FactionModeTest
     * clears it through reflection to imitate a new process.
     */
    private static final HashMap<String, FactionData> factionDatas = new HashMap<>();
    private static File factionDataFolder;
    public HashMap<Location, Generator> generators = new HashMap<>();
    private final File file;

    /**
     * Only getFactionData should call this, so each id keeps a single instance; init must already
     * have set factionDataFolder.
     */
    private FactionData(Faction faction) {
        this.file = new File(factionDataFolder, faction.getId());
        this.load();
    }

    public static FactionData getFactionData(Faction faction){
        FactionData factionData = factionDatas.get(faction.getId());
        if(factionData == null){
            factionData = new FactionData(faction);
            factionDatas.put(faction.getId(), factionData);
            // Registers the generators here too, because load returns before its own forceUpdate
            // when the file is missing or an IOException occurs.
            factionData.forceUpdate();
        }
        return factionData;
    }

    @Override
    public boolean isFaction(){
        return true;
    }

    public static void init(){
        factionDataFolder = new File(OreMachine.getInstance().getDataFiles(), "faction-data");
        factionDataFolder.mkdirs();
        // File names are faction ids. Files of factions that no longer exist stay on disk and are
        // never loaded.
        for(File file : factionDataFolder.listFiles()){
            Faction faction = Factions.getInstance().getFactionById(file.getName());
            if(faction != null) getFactionData(faction);
        }
    }
    public static void saveAll(){
        for(FactionData factionData : factionDatas.values()) factionData.save();
    }

    public void load(){
        if(!file.exists()) return;
        try {
            DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
            for(int count = dataInputStream.readInt(); count > 0; count--){
                String name = dataInputStream.readUTF();
                byte[] bytes = new byte[dataInputStream.readInt()];
                dataInputStream.readFully(bytes);
                // Every section's bytes are read in full before the name is checked, so any
                // section other than gen is skipped by its length.
                if(!name.equals("gen")) continue;
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
                for(int genCount = dis.readInt(); genCount > 0; genCount--){
                    Location location = DataUtils.readBlockPos(dis);
                    // A short outside the enum's range throws ArrayIndexOutOfBoundsException, and
                    // the IOException catch below does not handle it.
                    Generator.GenType genType = Generator.GenType.values()[dis.readShort()];
                    generators.put(location, new Generator(this, location, genType, dis.readLong()));
                }
            }
            this.forceUpdate();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
    public void save(){
        try{
            // The gen section is built in its own buffer first, so its byte length is known and
            // can be written ahead of it.
            ByteArrayOutputStream byos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(byos);
            dos.writeInt(generators.size());
            for(Generator generator : generators.values()){
                DataUtils.writeBlockPos(dos, generator.location);
                dos.writeShort(generator.genType.ordinal());
                dos.writeLong(generator.timeStamp);
            }

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // With no generators the file holds only a zero section count, which is four bytes.
            dataOutputStream.writeInt(generators.isEmpty() ? 0 : 1);
            if(!generators.isEmpty()){
                dataOutputStream.writeUTF("gen");
                dataOutputStream.writeInt(byos.size());
                byos.writeTo(dataOutputStream);
            }
            Files.write(this.file.toPath(), byteArrayOutputStream.toByteArray());
        }catch(IOException ioe){
            ioe.printStackTrace();
        }
    }
    public void forceUpdate(){
        // First drops every entry that points to this data, then adds one per generator, so
        // removed generators leave the map and new ones appear.
        OreMachine.getInstance().getMachines().values().removeIf(data -> data == this);
        for(Location location : generators.keySet()){
            OreMachine.getInstance().getMachines().put(location, this);
        }
    }
    public boolean canCreateNewGenerator(){
        // With generator-count 2 and two generators, 2 > 2 is false, so a third generator is
        // refused.
        return OreMachine.getInstance().getConfig().getInt("generator-count") > this.generators.size();
    }

    @Override
    public IMachine getMachine(Location location){
        return generators.get(location);
    }
    /**
     * Returns the live map, not a copy; any caller that changes it must then call forceUpdate.
     */
    public HashMap<Location, Generator> getGenerators() {
        return this.generators;
    }
}

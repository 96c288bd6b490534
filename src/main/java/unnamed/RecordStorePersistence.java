package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * RecordStorePersistence.java
 *
 * Abstracts the opening & closing of a RMS record store that can store
 * indexed, persistently stored values.  The values are encoded with
 * {@link JsonWriter} and persisted internally to the record store.  No
 * conversion is needed on values when using the various put/get methods.
 */
public class RecordStorePersistence {
    
    /**
     * Our record store
     */
    private RecordStore recordStore;
    
    /**
     * The index of our record store
     */
    private Hashtable index = null;
    
    /**
     * The name of our store
     */
    private String storeName;
    
    /**
     * Creates a new instance of RecordStorePersistence and sets the name of
     * our persistence store.
     *
     * @param storeName our store's name
     */
    public RecordStorePersistence(final String storeName) {
        this.storeName = storeName;
    }
    
    /**
     * Opens our record store, creating it if it doesn't exist.
     */
    public final void open() throws RecordStoreException {
        
        try {
            
            recordStore = RecordStore.openRecordStore(storeName, false);
            if (index == null) {
                /*
                 * Record #1 is the index record.
                 */
                byte[] indexRecord = recordStore.getRecord(1);
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(indexRecord));
                try {
                    final int numEntries = dis.readInt();
                    index = new Hashtable(numEntries);
                    for (int i = 0; i < numEntries; i++) {
                        // Key:
                        final String key = dis.readUTF();
                        // Index record ID:
                        final int indexId = dis.readInt();
                        index.put(key, new Integer(indexId));
                    }
                    dis.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    throw new RecordStoreException("Could not initialize record store index!");
                }
            }
            
        } catch (RecordStoreNotFoundException rsnfe) {
            recordStore = RecordStore.openRecordStore(storeName, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                // Initialze table to zero entries.
                dos.writeInt(0);
                dos.close();
                byte[] data = baos.toByteArray();
                baos.close();
                int indexRecord;
                if ((indexRecord = recordStore.addRecord(data, 0, data.length)) != 1) {
                    throw new RecordStoreException("Cannot init new record store: " +
                            "Invalid index record ID: " + indexRecord);
                }
                index = new Hashtable();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw new RecordStoreException(ioe.getMessage());
            }
        }
            
    }
    
    /**
     * Checks if our record store's index has a particular key.
     *
     * @param key the key to look for
     * @return <code>true</code> if the entry exists, otherwise <code>false</code>
     */
    public final boolean hasKey(final String key) {
        return index.containsKey(key);
    }
    
    public final void close() throws RecordStoreException {
        recordStore.closeRecordStore();
    }
    
    /*
     * GET METHODS
     */
    
    /**
     * Gets the object with the given index.
     *
     * @param key the key (index)
     * @return the object with the given key, or <code>null</code> if it doesn't exist
     */
    public final Object get(final String key) throws RecordStoreException {
        Object result = null;
        if (index.containsKey(key)) {
            final int indexId = ((Integer)index.get(key)).intValue();
            byte[] data = recordStore.getRecord(indexId);
            try {
                result = JsonWriter.decode(data);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RecordStoreException(e.getMessage());
            }
        }
        return result;
    }
    
    /*
     * PUT METHODS
     */
    
    /**
     * Stores an entry and returns the record ID.  The data will be encoded
     * with {@link JsonWriter}.
     *
     * @param key the entry index key
     * @param data the data to associate with the key
     * @return the record ID of the store data
     * @see JsonWriter
     */
    public final int put(final String key, final Object data) throws RecordStoreException {
        final byte[] dataBytes = JsonWriter.encode(data);
        return putBytes(key, dataBytes);
    }
    
    /**
     * Stores an entry and returns the record ID.
     *
     * @param key the entry index key
     * @param data the bytes to store
     * @return the record ID of the store data
     */
    private int putBytes(final String key, final byte[] data) throws RecordStoreException {
        
        int indexId;
        if (index.containsKey(key)) {
            indexId = ((Integer)index.get(key)).intValue();
            recordStore.setRecord(indexId, data, 0, data.length);
        } else {
            indexId = recordStore.addRecord(data, 0, data.length);
            index.put(key, new Integer(indexId));
            saveIndex();
        }
        
        return indexId;
        
    }
    
    /**
     * Writes the index to record #1.
     */
    private void saveIndex() throws RecordStoreException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeInt(index.size());
            final Enumeration keys = index.keys();
            while (keys.hasMoreElements()) {
                final String key = (String)keys.nextElement();
                final int addr = ((Integer)index.get(key)).intValue();
                dos.writeUTF(key);
                dos.writeInt(addr);
            }
            dos.close();
            byte[] data = baos.toByteArray();
            recordStore.setRecord(1, data, 0, data.length);
            baos.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw new RecordStoreException("Failed to persist record store index!");
        }
    }
    
    /**
     * Puts an empty object in the store.  Only a key will be added.
     *
     * @return indexId the record ID (index in index)
     */
    public final int putEmpty(final String key, final boolean empty) throws RecordStoreException {
        final byte[] emptyArr = {};
        return putBytes(key, emptyArr);
    }
    
    public RecordStorePersistence() {
    }
    
}

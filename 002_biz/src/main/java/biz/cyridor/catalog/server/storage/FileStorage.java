/*
 * Declares a byte-array store addressed by location strings, with single and batch save, read and
 * delete. Every file call except getFiles declares StorageException, and start may throw any
 * Exception.
 */
package biz.cyridor.catalog.server.storage;

import java.util.Map;

public interface FileStorage {

    public void saveFile(String location, byte[] data) throws StorageException;

    public void saveFiles(String[] location, byte[][] data) throws StorageException;

    public byte[] getFile(String location) throws StorageException;

    public void deleteFile(String location) throws StorageException;

    public void deleteFiles(String[] lockations) throws StorageException;

    public Map<String, byte[]> getFiles(String[] lockations);

    public void start() throws Exception;

}

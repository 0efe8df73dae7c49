package biz.cyridor.catalog.persistance.contentdetails;

/**
 * Интерфейс для сохранения и получения торрентов
 *
 */
public interface TorrentDataStorage {

    /**
     * Сохранить torrent
     *
     * @param contentDtailsId id раздачи
     * @param infoHesh        хеш
     * @param data            данные torrent файла
     */
    void saveTorrentData(Long contentDtailsId, String infoHesh, byte[] data);

    /**
     * Получение данных torrent файла
     *
     * @param infoHesh хеш
     * @return данные torrent файла
     */
    byte[] getTorrentByInfoHash(String infoHesh);

    /**
     * Удаление torrent файла
     *
     * @param infoHash хеш
     */
    void deleteByInfoHash(String infoHash);
}

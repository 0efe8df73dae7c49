/*
 * Builds the offline catalog view from locally stored content and handles the client's local-only
 * actions: favorites, moving downloaded content or the whole collection folder, resuming downloads
 * with a file choice, and collecting downloaded content to burn to a disc. updateModel is the
 * central rebuild step. It queries clientMemoryStorage through the catalog model's content filter,
 * fills in category counts and cover images, pushes the result into catalogModel and fires one
 * change notification. registerCatalogListeners wires event-dispatcher listeners, several of which
 * call updateModel again. Dialogs are posted to the Swing event queue, and long file moves run on
 * separate threads. init must run first, because it prepares the model with the client id adapter
 * before the base class uses it.
 */
package biz.cyridor.client;

import biz.cyridor.catalog.content.model.CategoryTypeEnum;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.content.model.catalog.ContentScreenshots;
import biz.cyridor.catalog.content.model.catalog.IIdAdapter;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.catalog.persistance.ImageModel;
import biz.cyridor.catalog.server.modelstorage.IImageStorage;
import biz.cyridor.client.event.AddContentToDiskEvent;
import biz.cyridor.client.event.AddToFavoritesEvent;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventListener;
import biz.cyridor.client.event.BeforeChangeCollectionFolderEvent;
import biz.cyridor.client.event.ChangeCollectionFolderEvent;
import biz.cyridor.client.event.ChangeWrittenContent;
import biz.cyridor.client.event.DeleteFileFromDisk;
import biz.cyridor.client.event.DeleteFromFavoritesEvent;
import biz.cyridor.client.event.EventBeforeDownloadRest;
import biz.cyridor.client.event.EventStartDownloadRest;
import biz.cyridor.client.event.GetContentExternalDataEvent;
import biz.cyridor.client.event.OpenFilesToWriteEvent;
import biz.cyridor.client.event.OpenSettingsDialog;
import biz.cyridor.client.event.ResumeDownloadEvent;
import biz.cyridor.client.event.ResumeDownloadRemovedEvent;
import biz.cyridor.client.event.StartDownloadEvent;
import biz.cyridor.client.event.TorrentDownloadResumedEvent;
import biz.cyridor.client.event.WriteToDiskEvent;
import biz.cyridor.client.event.catalog.CatalogEvent;
import biz.cyridor.client.event.catalog.CatalogEventListener;
import biz.cyridor.client.event.catalog.EventClickContentList;
import biz.cyridor.client.event.catalog.MoveContentEvent;
import biz.cyridor.client.event.catalog.UpdateCollectionEvent;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.ModelForWritingToDisk;
import biz.cyridor.client.model.WrittenContent;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.modelstorage.ClientMemoryStorage;
import biz.cyridor.client.persistance.ClientEntityObjectFactory;
import biz.cyridor.client.persistance.DownloadInfoDao;
import biz.cyridor.client.persistance.DownloadInfoEntity;
import biz.cyridor.client.torrent.TorrentClient;
import biz.cyridor.client.view.DatalStorageEnum;
import biz.cyridor.client.view.DialogListener;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.SimpleOptionDialog;
import biz.cyridor.client.view.TypeAnswerButton;
import biz.cyridor.client.view.settings.SettingsButtons;
import biz.cyridor.torrent.common.ITorrent;
import biz.cyridor.torrent.common.TorrentFactory;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class OfflineCatalogController extends AbstractCatalogController {

    /**
     * Source of cover image bytes; updateModel looks each cover up by its local id.
     */
    @Autowired
    private IImageStorage imageStorage;
    
    /**
     * Shared local store that the listeners read and change: content by filter, categories,
     * favorites and download records.
     */
    @Autowired
    ClientMemoryStorage clientMemoryStorage;

    /**
     * The qualifier picks the "clientIdAdapter" bean, which init hands to the catalog model before
     * the base class initialises it.
     */
    @Autowired
    @Qualifier("clientIdAdapter")
    IIdAdapter idAdapter;
    
    @Autowired
    private MainView mainView;
    
    @Autowired
    private DownloadInfoDao downloadInfoDao;
    
    @Autowired
    private ClientEntityObjectFactory clientEntityObjectFactory;
    
    @Autowired
    private TorrentClient torrentClient;
    
    /**
     * Accumulates the content queued for disc burning across the add, change, delete and
     * write-to-disk events, so these events share its state between dialogs.
     */
    @Autowired
    private ModelForWritingToDisk modelForDisk;
   
    private static final Logger log = LoggerFactory.getLogger(OfflineCatalogController.class);
    
    @Override
    public void init(CatalogModel catalogModel) {
        // The model is prepared with the adapter first, because super.init uses this model.
        catalogModel.init(idAdapter, false);
        
        super.init(catalogModel);

        // Starts the view on the first declared content type, then on the ALL category with no
        // custom value, so the first filter is not narrowed by category.
        onSelectContentType(ContentTypeEnum.values()[0]);
        onSelectCategory(CategoryTypeEnum.ALL, null);
    }
    
    /**
     * Обновляет содержимое по текущему фильтру и важным данным, которые используются на вьюхе 
     */
    private void updateModel() {
        // Filled by the storage query as an output parameter, mapping each tag found for the
        // filter to its number of matching items.
        HashMap<Tag, AtomicLong> counters = new HashMap<Tag, AtomicLong>();
           
        ClientContentFilter contentFilter = catalogModel.getContentFilter();
    
        List<ContentDetails> contentByFilter = clientMemoryStorage.getContentByFilterClient(contentFilter, counters);   
        
        // A content id on the filter marks a jump to one item; it is used once, cleared, and the
        // filter's offset becomes the model's page offset.
        if (contentFilter.getContentId() != null) {
            contentFilter.setContentId(null);
            catalogModel.setOffset(contentFilter.getOffset());
        }            
 
        Long customCategoryId = contentFilter.getCustomCategoryId();
        // Starts true only when a custom category is selected. It turns false once some found tag
        // has no value or has a value whose id equals that category, so for category 7 with found
        // tag values 3 and 5 it stays true and the filter falls back to ALL below.
        boolean hiddenCategory = customCategoryId != null;

        List<Tag> categories = new ArrayList<Tag>();
        
        for (Tag tag: counters.keySet()) {
            categories.add(tag);
            
            TagValue tagValue = tag.getTagValue();
            if (hiddenCategory 
                    && (tagValue == null || tagValue.getId().equals(customCategoryId))) {
                hiddenCategory = false;
            }
        }
        
        // если тэги не были найдены по фильтру
        if (categories.isEmpty() && !contentByFilter.isEmpty()) {
            // In this fallback the counters map is empty, so the count loop below sets no
            // per-category counts and only the category list is refreshed.
            categories = new ArrayList<Tag>(clientMemoryStorage.getCategories(catalogModel.getContentFilter()));
            
            for (Tag tag: categories) {
                TagValue tagValue = tag.getTagValue();
                if (hiddenCategory 
                        && (tagValue == null || tagValue.getId().equals(customCategoryId))) {
                    hiddenCategory = false;
                }
            }            
        }
                
        // Each counted tag gets a count in the model; categories from the fallback list are never
        // given one here.
        for (Map.Entry<Tag, AtomicLong> tagSet : counters.entrySet()) {
            // только на качество
            boolean qualityFilter = catalogModel.getContentFilter().isQualityFilter();
            String searchQuery = contentFilter.getSearchQuery();

            long count = 0;
            // With the quality filter on and a null or empty search query the count is forced to
            // 0; with query "abc" the tag's real counter value is kept.
            if(qualityFilter && (searchQuery == null || searchQuery.isEmpty())) {
                count = 0;
            } else {
                count = tagSet.getValue().get();
            }
            catalogModel.setContentCountByCategory(tagSet.getKey(), count);
            
        }
        
        catalogModel.setCategories(categories);
        
        // A null result stops here, after categories are set but before content, total and the
        // change notification.
        if (contentByFilter==null)
            return;  
        
        //Подгрузка картинок 
        if(contentByFilter.size() != 0){
            // For each of the three covers the bytes are copied from the image store by local id.
            // A missing image model leaves the cover untouched, while a model without bytes logs a
            // warning and still sets null.
            for (ContentDetails contentDetails : contentByFilter) {

                if (contentDetails.getSmalCover() != null) {
                    Long localId = contentDetails.getSmalCover().getLocalId();
                    ImageModel imageModel = imageStorage.getImageModelById(localId);
                    if (imageModel != null){
                        byte[] image = imageModel.getImgByte();
                        if(image == null){
                            log.warn("Exception on load image for small cover with localId="+localId);
                        }
                        contentDetails.getSmalCover().setImgByte(image);
                    }
                }

                if (contentDetails.getLargeCover() != null) {
                    Long localId = contentDetails.getLargeCover().getLocalId();
                    ImageModel imageModel = imageStorage.getImageModelById(localId);
                    if (imageModel != null){
                        byte[] image = imageModel.getImgByte();
                        if(image == null){
                            log.warn("Exception on load image for large cover with localId="+localId);
                        }
                        contentDetails.getLargeCover().setImgByte(image);
                    }
                }

                if (contentDetails.getOrigCover() != null) {
                    Long localId = contentDetails.getOrigCover().getLocalId();
                    ImageModel imageModel = imageStorage.getImageModelById(localId);
                    if (imageModel != null){
                        byte[] image = imageModel.getImgByte();
                        if(image == null){
                            log.warn("Exception on load image for large cover with localId="+localId);
                        }
                        contentDetails.getOrigCover().setImgByte(image);
                    }
                }
            }
        }
        
        if (contentFilter.getContentId() != null) {
            contentFilter.setContentId(null);
            catalogModel.setOffset(contentFilter.getOffset());
             
        }
       
        // The total is the full filtered list size, and the whole list is added at index 0.
        contentFilter.setTotal(contentByFilter.size());
            
        catalogModel.addContent(0, contentByFilter);
        
        // Runs after content is added, so the list already reflects the custom category even when
        // the filter is reset to ALL.
        if (hiddenCategory) {
            contentFilter.setCategoryType(CategoryTypeEnum.ALL);
        }

        // One notification after all updates, so the view redraws from a complete model.
        catalogModel.fireChanged();
    }

    @Override
    public void registerCatalogListeners(CatalogModel catalogModel) {
        // Base listeners are registered first; the ones below add the offline-only handling.
        super.registerCatalogListeners(catalogModel);
    
        // Favorites are keyed by the content's local id, not its catalog id.
        eventDispatcher.addListener(AddToFavoritesEvent.class, new CatalogEventListener(catalogModel) {
            @Override
            protected void handleCatalogEvent(CatalogEvent catalogEvent) {
                AddToFavoritesEvent addToFavorites = (AddToFavoritesEvent) catalogEvent;
                ContentInfo contentInfo = addToFavorites.getContentInfo();
                clientMemoryStorage.addToFavorites(contentInfo.getLocalId());
            }
        });

        eventDispatcher.addListener(DeleteFromFavoritesEvent.class, new CatalogEventListener(catalogModel) {
            @Override
            protected void handleCatalogEvent(CatalogEvent catalogEvent) {
                DeleteFromFavoritesEvent deleteFromFavorites = (DeleteFromFavoritesEvent) catalogEvent;
                ContentInfo contentInfo = deleteFromFavorites.getContentInfo();
                clientMemoryStorage.deleteFromFavorites(contentInfo.getLocalId());
                
            }
        });
        
        // A resumed torrent changes download state shown in the list, so the model is rebuilt.
        eventDispatcher.addListener(TorrentDownloadResumedEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                updateModel();
            }
        });
        
        /**
         * При переносе контента
         */
        eventDispatcher.addListener(MoveContentEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final MoveContentEvent event = (MoveContentEvent) appEvent;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        mainView.showProgressDialog("Идет перемещение контента...");
                    }
                });              
                //Перемещаем в отдельном треде
                Thread movingContentThread = new Thread(new Runnable() {
                    public void run() {
                        try {
                            onMoveContent(event.getFile(), event.getDownloadInfo());
                        } catch (Exception e) {
                            log.debug("Can't move content {}", e.getMessage());
                        }
                    }
                });
                movingContentThread.start();
            }
        });        
        /*
         * перенос файлов коллекции
         */
        eventDispatcher.addListener(BeforeChangeCollectionFolderEvent.class, new AppEventListener() {
            // Kept on the listener so the button callbacks can hide the dialog; each event
            // replaces it with a new one.
            private SimpleOptionDialog dialog;
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final BeforeChangeCollectionFolderEvent event = (BeforeChangeCollectionFolderEvent) appEvent;
                                
                if (clientMemoryStorage.getDownloadInfoList().isEmpty()) {
                    eventDispatcher.fireEvent(new ChangeCollectionFolderEvent(OfflineCatalogController.this, event.getOldPath(), event.getPath(), false));
                } else {
                    SwingUtilities.invokeLater(new Runnable() {
        
                        public void run() {
                            int widthDialog = 390;
                            int heightDialog = 155;                

                            Rectangle bounds = mainView.getBounds();
                            
                            dialog = new SimpleOptionDialog(mainView, "Перемещение файлов коллекции", "Вы хотите перенести существующие файлы коллекции в новое место?",
                                widthDialog, heightDialog,
                                "Подождите идет перемещение коллекции", "<html>Да, переместить!</html>", "<html>Нет, оставить</html>", TypeAnswerButton.CANCEL.getName(),
                                new DialogListener() {
                                    @Override
                                    public void clickButton3() {
                                        // Cancel only hides the dialog and fires no event, so the
                                        // collection folder stays as it was.
                                        dialog.setVisible(false);
                                    }
                                    
                                    @Override
                                    public void clickButton2() {
                                        // Changes the folder without moving existing files (flag
                                        // false).
                                        eventDispatcher.fireEvent(new 
                                            ChangeCollectionFolderEvent(OfflineCatalogController.this, event.getOldPath(), event.getPath(), false));
                                        dialog.setVisible(false);
                                    }
                                    
                                    @Override
                                    public void clickButton1() {
                                        // Changes the folder and moves existing files into it
                                        // (flag true).
                                        eventDispatcher.fireEvent(new 
                                                ChangeCollectionFolderEvent(OfflineCatalogController.this, event.getOldPath(), event.getPath(), true));

                                        dialog.setVisible(false);
                                    }
                                }
                            );
                        
                            // Centres the dialog over the main window: with x=100 and width=1000
                            // the dialog's x is 100 + (1000 - 390) / 2 = 405.
                            dialog.setBounds(
                                bounds.x + (bounds.width - widthDialog) / 2,
                                bounds.y + (bounds.height- heightDialog)/2,
                                widthDialog, heightDialog
                            );
                        
                            dialog.setVisible(true);
                        }
                    });
                }
            }
        });        

           
        /*
         * перенос файлов коллекции
         */
        eventDispatcher.addListener(ChangeCollectionFolderEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final ChangeCollectionFolderEvent event = (ChangeCollectionFolderEvent) appEvent;
                
                if (event.isMoveCollection()) {
                    // The modal dialog is shown on the Swing thread, as for MoveContentEvent; the move
                    // starts from the Swing queue once the dialog is up, so it gets every progress event.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            mainView.showMoveCollectionDialog("Идет перемещение коллекции...");
                        }
                    });

                    //Перемещаем в отдельном треде
                    final Thread movingContentThread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            onMoveCollection(new File(event.getOldPath()), new File(event.getPath()));
                            
                        }
                    });
                    // Queuing start behind the dialog runnable makes the move begin only after
                    // that runnable has been handled on the Swing thread.
                    SwingUtilities.invokeLater(movingContentThread::start);
                } else {
                    // Only the stored default folder changes here; files stay where they were.
                    controller.changeDefaultCatalogFolder(event.getPath());
                }
            }
        });
        /*
         * перед докачкой
         */
        eventDispatcher.addListener(EventBeforeDownloadRest.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                EventBeforeDownloadRest event = (EventBeforeDownloadRest) appEvent;
                ContentDetails contentDetails = event.getContentDetails();
                DownloadInfo downloadInfo = event.getDownloadInfo();
                try {
                    byte[] torrentFile = torrentDataDao.getTorrentByInfoHash(contentDetails.getTorrentInfoHash());
                    if (torrentFile == null)
                        return;
                    
                    ITorrent torrent = TorrentFactory.load(torrentFile, false);
                    mainView.showChoiceTorrentFiles(contentDetails, torrent, downloadInfo.getSelectedFiles(), false, null, false);

                } catch (NoSuchAlgorithmException e1) {
                    log.error("", e1);
                } catch (IOException e1) {
                    log.error("", e1);
                }
            }
        });
        /*
         * докачка
         */
        eventDispatcher.addListener(ResumeDownloadRemovedEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                ResumeDownloadRemovedEvent event = (ResumeDownloadRemovedEvent) appEvent;
    
                ContentDetails contentDetails = event.getContentDetails();
                try {
                    byte[] torrentFile = torrentDataDao.getTorrentByInfoHash(contentDetails.getTorrentInfoHash());
                    if (torrentFile == null)
                        return;
    
                    final ITorrent torrent = TorrentFactory.load(torrentFile, false);
                    
                    if (torrent.getFilenames().size() > 1) {
    
                        // The chooser is built on the Swing thread and reuses the parent folder of
                        // any existing download record, so files land where they were before; with
                        // no record the folder is null.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                DownloadInfo info = 
                                clientMemoryStorage.getDownloadInfoByContentInfoExternalId(contentDetails.getCatalogId());
                                String parentFolder = null;
                                if (info != null) {
                                    parentFolder = info.getParentFolder(); 
                                }
                                mainView.showChoiceTorrentFiles(contentDetails, torrent, null, false, parentFolder, true);
                            }
                        });
                        
                    } else {
                        //начать качать
                        eventDispatcher.fireEvent(new StartDownloadEvent(this, contentDetails, null, 0L, null));
                    }
                } catch (NoSuchAlgorithmException e1) {
                    log.error("", e1);
                } catch (IOException e1) {
                    log.error("", e1);
                }
            }
        });
        
        eventDispatcher.addListener(ResumeDownloadEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                ResumeDownloadEvent event = (ResumeDownloadEvent) appEvent;
                // The download record is found by the event's content, and the controller toggles
                // pause or resume on it.
                controller.onPauseResumeDownload(clientMemoryStorage.getDownloadInfoByContent(event.getContentDetails()));
            }
        });

        // Applies a new file selection to an existing download: it checks disk space, persists the
        // selection and then resumes the torrent for those files.
        eventDispatcher.addListener(EventStartDownloadRest.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                EventStartDownloadRest event = (EventStartDownloadRest) appEvent;
                ContentDetails contentDetails = event.getContentDetails();
                List<File> selectedFiles = event.getSelectedFiles();
                long sizeSelectedFiles = event.getSelectedSize();
                DownloadInfo downloadInfo = clientMemoryStorage.getDownloadInfoByContent(contentDetails);
                
                // Only the growth is checked: with 5000 bytes selected and 3000 already counted in
                // the download, more than 2000 free bytes are required.
                if (!checkFreePlace(new File(downloadInfo.getParentFolder()), sizeSelectedFiles - downloadInfo.getTotalLength())) {
                    
                    FirstView.createMessageDialog(mainView, "Ошибка", 
                            "Недостаточно места на жестком диске для загрузки этой раздачи.");
                    return;
                }
                
                // The selection is saved to the database before resuming, so the stored record
                // matches what the torrent client fetches.
                downloadInfo.setSelectedFiles(selectedFiles);
                
                
                DownloadInfoEntity entity = clientEntityObjectFactory.createEntity(downloadInfo);
                downloadInfoDao.update(entity);
                
                torrentClient.resumeTorrentFiles(downloadInfo);
               
            }
            
        });
        
        // Lets other parts of the client request a rebuild of the collection view.
        eventDispatcher.addListener(UpdateCollectionEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                updateModel();
            }
        });
        
        /**
         * Добавление файла к записи на диск
         */
        eventDispatcher.addListener(AddContentToDiskEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                AddContentToDiskEvent event = (AddContentToDiskEvent) appEvent;
                ContentInfo contentInfo = event.getContentInfo();
                DownloadInfo downloadInfo = clientMemoryStorage.getDownloadInfoByContent(contentInfo);
                
                modelForDisk.addContent(downloadInfo);
                //открываем окно записи на диск
                eventDispatcher.fireEvent(new OpenSettingsDialog(this, SettingsButtons.WRITE_TO_DISK, false));
            }            
        });
        
        /**
         * перед открытием диалога выбора файла
         */
        eventDispatcher.addListener(OpenFilesToWriteEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                OpenFilesToWriteEvent event = (OpenFilesToWriteEvent) appEvent;
                final WrittenContent content = event.getContent();
                
                ContentDetails contentDetails = content.getDownloadInfo().getContentDetails();
                try {
                    Long localId = contentDetails.getLocalId();
                    byte[] torrentFile = torrentDataDao.getTorrentByInfoHash(contentDetails.getTorrentInfoHash());
    
                    // The selected files come from the stored download record found by local id,
                    // not from the event's own download info.
                    final DownloadInfo downloadInfo = clientMemoryStorage.getDownloadInfoByContentInfoId(localId);
                    final List<File> selectedFiles = downloadInfo.getSelectedFiles();
                    
                    final ITorrent torrent = TorrentFactory.load(torrentFile, false);
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            
                            // Read inside the runnable, so the chooser sees the file list as it is
                            // when the runnable runs.
                            List<File> filesToWrite = content.getFilesToWrite();
                            mainView.showChoiceFilesForDisk(downloadInfo.getParentFolder(), contentDetails.getCatalogId(), torrent, selectedFiles, filesToWrite);
                            
                        }
                    });
                    
                } catch (NoSuchAlgorithmException e) {
                    log.error("", e);
                } catch (IOException e) {
                    log.error("", e);
                }                
            }
        });
        /**
         * Событие удаления записанного контента
         */
        eventDispatcher.addListener(DeleteFileFromDisk.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                DeleteFileFromDisk event = (DeleteFileFromDisk) appEvent;
                Long contentId = event.getContentId();
                // A null id means the whole burn list is cleared; otherwise only that content is
                // removed.
                if(contentId == null)
                    modelForDisk.clear();
                else
                    modelForDisk.removeContent(contentId);
            }
        });
        /**
         * Событие изменения файлов к записи
         */
        eventDispatcher.addListener(ChangeWrittenContent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                ChangeWrittenContent event = (ChangeWrittenContent) appEvent;
               
                Long contentId = event.getContentId();
                List<File> selectedFiles = event.getSelectedFiles();
                long size = event.getSizeSelected();
                // A null id or an empty selection is ignored, so clearing all files does not
                // remove the entry from the burn list.
                if((contentId != null) && (!selectedFiles.isEmpty())) {
                    modelForDisk.changeContent(contentId, selectedFiles, size);
                } 
            }
        });
        
        /**
         * событие "записать на диск"
         */
        eventDispatcher.addListener(WriteToDiskEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                WriteToDiskEvent writeToDiskEvent = (WriteToDiskEvent) appEvent;
               
                String nameDisk = writeToDiskEvent.getNameDisk();
                DatalStorageEnum kindDisk = writeToDiskEvent.getKindDisk();
                modelForDisk.setDiskKind(kindDisk);
                modelForDisk.setDiskName(nameDisk);
                
                Collection<WrittenContent> list = modelForDisk.getList();
                if(list != null && !list.isEmpty()) {
                    try {
                        for (WrittenContent writtenContent : list) {
                            List<File> writtenFiles = writtenContent.getFilesToWrite();
                            // The file list falls back in order: explicit files to write, then the
                            // download's selected files, then every filename listed in the stored
                            // torrent.
                            if(writtenFiles==null) {
                                DownloadInfo downloadInfo = writtenContent.getDownloadInfo();
                                writtenFiles = downloadInfo.getSelectedFiles();
                                if(writtenFiles==null) {
                                    String torrentInfoHash = downloadInfo.getContentDetails().getTorrentInfoHash();
                                    byte[] torrentFile = torrentDataDao.getTorrentByInfoHash(torrentInfoHash);
            
                                    ITorrent torrent = TorrentFactory.load(torrentFile, false);
                                    List<String> filenames = torrent.getFilenames();
                                    writtenFiles = new ArrayList<File>();
                                    for (String stringFile : filenames) {
                                        writtenFiles.add(new File(stringFile));
                                    }
                                }
                                // The resolved list is stored on the entry, so a later burn reuses
                                // it instead of reloading the torrent.
                                writtenContent.setFilesToWrite(writtenFiles);
                            }
            
                        }
            
                        // Any exception, whether during file resolution or burning, aborts the
                        // whole burn with only a warning. Entries resolved before the failure keep
                        // their new file lists.
                        PlatformProvider.getCurrentPlatform().writeFilesToCD(null, nameDisk, list);
                    } catch (Exception e) { 
                         log.warn("Exception burning content", e); 
                    }
                }


            }
        });
        
        
    }
    
    /**
     * Checks whether the volume holding the directory has more free bytes than the requested size.
     * It walks up to the nearest existing folder and reads that folder's free space. Equality fails, so
     * needing 100 bytes with exactly 100 free returns false. A zero or negative request always
     * passes, because free space is never negative.
     */
    private boolean checkFreePlace(File selectedDirectory, long sizeSelectedFiles) {
        File parentDrive = selectedDirectory;
        
        // Climbs to the nearest existing ancestor, because free space can only be read for an
        // existing path. If even the root does not exist, getFreeSpace returns 0 and any positive
        // request fails.
        while(!parentDrive.exists() && parentDrive.getParentFile() != null) {
            parentDrive = parentDrive.getParentFile();
        }
        long freeLengthFolder = parentDrive.getFreeSpace();
        if(sizeSelectedFiles >= freeLengthFolder)
            return false;
        else
            return true;
        
    }

    @Override
    protected void onChangeFilter() {
        // Base filter handling runs first, and the model is then rebuilt for the new filter.
        super.onChangeFilter();

        updateModel();
        // Cleared after the rebuild, because updateModel reads the content id to set the page
        // offset.
        catalogModel.getContentFilter().setContentId(null);
    }
 
    @Override
    protected void onSelectContentInfo(ContentInfo contentInfo) {
        
        // Only items that carry a catalog id trigger a request for their external data; purely
        // local items skip it.
        Long catalogId = contentInfo.getCatalogId();
        if(catalogId != null) {
            eventDispatcher.fireEvent(new GetContentExternalDataEvent(this, catalogId));
        }
        
        super.onSelectContentInfo(contentInfo);
        // Rebuilt after the base selection handling, so the list reflects the newly selected item.
        updateModel();        
    }
    
    /**
     * Stores new content with its screenshots locally, rebuilds the view and drops any pending
     * content-id jump.
     */
    public void addContentInfo(ContentDetails contentInfo, List<ContentScreenshots> listScreenshoots) {
        clientMemoryStorage.addNewContentDetails(contentInfo, listScreenshoots);

        updateModel();
        catalogModel.getContentFilter().setContentId(null);
    }
    
    /**
     * Removes the content from local storage, clears and rebuilds the model, and resets the
     * current selection last so the model no longer points at the removed item.
     */
    public void removeContentInfo(ContentDetails contentDetails) {
        clientMemoryStorage.removeContentDetails(contentDetails);
        
        catalogModel.clear();
        updateModel();
        
        
        catalogModel.setCurrentContentInfo(null);
    }

    @Override
    protected void onUpdateCurrentContentDetails() {
        // Re-runs the whole selection path for the current item, which requests external data
        // again and rebuilds the model; with no current item nothing happens.
        ContentInfo contentInfo = catalogModel.getCurrentContentInfo();
        if (contentInfo != null) {
            onSelectContentInfo(contentInfo);
        }
    }    
    
    @Override
    protected void onOpenContent(MainMenuItem mainMenuItem, ContentDetails contentDetails) {
        super.onOpenContent(mainMenuItem, contentDetails);
        // After the base handling, a list-click event carrying the model and the opened content is
        // fired.
        eventDispatcher.fireEvent(new EventClickContentList(this, catalogModel, contentDetails));

    }     
    
    /**
     * The override is empty, so calls to it have no effect in this controller.
     */
    @Override
    public void setContentCategory() {
    }
}

/*
 * Builds a Swing row for one download from a DownloadInfo, all in the constructor. The row shows a
 * content-type icon, a title made from the first two heading/primary tags, size, peer, speed and
 * date text, a progress bar, and action buttons. No other method refreshes these values after
 * construction. Button clicks go to the DownloadElementListener, and the pause/resume click also
 * writes the chosen state back into the DownloadInfo. The close and watch buttons empty the panel
 * with removeAll() before notifying the listener.
 */
package biz.cyridor.client.view.downloads;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.TagClassEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TypeModel;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.TorrentState;
import biz.cyridor.client.view.ButtonType;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.MyButton;
import biz.cyridor.client.view.PTSansFont;
import biz.cyridor.client.view.catalog.ContentElement;
import biz.cyridor.util.ViewBites;
import biz.cyridor.util.ViewTime;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Панель, отображающая одну загрузку
 */
public class DownloadElement extends JPanel {
	
	private static final Logger log = LoggerFactory.getLogger(ContentElement.class);
	private static final long serialVersionUID = 1L;
	
    //панель наименования
	private JTextField name;
	
	//панель загрузки
	private JLabel weightDownload;
	private JLabel speedUpload; //скорость выгрузки
	private JLabel speedDownload; //скорость загрузки
	private JLabel waitingLabel;
	private JLabel leechSeed; //личи и сиды
    private JLabel timeRest; //оставшееся время
    private JLabel dateLabel; //дата добавления
    
    private JProgressBar progressBar; //полоса загрузки
    
    private MyButton movie = new MyButton(ButtonType.IMAGE_BUTTON, FirstView.loadImage("movies.png"), null, null);
    /**
     * Added to the row only for video content types; its enabled state depends on the download
     * state and progress.
     */
    private MyButton watch = new MyButton("смотреть"); //просмотр
    
    /**
     * Points to either pauseDownload or startDownload, chosen once in the constructor from the
     * initial state; only that one is placed in the row.
     */
    private MyButton startPauseDownload; //кнопка приостановки / продолжение загрузки
    private MyButton pauseDownload = new MyButton(""); //Приостановить загрузку
    private MyButton startDownload = new MyButton(""); //Продолжить загрузку 
    private MyButton closeDownload = new MyButton(""); //Закрыть загрузку
    private MyButton findInCatalog = new MyButton(""); //Искать в каталоге
    private MyButton findInCollection = new MyButton(""); //Искать в коллекций
    private MyButton findFolder = new MyButton(""); //Искать в папке
	
	/**
	 * Starts as the download's state, or INITIALIZING when that is null; the pause/resume handler
	 * overwrites it on each click.
	 */
	private TorrentState statusType; //Статус загрузки
	
	/**
	 * Every button handler calls this, so it must be non-null by the time any button is clicked.
	 */
	private DownloadElementListener listener;

	
	/**
	 * typeModel supplies the tag types that form the title, and isCatalogOnline decides whether
	 * the catalog button is enabled.
	 */
	public DownloadElement(final DownloadInfo downloadInfo, final DownloadElementListener pListener, 
												 TypeModel typeModel, boolean isCatalogOnline) {
		this.listener = pListener;
		setLayout(new GridBagLayout());
		
		Font font = PTSansFont.REGULAR.getFont(13); 

		pauseDownload.setName("Button.PauseDownload");
		startDownload.setName("Button.StartDownload");
		closeDownload.setName("Button.CloseDownload");
		findInCatalog.setName("Button.FindInCatalog");
		findInCollection.setName("Button.FindInCollection");
		findFolder.setName("Button.FindFolder");

		// This sets the delay on the shared ToolTipManager, so it changes the initial tooltip
		// delay for every component in the application, not only this row.
		ToolTipManager.sharedInstance().setInitialDelay(500);
    	
		//Подсказки для кнопок
		
		pauseDownload.setToolTipText("Приостановить загрузку");
		startDownload.setToolTipText("Продолжить загрузку");
		closeDownload.setToolTipText("Отменить загрузку");
		findInCatalog.setToolTipText("Найти в Каталоге");
		findInCollection.setToolTipText("Найти в Коллекции");
		findFolder.setToolTipText("Открыть в папке");
		
		ContentDetails contentDetails = downloadInfo.getContentDetails();
		ContentTypeEnum contentType = contentDetails.getContentType();
		// ---------- иконка ----------
		movie.setBackgroundImage(FirstView.loadImage(contentType.toString().toLowerCase() + ".png"));
		Dimension dimension = new Dimension(32, 32);
		movie.setPreferredSize(dimension);
		add(movie, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
		// Heading types come first and primary types are appended, so the two remove(0) calls
		// below take the first two entries in that order; with fewer than two entries, remove(0)
		// throws IndexOutOfBoundsException.
		List<TagType> tagTypes = typeModel.getTagTypes(contentType, TagClassEnum.HEADING); //типы тегов
		tagTypes.addAll(typeModel.getTagTypes(contentType, TagClassEnum.PRIMARY));
		//////////////Наименование/////////////
    	String header = ""; //Название
    	// The first title is used only when its tag exists and has a non-null value, which is
    	// trimmed.
    	TagType tagType = tagTypes.remove(0);
    	if (tagType != null) {
    		if (contentDetails.getTags().get(tagType.getId()) != null
    				&& contentDetails.getTags().get(tagType.getId()).getValue() != null) {
    			header += contentDetails.getTags().get(tagType.getId()).getValue().trim();
    		}
    	}
    	tagType = tagTypes.remove(0);
    	if (tagType != null) {
    		if (contentDetails.getTags().get(tagType.getId()) != null) {
    			String name = contentDetails.getTags().get(tagType.getId()).getValue().trim();
    			// The second title is appended, after " / " when a first title is present, only when
    			// it differs from the first, so an identical name is not shown twice.
    			if (name != null && !name.equals(header)) { // без повторения
    				header += header.isEmpty() ? name : " / " + name;
    			}
    		}
    	}
		name = new JTextField();
		// Titles over 70 characters are cut to their first 70 and get "...", so the shown text has
		// at most 73 characters.
		if (header.length() > 70) {
			header = header.substring(0, 70) + "..."; //ограничение в 70 символов
		}
		name.setText(header); //устанавливаем наименование загрузки
		name.setName("Label.DownloadName");
		name.setEditable(false);
		name.setFont(PTSansFont.REGULAR.getFont(14));

		//////////////Информация о загрузке////////////
		Dimension parameterDimension = new Dimension(145, 15);
		
		// Both lengths feed the size text, the progress bar, the watch check and the time
		// estimate.
		long completedLength = downloadInfo.getCompletedLength();
		long totalLength = downloadInfo.getTotalLength();
		//Загрузлено из 
		weightDownload = new JLabel(ViewBites.changeViewBites(completedLength) + " из " +
				ViewBites.changeViewBites(totalLength));
		weightDownload.setName("Label.SmallText");
		weightDownload.setFont(font);
		weightDownload.setPreferredSize(parameterDimension);
		
		//Сиды и личи, строка
		leechSeed = new JLabel("Сиды: " + downloadInfo.getSeeders() + " / " + "Личи: " + downloadInfo.getLeechers());
		leechSeed.setName("Label.SmallText");
		leechSeed.setFont(font);
		leechSeed.setPreferredSize(parameterDimension);
		
		//Cписок скоростей загрузки и выгрузки
		//Прроверка состояния загрузки: активна или нет
		statusType = downloadInfo.getTorrentState() == null ? TorrentState.INITIALIZING : downloadInfo.getTorrentState();
		boolean running = TorrentState.DOWNLOADING == statusType || TorrentState.SEEDING == statusType; 
		
		JPanel speed = new JPanel();
		speed.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		
		//получение скорости загрузки
		long downSpeed = running ?  downloadInfo.getDownSpeed() : 0;
		// The speed is multiplied by 8 before formatting with changeViewBits, while the sizes
		// above go through changeViewBites unchanged.
		speedDownload = new JLabel(ViewBites.changeViewBits(downSpeed * 8) + "/сек");
		speedDownload.setName("Label.SeedText");
		speedDownload.setFont(font);
		JLabel slash = new JLabel("/");
		slash.setName("Label.SmallText");
		slash.setFont(font);
		//получение скорости выгрузки
		long upSpeed = running ? downloadInfo.getUpSpeed() : 0;
		speedUpload = new JLabel(ViewBites.changeViewBits(upSpeed * 8) + "/сек");
		speedUpload.setName("Label.LeecherText");
		speedUpload.setFont(font);
		
		speed.add(speedDownload);
		speed.add(slash);
		speed.add(speedUpload);
		//дата добавления
		dateLabel = new JLabel("Добавлено: " + ViewTime.viewDate(downloadInfo.getContentDetails().getAddingTime()));
		dateLabel.setName("Label.SmallText");
		dateLabel.setFont(font);
		
		speed.setPreferredSize(new Dimension(200, 15));
		
		dimension = new Dimension(15, 15);
		//установка кнопки перехода в каталог
		findInCatalog.setPreferredSize(dimension);
		findInCatalog.addActionListener(new ActionListener() { //добавляем слушатель
			@Override
			public void actionPerformed(ActionEvent e) {
				listener.onFindInCatalog();
			}
		});
		
		//установка кнопки перехода в коллекцию
		findInCollection.setPreferredSize(dimension);
		findInCollection.addActionListener(new ActionListener() { //добавляем слушатель
			@Override
			public void actionPerformed(ActionEvent e) {
				listener.onFindInCollection();
			}
		});

		//установка кнопки открытия папки
		findFolder.setPreferredSize(dimension);
		findFolder.addActionListener(new ActionListener() { //добавляем слушатель
			@Override
			public void actionPerformed(ActionEvent e) {
				listener.onFindFolder();
			}
		});
		
		// Only PAUSED offers the resume button; every other state, including ERROR and
		// INITIALIZING, gets the pause button.
		if (statusType == TorrentState.PAUSED) {
			startPauseDownload = startDownload;
		} else {
			startPauseDownload = pauseDownload;
		}
		//установка кнопки приостановки закачки или продолжить закачку
		startPauseDownload.setPreferredSize(dimension);
		startPauseDownload.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The button reference is fixed at construction, so repeated clicks on the same
				// row set the same state each time. The state is stored in downloadInfo before
				// onPauseResume, so the listener already sees the new value.
				if (startPauseDownload == pauseDownload) {
					statusType = TorrentState.PAUSED;
				} else {
					statusType = TorrentState.DOWNLOADING;
				}
				downloadInfo.setTorrentState(statusType);
				listener.onPauseResume();
			}
		});
		
		closeDownload.setPreferredSize(dimension);
		//установка слушателя отмены загрузки на кнопку отмены
		closeDownload.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The row's children are removed before the listener is told, so the panel is
				// already empty when onRemoveDownload runs.
				removeAll();
				listener.onRemoveDownload();
			}
		});

		
    	//////////////////////////////Создание полосы загрузки//////////////////////////////////////
    	progressBar = new JProgressBar();
    	progressBar.setMinimum(0);
    	// A scale of 0 to 10000 lets the bar move in hundredths of a percent.
    	progressBar.setMaximum(10000);
    	progressBar.setFont(PTSansFont.REGULAR.getFont(12));
        if (totalLength > 0) {
        	// For example, 999,500 of 1,000,000 bytes gives n = 9995, which is held at 9900, so
        	// the text reads 99% until completed equals total; 500,000 of 1,000,000 gives 5000 and
        	// 50%. The product completedLength * 10000 overflows a long only above about 9.2 ×
        	// 10^18 / 10000 bytes.
        	int n = (int) (completedLength * 10000 / totalLength);
        	if (n > 9900 && n < 10000) { n = 9900; }
            progressBar.setValue(n);
            int percent = n / 100;
            // Caps the text when completed exceeds total: 1,500 of 1,000 gives n = 15000 and
            // percent 150, which is shown as 100.
            percent = percent > 100 ? 100 : percent;
            progressBar.setString(statusType.getName() + "..." + percent + "%");
        } else {
        	// A zero or negative total leaves the bar disabled, with text that has no percentage.
        	progressBar.setEnabled(false);
            progressBar.setString(statusType.getName() + "...");
        }
        progressBar.setStringPainted(true);
    	
        JPanel firstString = new JPanel();
        firstString.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        firstString.add(name);
        // Unlike statusType, this raw state can still be null, and the watch check treats null as
        // not watchable.
        TorrentState torrentState = downloadInfo.getTorrentState();
        if (contentType == ContentTypeEnum.MOVIES || contentType == ContentTypeEnum.SERIALS || 
        		contentType == ContentTypeEnum.MULTS) {
            watch.setName("Button.Watch");
            watch.setFont(PTSansFont.REGULAR.getFont(13));
            // Watching is disabled while the state is missing, INITIALIZING or ERROR, while paused
            // with bytes still missing, and whenever nothing has been downloaded, whatever the
            // state.
            if (torrentState == null || torrentState == TorrentState.INITIALIZING ||
                    (torrentState == TorrentState.PAUSED && completedLength != totalLength) ||
                    torrentState == TorrentState.ERROR || completedLength == 0) {
            	watch.setEnabled(false);
            }
            watch.addActionListener(new ActionListener() { //добавляем слушатель
    			@Override
    			public void actionPerformed(ActionEvent e) {
    				// As with close, the panel is emptied before onWatch is called.
    				removeAll();
    				listener.onWatch();
    			}
    		});
        	firstString.add(watch);
        }
		
		// Only the catalog button depends on isCatalogOnline; the collection and folder buttons
		// stay enabled.
		findInCatalog.setEnabled(isCatalogOnline);
		firstString.add(findInCatalog);
		firstString.add(findInCollection);
		firstString.add(findFolder);

        JPanel secondPanel = new JPanel();
        secondPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        secondPanel.add(weightDownload);

        JPanel descriptionPanel = new JPanel();
        descriptionPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
        // While the download is downloading or initializing with zero bytes, a waiting notice
        // replaces the peers, speed and time labels.
        if ((TorrentState.DOWNLOADING == statusType || TorrentState.INITIALIZING == statusType) 
        		                                       && completedLength == 0) {
        	waitingLabel = new JLabel("Загрузка может начаться в течение 1 – 10 минут");
        	waitingLabel.setName("Label.SmallText");
        	waitingLabel.setFont(font);
        	waitingLabel.setPreferredSize(new Dimension(300, 15));
        	descriptionPanel.add(waitingLabel);
        } else {
        	descriptionPanel.add(leechSeed);
        	descriptionPanel.add(speed);
        	if (TorrentState.DOWNLOADING == statusType) {
                // For example, 10,000,000 bytes left at a speed of 500,000 gives 20,000, which is
                // passed to changeViewTime; with zero speed the value is 0 instead of dividing by
                // zero.
                long restOfTime = downSpeed == 0 ? 0 : (totalLength - completedLength) * 1000 / downSpeed;
                timeRest = new JLabel("Осталось ~ " + ViewTime.changeViewTime(restOfTime));
                timeRest.setName("Label.SmallText");
                timeRest.setFont(font);
                timeRest.setPreferredSize(parameterDimension);
        		descriptionPanel.add(timeRest);
        	}
        }
        
        // The added date is shown in every state, after the other labels.
        descriptionPanel.add(dateLabel);
        secondPanel.add(descriptionPanel);

/////////////////////Третья строка//////////////////////////
		JPanel thirdString = new JPanel();
		thirdString.setLayout(new GridBagLayout());
		
		// The bar has the only non-zero weight in this row, so it takes all spare width and the
		// pause/resume and close buttons keep their preferred size.
		thirdString.add(progressBar, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 100, 0));
		thirdString.add(startPauseDownload, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 3, 0, 2), 0, 0));
		thirdString.add(closeDownload, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 3, 0, 2), 0, 0));
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		// The three rows stack as name with buttons, then sizes with status text, then the
		// progress bar with its buttons.
		panel.add(firstString, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		panel.add(secondPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 5), 0, 0));
		panel.add(thirdString, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 0), 0, 0));
		// The icon sits in column 0 and the rows in column 1, which takes all extra horizontal
		// space.
		add(panel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));

		// Lays out and redraws the components that were just added.
		validate();
		repaint();
	}
	
}

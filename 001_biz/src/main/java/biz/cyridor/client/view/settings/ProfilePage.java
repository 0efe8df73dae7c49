/*
 * Builds the account section of the settings window: a two-column grid of login name, downloaded
 * and uploaded volume in gigabytes, rating and a read-only email, plus a partner link and a
 * speed-test button. Name, email and link visibility are read from Model at construction and again
 * in updateUserData. The traffic figures and rating stay blank until a GetUserStatisticsEvent
 * reaches update. The speed-test button disables itself and fires SendTestSpeedEvent; a later
 * TestSpeedStateEvent sets its caption and enabled state and clears the model's test-in-progress
 * flag, which init also reads.
 */
package biz.cyridor.client.view.settings;

import biz.cyridor.catalog.content.dto.DtoUserStatistics;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.GetUserStatisticsEvent;
import biz.cyridor.client.event.OpenPartnerStatisticsEvent;
import biz.cyridor.client.event.SendTestSpeedEvent;
import biz.cyridor.client.event.TestSpeedStateEvent;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.view.MyButton;
import biz.cyridor.client.view.MyLink;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ProfilePage extends JPanel {

	private Font textFont;
	private Model model;
	private EventDispatcher eventDispatcher;
	private JLabel textDownloaded;
	private JLabel textUploaded;
	private JLabel textRating;
	private MyButton testButton;
	private JLabel textName;
	private JTextField textEmail;
	private MyLink partner;

	/**
	 * The order of steps matters: the font is loaded before init, which reads it, and the
	 * statistics listener is added after init, because update writes to labels that init creates.
	 */
	public ProfilePage(Model model, EventDispatcher eventDispatcher) {
		this.model = model;
		this.eventDispatcher = eventDispatcher;

		textFont = PTSansFont.REGULAR.getFont(14);

		setLayout(new GridBagLayout());

		init();

		// Each constructed page adds its own listener to the dispatcher; SettingsDialog builds one
		// page and reuses it.
		eventDispatcher.addListener(GetUserStatisticsEvent.class, new AppEventViewListener() {
			@Override
			public void handleAppEvent(AppEvent appEvent) {
				GetUserStatisticsEvent event = (GetUserStatisticsEvent) appEvent;
				DtoUserStatistics statistics = event.getStatistics();
				// The getters are called on statistics directly, so the event is expected to carry
				// a non-null DtoUserStatistics.
				update(statistics.getDownloaded(), statistics.getUploaded(), statistics.getRating());
			}
		});
	}

	private void init() {

		final JLabel labelName = new JLabel("Пользователь:");
		labelName.setHorizontalAlignment(JLabel.LEFT);
		labelName.setFont(textFont);
		// model.getLogin() must be non-null here; SettingsDialog builds this page only after
		// checking that a login exists.
		textName = new JLabel(model.getLogin().getLogin());
		textName.setHorizontalAlignment(JLabel.LEFT);
		textName.setFont(textFont);

		final JLabel labelDownloaded = new JLabel("Скачал (ГБ):");
		labelDownloaded.setHorizontalAlignment(JLabel.LEFT);
		labelDownloaded.setFont(textFont);
		textDownloaded = new JLabel();
		textDownloaded.setHorizontalAlignment(JLabel.LEFT);
		textDownloaded.setFont(textFont);

		final JLabel labelUploaded = new JLabel("Отдал (ГБ):");
		labelUploaded.setHorizontalAlignment(JLabel.LEFT);
		labelUploaded.setFont(textFont);
		textUploaded = new JLabel();
		textUploaded.setHorizontalAlignment(JLabel.LEFT);
		textUploaded.setFont(textFont);

		final JLabel labelRating = new JLabel("Рейтинг:");
		labelRating.setHorizontalAlignment(JLabel.LEFT);
		labelRating.setFont(textFont);
		textRating = new JLabel();
		textRating.setHorizontalAlignment(JLabel.LEFT);
		textRating.setFont(textFont);

		final JLabel labelEmail = new JLabel("Электронный адрес:");
		labelEmail.setHorizontalAlignment(JLabel.LEFT);
		labelEmail.setFont(textFont);
		textEmail = new JTextField(model.getLogin().getEmail());
		textEmail.setHorizontalAlignment(JTextField.LEFT);
		textEmail.setPreferredSize(new Dimension(200, 24));
		textEmail.setName("TextField.White");
		textEmail.setFont(textFont);
		textEmail.setEditable(false);

		final JCheckBox newsToEmail = new JCheckBox("Получать новости по email");
		newsToEmail.setHorizontalAlignment(JCheckBox.LEFT);
		newsToEmail.setFont(textFont);

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		// Labels go in column 0 and values in column 1, one row per field from 0 to 4, each
		// anchored top-left.
		panel.add(labelName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		panel.add(textName, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		panel.add(labelDownloaded, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		panel.add(textDownloaded, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		panel.add(labelUploaded, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		panel.add(textUploaded, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		panel.add(labelRating, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		panel.add(textRating, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		panel.add(labelEmail, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		panel.add(textEmail, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		// The grid sits in row 0 of the outer layout, above the speed-test button in row 1 and the
		// partner link in row 2, both anchored to the bottom-right corner of their cells.
		add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.2, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		partner = new MyLink(null, "Партнерская программа");
		partner.setFont(textFont);
		partner.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				eventDispatcher.fireEvent(new OpenPartnerStatisticsEvent(this));
			}
		});
		// The link shows only to a partner; updateUserData toggles it for the next login.
		add(partner, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.LAST_LINE_END,
				GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0));
		partner.setVisible(model.isPartner());
		testButton = new MyButton("Тест скорости");
		testButton.setName("Label.BlueText");
		testButton.setFont(textFont);
		// The flag lives in Model, so a page built while a test is running starts with the same
		// caption and disabled state that the click handler sets.
		if(model.isTestSpeedProcess()){
			testButton.setText("проверка скорости...");
			testButton.setEnabled(false);
		}
		testButton.setHorizontalAlignment(MyButton.LEFT);
		add(testButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LAST_LINE_END, GridBagConstraints.NONE,
				new Insets(0, 10, 10, 10), 0, 0));
		// After a click the button stays disabled until a TestSpeedStateEvent reports a finished
		// test; repaint shows the new caption before the event is fired.
		testButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				testButton.setText("проверка скорости...");
				testButton.setEnabled(false);
				repaint();
				eventDispatcher.fireEvent(new SendTestSpeedEvent(this));
			}
		});

		eventDispatcher.addListener(TestSpeedStateEvent.class, new AppEventViewListener() {
			@Override
			public void handleAppEvent(AppEvent appEvent) {
				TestSpeedStateEvent event = (TestSpeedStateEvent) appEvent;
				// The flag is cleared on every state event, even one where isTestFinished is false
				// and the button stays disabled.
				model.setTestSpeedProcess(false);
				testButton.setText(event.getTextTestButton());
				testButton.setEnabled(event.isTestFinished());

				ProfilePage.this.repaint();
			}
		});
	}

	/**
	 * Converts byte counts to gigabytes of 2^30 bytes with two decimals; for example 1610612736
	 * bytes gives 1610612736 / 1073741824 = 1.50. A null count shows "0". String.format uses the
	 * default locale, so the decimal separator may be a comma.
	 */
	public void update(Long downloaded, Long uploaded, float rating) {
		final long ratio = 1024l * 1024l * 1024l;
		textDownloaded.setText(downloaded == null ? "0" : String.format("%.2f", (float) downloaded / (float) ratio));
		textUploaded.setText(uploaded == null ? "0" : String.format("%.2f", (float) uploaded / (float) ratio));
		textRating.setText(String.format("%.2f", rating));

		// validate is needed because the new texts can change label widths in the grid.
		validate();
		repaint();
	}

	/**
	 * Refreshes the fields taken from the login when SettingsDialog shows the cached page again;
	 * the statistics are not touched here and arrive only through update.
	 */
	public void updateUserData() {
		textName.setText(model.getLogin().getLogin());
		textEmail.setText(model.getLogin().getEmail());
		partner.setVisible(model.isPartner());
	}
}

/*
 * A settings page that lists the content queued for writing to a disk, shows its total size, and
 * lets the user pick a disk type and a disk name before firing a write event. The constructor
 * builds the whole layout once through init(), and it subscribes to ModelForWritingChanged so that
 * update() rebuilds the list from the shared ModelForWritingToDisk each time the model changes.
 * update() also recomputes the size field, which the write button checks against the capacity of
 * the chosen disk. Deleting, clearing, opening files and writing are not done here; each is sent
 * through the EventDispatcher as an event.
 */
package biz.cyridor.client.view.settings;

import biz.cyridor.catalog.content.model.catalog.TypeModel;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.DeleteFileFromDisk;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.ModelForWritingChanged;
import biz.cyridor.client.event.OpenFilesToWriteEvent;
import biz.cyridor.client.event.WriteToDiskEvent;
import biz.cyridor.client.model.ModelForWritingToDisk;
import biz.cyridor.client.model.WrittenContent;
import biz.cyridor.client.modelstorage.ClientPropertiesStorage;
import biz.cyridor.client.view.DatalStorageEnum;
import biz.cyridor.client.view.DialogListener;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.MyButton;
import biz.cyridor.client.view.MyComboBox;
import biz.cyridor.client.view.PTSansFont;
import biz.cyridor.client.view.SimpleDialog;
import biz.cyridor.client.view.TypeAnswerButton;
import biz.cyridor.util.ViewBites;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class WriteToDiskPage extends JPanel {

	private SimpleDialog dialog;
	private Font textFont;
	private EventDispatcher eventDispatcher;
	private SettingsDialog settingsDialog;
	private JPanel panelContents;
	private ModelForWritingToDisk model;
	private TypeModel typeModel;
	private JLabel sizeLabel;
	private JTextField nameField;
	private MyComboBox comboBoxDisk;
	/**
	 * Sum of getSize() over the items shown by the last update(); the write button compares it
	 * with the selected disk's capacity.
	 */
	private long size;

	/**
	 * init() must run before the listener is registered, because update() relies on panelContents
	 * and sizeLabel, which init() creates.
	 */
	public WriteToDiskPage(SettingsDialog settingsDialog, TypeModel typeModel, ModelForWritingToDisk model,
			ClientPropertiesStorage propertiesStorage, EventDispatcher eventDispatcher) {
		this.settingsDialog = settingsDialog;
		this.typeModel = typeModel;
		this.model = model;
		this.eventDispatcher = eventDispatcher;
		textFont = PTSansFont.REGULAR.getFont(14);
		setLayout(new GridBagLayout());
		init();
		eventDispatcher.addListener(ModelForWritingChanged.class, new AppEventViewListener() {
			@Override
			public void handleAppEvent(AppEvent appEvent) {
				update();
			}
		});
	}

	private void init() {
		JButton continueChoice = new JButton("Продолжить выбор");
		continueChoice.setName("Button.Green");
		continueChoice.setFont(textFont);
		continueChoice.setPreferredSize(new Dimension(140, 24));
		continueChoice.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				settingsDialog.setVisible(false);
			}
		});
		// The first three components share grid cell (0,0). They are told apart only by anchor and
		// insets: this button sits 10px from the left, the clear button 160px from the left, and
		// the size label at the line end.
		add(continueChoice, new GridBagConstraints(0, 0, 1, 1, 0.2, 0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		JButton clearPanel = new JButton("Очистить");
		clearPanel.setName("Button.Black");
		clearPanel.setFont(textFont);
		clearPanel.setPreferredSize(new Dimension(80, 24));
		clearPanel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				clearPanelWithContents();
			}
		});
		add(clearPanel, new GridBagConstraints(0, 0, 1, 1, 0.2, 0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, new Insets(10, 160, 0, 0), 0, 0));
		sizeLabel = new JLabel("Общий размер: ");
		sizeLabel.setFont(textFont);
		add(sizeLabel, new GridBagConstraints(0, 0, 1, 1, 0.2, 0, GridBagConstraints.FIRST_LINE_END,
				GridBagConstraints.NONE, new Insets(15, 0, 0, 10), 0, 0));
		JPanel panel = new JPanel();
		panel.setName("Panel.Description");
		panel.setLayout(new GridBagLayout());
		add(panel, new GridBagConstraints(0, 1, 1, 0, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
				new Insets(10, 0, 1, 1), 0, 0));
		panelContents = new JPanel();
		panelContents.setLayout(new GridBagLayout());
		panel.add(panelContents, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));
		// Fills the list and the size label once at build time; later refreshes come only from
		// ModelForWritingChanged.
		update();
		JPanel panelDisk = new JPanel();
		panelDisk.setName("Panel.Description");
		Dimension dimensionDiskPanel = new Dimension(10, 80);
		panelDisk.setPreferredSize(dimensionDiskPanel);
		panelDisk.setMinimumSize(dimensionDiskPanel);
		panelDisk.setSize(dimensionDiskPanel);
		panelDisk.setLayout(new GridBagLayout());
		panel.add(panelDisk, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.LAST_LINE_END,
				GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
		JLabel choiceLavel = new JLabel("Выбор носителя:");
		choiceLavel.setFont(textFont);
		panelDisk.add(choiceLavel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.FIRST_LINE_END,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		// The combo box entries follow the order of DatalStorageEnum.values(), so a selected index
		// maps straight back to a constant in the write handler. At least one constant is needed
		// for get(0) to succeed.
		List<String> diskList = new LinkedList<String>();
		for (DatalStorageEnum disk : DatalStorageEnum.values()) {
			diskList.add(disk.getNameDisk());
		}
		comboBoxDisk = new MyComboBox(settingsDialog, diskList.get(0), diskList);
		comboBoxDisk.setFont(textFont);
		comboBoxDisk.setPreferredSize(new Dimension(100, 24));
		panelDisk.add(comboBoxDisk, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.FIRST_LINE_END,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 15), 0, 0));
		JLabel nameDisk = new JLabel("Название диска");
		nameDisk.setFont(textFont);
		panelDisk.add(nameDisk, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		nameField = new JTextField();
		nameField.setName("TextField.White");
		nameField.setFont(textFont);
		// Caps the disk name at 10 characters, including pasted text. With 8 characters present,
		// pasting "abcde" gives 10 - 8 = 2, so only "ab" is inserted. At 10 characters nothing is
		// inserted.
		nameField.setDocument(new PlainDocument() {
			@Override
			public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
				if (str == null) {
					return;
				}
				int length = getLength();
				int strLength = str.length();
				if (length + strLength <= 10) {
					super.insertString(offset, str, attr);
				} else {
					int size = 10 - length;
					if (size > 0) {
						super.insertString(offset, str.substring(0, size), attr);
					}
				}
			}
		});
		// Typed characters other than letters, digits, spaces and control keys such as backspace
		// are dropped. Pasted text skips this check and is limited only by the length cap in the
		// document.
		nameField.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				char keyChar = e.getKeyChar();
				if (Character.isLetterOrDigit(keyChar) || Character.isSpaceChar(keyChar)
						|| Character.isISOControl(keyChar)) {
					super.keyTyped(e);
				} else {
					e.consume();
				}
			}
		});
		panelDisk.add(nameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		Dimension dimensionButton = new Dimension(90, 24);
		MyButton writeButton = new MyButton("Запись");
		writeButton.setName("Button.Green");
		writeButton.setFont(textFont);
		writeButton.setPreferredSize(dimensionButton);
		writeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// This relies on the combo box order matching DatalStorageEnum.values(), as built
				// in init().
				DatalStorageEnum kindDisk = DatalStorageEnum.values()[comboBoxDisk.getSelectedIndex()];
				// Writing is blocked only when the selection is strictly larger than the disk. A
				// total equal to the capacity is allowed.
				if (kindDisk.getSize() < size) {
					FirstView.createMessageDialog(settingsDialog, "Ошибка",
							"Размер выбранных файлов превышает размер выбранного диска");
					return;
				}
				String text = nameField.getText();
				eventDispatcher.fireEvent(new WriteToDiskEvent(this, text, kindDisk));
			}
		});
		panelDisk.add(writeButton, new GridBagConstraints(1, 1, 3, 1, 0, 0, GridBagConstraints.LAST_LINE_END,
				GridBagConstraints.NONE, new Insets(10, 5, 0, 110), 0, 0));
		MyButton cancelButton = new MyButton("Отмена");
		cancelButton.setName("Button.Black");
		cancelButton.setFont(textFont);
		cancelButton.setPreferredSize(dimensionButton);
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				settingsDialog.setVisible(false);
				clearPanelWithContents();
			}
		});
		panelDisk.add(cancelButton, new GridBagConstraints(2, 1, 2, 1, 0, 0, GridBagConstraints.LAST_LINE_END,
				GridBagConstraints.NONE, new Insets(10, 5, 0, 15), 0, 0));
	}

	/**
	 * Fires a delete with a null id, where the confirmation dialog sends one item's id. The clear
	 * button and the cancel button both use it.
	 */
	private void clearPanelWithContents() {
		eventDispatcher.fireEvent(new DeleteFileFromDisk(this, null));
	}

	/**
	 * Rebuilds the item list from scratch: old rows are removed, and a copy of the model list is
	 * iterated so that later changes to the model do not affect this pass. The size is reset and
	 * then summed while the rows are added.
	 */
	public void update() {
		panelContents.removeAll();
		List<WrittenContent> list = new LinkedList<WrittenContent>(model.getList());
		JPanel boxPanel = new JPanel();
		boxPanel.setLayout(new BoxLayout(boxPanel, BoxLayout.Y_AXIS));
		panelContents.add(boxPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.2, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		size = 0;
		if (!list.isEmpty()) {
			for (WrittenContent content : list) {
				size += content.getSize();
				// Each row's listener captures its own content. Button 2 asks to open that
				// content's files, button 1 opens the delete confirmation, and button 3 does
				// nothing.
				WrittenContentElement elem = new WrittenContentElement(content, typeModel, new DialogListener() {
					@Override
					public void clickButton3() {
					}

					@Override
					public void clickButton2() {
						eventDispatcher.fireEvent(new OpenFilesToWriteEvent(this, content));
					}

					@Override
					public void clickButton1() {
						showDeleteDialog(content.getId());
					}
				});
				boxPanel.add(elem);
			}
		}
		sizeLabel.setText("Общий размер: " + ViewBites.changeViewBites(size));
		// The panel's children changed, so it needs validate and repaint to lay out and show the
		// new rows.
		validate();
		repaint();
	}

	/**
	 * The dialog is created once and reused. Later calls only swap in a new listener so that
	 * confirming deletes the content whose id was passed this time.
	 */
	protected void showDeleteDialog(Long contentId) {
		int widthDialog = 390;
		int heightDialog = 130;
		Rectangle bounds = settingsDialog.getBounds();
		if (dialog == null) {
			dialog = new SimpleDialog(settingsDialog, "Удаление", widthDialog, heightDialog,
					"Вы уверены что хотите удалить этот контент?", "", null, TypeAnswerButton.YES, TypeAnswerButton.NO,
					new DialogListener() {
						@Override
						public void clickButton3() {
							dialog.setVisible(false);
						}

						@Override
						public void clickButton2() {
							dialog.setVisible(false);
							eventDispatcher.fireEvent(new DeleteFileFromDisk(this, contentId));
						}

						@Override
						public void clickButton1() {
							dialog.setVisible(false);
						}
					});
		} else {
			// Replacing the listener is what stops a reused dialog from deleting the id captured
			// on an earlier call.
			dialog.updateListener(new DialogListener() {
				@Override
				public void clickButton3() {
					dialog.setVisible(false);
				}

				@Override
				public void clickButton2() {
					dialog.setVisible(false);
					eventDispatcher.fireEvent(new DeleteFileFromDisk(this, contentId));
				}

				@Override
				public void clickButton1() {
					dialog.setVisible(false);
				}
			});
		}
		// Centers the dialog over the settings dialog. For bounds x=100, width=790 this gives x =
		// 100 + (790 - 390) / 2 = 300.
		dialog.setBounds(bounds.x + (bounds.width - widthDialog) / 2, bounds.y + (bounds.height - heightDialog) / 2,
				widthDialog, heightDialog);
		dialog.setVisible(true);
	}
}

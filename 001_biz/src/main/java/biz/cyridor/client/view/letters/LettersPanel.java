/*
 * Lays out the letters screen in a GridBagLayout: a filter panel across the top row and, below it,
 * the category list, letter list and letter description side by side. Each part is injected,
 * initialised, then added; the large ipadx values add to the minimum widths of the list and
 * description. update here refreshes only the filter panel, and later calls arrive through the
 * inherited delayed doUpdate.
 */
package biz.cyridor.client.view.letters;

import biz.cyridor.client.model.Model;
import biz.cyridor.client.view.filter.LetterFilterPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class LettersPanel extends LettersViewPanel {

	private static final long serialVersionUID = 1L;

	@Autowired
	private LetterFilterPanel filterPanel;
	@Autowired
	private LetterCategoryList categoryList;
	@Autowired
	private LetterList lettersList;
	@Autowired
	private LetterDescription description;
	@Autowired
	protected Model model;


	/**
	 * Only the layout is set here because injected fields are still unset during construction;
	 * children are added in init.
	 */
	public LettersPanel() {
		super();
		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);
	}


	@Override
	public void init() {
		super.init();

		this.filterPanel.init();
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the filter panel spans the
		// whole top row.
		this.add(
				this.filterPanel,
				new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0,
						GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(
								0, 0, 0, 0), 0, 0)
				);

		this.categoryList.init();
		this.add(
				this.categoryList.getView(),
				new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0,
								0, 0, 0), 0, 100)
				);

		this.lettersList.init();
		this.add(
				this.lettersList,
				new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
								0, 0, 0), 851, 100)
				);

		this.description.init();
		this.add(
				this.description.getView(),
				new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0,
								0, 0, 0), 975, 100)
				);

		update();
	}


	@Override
	protected void update() {
		filterPanel.updateFilterPanel();
	}
}

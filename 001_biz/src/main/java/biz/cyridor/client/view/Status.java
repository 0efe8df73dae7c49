package biz.cyridor.client.view;

/**
 * Check state of a CheckBoxNode. INDETERMINATE is a folder with some of its files checked.
 */
enum Status {
	SELECTED, DESELECTED, INDETERMINATE
}

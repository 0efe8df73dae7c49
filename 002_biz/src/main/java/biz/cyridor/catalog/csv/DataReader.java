/*
 * Base for turning parsed CSV rows into data objects: the first row is the header, a subclass maps
 * it to fields, and each later row becomes one object with its cells set by column position.
 */
package biz.cyridor.catalog.csv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads data rows into data objects
 * 
 *
 */
public abstract class DataReader {

	/**
	 * Counts rows read, starting at 1 for the header.
	 */
	private int rowCounter;

	public DataReader() {
		this.rowCounter = 0;
	}


	public void readAll(ImportModel model, CSVReader csvReader) throws IOException {
		List<String[]> rows = csvReader.parseFile();
		// An input with no rows makes remove(0) throw IndexOutOfBoundsException.
		String[] header = rows.remove(0);
		this.rowCounter = 1;

		this.readAll(model, header, rows);
	}

	protected abstract Object createDataObject();

	protected abstract void setProperty(ImportModel model, Object dataObj, String value, TableField field);

	public abstract void readAll(ImportModel model, String[] header, List<String[]> rows) throws IOException;

	/**
	 * Each row needs at least properties.length cells; cell i is set on properties[i].
	 */
	protected Collection readAll(ImportModel model, List<String[]> data, TableField[] properties) {

		Collection collection = new ArrayList<>(data.size());
		for (String[] dataRow : data) {

			Object dataObj = this.createDataObject();

			for (int i = 0; i < properties.length; i++) {
				this.setProperty(model, dataObj, dataRow[i], properties[i]);
			}

			collection.add(dataObj);

			this.onAddToModel(model, dataObj);

			rowCounter++;
		}

		return collection;
	}

	protected void onAddToModel(ImportModel typeModel, Object dataObj) {
	}

}

package biz.cyridor.contentimport;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.catalog.content.model.catalog.TagValueSet;
import biz.cyridor.catalog.content.model.catalog.TypeModelStorage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Imports content folders from disk. A content folder holds one description file (*.txt) of
 * "name: value" lines, images (the one named cover, else the first by name, is the cover; the
 * others are screenshots) and the content files. Other folders are walked into.
 */
@Component
public class ContentImporter {
	private static final Logger log = LoggerFactory.getLogger(ContentImporter.class);

	private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp");

	@Autowired
	private IContentValidator contentValidator;

	private TypeModelStorage typeModel;

	private ImportListener listener;

	private int importedCount;

	public void init(TypeModelStorage typeModel, ImportListener listener) {
		this.typeModel = typeModel;
		this.listener = listener;
		contentValidator.setTypeModelStorage(typeModel);
	}

	/**
	 * Imports every content folder under folder, until the settings' limit is reached. In test mode
	 * the content is parsed and validated but not handed to the listener.
	 */
	public void startImportRecurcive(File folder, ImportSettings settings) {
		importedCount = 0;
		importFolder(folder, settings);
	}

	private void importFolder(File folder, ImportSettings settings) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		File description = null;
		List<File> subFolders = new ArrayList<>();
		for (File file : files) {
			if (file.isDirectory()) {
				subFolders.add(file);
			} else if (description == null && extension(file).equals("txt")) {
				description = file;
			}
		}
		if (description != null) {
			importContent(folder, description, files, settings);
		} else if (subFolders.isEmpty()) {
			listener.onInvalidContentFolder(new ContentContext(folder));
		}
		for (File subFolder : subFolders) {
			if (settings.isLimitReached(importedCount)) {
				return;
			}
			importFolder(subFolder, settings);
		}
	}

	private void importContent(File folder, File description, File[] files, ImportSettings settings) {
		ContentContext context = new ContentContext(folder);
		if (settings.isLimitReached(importedCount)) {
			return;
		}
		File cover = null;
		List<File> images = new ArrayList<>();
		List<File> contentFiles = new ArrayList<>();
		for (File file : files) {
			if (file.isDirectory() || file.equals(description)) {
				continue;
			}
			if (IMAGE_EXTENSIONS.contains(extension(file))) {
				if (cover == null && baseName(file).equalsIgnoreCase("cover")) {
					cover = file;
				} else {
					images.add(file);
				}
			} else {
				contentFiles.add(file);
			}
		}
		if (cover == null && !images.isEmpty()) {
			cover = images.remove(0);
		}
		if (contentFiles.isEmpty()) {
			listener.onInvalidContentFolder(context);
			return;
		}
		try {
			ContentDetails contentDetails = parseDescription(description, settings);
			context.setContentDetails(contentDetails);
			contentValidator.validate(contentDetails);
			if (!settings.isTestMode()) {
				listener.onAddContent(folder, contentDetails, cover, contentFiles, images);
			}
			importedCount++;
		} catch (InvalidContentException e) {
			listener.onInvalidContent(context, e.getMessage());
		} catch (DuplicateContentException e) {
			listener.onDuplicateContent(context);
		} catch (Exception e) {
			log.warn("Unable to import " + folder, e);
			listener.onImportError(context, e.getMessage());
		}
	}

	/**
	 * A line without a "name:" start continues the value of the line before it. Names are mapped
	 * by the settings; a name no tag type of the content type has is skipped.
	 */
	protected ContentDetails parseDescription(File description, ImportSettings settings) throws IOException {
		ContentTypeEnum contentType = settings.getContentTypeEnum();
		ContentDetails contentDetails = new ContentDetails();
		contentDetails.setContentType(contentType);
		if (settings.getContentStatusEnum() != null) {
			contentDetails.setContentStatus(settings.getContentStatusEnum());
		}
		List<String> lines = Files.readAllLines(description.toPath(), Charset.forName(settings.getDescriptionFileEncoding()));
		List<String[]> pairs = new ArrayList<>();
		for (String line : lines) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				pairs.add(new String[] { line.substring(0, colon).trim(), line.substring(colon + 1).trim() });
			} else if (!pairs.isEmpty() && !line.trim().isEmpty()) {
				String[] last = pairs.get(pairs.size() - 1);
				last[1] = (last[1] + "\n" + line.trim()).trim();
			}
		}
		for (String[] pair : pairs) {
			TagType tagType = typeModel.getTagTypeByName(contentType, settings.getTagTypeName(pair[0]));
			if (tagType == null || pair[1].isEmpty()) {
				continue;
			}
			Tag tag = contentDetails.getTags().get(tagType.getId());
			if (tag == null) {
				tag = new Tag(tagType);
				contentDetails.addTag(tag);
			}
			if (tagType.getValueSet() == null) {
				tag.setCustomValue(tag.getCustomValue() == null ? pair[1] : tag.getCustomValue() + "\n" + pair[1]);
			} else {
				for (String part : pair[1].split("[,/]")) {
					TagValue tagValue = findValue(tagType.getValueSet(), part, settings);
					if (tagValue != null && !tag.getTagValues().contains(tagValue)) {
						tag.getTagValues().add(tagValue);
					}
				}
			}
		}
		return contentDetails;
	}

	/**
	 * The part is lowercased and mapped by the value set's name map of the settings, if it has one.
	 * A name the set lacks is offered to the listener as a new value.
	 */
	private TagValue findValue(TagValueSet valueSet, String part, ImportSettings settings) {
		String name = part.trim().toLowerCase();
		if (name.isEmpty()) {
			return null;
		}
		String[][] mapping = settings.getValueSetNameMapping(valueSet.getId());
		if (mapping != null) {
			for (String[] row : mapping) {
				if (row[0].equals(name)) {
					name = row[1];
					break;
				}
			}
		}
		for (TagValue tagValue : valueSet.getAllValues()) {
			if (tagValue.getValue().equalsIgnoreCase(name)) {
				return tagValue;
			}
		}
		TagValue tagValue = new TagValue(null, name);
		if (listener.onAddTagValue(tagValue)) {
			valueSet.addValue(tagValue);
			return tagValue;
		}
		return null;
	}

	private static String extension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
	}

	private static String baseName(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}
}

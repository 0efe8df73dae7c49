package biz.cyridor.catalog.content.dto;

import biz.cyridor.catalog.content.model.ContentTypeEnum;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * tagTypesById is protected, so subclass code that reads the field directly instead of through the
 * getter can still see null.
 */
public class DtoTypeModel implements Serializable {
    private static final long serialVersionUID = 1L;

    //Map<tagType-id,tag-type-wit-values>
    protected Map<Long, DtoTagType> tagTypesById;

    //Map<tagName,tag-type-with-values>
    private Map<String, DtoTagType> tagTypesByName;
    //Map<ContentType, Set<TagTypes>>
    private Map<ContentTypeEnum, TreeSet<DtoTagType>> tagTypesByContentType;

    /**
     * Gets the tag types by id.
     *
     * @return the tag types by id
     */
    public Map<Long, DtoTagType> getTagTypesById() {
        // Each getter creates an empty HashMap on first read, so callers never get null and can
        // put into the returned map directly.
        if (tagTypesById == null)
            tagTypesById = new HashMap<Long, DtoTagType>();
        return tagTypesById;
    }

    /**
     * Sets the tag types by id.
     *
     * @param tagTypesById the tag types by id
     */
    public void setTagTypesById(Map<Long, DtoTagType> tagTypesById) {
        this.tagTypesById = tagTypesById;
    }

    /**
     * Gets the tag types by name.
     *
     * @return the tag types by name
     */
    public Map<String, DtoTagType> getTagTypesByName() {
        if (tagTypesByName == null)
            tagTypesByName = new HashMap<String, DtoTagType>();
        return tagTypesByName;
    }

    /**
     * Sets the tag types by name.
     *
     * @param tagTypesByName the tag types by name
     */
    public void setTagTypesByName(Map<String, DtoTagType> tagTypesByName) {
        this.tagTypesByName = tagTypesByName;
    }

    /**
     * Gets the tag types by content type.
     *
     * @return the tag types by content type
     */
    public Map<ContentTypeEnum, TreeSet<DtoTagType>> getTagTypesByContentType() {
        // Each TreeSet keeps its tag types sorted and holds one entry per distinct position,
        // ordered by compareTo unless the set was built with a comparator.
        if (this.tagTypesByContentType == null)
            this.tagTypesByContentType = new HashMap<ContentTypeEnum, TreeSet<DtoTagType>>();
        return this.tagTypesByContentType;
    }

    /**
     * Sets the tag types by content type.
     *
     * @param tagTypesByContentType the tag types by content type
     */
    public void setTagTypesByContentType(Map<ContentTypeEnum, TreeSet<DtoTagType>> tagTypesByContentType) {
        this.tagTypesByContentType = tagTypesByContentType;
    }
}

package biz.cyridor.catalog.content.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DtoTag implements Serializable{
    private static final long serialVersionUID = -2048629409313408627L;

    private Long catalogId;
    private Long localId;
    /**
     * Primitive, so an unset tag type reads as 0, unlike catalogId and localId, which stay null.
     */
    private long tagTypeId;
    private List<DtoTagValue> values;
    private String customValue;

    /**
     * Gets the tag type id.
     *
     * @return the tag type id
     */
    public long getTagTypeId() {
        return tagTypeId;
    }

    /**
     * Sets the tag type id.
     *
     * @param tagTypeId the new tag type id
     */
    public void setTagTypeId(long tagTypeId) {
        this.tagTypeId = tagTypeId;
    }

    /**
     * Gets the custom value.
     *
     * @return the custom value
     */
    public String getCustomValue() {
        return customValue;
    }

    /**
     * Sets the custom value.
     *
     * @param customValue the new custom value
     */
    public void setCustomValue(String customValue) {
        this.customValue = customValue;
    }

    /**
     * Gets the values.
     *
     * @return the values
     */
    public List<DtoTagValue> getValues() {
        // The list is created on first read, so callers never get null and can add to it directly;
        // setValues(null) is undone by the next read.
        if (values == null) {
            values = new ArrayList<DtoTagValue>();
        }
        return values;
    }

    /**
     * Sets the values.
     *
     * @param values the values
     */
    public void setValues(List<DtoTagValue> values) {
        this.values = values;
    }

    public Long getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(Long catalogId) {
        this.catalogId = catalogId;
    }

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }


}

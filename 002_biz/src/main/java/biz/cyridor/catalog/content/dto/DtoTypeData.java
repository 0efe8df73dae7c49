package biz.cyridor.catalog.content.dto;

import java.io.Serializable;
import java.util.Collection;

public class DtoTypeData implements Serializable {
    private static final long serialVersionUID = -8978373027873644150L;

    /**
     * Both fields are package-private, so classes in this package can read or replace them without
     * going through the setters.
     */
    Collection<DtoTagType> tagTypes;

    Collection<DtoTagValueSet> tagValueSets;

    /**
     * Instantiates a new dto type data.
     */
    public DtoTypeData() {
    }
    /**
     * Instantiates a new dto type data.
     *
     * @param tagTypes collection with the tag types
     * @param tagValueSets collection with the tag value sets
     */
    public DtoTypeData(Collection<DtoTagType> tagTypes, Collection<DtoTagValueSet> tagValueSets) {
        // Keeps both collections by reference; either may be null, and the no-argument constructor
        // leaves both null.
        this.tagTypes = tagTypes;
        this.tagValueSets = tagValueSets;
    }
    /**
     * Gets the tag types.
     *
     * @return the tag types
     */
    public Collection<DtoTagType> getTagTypes() {
        return tagTypes;
    }

    /**
     * Sets the tag types.
     *
     * @param tagTypes the new tag types
     */
    public void setTagTypes(Collection<DtoTagType> tagTypes) {
        this.tagTypes = tagTypes;
    }

    /**
     * Gets the tag value sets.
     *
     * @return the tag value sets
     */
    public Collection<DtoTagValueSet> getTagValueSets() {
        return tagValueSets;
    }

    /**
     * Sets the tag value sets.
     *
     * @param tagValueSets the new tag value sets
     */
    public void setTagValueSets(Collection<DtoTagValueSet> tagValueSets) {
        this.tagValueSets = tagValueSets;
    }
}

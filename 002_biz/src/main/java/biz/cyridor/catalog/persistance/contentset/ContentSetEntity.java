/*
 * JPA mapping of the content_set table: scalar columns for name, description, sort order, content
 * type, news flag and sort field, plus a many-to-many view of the contents linked to the set. The
 * entity has no behaviour beyond getters and setters, and Hibernate fills the fields directly
 * because the mapping annotations sit on the fields.
 */
package biz.cyridor.catalog.persistance.contentset;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.persistance.SortContentEnum;
import biz.cyridor.catalog.persistance.contentdetails.ContentDetailsEntity;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * A named selection of contents. The link rows (content_content_set) belong to
 * ContentDetailsEntity.contentSets; the contentDetails list here is the read side.
 */
@Entity
@Table(name = "content_set")
public class ContentSetEntity {

    /**
     * Sets keep the catalog's ids; CustomIdGenerator draws from content_set_seq only when none is
     * set.
     */
    @Id
    @GeneratedValue(generator = "content_set_seq")
    @GenericGenerator(name = "content_set_seq",
            strategy = "biz.cyridor.catalog.persistance.CustomIdGenerator",
            parameters = {@Parameter(name = "sequence", value = "content_set_seq")})
    private Long id;

    /**
     * Mapped NOT NULL, so saving a set whose name is null is rejected.
     */
    @Column(name = "name", nullable = false)
    private String name;

    /**
     * Holds up to 4000 characters; longer text does not fit the column.
     */
    @Column(name = "description", length = 4000)
    private String description;

    /**
     * Integer rather than int, so a set can be stored with no sort order (null).
     */
    @Column(name = "sort_order")
    private Integer sortOrder;

    /**
     * Stored as the enum's ordinal position, so inserting or reordering ContentTypeEnum constants
     * changes the type that existing rows are read back as.
     */
    @Column(name = "contentType")
    @Enumerated(EnumType.ORDINAL)
    private ContentTypeEnum contentType;

    /**
     * Primitive and NOT NULL: a new set defaults to false, and a null value in the column cannot
     * be loaded into this field.
     */
    @Column(name = "news", nullable = false)
    private boolean news;

    /**
     * Stored as the ordinal of SortContentEnum, so it has the same reordering caveat as
     * contentType; null is allowed.
     */
    @Column(name = "sorted_field")
    @Enumerated(EnumType.ORDINAL)
    private SortContentEnum sortedField;

    /**
     * No fetch type is given, so the JPA default for many-to-many (lazy) applies: the list is
     * loaded on first access and needs an open session at that point. No cascade is set either.
     */
    @ManyToMany(mappedBy = "contentSets")
    private List<ContentDetailsEntity> contentDetails;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public ContentTypeEnum getContentType() {
        return contentType;
    }

    public void setContentType(ContentTypeEnum contentType) {
        this.contentType = contentType;
    }

    public boolean isNews() {
        return news;
    }

    public void setNews(boolean news) {
        this.news = news;
    }

    public SortContentEnum getSortedField() {
        return sortedField;
    }

    public void setSortedField(SortContentEnum sortedField) {
        this.sortedField = sortedField;
    }

    /**
     * Null on a newly constructed set, since the field has no initializer.
     */
    public List<ContentDetailsEntity> getContentDetails() {
        return contentDetails;
    }

    public void setContentDetails(List<ContentDetailsEntity> contentDetails) {
        this.contentDetails = contentDetails;
    }

}

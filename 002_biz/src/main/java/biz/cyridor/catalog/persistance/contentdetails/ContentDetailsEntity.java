/*
 * Maps one content_details row together with its linked records. The three cover images and the
 * tags cascade every operation from this entity. The two screenshot lists are held through join
 * tables and ordered by image id, and content sets are linked through content_content_set. Enum
 * fields are stored as ordinals. Fields are read and written through plain accessors, while
 * set(...) merges the external id and tag values of another instance into this one.
 */
package biz.cyridor.catalog.persistance.contentdetails;

import biz.cyridor.catalog.content.model.ContentStatusEnum;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.persistance.contentset.ContentSetEntity;
import biz.cyridor.catalog.persistance.tag.TagEntity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "content_details")
public class ContentDetailsEntity {

    /**
     * Ids come from the database sequence content_details_seq through Hibernate's
     * SequenceGenerator, so a new entity has a null id until it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "content_details_seq")
    @GenericGenerator(
            name = "content_details_seq",
            strategy = "org.hibernate.id.SequenceGenerator",
            parameters = {@Parameter(name = "sequence", value = "content_details_seq")}
    )
    private Long id;

    @Column(name = "external_id", nullable = true)
    private Long externalId;

    /**
     * Stored as the enum ordinal, so reordering or inserting constants in ContentTypeEnum changes
     * the meaning of rows already saved; the DAO's contenttype filters compare against these
     * ordinals.
     */
    @Column(name = "contentType", nullable = false)
    @Enumerated(EnumType.ORDINAL)
    private ContentTypeEnum contentType;

    @Column(name = "name", nullable = false)
    private String name;

    /**
     * Cover images load lazily, and with CascadeType.ALL, saving, merging or deleting this entity
     * does the same to each cover.
     */
    @OneToOne(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    private ImageModelEntity origCover;

    @OneToOne(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    private ImageModelEntity largeCover;

    @OneToOne(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    private ImageModelEntity smalCover;

    /**
     * Tags are the inverse side: the link column is written from the contentDetails field of
     * TagEntity. They load eagerly, and FetchMode.SUBSELECT fetches the tags of all entities
     * loaded by one query in a single extra query.
     */
    @OneToMany(cascade = CascadeType.ALL,
            mappedBy = "contentDetails",
            fetch = FetchType.EAGER)
    @Fetch(FetchMode.SUBSELECT)
    private List<TagEntity> tags;

    @Column(name = "creationTime", nullable = true)
    private Long creationtime;

    /**
     * The DAO's day-window counts and getCreatedContent filter on this column.
     */
    @Column(name = "addingTime", nullable = false)
    private Long addingTime;

    @Column(name = "year", nullable = false)
    private Integer year;

    @Column(name = "contentFilesSize", nullable = false)
    private Long filesSize;

    /**
     * Holds the value that the DAO's getByInfoHash and updateInfohash look up and overwrite.
     */
    @Column(name = "infoCache", nullable = true)
    private String infoCache;

    /**
     * Kept in the large_screenshot join table, one row per image, and returned in ascending image
     * id order.
     */
    @OneToMany(cascade = CascadeType.ALL)
    @JoinTable(name = "large_screenshot", joinColumns = {
            @JoinColumn(name = "content_id")}, inverseJoinColumns = {
            @JoinColumn(name = "screenshoot_id")})
    @OrderBy("id")
    private List<ImageModelEntity> largeScreenShots;

    @OneToMany(cascade = CascadeType.ALL)
    @JoinTable(name = "small_screenshot", joinColumns = {
            @JoinColumn(name = "content_id")}, inverseJoinColumns = {
            @JoinColumn(name = "screenshoot_id")})
    @OrderBy("id")
    private List<ImageModelEntity> smalScreenShots;

    @Column(name = "status")
    @Enumerated(EnumType.ORDINAL)
    private ContentStatusEnum contentStatus;

    /**
     * Only REFRESH cascades, so content sets must be persisted on their own; this side owns the
     * content_content_set join table.
     */
    @ManyToMany(cascade = {CascadeType.REFRESH})
    @JoinTable(name = "content_content_set",
            joinColumns = {@JoinColumn(name = "content_id")},
            inverseJoinColumns = { @JoinColumn(name = "content_set_id") }
    )
    private List<ContentSetEntity> contentSets;

    /**
     * The default of 0 comes from the column definition, which applies when Hibernate generates
     * the schema.
     */
    @Column(name = "downloads", nullable = false, columnDefinition = "bigint default 0")
    private Long downloads;


    /**
     * Not nullable, so it must be set before the entity is saved.
     */
    @Column(name = "updatingtime", nullable = false)
    private Long updatingTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public ContentTypeEnum getContentType() {
        return contentType;
    }

    public void setContentType(ContentTypeEnum contentType) {
        this.contentType = contentType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ImageModelEntity getLargeCover() {
        return largeCover;
    }

    public void setLargeCover(ImageModelEntity largeCover) {
        this.largeCover = largeCover;
    }

    public ImageModelEntity getSmalCover() {
        return smalCover;
    }

    public void setSmalCover(ImageModelEntity samlCover) {
        this.smalCover = samlCover;
    }

    /**
     * Creates and stores an empty list on first access, so callers never get null and items they
     * add land in the entity's own list.
     */
    public List<TagEntity> getTags() {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        return tags;
    }

    public void setTags(List<TagEntity> tags) {
        this.tags = tags;
    }

    public Long getCreationTime() {
        return creationtime;
    }

    public void setCreationTime(Long creationtime) {
        this.creationtime = creationtime;
    }

    public Long getAddingTime() {
        return addingTime;
    }

    public void setAddingTime(Long addingTime) {
        this.addingTime = addingTime;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public Long getFilesSize() {
        return filesSize;
    }

    public void setFilesSize(Long filesSize) {
        this.filesSize = filesSize;
    }

    public Long getExternalId() {
        return externalId;
    }

    public void setExternalId(Long externalId) {
        this.externalId = externalId;
    }

    /**
     * Copies only externalId and tag data; other fields stay as they are. An incoming tag with an
     * id updates the customValue and values of the local tag with the same id. Unmatched ids are
     * ignored, and local tags are never removed. Example: local ids 1 and 2, plus incoming ids 2
     * and 7 and one tag without an id, gives tag 2 updated, 7 skipped and three tags in all.
     */
    public void set(ContentDetailsEntity entity) {
        setExternalId(entity.getExternalId());
        // Reads the incoming tags through getTags(), so an instance whose tags were never set is
        // treated as having none.
        for(final TagEntity tagEntity: entity.getTags()) {
            if (tagEntity.getId() == null) {
                // tags without an id are new and get appended
                tags.add(tagEntity);
                continue;
            }
            // Linear search per incoming tag; break stops at the first local tag with that id.
            for(final TagEntity tag: tags) {
                if (tagEntity.getId().equals(tag.getId())) {
                    tag.setCustomValue(tagEntity.getCustomValue());
                    tag.setValues(tagEntity.getValues());
                    break;
                }
            }
        }
    }

    public String getInfoCache() {
        return infoCache;
    }

    public void setInfoCache(String infoCache) {
        this.infoCache = infoCache;
    }

    public List<ImageModelEntity> getLargeScreenShots() {
        return largeScreenShots;
    }

    public void setLargeScreenShots(List<ImageModelEntity> largeScreenShots) {
        this.largeScreenShots = largeScreenShots;
    }

    public List<ImageModelEntity> getSmalScreenShots() {
        return smalScreenShots;
    }

    public void setSmalScreenShots(List<ImageModelEntity> smalScreenShots) {
        this.smalScreenShots = smalScreenShots;
    }

    public ContentStatusEnum getContentStatus() {
        return contentStatus;
    }

    public void setContentStatus(ContentStatusEnum contentStatus) {
        this.contentStatus = contentStatus;
    }

    public List<ContentSetEntity> getContentSets() {
        return contentSets;
    }

    public void setContentSets(List<ContentSetEntity> contentSets) {
        this.contentSets = contentSets;
    }

    public Long getDownloads() {
        return downloads;
    }

    public void setDownloads(Long downloads) {
        this.downloads = downloads;
    }

    public ImageModelEntity getOrigCover() {
        return origCover;
    }

    public void setOrigCover(ImageModelEntity origCover) {
        this.origCover = origCover;
    }

    public Long getUpdatingTime() {
        return updatingTime;
    }

    public void setUpdatingTime(Long updatingTime) {
        this.updatingTime = updatingTime;
    }
}

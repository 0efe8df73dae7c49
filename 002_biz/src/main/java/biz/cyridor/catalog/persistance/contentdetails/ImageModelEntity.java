/*
 * Maps one row of the images table, used for covers and screenshots, and builds a file name from
 * its hexstring and extension.
 */
package biz.cyridor.catalog.persistance.contentdetails;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "images")
public class ImageModelEntity {
    /**
     * Ids come from the sequence cover_seq, shared by every image whatever role it plays.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "cover_seq")
    @GenericGenerator(
            name = "cover_seq",
            strategy = "org.hibernate.id.SequenceGenerator",
            parameters = {@Parameter(name = "sequence", value = "cover_seq")}
    )
    private Long id;

    @Column(name = "external_id", nullable = true)
    private Long externalId;

    @Column(name = "extension", nullable = false)
    private String extension;

    @Column(name = "hex_string")
    private String hexstring;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getExternalId() {
        return externalId;
    }

    public void setExternalId(Long externalId) {
        this.externalId = externalId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getHexstring() {
        return hexstring;
    }

    public void setHexstring(String hexstring) {
        this.hexstring = hexstring;
    }

    /**
     * Joins the two fields with a dot: hexstring "ab12" and extension "png" give "ab12.png"; a
     * null hexstring yields "null.png" through string concatenation.
     */
    public String getFileName() {
        return getHexstring() + "." + getExtension();
    }

}

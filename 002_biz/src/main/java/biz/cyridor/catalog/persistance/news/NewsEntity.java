/*
 * JPA mapping of one news item in the news table: a date, a title, a teaser of up to 4000
 * characters, a longer remaining text and a link flag. Hibernate reads and writes the fields
 * directly, because the mapping annotations sit on the fields.
 */
package biz.cyridor.catalog.persistance.news;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "news")
public class NewsEntity {

    /**
     * News keep the catalog's ids; CustomIdGenerator draws from news_seq only when none is set.
     */
    @Id
    @GeneratedValue(generator = "news_seq")
    @GenericGenerator(name = "news_seq",
            strategy = "biz.cyridor.catalog.persistance.CustomIdGenerator",
            parameters = {@Parameter(name = "sequence", value = "news_seq")})
    private Long id;

    /**
     * Epoch milliseconds.
     */
    @Column(name = "news_date")
    private Long date;

    /**
     * No length is given, so the JPA default of 255 characters applies to the column.
     */
    @Column(name = "title")
    private String title;

    @Column(name = "teaser", length = 4000)
    private String teaser;

    /**
     * Length 100000 lets this body text run far beyond the 4000-character teaser.
     */
    @Column(name = "rest_description", length = 100000)
    private String restDescription;

    /**
     * Primitive and NOT NULL, so new items default to false. The getter is named getLink rather
     * than isLink.
     */
    @Column(name = "link", nullable = false)
    private boolean link;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * A boxed Long, so a news item may have no date at all, which a primitive time field could not
     * express.
     */
    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTeaser() {
        return teaser;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    public String getRestDescription() {
        return restDescription;
    }

    public void setRestDescription(String restDescription) {
        this.restDescription = restDescription;
    }

    public boolean getLink() {
        return link;
    }

    public void setLink(boolean link) {
        this.link = link;
    }

}

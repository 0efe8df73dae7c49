package biz.cyridor.catalog.persistance.properties;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * One named setting. The table is also written with plain JDBC by the database updater
 * (row DB_VERSION), which relies on the column order id, prop_name, prop_value and on property_seq.
 */
@Entity
@Table(name = "properties")
public class PropertyEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "property_seq")
    @GenericGenerator(name = "property_seq", strategy = "org.hibernate.id.SequenceGenerator", parameters = {
        @Parameter(name = "sequence", value = "property_seq")})
    private Long id;

    @Column(name = "prop_name", nullable = false)
    private String name;

    @Column(name = "prop_value", length = 4000)
    private String value;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}

/*
 * Stores one set of parental control settings in the parentControlSettings table.
 * ParentControlManagerImpl fills it through updateSettings and reads it back through the entity
 * factory. Every value column is declared non-null, so each field must be set before saving.
 */
package biz.cyridor.client.persistance.parentalcontrol;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "parentControlSettings")
public class ParentControlSettingsEntity {

    /**
     * Ids come from the database sequence parent_control_seq through Hibernate's
     * SequenceGenerator.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE,
    generator = "parent_control_seq")
    @GenericGenerator(name = "parent_control_seq",
            strategy = "org.hibernate.id.SequenceGenerator",
            parameters = {
            @Parameter(name = "sequence", value = "parent_control_seq")
            })
    private Long id;

    @Column(name = "enabled", nullable = false)
    private Boolean enabled;
    
    @Column(name = "pinCode", nullable = false)
    private String pinCode;
    
    /**
     * Holds the model's show-unrated flag, which decides what happens to content without a known
     * rating.
     */
    @Column(name = "showUnratedContent", nullable = false)
    private Boolean showUnratedContent;
    
    @Column(name = "selectedAge", nullable = false)
    private Integer selectedAge;
    
    @Column(name = "email", nullable = false)
    private String email;

    public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

	public String getPinCode() {
		return pinCode;
	}

	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}

	public Boolean getShowUnratedContent() {
		return showUnratedContent;
	}

	public void setShowUnratedContent(Boolean showUnratedContent) {
		this.showUnratedContent = showUnratedContent;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Integer getSelectedAge() {
		return selectedAge;
	}

	public void setSelectedAge(Integer selectedAge) {
		this.selectedAge = selectedAge;
	}
}

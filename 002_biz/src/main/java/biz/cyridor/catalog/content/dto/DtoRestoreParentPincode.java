/*
 * Bundles an email address, a pincode string and a changed flag into one serializable object.
 */
package biz.cyridor.catalog.content.dto;

import java.io.Serializable;

public class DtoRestoreParentPincode implements Serializable {
    private static final long serialVersionUID = -5335357866196039768L;

    private String emailAdress;
    private String pincode;
    private boolean changed;

    /**
     * This is the only constructor and it needs all three values; the setters can still replace
     * each value afterwards.
     */
    public DtoRestoreParentPincode(String emailAdress, String pincode, boolean changed) {
        this.emailAdress = emailAdress;
        this.pincode = pincode;
        this.changed = changed;
    }
    public String getEmailAdress() {
        return emailAdress;
    }
    public void setEmailAdress(String emailAdress) {
        this.emailAdress = emailAdress;
    }
    public String getPincode() {
        return pincode;
    }
    public void setPincode(String pincode) {
        this.pincode = pincode;
    }
    public boolean isChanged() {
        return changed;
    }
    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}

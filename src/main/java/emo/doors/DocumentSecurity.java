package emo.doors;

/**
 * The permission password of an open document as the security dialog sees it: the password
 * entered for this session and whether the user has proved it (checkVerified). The stored
 * password and the permission flags are document settings (DocumentSettings.get/setSecurityFlags,
 * setSecurityPassword). This is the document's own protection, not a licence check.
 */
public class DocumentSecurity {
    private String password = "";
    private boolean verified;

    public String getPassword() {
        return password;
    }

    /** The password the user entered (it stands as verified: the user knows it). */
    public void setPassword(String password) {
        this.password = password == null ? "" : password;
        this.verified = true;
    }

    /**
     * With set true the verified state becomes value; the verified state is given back in any
     * case.
     */
    public boolean checkVerified(boolean set, boolean value) {
        if (set) {
            this.verified = value;
        }
        return this.verified;
    }
}

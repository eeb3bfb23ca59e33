/*
 * Holds the settings chosen for one comment: whether to suppress it locally or globally, whether
 * it is inline, whether it has been processed, and the text to put before and after an issue. It
 * has plain getters and setters and no logic.
 */
package net.evdetix.j2cs.model;

public class CommentAction {
    private boolean suppressLocal;
    private boolean processed;
    private boolean inline;
    /**
     * A Boolean rather than a boolean, so null gives a third, unset state. The primitive flags
     * default to false.
     */
    private Boolean suppressGlobal;

    private String issuePrefixText;
    private String issueSuffixText;

    public boolean isSuppressLocal() {
        return suppressLocal;
    }

    public void setSuppressLocal(boolean suppressLocal) {
        this.suppressLocal = suppressLocal;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public boolean isInline() {
        return inline;
    }

    public void setInline(boolean inline) {
        this.inline = inline;
    }

    public String getIssuePrefixText() {
        return issuePrefixText;
    }

    public void setIssuePrefixText(String issuePrefixText) {
        this.issuePrefixText = issuePrefixText;
    }

    public String getIssueSuffixText() {
        return issueSuffixText;
    }

    public void setIssueSuffixText(String issueSuffixText) {
        this.issueSuffixText = issueSuffixText;
    }

    public Boolean getSuppressGlobal() {
        return suppressGlobal;
    }

    public void setSuppressGlobal(Boolean suppressGlobal) {
        this.suppressGlobal = suppressGlobal;
    }
    
}

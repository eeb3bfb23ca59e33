/*
 * Value object naming a custom file resource. Equality and hash depend only on resourceName and
 * treat two nulls as equal, so instances can serve as set or map keys. The hash is 23*5 plus the
 * name's hash, which gives 115 for a null name.
 */
package net.evdetix.j2cs.csharp;

public class CsCustomFile {

    private String resourceName;

    public CsCustomFile(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceName() {
        return resourceName;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 23 * hash + (this.resourceName != null ? this.resourceName.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CsCustomFile other = (CsCustomFile) obj;
        if ((this.resourceName == null) ? (other.resourceName != null) : !this.resourceName.equals(other.resourceName)) {
            return false;
        }
        return true;
    }
    
    
}

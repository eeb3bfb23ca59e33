package net.evdetix.j2cs.project;

import java.io.File;

/**
 * A source root of a Project: a folder or file and the kind of what it holds.
 */
public class Source {
    private File file;
    private SourceType type;

    public Source(File file, SourceType type) {
        this.file = file;
        this.type = type;
    }

    public File getFile() {
        return file;
    }

    public SourceType getType() {
        return type;
    }

    public String toString() {
        return type + " " + file.getPath();
    }
}

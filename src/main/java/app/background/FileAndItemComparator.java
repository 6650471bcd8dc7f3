/*
 * Comparator whose kind picks the comparison. Kind 0 orders files by last-modified time, oldest
 * first. Any other kind throws IllegalStateException on the first compare.
 */
package app.background;


import java.io.File;
import java.util.Comparator;


public final class FileAndItemComparator implements Comparator {
    public final int kind;

    public FileAndItemComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object fileA, Object fileB) {
        // Kind 0 compares File objects. Passing the wrong type throws ClassCastException.
        switch (this.kind) {
            case 0:
                File file1 = (File) fileA;
                File file2 = (File) fileB;
                // Files that do not exist report 0 from lastModified, so they sort before existing
                // ones.
                return Long.valueOf(file1.lastModified()).compareTo(file2.lastModified());
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}

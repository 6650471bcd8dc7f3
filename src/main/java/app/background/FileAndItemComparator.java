package app.background;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Comparator;

import app.rows.RowEntry;

public final class FileAndItemComparator implements Comparator {
    public final int kind;

    public FileAndItemComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object fileA, Object rowB) {
        // Kind 0 compares File objects; every other kind compares RowEntry objects. Passing the
        // wrong type throws ClassCastException.
        switch (this.kind) {
            case 0:
                File file1 = (File) fileA;
                File file2 = (File) rowB;
                // Oldest first. A file that is missing or unreadable reports 0 and so sorts as
                // oldest.
                return Long.valueOf(file1.lastModified()).compareTo(file2.lastModified());
            default:
                // Entries without a view go last, then pinned first, then higher priority, then lower position.
                RowEntry entry1 = (RowEntry) fileA;
                RowEntry entry2 = (RowEntry) rowB;
                RecyclerView recyclerView = entry1.view;
                int result = 0;
                // When exactly one entry has a view, that one goes first.
                if ((recyclerView == null) != (entry2.view == null)) {
                    if (recyclerView == null) {
                        return 1;
                    }
                } else {
                    boolean pinned = entry1.pinned;
                    if (pinned == entry2.pinned) {
                        final int priorityDiff = entry2.priority - entry1.priority;
                        if (priorityDiff != 0) {
                            return priorityDiff;
                        }
                        final int positionDiff = entry1.position - entry2.position;
                        if (positionDiff != 0) {
                            result = positionDiff;
                        }
                        // Zero only when pinned, priority and position all match.
                        return result;
                    }
                    if (!pinned) {
                        return 1;
                    }
                }
                // Reached when entry1 alone has a view, or when entry1 alone is pinned.
                return -1;
        }
    }
}

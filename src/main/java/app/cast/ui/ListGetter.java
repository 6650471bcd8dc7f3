/*
 * Takes a numeric index, reads that element from the wrapped list, then returns null. Each kind,
 * including the default branch, runs the same read, so kind does not change the outcome.
 */
package app.cast.ui;

import java.util.List;

/**
 * Single-arg function that calls List.get(index).
 */
public final class ListGetter implements M3.c_2 {

    public final int kind;
    /**
     * The list read in invoke. A null list throws NullPointerException on the first call.
     */
    public final List list;

    public ListGetter(int kind, List list) {
        this.kind = kind;
        this.list = list;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // The argument is cast to Number, so Integer, Long and Double all work, and 2.9
                // becomes index 2. An index outside 0 to size minus one throws
                // IndexOutOfBoundsException.
                int i = ((Number) obj).intValue();
                list.get(i);
                return null;
            case 1:
                int i2 = ((Number) obj).intValue();
                list.get(i2);
                return null;
            case 2:
                int i3 = ((Number) obj).intValue();
                list.get(i3);
                return null;
            case 3:
                int i4 = ((Number) obj).intValue();
                list.get(i4);
                return null;
            case 4:
                int i5 = ((Number) obj).intValue();
                list.get(i5);
                return null;
            case 5:
                int i6 = ((Number) obj).intValue();
                list.get(i6);
                return null;
            default:
                int i7 = ((Number) obj).intValue();
                list.get(i7);
                return null;
        }
    }
}

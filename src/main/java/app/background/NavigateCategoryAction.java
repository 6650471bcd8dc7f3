/*
 * Click action that reports one ContentType to onSelect, chosen by kind: 0 gives NEWS, 1 gives
 * LIBRARY and every other value gives COLLECTIONS. The result of onSelect is dropped and Unit is
 * returned.
 */
package app.background;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class NavigateCategoryAction implements Function0 {
    public final int kind;
    public final Function1 onSelect;

    public NavigateCategoryAction(int kind, Function1 onSelect) {
        this.kind = kind;
        this.onSelect = onSelect;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                final ContentType contentType = ContentType.NEWS;
                onSelect.invoke(contentType);
                return Unit.INSTANCE;
            case 1:
                final ContentType contentType2 = ContentType.LIBRARY;
                onSelect.invoke(contentType2);
                return Unit.INSTANCE;
            // No kind is rejected. For example, kind 2 and kind -1 both select COLLECTIONS.
            default:
                final ContentType contentType3 = ContentType.COLLECTIONS;
                onSelect.invoke(contentType3);
                return Unit.INSTANCE;
        }
    }
}

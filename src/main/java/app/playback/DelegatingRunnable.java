/*
 * Adapts a zero-argument Kotlin function to Runnable so it can be handed to a Thread or an
 * executor. run invokes the action once and drops its return value.
 */
package app.playback;

// Every variant runs the wrapped action in the same way.
public final class DelegatingRunnable implements Runnable {
    public final int variant;
    public final kotlin.jvm.functions.Function0 action;

    /**
     * The action comes first and the variant second, the reverse of the field order.
     */
    public DelegatingRunnable(kotlin.jvm.functions.Function0 zeroArgAction, int i) {
        this.variant = i;
        this.action = zeroArgAction;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.variant) {
            case 0:
                this.action.invoke();
                break;
            case 1:
                this.action.invoke();
                break;
            case 2:
                this.action.invoke();
                break;
            default:
                this.action.invoke();
                break;
        }
    }
}

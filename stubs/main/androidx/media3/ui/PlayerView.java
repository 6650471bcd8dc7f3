// Stand-in for androidx.media3 (Google's Maven is not reachable here): a plain player stand-in for
// media3, with only the members the app calls (a renderer and a device are not rebuilt).
package androidx.media3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.Nullable;
import androidx.media3.common.Player;

/**
 * The view that shows a player: a frame holding its content frame (an AspectRatioFrameLayout
 * child, given by the app's layout), to which the resize mode goes. No picture is drawn.
 */
public class PlayerView extends FrameLayout {
    @Nullable private Player player;
    private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
    private boolean useController = true;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(@Nullable Player player) {
        this.player = player;
    }

    @Nullable
    public Player getPlayer() {
        return player;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
        AspectRatioFrameLayout frame = contentFrame();
        if (frame != null) frame.setResizeMode(resizeMode);
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    public boolean getUseController() {
        return useController;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setResizeMode(resizeMode);
    }

    @Nullable
    private AspectRatioFrameLayout contentFrame() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AspectRatioFrameLayout) return (AspectRatioFrameLayout) child;
        }
        return null;
    }
}

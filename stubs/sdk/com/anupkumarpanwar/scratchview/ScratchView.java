// Stand-in for the ScratchView library (com.anupkumarpanwar.scratchview), which no registry
// here serves: a plain view that covers what lies under it. Touches scratch the cover away
// cell by cell; each change of the scratched share goes to the listener, and once half of
// the cover is gone the card counts as revealed, reported once.
package com.anupkumarpanwar.scratchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScratchView extends View {

    public interface IRevealListener {
        void onRevealed(ScratchView scratchView);

        void onRevealPercentChangedListener(ScratchView scratchView, float percent);
    }

    private static final int GRID = 10;
    private static final float REVEAL_SHARE = 0.5f;

    private final boolean[][] scratched = new boolean[GRID][GRID];
    private final Paint cover = new Paint();
    private int scratchedCells;
    private boolean revealed;
    private IRevealListener revealListener;

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover.setColor(Color.GRAY);
    }

    public void setRevealListener(IRevealListener listener) {
        revealListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) GRID, h = getHeight() / (float) GRID;
        for (int x = 0; x < GRID; x++) {
            for (int y = 0; y < GRID; y++) {
                if (!scratched[x][y]) {
                    canvas.drawRect(x * w, y * h, (x + 1) * w, (y + 1) * h, cover);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        int cx = (int) (event.getX() * GRID / getWidth()), cy = (int) (event.getY() * GRID / getHeight());
        int before = scratchedCells;
        // the finger clears the cell under it and its neighbours
        for (int x = Math.max(cx - 1, 0); x <= Math.min(cx + 1, GRID - 1); x++) {
            for (int y = Math.max(cy - 1, 0); y <= Math.min(cy + 1, GRID - 1); y++) {
                if (!scratched[x][y]) {
                    scratched[x][y] = true;
                    scratchedCells++;
                }
            }
        }
        if (scratchedCells != before) {
            invalidate();
            float percent = scratchedCells / (float) (GRID * GRID);
            if (revealListener != null) {
                revealListener.onRevealPercentChangedListener(this, percent);
            }
            if (percent >= REVEAL_SHARE && !revealed) {
                revealed = true;
                if (revealListener != null) {
                    revealListener.onRevealed(this);
                }
            }
        }
        return true;
    }
}

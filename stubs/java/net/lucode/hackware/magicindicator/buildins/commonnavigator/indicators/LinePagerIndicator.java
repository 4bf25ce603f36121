/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which is not served. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A line at the bottom under the current title, sliding towards the next one as the pager is
 * swiped. By default it spans the title; in MODE_EXACTLY it has a fixed width, centred.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private final float lineWidth;
    private int mode;
    private List<Rect> titleBounds = new ArrayList<>();
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Height, width and the black colour are fixed here with no setters, while the library's
        // indicator has setLineHeight, setLineWidth and setColors.
        lineHeight = 3 * density;
        lineWidth = 16 * density;
        paint.setColor(Color.BLACK);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.positionOffset = 0;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        this.titleBounds = titleBounds;
        invalidate();
    }

    private float left(int index) {
        Rect r = titleBounds.get(index);
        // Any mode other than MODE_EXACTLY spans the title's edges, so the library's wrap-content
        // mode, which fits the text, draws here like the default.
        return mode == MODE_EXACTLY ? r.exactCenterX() - lineWidth / 2 : r.left;
    }

    private float right(int index) {
        Rect r = titleBounds.get(index);
        return mode == MODE_EXACTLY ? r.exactCenterX() + lineWidth / 2 : r.right;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (position < 0 || position >= titleBounds.size()) {
            return;
        }
        int next = Math.min(position + 1, titleBounds.size() - 1);
        float l = left(position) + (left(next) - left(position)) * positionOffset;
        float r = right(position) + (right(next) - right(position)) * positionOffset;
        canvas.drawRect(l, getHeight() - lineHeight, r, getHeight(), paint);
    }
}

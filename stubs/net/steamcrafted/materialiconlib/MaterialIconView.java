// Stand-in for net.steamcrafted.materialiconlib.MaterialIconView (material-icon-lib); the real library is not
// served. Shows a placeholder: a filled circle in the view's colour with the icon's name (or, before one is
// set, the view's content description) written on it.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MaterialIconView extends AppCompatImageView {

    private final IconDrawable icon = new IconDrawable();

    public MaterialIconView(Context context) {
        this(context, null);
    }

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size is fixed at 24dp here, and the icon, colour and size attributes in the layout
        // are not read; the library's view reads them.
        icon.size = (int) (24 * context.getResources().getDisplayMetrics().density);
        // A view with no icon set yet shows its content description as its word.
        if (getContentDescription() != null) icon.name = getContentDescription().toString();
        setImageDrawable(icon);
    }

    public void setIcon(MaterialDrawableBuilder.IconValue value) {
        icon.name = value.name();
        icon.invalidateSelf();
    }

    public void setColor(int color) {
        icon.paint.setColor(color);
        icon.invalidateSelf();
    }

    private static class IconDrawable extends Drawable {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        String name = "";
        int size;

        IconDrawable() {
            paint.setColor(Color.WHITE);
            text.setColor(Color.BLACK);
            text.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, paint);
            text.setTextSize(Math.max(1, b.height() / 6f));
            canvas.drawText(name, b.exactCenterX(), b.exactCenterY(), text);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter filter) {
            paint.setColorFilter(filter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}

/*
 * Stand-in for the "Android Loading Dots" library's dot view (JitPack only, not served): a plain
 * View that draws one filled circle of the given size with the given paint.
 */
package dots;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class DotView extends View {
    public int size = 20;
    public float radius;
    public Paint paint = new Paint();

    public DotView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(size / 2f, size / 2f, Math.min(radius, size) / 2f, paint);
    }
}

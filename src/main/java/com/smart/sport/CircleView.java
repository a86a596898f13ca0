/*
 * Fills the view with a background colour, then erases a soft-edged circle from it. On each render
 * call the view reads its measured size, paints the whole canvas with bgColor, and draws a filled
 * circle whose DST_OUT transfer mode clears the pixels it covers instead of adding colour. The
 * circle is centred and its radius is half the measured width. setBgColor changes the colour and
 * asks for a redraw.
 */
package com.smart.sport;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import com.pull.sdk.util.R;
import com.smart.sportdata.GraBaseView;

public class CircleView extends GraBaseView {

    private int bgColor = 0;
    int width = 0;
    int height = 0;
    Paint paint = new Paint();

    public CircleView(Context context) {
        super(context);
        initbgColor();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initbgColor();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initbgColor();
    }

    private void initbgColor(){
        // The default background comes from a colour resource; setBgColor can replace it later.
        bgColor = context.getResources().getColor(R.color.c7);
    }

    @Override
    public void render(Canvas canvas) {
        // The size is read again on every render, so the circle follows the latest measured size.
        init();
        drawBg(canvas);
        drawCircle(canvas);

    }

    private void init() {
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }


    private void drawBg(Canvas canvas){
        canvas.drawColor(bgColor);
    }

    private void drawCircle(Canvas canvas) {
        paint.setColor(getResources().getColor(R.color.c3));
        paint.setAntiAlias(true); //设置抗锯齿
        paint.setDither(true); //设置防抖动
        // With DST_OUT the paint colour is not shown: the filled shape only sets which pixels of
        // the background are cleared.
        paint.setStyle(Paint.Style.FILL); //设置填充风格
        //设置画笔遮罩滤镜，传入画笔的模糊半径与阴影样式
        BlurMaskFilter bmf = new BlurMaskFilter(3, BlurMaskFilter.Blur.SOLID);
        paint.setMaskFilter(bmf);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // The radius uses the width only, so on a 200x300 view the circle is centred at (100, 150)
        // with radius 100; a view shorter than it is wide cuts off the top and bottom of the
        // circle.
        canvas.drawCircle(width / 2, height / 2, width / 2, paint);
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }
}

/*
 * Bitmap transforms that each draw into a newly created bitmap and return it. They cover scaling
 * to an exact size, rounding the corners through an alpha mask, and appending a fading mirror
 * image below the original.
 */
package com.torrabex.wdhla.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Title: ImageUtils.java<br>
 * Description: 图片处理工具类<br>
 */
public class ImageUtils
{

    /**
     * 缩放图片
     * @param pBitmap Bitmap
     * @param pW int
     * @param pH int
     * @return Bitmap
     */
    public static Bitmap zoomBitmap(Bitmap pBitmap, int pW, int pH)
    {
        int _width = pBitmap.getWidth();
        int _heigth = pBitmap.getHeight();
        // The float cast avoids integer division, which would give 0 when shrinking. Width and
        // height scale independently, so aspect ratio is not kept: for example, 200x100 to 100x100
        // gives factors 0.5 and 1.0.
        float _ScaleW = ((float) pW) / _width;
        float _ScaleH = ((float) pH) / _heigth;
        Matrix _Matrix = new Matrix();
        _Matrix.setScale(_ScaleW, _ScaleH);
        // The last argument, filter=true, smooths the scaled pixels.
        return Bitmap.createBitmap(pBitmap, 0, 0, _width, _heigth, _Matrix, true);
    }

    /**
     * 设置图片为圆角
     * @param pBitmap Bitmap
     * @param pRoundpx float
     * @return Bitmap
     */
    public static Bitmap RoundedCornerBitmap(Bitmap pBitmap, float pRoundpx)
    {
        Bitmap _NewBitmap = Bitmap.createBitmap(pBitmap.getWidth(), pBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas _Canvas = new Canvas(_NewBitmap);

        Paint _Paint = new Paint();
        _Paint.setAntiAlias(true);
        _Paint.setColor(Color.BLACK);

        Rect _Rect = new Rect(0, 0, pBitmap.getWidth(), pBitmap.getHeight());
        RectF _RectF = new RectF(_Rect);

        // The canvas starts fully transparent, so whatever lies outside the rounded rectangle
        // stays see-through.
        _Canvas.drawARGB(0, 0, 0, 0);
        _Canvas.drawRoundRect(_RectF, pRoundpx, pRoundpx, _Paint);
        // With SRC_IN, the bitmap drawn next shows only where the black rounded rectangle left
        // opaque pixels, which cuts the corners away.
        _Paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        _Canvas.drawBitmap(pBitmap, _Rect, _Rect, _Paint);
        return _NewBitmap;
    }

    /**
     * 创建带倒影图片
     * @param pBitmap Bitmap
     * @return Bitmap
     */
    public static Bitmap ReflectionImageWithOrigin(Bitmap pBitmap)
    {
        // Integer division sets the reflection to one fifth of the height: a 100 px tall image
        // gets 20 px, making the result 120 px tall.
        final int REFLECTION_HEIGHT = pBitmap.getHeight() / 5;
        Bitmap _NewBitmap = Bitmap.createBitmap(pBitmap.getWidth(), pBitmap.getHeight() + REFLECTION_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas _Canvas = new Canvas(_NewBitmap);
        _Canvas.drawBitmap(pBitmap, 0, 0, null);
        // 创建倒影效果
        Matrix _Matrix = new Matrix();
        _Matrix.preScale(1, -1);
        Bitmap _Bitmap = Bitmap.createBitmap(pBitmap, 0, 0, pBitmap.getWidth(), pBitmap.getHeight(), _Matrix, true);// 创建反转后的图片Bit
        // The flipped copy starts at the original's bottom edge. Only its first REFLECTION_HEIGHT
        // rows, the mirrored bottom of the original, fit on the canvas.
        _Canvas.drawBitmap(_Bitmap, 0, pBitmap.getHeight(), null);// 画布上只留下_Bitmap的REFLECTION_HEIGHT高度部分
        Paint _Paint = new Paint();
        LinearGradient shader = new LinearGradient(0, pBitmap.getHeight(), 0, _NewBitmap.getHeight(), 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);// 创建线性渐变LinearGradient对象
        _Paint.setShader(shader);
        _Paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // DST_IN multiplies the reflection's alpha by the gradient's alpha, which runs from 0x70
        // down to 0, so the reflection fades out toward the bottom.
        _Canvas.drawRect(0, pBitmap.getHeight(), pBitmap.getWidth(), _NewBitmap.getHeight(), _Paint);// 用渐变遮罩倒影部分
        return _NewBitmap;
    }
}

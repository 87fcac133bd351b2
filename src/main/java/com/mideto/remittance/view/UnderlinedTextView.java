/*
 * Draws rounded bars on the baseline behind text spans that callers mark with semicolons. setText
 * records each semicolon's position, strips the semicolons and keeps the positions in
 * semicolonIndices. onDraw pairs those positions into spans, corrects them for the removed
 * characters and hands each span to drawLine. drawLine paints a RoundedRect path under the covered
 * part of each line, and the text is drawn over it afterwards.
 */
package com.mideto.remittance.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.mideto.remittance.R;
import com.mideto.remittance.utils.HLog;

import java.util.ArrayList;

public class UnderlinedTextView extends AppCompatTextView {

    private Paint underlinePaint;
    private float underlineWidth;
    private Rect textBounds;
    /**
     * Ascending positions of each ';' in the string last given to setText, counted in that
     * original string, so each runs ahead of the shown text by the number of semicolons before it.
     */
    ArrayList<Integer> semicolonIndices;
    public UnderlinedTextView(Context context) {
        this(context, null);
    }

    public UnderlinedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlinedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initFromAttributes(context, attrs, defStyle);
    }

    /**
     * Each corner is either a quadratic curve or a square corner, as tl, tr, br and bl choose.
     * Negative radii become 0 and each radius is capped at half its side: a 100 by 2 pixel bar
     * with rx = ry = 16 keeps rx = 16 but gets ry = 1, leaving 68 pixels of straight top and
     * bottom edge.
     */
    public static Path RoundedRect(float left, float top, float right, float bottom, float rx, float ry,
                                    boolean tl, boolean tr, boolean br, boolean bl) {
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);

        if (rx < 0) rx = 0;
        if (ry < 0) ry = 0;

        float width = right - left;
        float height = bottom - top;

        if (rx > width / 2) rx = width / 2;
        if (ry > height / 2) ry = height / 2;

        float widthMinusCorners = (width - (2 * rx));
        float heightMinusCorners = (height - (2 * ry));

        path.moveTo(right, top + ry);
        if (tr) {
            path.rQuadTo(0, -ry, -rx, -ry);
        } else {
            path.rLineTo(0, -ry);
            path.rLineTo(-rx,0);

        }
        path.rLineTo(-widthMinusCorners, 0);
        if (tl) {
            path.rQuadTo(-rx, 0, -rx, ry);
        } else {
            path.rLineTo(-rx,0);
            path.rLineTo(0, ry);
        }
        path.rLineTo(0, heightMinusCorners);

        if (bl) {
            path.rQuadTo(0, ry, rx, ry);
        } else {
            path.rLineTo(0, ry);
            path.rLineTo(rx,0);
        }

        path.rLineTo(widthMinusCorners, 0);

        if (br) {
            path.rQuadTo(rx, 0, rx, -ry);
        } else {
            path.rLineTo(rx,0);
            path.rLineTo(0, -ry);
        }

        path.rLineTo(0, -heightMinusCorners);
        path.close();
        return (path);
    }

    /**
     * Styleable index 0 gives the colour (red if unset) and index 1 the thickness (2 dp if unset,
     * which is 6 pixels at density 3).
     */
    private void initFromAttributes(Context context, AttributeSet attrs, int defStyle) {
        final Resources res = context.getResources();
        final float density = res.getDisplayMetrics().density;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UnderlinedTextView, defStyle, 0);

        int underlineColor = a.getColor(0, Color.RED);
        underlineWidth = a.getDimension(1, density * 2);

        a.recycle();

        // Create text bounds rect here once so it can be reused in onDraw()
        textBounds = new Rect();

        // Create and set up the paint here once
        underlinePaint = new Paint();
        underlinePaint.setStyle(Paint.Style.FILL);
        underlinePaint.setColor(underlineColor);
        underlinePaint.setAntiAlias(true);
    }

    /**
     * Recurses from just past each hit, so indices land in ascending order and recursion depth
     * equals the semicolon count.
     */
    void collectSemicolonIndices(String str,int fromIndex){
        int idx = str.indexOf(";",fromIndex);
        if (idx > -1) {
            semicolonIndices.add(idx);
            collectSemicolonIndices(str,idx+1);
        }
    }

    /**
     * Paints the part of one line that lies inside the span semicolon0..semicolon1, both positions
     * in the shown text. If the span starts on this line, the bar runs from there to semicolon1,
     * or to the line end when semicolon1 lies past the line. If only the span's end is on this
     * line, the bar runs from the line start to semicolon1.
     */
    public void drawLine(int line,Canvas canvas,Layout l,int semicolon0,int semicolon1){

        final Resources res = getContext().getResources();
        final float density = res.getDisplayMetrics().density;
        float rx = 8 * density;

        // Returns the line's baseline y; the bar is centred on it, half its thickness above and
        // half below.
        int baseline = getLineBounds(line, textBounds);

        int firstCharInLine = l.getLineStart(line);
        int lastCharInLine = l.getLineEnd(line);

        float firstCharXPos = l.getPrimaryHorizontal(firstCharInLine);
        float secondCharXPos = l.getPrimaryHorizontal(firstCharInLine + 1);
        float lastCharXPos = l.getPrimaryHorizontal(lastCharInLine - 1);
        float char_width = secondCharXPos - firstCharXPos;

        float startX = firstCharXPos;
        // The default line end is one character width past the last character, and that width is
        // taken from the gap between the first two characters.
        float endX = lastCharXPos + char_width;

        HLog.d("onDraw","firstCharInLine: " + "'"+firstCharInLine+"'" +" lastCharInLine="+lastCharInLine);

        if (semicolon0>=firstCharInLine && semicolon0<lastCharInLine) {
            startX = l.getPrimaryHorizontal((int) semicolon0);
            if (lastCharInLine>semicolon1) {
                endX = l.getPrimaryHorizontal((int) semicolon1);
                canvas.drawPath(RoundedRect(startX, baseline - underlineWidth / 2, endX, baseline + underlineWidth / 2, rx, rx, true, true, true, true), underlinePaint);
            } else {
                canvas.drawPath(RoundedRect(startX, baseline - underlineWidth / 2, endX, baseline + underlineWidth / 2, rx, rx, true, true, true, true), underlinePaint);
            }
        } else if (semicolon1>=firstCharInLine && lastCharInLine>=semicolon1) {
            // A span that ends exactly at the line end keeps the default endX.
            if (semicolon1 != lastCharInLine) {
                endX = l.getPrimaryHorizontal((int) semicolon1);
            }
            canvas.drawPath(RoundedRect(startX, baseline - underlineWidth / 2, endX, baseline + underlineWidth / 2, rx, rx, true, true, true, true), underlinePaint);
        }

        CharSequence str = l.getText().subSequence(firstCharInLine, lastCharInLine);
        HLog.d("onDraw","firstCharInLine: " + "'"+firstCharInLine+"'" +" lastCharInLine="+lastCharInLine);
        HLog.d("onDraw","Max line: " + "'"+str+"'" +" (length="+str.length()+")");

    }


    public int getUnderLineColor(){
        return underlinePaint.getColor();
    }

    public float getUnderlineWidth(){
        return underlineWidth;
    }

    /**
     * Pairs positions (0,1), (2,3) and so on, and subtracts from each the count of semicolons
     * before it. For "a;bc;d" the indices are 1 and 4, the shown text is "abcd", and the span
     * becomes 1 to 3, marking "bc". An unpaired last semicolon is ignored.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int lineCount = getLineCount();

        final Layout l = getLayout();

        if(semicolonIndices==null)
            return;

        for (int i = 0; i < lineCount; i++){

            if(semicolonIndices.size()>0){
                for(int j=1;j<semicolonIndices.size();j+=2){
                    // Bars are painted before super.onDraw, so the text lands on top of them.
                    drawLine(i,canvas,l,semicolonIndices.get(j-1)-(j-1),semicolonIndices.get(j)-j);
                }
            }


        } // for

        // Draw the text as usual
        super.onDraw(canvas);
    }


    /**
     * Positions are recollected and semicolons stripped only when the new string differs from the
     * shown one; passing the same string again keeps the old positions. Null is treated as empty.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (text == null) text = "";
        if(!getText().toString().equals(text.toString())) {
            semicolonIndices = new ArrayList<>();
            collectSemicolonIndices(text.toString(), 0);

            text = text.toString().replaceAll(";", "");
        }

        super.setText(text, type);
    }

    public void setUnderLineColor(int color){
        underlinePaint.setColor(color);
        invalidate();
    }


    public void setUnderlineWidth(float width){
        underlineWidth = width;
        invalidate();
    }
}

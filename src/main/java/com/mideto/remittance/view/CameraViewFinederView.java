/*
 * Draws a full-screen dimmed overlay with a transparent rounded window and corner brackets, used
 * as a camera framing guide. Geometry comes from display metrics in initDefaults, which onLayout
 * runs on every layout and onDraw runs only when no layout has happened yet. onDraw then renders
 * the whole overlay into a fresh screen-sized bitmap and copies it onto the canvas. The drawn flag
 * is shared by both callbacks so the OnLayoutListener fires only on the first layout, and values
 * given through the setters last only until the next onLayout recomputes them.
 */
package com.mideto.remittance.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.mideto.remittance.R;
import com.mideto.remittance.utils.HLog;

public class CameraViewFinederView extends View {

    private Context context;

    /**
     * Set true after the first layout or draw; while false, onDraw computes geometry itself and
     * onLayout notifies the listener, and setDrawn(false) re-arms that one-time notification.
     */
    private boolean drawn;

    private int screenWidth = 0;
    private int screenHeight = 0;
    private int viewfinderWidth = 0;
    private int viewfinderHeight = 0;
    /**
     * Holds a color resource id, not a color value, because drawing resolves it through
     * getResources().getColor; setViewFinderColor must be given a resource id too.
     */
    private int viewFinderColor;
    private int viewFinderGuideStroke = 0;
    private int viewFinderRadius = 0;
    private Rect viewFinderRect;

    private OnLayoutListener onLayoutListener;

    public CameraViewFinederView(Context context) {
        super(context);
        initView(context, null);
    }

    public CameraViewFinederView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CameraViewFinederView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * 화면 크기의 비트맵에 뷰파인더 영역과 테두리를 그려서 리턴
     */
    private Bitmap createViewFinderBitmap() {
        // Needs initDefaults to have run, since before that the sizes are zero and viewFinderRect
        // is null; drawing into this separate bitmap keeps the CLEAR mode below confined to it.
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);//배경이미지 클리어

        Canvas osCanvas = new Canvas(bitmap);
        // viewfinder의 바깥 영역을 그린다.
        osCanvas.drawColor(getResources().getColor(viewFinderColor));
        // 지울 영역을 선언
        Paint erasePaint =  new Paint(Paint.ANTI_ALIAS_FLAG);
        erasePaint.setStyle(Paint.Style.FILL);
        // CLEAR turns the covered pixels fully transparent, so the rounded rectangle becomes a
        // see-through window in the dimmed fill.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // viewfinder 영역을 지워준다.
        RectF rectF = new RectF(viewFinderRect);
        osCanvas.drawRoundRect(rectF, viewFinderRadius, viewFinderRadius, erasePaint);
        // viewfinder의 테두리 그려주기
        Paint paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(viewFinderGuideStroke);
        paint.setColor(0xff06f1d1);
        // Rounds each right-angle bend of the bracket path with the same radius as the cleared
        // window, so the brackets follow its corners.
        paint.setPathEffect(new CornerPathEffect(viewFinderRadius));
        // Bracket arms are twice the corner radius long; with radius 72 each arm runs 144 px from
        // its corner.
        osCanvas.drawPath(createCornerPath(viewFinderRect, viewFinderRadius * 2), paint);

        return bitmap;
    }

    /**
     * Builds four separate L-shaped strokes, one per corner of rect; each moveTo starts a new
     * subpath so no line joins the corners, and each arm is radius pixels long.
     */
    private Path createCornerPath(Rect rect, int radius) {
        Path path = new Path();
        // 좌상 코너 그리기
        path.moveTo(rect.left, rect.top + radius);
        path.lineTo(rect.left, rect.top);
        path.lineTo(rect.left + radius, rect.top);
        // 우상 코너 그리기
        path.moveTo(rect.right - radius, rect.top);
        path.lineTo(rect.right, rect.top);
        path.lineTo(rect.right,rect.top + radius);
        // 좌하 코너 그리기
        path.moveTo(rect.left, rect.bottom - radius);
        path.lineTo(rect.left, rect.bottom);
        path.lineTo(rect.left + radius, rect.bottom);
        // 우하 코너 그리기
        path.moveTo(rect.right - radius, rect.bottom);
        path.lineTo(rect.right, rect.bottom);
        path.lineTo(rect.right, rect.bottom - radius);

        return path;
    }

    /**
     * 전역변수 사이즈 조정
     */
    private void initDefaults() {
        HLog.i("TransparentCardView", "defaultAttributes");
        //Get Device Size
        final DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // 화면의 가로세로 값
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // viewFinder y 위치 결정
        double deviceHeight = (double) screenHeight;
        int viewFinderTop = (int) (deviceHeight * 0.25d);
        // viewFinder x,y length 결정
        int padding = (int) (metrics.density * 16.0d);
        // The window is the screen width less 16 dp per side with a fixed 0.622 height ratio, and
        // it is placed by screen size, not by this view's measured bounds.
        double deviceWidth = (double) (viewfinderWidth = screenWidth - padding * 2);
        viewfinderHeight = (int) (deviceWidth * 0.622d);
        // viewfinder rect
        viewFinderRect = new Rect( padding, viewFinderTop, screenWidth - padding, viewFinderTop + viewfinderHeight );
        HLog.v("TransparentCardView", "bitmapDraw : viewFinderRect: " + viewFinderRect);
        HLog.v("TransparentCardView", "bitmapDraw : viewfinderWidth: " + viewfinderWidth + ", viewfinderHeight: " + viewfinderHeight);
        // viewfinder radius
        viewFinderRadius = (int) (metrics.density * 24.0d);
        // viewfinder 테두리 두께
        viewFinderGuideStroke = (int) (metrics.density * 5.0d);
        // viewfinder 이외의 영역 색상 결정
        this.viewFinderColor = R.color.semi_transparent;
    }

    /**
     * Only keeps the context; initDefaults later needs it to reach the window manager for display
     * metrics.
     */
    private void initView(Context context, AttributeSet attrs) {
        HLog.i("TransparentCardView", "init");
        this.context = context;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getViewFinderColor() {
        return viewFinderColor;
    }

    public int getViewFinderGuideStroke() {
        return viewFinderGuideStroke;
    }

    public int getViewFinderRadius() {
        return viewFinderRadius;
    }

    public Rect getViewFinderRect() {
        return viewFinderRect;
    }

    public int getViewfinderHeight() {
        return viewfinderHeight;
    }

    public int getViewfinderWidth() {
        return viewfinderWidth;
    }

    public boolean isDrawn() {
        return drawn;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        HLog.v("TransparentCardView", "onDraw : screenWidth: " + screenWidth + ", screenHeight: " + screenHeight);
        if(!drawn)
            initDefaults();
        drawn = true;

        Bitmap bitmap = createViewFinderBitmap();    //뷰파인더 영역이 뚫린 비트맵 생성
        if (bitmap != null )
            canvas.drawBitmap(bitmap, 0, 0, null);
    }

    /**
     * Recomputes all geometry on each layout, replacing setter values, then calls the listener
     * only while drawn is still false, so it fires once unless setDrawn(false) resets it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        HLog.i("TransparentCardView", "onLayout");
        initDefaults();
        if(onLayoutListener != null && !drawn)
            onLayoutListener.onLayout();
        drawn = true;
    }

    /**
     * 첫 onLayout 시점을 알려주는 리스너
     */
    public interface OnLayoutListener {
        void onLayout();
    }

    public void setDrawn(boolean drawn) {
        this.drawn = drawn;
    }

    public void setOnLayoutListener(OnLayoutListener onLayoutListener) {
        this.onLayoutListener = onLayoutListener;
    }

    /**
     * Only this setter and setViewFinderColor trigger a redraw; the others take effect on the next
     * draw.
     */
    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
        invalidate();
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setViewFinderColor(int viewFinderColor) {
        this.viewFinderColor = viewFinderColor;
        invalidate();
    }

    public void setViewFinderGuideStroke(int viewFinderGuideStroke) {
        this.viewFinderGuideStroke = viewFinderGuideStroke;
    }

    public void setViewFinderRadius(int viewFinderRadius) {
        this.viewFinderRadius = viewFinderRadius;
    }

    public void setViewFinderRect(Rect viewFinderRect) {
        this.viewFinderRect = viewFinderRect;
    }

    public void setViewfinderHeight(int viewfinderHeight) {
        this.viewfinderHeight = viewfinderHeight;
    }

    public void setViewfinderWidth(int viewfinderWidth) {
        this.viewfinderWidth = viewfinderWidth;
    }
}

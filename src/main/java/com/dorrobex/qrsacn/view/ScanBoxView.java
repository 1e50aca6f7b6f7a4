/*
 * Draws a scan overlay: a dimmed mask around a framing rectangle, a short arm at each of its four
 * corners, a scan line that slides down inside it, and optional tip text above or below it. Either
 * constructor fills the settings, one from layout attributes and one from a CustomParam whose dip
 * values it converts to pixels. onDraw rebuilds the rectangle from the scanbox fields each frame,
 * advances the line and then schedules a redraw of only the rectangle's area after ANIMATION_DELAY
 * ms. That redraw brings onDraw back, so the animation keeps itself going once the view is first
 * drawn. tintBitmap colours the built-in line image when no line resource gives a bitmap.
 */
package com.dorrobex.qrsacn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dorrobex.qrsacn.R;
import com.dorrobex.qrsacn.parames.CustomParam;
import com.uzmap.pkg.uzcore.UZCoreUtil;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the scan line animation.
 *
 * 可修改属性 1、边框颜色 2、扫描区的左、上位置 3、扫描区的宽、高 4、扫描线条颜色
 *
 */
public final class ScanBoxView extends View {

    /**
     * 刷新界面的时间
     */
    private static final long ANIMATION_DELAY = 1L;

    /**
     * Pixels the scan line moves down per frame; also the upper bound applied to the layout
     * attribute.
     */
    private static final int DEFAULT_MOVE_SPEED = 5;
    private static final int DEFAULT_TXT_PADDING_RECT = 8;
    private static final int DEFAULT_TIP_TEXT_SIZE = 12;
    // 四个边角对应的长度
    private static final int DEFAULT_CORNER_LENGTH = 30;
    // 四个边角对应的宽度
    private static final int DEFAULT_CORNER_WIDTH = 1;
    /**
     * 当前名字
     */
    private static final String TAG = "ViewfinderView";
    /**
     * Colour, arm length and arm thickness of the corner marks; each corner is two rectangles of
     * cornerLength by cornerWidth.
     */
    private int cornerColor;
    private int cornerLength;
    private int cornerWidth;
    /**
     * scanLineWidth is the height in pixels of the rectangle the line bitmap is stretched into.
     */
    private int scanLineColor;
    private int scanLineWidth;
    /**
     * Gap in pixels between the tip text and the framing rectangle edge.
     */
    private int textPaddingRect;
    private int tipTextSize;
    private String tipText;
    /**
     * When false the tip text is drawn below the rectangle; the CustomParam constructor never sets
     * it, so that path always puts text below.
     */
    private boolean tipAboveRect;
    // 扫描线的图片资源
    private int scanLineRes;
    // 扫描界面的标题
    private String scanViewTitle;
    /**
     * lineMoveSpeed also sets the animation step, since each onDraw advances slideTop by this
     * amount.
     */
    private int lineMoveSpeed;
    /**
     * Reused across frames, so text settings applied late in onDraw stay on it when the next frame
     * draws its rectangles.
     */
    private Paint mPaint = new Paint();
    /**
     * 扫描线当前的顶部位置
     */
    private int slideTop;
    /**
     * 第一次绘制控件
     */
    private boolean isFirst;
    private Context context;
    private Rect framingRect;// 扫描框的矩形
    private Point screenResolution;
    private int maskColor;
    /**
     * scanWidth and scanHeight bound the dimmed area; the scanbox values place the framing
     * rectangle itself.
     */
    private int scanLeft, scanTop, scanWidth, scanHeight,
            scanboxLeft, scanboxTop, scanboxWidth, scanboxHeight;


    public ScanBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.e(TAG, "ViewfinderView: " + "进入： " + " ");
        this.context = context;
        initialAttrs(attrs);
    }

    /**
     * Builds the view from script parameters; positions and sizes are converted from dip to
     * pixels, while scanLineWidth is taken as given, and the corner colour is fixed to white.
     */
    public ScanBoxView(Context context, CustomParam customParam) {
        super(context);
        Log.e(TAG, "ViewfinderView: " + "进入： " + " ");
        this.context = context;
        tipText = customParam.getTipString();
        textPaddingRect = UZCoreUtil.dipToPix(DEFAULT_TXT_PADDING_RECT);
        tipTextSize = UZCoreUtil.dipToPix(DEFAULT_TIP_TEXT_SIZE);
        cornerLength = UZCoreUtil.dipToPix(DEFAULT_CORNER_LENGTH);
        cornerColor = Color.WHITE;
        scanLineColor = UZCoreUtil.parseColor(customParam.getScanLineColor());
        scanLineWidth = customParam.getScanLineWidth();
        cornerWidth = UZCoreUtil.dipToPix(DEFAULT_CORNER_WIDTH);
        lineMoveSpeed = DEFAULT_MOVE_SPEED;
        maskColor = UZCoreUtil.parseColor(customParam.getMaskColor());
        //获取界面传过来的位置和宽高参数
        scanLeft = UZCoreUtil.dipToPix(customParam.getX());
        scanTop = UZCoreUtil.dipToPix(customParam.getY());
        scanWidth = UZCoreUtil.dipToPix(customParam.getW());
        scanHeight = UZCoreUtil.dipToPix(customParam.getH());
        scanboxLeft = UZCoreUtil.dipToPix(customParam.getScanX());
        scanboxTop = UZCoreUtil.dipToPix(customParam.getScanY());
        scanboxWidth = UZCoreUtil.dipToPix(customParam.getScanW());
        scanboxHeight = UZCoreUtil.dipToPix(customParam.getScanH());


    }

    /**
     * Reads the layout attributes; the dimension defaults here are passed as raw pixel counts, not
     * converted from dip.
     */
    private void initialAttrs(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScanBoxView);
        tipText = ta.getString(R.styleable.ScanBoxView_scan_tip_text);
        tipAboveRect = ta.getBoolean(R.styleable.ScanBoxView_scan_text_above_rect, false);
        textPaddingRect = ta
                .getDimensionPixelSize(R.styleable.ScanBoxView_scan_text_padding_rect, DEFAULT_TXT_PADDING_RECT);
        tipTextSize = ta
                .getDimensionPixelSize(R.styleable.ScanBoxView_scan_tip_text_size, DEFAULT_TIP_TEXT_SIZE);
        cornerLength = ta
                .getDimensionPixelSize(R.styleable.ScanBoxView_scan_rect_corner_length, DEFAULT_CORNER_LENGTH);
        cornerColor = ta.getColor(R.styleable.ScanBoxView_scan_rect_corner_color, Color.GREEN);
        // Scan line colour is read from the same attribute as the corner colour, so both share one
        // value.
        scanLineColor = ta.getColor(R.styleable.ScanBoxView_scan_rect_corner_color, Color.GREEN);
        cornerWidth = ta
                .getDimensionPixelOffset(R.styleable.ScanBoxView_scan_rect_corner_width, DEFAULT_CORNER_WIDTH);
        // Defaults to -1 when no line image is set, which leads onDraw to the built-in tinted
        // line.
        scanLineRes = ta
                .getResourceId(R.styleable.ScanBoxView_scan_line_res, -1);
        scanViewTitle = ta
                .getString(R.styleable.ScanBoxView_scan_view_title_text);
        lineMoveSpeed = ta.getInteger(R.styleable.ScanBoxView_scan_line_move_speed, DEFAULT_MOVE_SPEED);
        // Caps the speed at DEFAULT_MOVE_SPEED, so a configured 8 becomes 5 while 3 stays 3.
        lineMoveSpeed = lineMoveSpeed > DEFAULT_MOVE_SPEED ? DEFAULT_MOVE_SPEED : lineMoveSpeed;

        // Returns the TypedArray to the system once every attribute has been read.
        ta.recycle();

    }

    @Override
    public void onDraw(Canvas canvas) {
        // 扫描框的矩形
        framingRect = new Rect(scanboxLeft, scanboxTop, scanboxLeft + scanboxWidth, scanboxTop + scanboxHeight);
        // Sets slideTop only on the first draw so the line keeps its position across later frames.
        if (!isFirst) {// 初始化移动线的位置
            isFirst = true;
            slideTop = framingRect.top;
        }
        int width = scanWidth;
        int height = scanHeight;
        // 绘制扫描框外的暗灰色表面，一共分4部分
        mPaint.setColor(maskColor);
        canvas.drawRect(0, 0, width, framingRect.top, mPaint);
        canvas.drawRect(0, framingRect.top, framingRect.left, framingRect.bottom + 1, mPaint);
        canvas.drawRect(framingRect.right + 1, framingRect.top, width, framingRect.bottom + 1, mPaint);
        canvas.drawRect(0, framingRect.bottom + 1, width, height, mPaint);
        // 绘制四个边角
        mPaint.setAlpha(255);
        mPaint.setColor(cornerColor);
        canvas.drawRect(framingRect.left, framingRect.top, framingRect.left + cornerLength, framingRect.top
                + cornerWidth, mPaint);
        canvas.drawRect(framingRect.left, framingRect.top, framingRect.left + cornerWidth, framingRect.top
                + cornerLength, mPaint);
        canvas.drawRect(framingRect.right - cornerLength, framingRect.top, framingRect.right, framingRect.top
                + cornerWidth, mPaint);
        canvas.drawRect(framingRect.right - cornerWidth, framingRect.top, framingRect.right, framingRect.top
                + cornerLength, mPaint);
        canvas.drawRect(framingRect.left, framingRect.bottom - cornerWidth, framingRect.left + cornerLength,
                framingRect.bottom, mPaint);
        canvas.drawRect(framingRect.left, framingRect.bottom - cornerLength, framingRect.left + cornerWidth,
                framingRect.bottom, mPaint);
        canvas.drawRect(framingRect.right - cornerLength, framingRect.bottom - cornerWidth, framingRect.right,
                framingRect.bottom, mPaint);
        canvas.drawRect(framingRect.right - cornerWidth, framingRect.bottom - cornerLength, framingRect.right,
                framingRect.bottom, mPaint);
        // 绘制中间的线,每次刷新界面，中间的线往下移动lineMoveSpeed
        slideTop += lineMoveSpeed;
        if (slideTop + scanLineWidth >= framingRect.bottom) {
            slideTop = framingRect.top;
        }
        // 绘制可移动的扫描线
        Rect lineRect = new Rect();
        lineRect.left = framingRect.left;
        lineRect.right = framingRect.right;
        lineRect.top = slideTop;
        lineRect.bottom = slideTop + scanLineWidth;
        // 优先使用资源中的扫描线，没有才使用内置的
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), scanLineRes);
        if (bitmap == null) {
            Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qr_code_scan_line);
            bitmap = tintBitmap(tempBitmap, scanLineColor);
        }
        // A null source rect stretches the whole bitmap into lineRect, full frame width and
        // scanLineWidth high.
        canvas.drawBitmap(bitmap, null, lineRect, mPaint);

        // 画提示文字
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(tipTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.FILL);
        Typeface tf = Typeface.create(ScanBoxView.class.getSimpleName(), Typeface.BOLD);
        mPaint.setTypeface(tf);
        if (!TextUtils.isEmpty(tipText)) {
            if (tipAboveRect) {
                // Text is centred horizontally on the view; above the frame its baseline sits
                // textPaddingRect over the top edge.
                canvas.drawText(tipText, getWidth() >> 1, framingRect.top - textPaddingRect, mPaint);
            } else {
                // Below the frame the text height is added so the glyph tops, not the baseline,
                // sit about textPaddingRect under the bottom edge.
                Rect textRect = new Rect();
                mPaint.getTextBounds(tipText, 0, tipText.length(), textRect);
                canvas.drawText(tipText, getWidth() >> 1, framingRect.bottom + textRect.height() + textPaddingRect, mPaint);
            }
        }
        // 只刷新扫描框的内容，其他地方不刷新
        postInvalidateDelayed(ANIMATION_DELAY, framingRect.left, framingRect.top, framingRect.right,
                framingRect.bottom);

    }

    /**
     * Returns a built-in title when the title attribute is empty or missing.
     */
    public String getScanViewTitle() {
        return TextUtils.isEmpty(scanViewTitle) ? "扫描二维码" : scanViewTitle;
    }

    /**
     * Redraws the viewfinder.
     */
    public void drawViewfinder() {
        // Invalidates the whole view, unlike onDraw, which refreshes only the framing rectangle.
        invalidate();
    }


    /**
     * 关于扫描线Bitmap无法改变背景色，需要用到着色器
     */
    public static Bitmap tintBitmap(Bitmap inBitmap, int tintColor) {
        // Returns null for null input, so callers must accept a null bitmap.
        if (inBitmap == null) {
            return null;
        }
        Bitmap outBitmap = Bitmap.createBitmap(inBitmap.getWidth(), inBitmap.getHeight(), inBitmap.getConfig());
        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();
        // SRC_IN keeps the source alpha and replaces every visible pixel's colour with tintColor,
        // so the line's shape and fade survive in the new colour.
        ColorFilter filter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(filter);
        canvas.drawBitmap(inBitmap, 0, 0, paint);
        return outBitmap;
    }
}

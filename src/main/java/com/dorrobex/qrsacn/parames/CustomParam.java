/*
 * Reads the scanner's UI options from the module call's parameters once, in the constructor, and
 * keeps them in fields that the getters only return. The nested objects rect, rectOfInterest,
 * scanLine and closeButton are each optional: when one is absent its fields keep their initial
 * values, and when it is present each missing key falls back to a per-key default. The close image
 * and sound references go through the context's makeRealPath before they are stored.
 */
package com.dorrobex.qrsacn.parames;

import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public class CustomParam {
    // 获取UI参数

    // 扫码框x坐标
    private int x;
    // 扫码框y坐标
    private int y;
    // 扫码框宽
    private int w = ViewGroup.LayoutParams.MATCH_PARENT;
    // 扫码框高
    private int h = ViewGroup.LayoutParams.MATCH_PARENT;
    // 扫码区域x坐标
    private int scanX;
    // 扫码区域y坐标
    private int scanY;
    // 扫码区域宽
    private int scanW;
    // 扫码区域高
    private int scanH;
    // 扫码线颜色
    private String scanLineColor;
    // 扫描线宽度
    private int scanLineWidth;
    // 扫码框外背景层的颜色
    private String maskColor;
    // 关闭按钮底部边距
    private int marginB;
    // 扫描成功提示音
    private String sound;
    // 码制类型
    private String formatType;
    //是否固定扫码框
    private boolean fixed;
    //当固定时，固定在那个坐标轴
    private String fixedOn;

    // 关闭按钮参数配置，需加在closeButton里面，如果没有传，按以下默认的逻辑处理
    private JSONObject closeButton;
    // 关闭按钮路径
    private String closeImage;
    // 关闭按钮大小
    private int closeButtonSize;
    // 顶部距离
    private int closeButtonTop;
    // 是否显示关闭按钮
    private boolean isShowClose;
    // 距离左边距离
    private int closeButtonLeft;
    // 提示语文字
    private String tipString = "";

    /**
     * Every option is read here, so the getters below do no parsing or lookups of their own.
     */
    public CustomParam(UZModuleContext moduleContext) {

        JSONObject scanRect = moduleContext.optJSONObject("rect");
        JSONObject scanRectOfInterest = moduleContext.optJSONObject("rectOfInterest");
        JSONObject scanLine = moduleContext.optJSONObject("scanLine");
        closeButton = moduleContext.optJSONObject("closeButton");

        // Without rect, x and y stay 0 and w and h keep their MATCH_PARENT (-1) initial values;
        // with rect, each missing key falls back to those same values.
        if (scanRect != null) {
            x = scanRect.optInt("x", 0);
            y = scanRect.optInt("y", 0);
            w = scanRect.optInt("w", ViewGroup.LayoutParams.MATCH_PARENT);
            h = scanRect.optInt("h", ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Without rectOfInterest, all four scan fields stay 0; with it, a missing w or h becomes
        // WRAP_CONTENT (-2), so the two cases give callers different values.
        if (scanRectOfInterest != null) {
            scanX = scanRectOfInterest.optInt("x", 0);
            scanY = scanRectOfInterest.optInt("y", 0);
            scanW = scanRectOfInterest.optInt("w", ViewGroup.LayoutParams.WRAP_CONTENT);
            scanH = scanRectOfInterest.optInt("h", ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Without scanLine, the color stays null and the thickness 0; the red default and
        // thickness 1 apply only when the object is given but lacks the key.
        if (scanLine != null) {
            scanLineColor = scanLine.optString("color", "#ff0000");
            scanLineWidth = scanLine.optInt("thickness", 1);
        }

        // When closeButton is absent, size, left and top stay 0 and closeImage stays null instead
        // of taking the 32, 16 and 16 defaults.
        if (closeButton != null){
            closeImage = closeButton.optString("image");
            closeButtonSize = closeButton.optInt("size",32);
            closeButtonLeft = closeButton.optInt("left",16);
            closeButtonTop = closeButton.optInt("top",16);
            // Runs after the raw value is read, so closeImage ends up holding the resolved path
            // rather than the option as passed.
            closeImage = moduleContext.makeRealPath(closeImage);
        }
        // Read from the top level, not from closeButton, so the visibility flag is set whether or
        // not closeButton was passed.
        isShowClose = moduleContext.optBoolean("isShowClose", true);

        tipString = moduleContext.optString("tipString", "将二维码放入框内，即可自动扫描");
        maskColor = moduleContext.optString("maskColor", "rgba(0,0,0,0.5)");
        marginB = moduleContext.optInt("marginB", 44);
        sound = moduleContext.optString("sound");
        // Resolved like the close image, so getSound returns the resolved path rather than the raw
        // option.
        sound = moduleContext.makeRealPath(sound);
        formatType = moduleContext.optString("formatType");
        // Defaults to true when the key is absent, while fixedOn gets no default here.
        fixed = moduleContext.optBoolean("fixed", true);
        fixedOn=moduleContext.optString("fixedOn");
    }

    public boolean getFixed() {
        return fixed;
    }

    public String getFixedOn() {
        return fixedOn;
    }

    public String getFormatType() {
        return formatType;
    }

    public int getH() {
        return h;
    }

    public int getScanH() {
        return scanH;
    }

    public int getScanW() {
        return scanW;
    }

    public int getScanX() {
        return scanX;
    }

    public int getScanY() {
        return scanY;
    }

    public int getW() {
        return w;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getTipString() {
        return tipString;
    }

    public String getScanLineColor() {
        return scanLineColor;
    }

    public int getScanLineWidth() {
        return scanLineWidth;
    }

    public String getMaskColor() {
        return maskColor;
    }

    public int getMarginB() {
        return marginB;
    }

    public String getSound() {
        return sound;
    }

    public boolean isShowClose() {
        return isShowClose;
    }

    public int getCloseButtonSize() {
        return closeButtonSize;
    }

    public int getCloseButtonLeft() {
        return closeButtonLeft;
    }

    public int getCloseButtonTop() {
        return closeButtonTop;
    }

    public String getCloseImage() {
        return closeImage;
    }

    /**
     * Returns the stored JSON object itself, which is null when the option was not passed.
     */
    public JSONObject getCloseButton() {
        return closeButton;
    }
}

/*
 * Holds two layout routines for the same named views. One only fixes label1's text size at 70,
 * without scaling. The general one places and sizes every view as a fraction of the screen width
 * and scales text by a width-based factor. Both set label1's text size, so whichever runs last
 * decides it. Each name looked up must be in the map, or the call throws a NullPointerException.
 */
package vpg.vpg1155.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.util.HashMap;

public class LS_bt_pm_z {

    /**
     * The size 70 is applied as is, not multiplied by any width or scale factor.
     */
    public static void LS_640x360_1(HashMap<String, ViewWrapper<?>> views, int width, int height, float scale) {
        anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
        ((anywheresoftware.b4a.objects.TextViewWrapper)views.get("label1")).setTextSize((float)(70d));

    }

    public static void LS_general(HashMap<String, ViewWrapper<?>> views, int width, int height, float scale) {
        anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
        // fontScale is (1/scale) × width/480. For width 480 and scale 1 it is 1, so text keeps the
        // sizes written below; width 960 at scale 1 doubles them.
        double scaleEquation = 100.0 / (scale * 100.0);
        String fontScale = BA.NumberToString(scaleEquation * ((1.0 * width) / 480));
        // Centred horizontally: left is half the screen width minus half the label's own width,
        // using integer division.
        views.get("label3").setLeft((int)((0.50d * width)-(views.get("label3").getWidth() / 2)));
        views.get("label3").setTop((int)(0.05d * width));
        ((anywheresoftware.b4a.objects.TextViewWrapper)views.get("label3")).setTextSize((float)(14d * Double.parseDouble(fontScale)));
        // Full-width image at the top-left corner, with height 0.32 of the width.
        views.get("imgzoom").setTop((int)(0d * width));
        views.get("imgzoom").setLeft((int)(0d * width));
        views.get("imgzoom").setWidth((int)(1d * width));
        views.get("imgzoom").setHeight((int)(0.32d * width));
        // Squares here are 0.14 of the width. pnlzero sits at 0.035 from the left, and pnlup and
        // pnldn stack in a column at 0.83, ending at 0.97. The img views are only sized.
        views.get("imgzero").setHeight((int)(0.14d * width));
        views.get("imgzero").setWidth((int)(0.14d * width));
        views.get("pnlzero").setLeft((int)(0.035d * width));
        views.get("pnlzero").setTop((int)(0.18d * width));
        views.get("pnlzero").setHeight((int)(0.14d * width));
        views.get("pnlzero").setWidth((int)(0.14d * width));
        views.get("imgup").setHeight((int)(0.14d * width));
        views.get("imgup").setWidth((int)(0.14d * width));
        views.get("pnlup").setLeft((int)(0.83d * width));
        views.get("pnlup").setTop((int)(0.03d * width));
        views.get("pnlup").setHeight((int)(0.14d * width));
        views.get("pnlup").setWidth((int)(0.14d * width));
        views.get("imgdn").setHeight((int)(0.14d * width));
        views.get("imgdn").setWidth((int)(0.14d * width));
        views.get("pnldn").setLeft((int)(0.83d * width));
        views.get("pnldn").setTop((int)(0.18d * width));
        views.get("pnldn").setHeight((int)(0.14d * width));
        views.get("pnldn").setWidth((int)(0.14d * width));
        // label1 and label2 are right-aligned at 0.72 and 0.78 of the width and centred on 0.16
        // and 0.17. label2's top comes from the width alone, not from imgzoom's height.
        views.get("label1").setTop((int)((0.16d * width)-(views.get("label1").getHeight() / 2)));
        views.get("label1").setLeft((int)((0.72d * width)-views.get("label1").getWidth()));
        ((anywheresoftware.b4a.objects.TextViewWrapper)views.get("label1")).setTextSize((float)(65d * Double.parseDouble(fontScale)));
        views.get("label2").setTop((int)((0.17d * width)-(views.get("label2").getHeight() / 2)));
        views.get("label2").setLeft((int)((0.78d * width)-views.get("label2").getWidth()));
        ((anywheresoftware.b4a.objects.TextViewWrapper)views.get("label2")).setTextSize((float)(25d * Double.parseDouble(fontScale)));
        // label4's left edge is at 0.22 and label5's right edge at 0.77 of the width, both centred
        // vertically on 0.25.
        views.get("label4").setTop((int)((0.25d * width)-(views.get("label4").getHeight() / 2)));
        views.get("label4").setLeft((int)(0.22d * width));
        ((anywheresoftware.b4a.objects.TextViewWrapper)views.get("label4")).setTextSize((float)(14d * Double.parseDouble(fontScale)));
        views.get("label5").setTop((int)((0.25d * width)-(views.get("label5").getHeight() / 2)));
        views.get("label5").setLeft((int)((0.77d * width)-views.get("label5").getWidth()));
        ((anywheresoftware.b4a.objects.TextViewWrapper)views.get("label5")).setTextSize((float)(14d * Double.parseDouble(fontScale)));
        // Same button row as the shown layout: three 0.3-wide buttons at 0.03, 0.35 and 0.67,
        // ending at 0.97, with heights untouched.
        views.get("btnselvehicle").setWidth((int)((0.3d * width)));
        views.get("btnselvehicle").setTop((int)((0.35d * width)));
        views.get("btnselvehicle").setLeft((int)((0.03d * width)));
        views.get("btnlock").setWidth((int)((0.3d * width)));
        views.get("btnlock").setTop((int)((0.35d * width)));
        views.get("btnlock").setLeft((int)((0.35d * width)));
        views.get("btnzoomin").setWidth((int)((0.3d * width)));
        views.get("btnzoomin").setTop((int)((0.35d * width)));
        views.get("btnzoomin").setLeft((int)((0.67d * width)));
    }

}

/*
 * Places and sizes a fixed set of named views for one screen, each as a fraction of the screen
 * width, so the arrangement keeps its proportions when the width changes. A single font factor,
 * built from the width and the scale, resizes the labels' text. Views are looked up by name in the
 * map, so every name used here must be present, or get returns null and the call throws a
 * NullPointerException.
 */
package vpg.vpg1155.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.util.HashMap;

public class LS_bt_pm_uz {

    /**
     * Steps run top to bottom, and some of them read sizes set earlier in this method. The int
     * casts truncate coordinates: at width 480, label3's top of 28.8 is stored as 28.
     */
    public static void LS_general(HashMap<String, ViewWrapper<?>> views, int width, int height, float scale) {
        anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);

        // scaleEquation is 1/scale, and fontScale multiplies it by width/480. For width 720 and
        // scale 1.5 that is 0.667 × 1.5 = 1.0, so label3 keeps its base size of 14. The factor is
        // turned into a String and parsed back each time it is used.
        double scaleEquation = 100.0 / (scale * 100.0);
        String fontScale = BA.NumberToString(scaleEquation * ((1.0 * width) / 480) );
        // Centres label3 horizontally. At width 480 with a 100-pixel label, left = 240 − 50 = 190;
        // getWidth()/2 is integer division.
        views.get("label3").setLeft((int)((0.50d * width)-(views.get("label3").getWidth() / 2)));
        views.get("label3").setTop((int)(0.06d * width));
        ((anywheresoftware.b4a.objects.TextViewWrapper)views.get("label3")).setTextSize((float)(14d * Double.parseDouble(fontScale)));
        // The top image spans the full width from the top-left corner, and its height is 0.32 of
        // the width.
        views.get("imaunzoom").setTop((int)(0d * width));
        views.get("imaunzoom").setLeft((int)(0d * width));
        views.get("imaunzoom").setWidth((int)(1d * width));
        views.get("imaunzoom").setHeight((int)(0.32d * width));
        // The img views are only given a size, matching their 0.1-width pnl squares; their
        // position is not set here.
        views.get("imgzero").setHeight((int)(0.1d * width));
        views.get("imgzero").setWidth((int)(0.1d * width));
        views.get("pnlzero").setLeft((int)(0.18d * width));
        views.get("pnlzero").setTop((int)(0.18d * width));
        views.get("pnlzero").setHeight((int)(0.1d * width));
        views.get("pnlzero").setWidth((int)(0.1d * width));
        views.get("imgup").setHeight((int)(0.1d * width));
        views.get("imgup").setWidth((int)(0.1d * width));
        views.get("pnlup").setLeft((int)(0.72d * width));
        views.get("pnlup").setTop((int)(0.03d * width));
        views.get("pnlup").setHeight((int)(0.1d * width));
        views.get("pnlup").setWidth((int)(0.1d * width));
        views.get("imgdn").setHeight((int)(0.1d * width));
        views.get("imgdn").setWidth((int)(0.1d * width));
        views.get("pnldn").setLeft((int)(0.72d * width));
        views.get("pnldn").setTop((int)(0.18d * width));
        views.get("pnldn").setHeight((int)(0.1d * width));
        views.get("pnldn").setWidth((int)(0.1d * width));
        // Centres label1 vertically on 0.15 of the width and right-aligns it, so its right edge
        // sits at 0.6 of the width.
        views.get("label1").setTop((int)((0.15d * width)-(views.get("label1").getHeight() / 2)));
        views.get("label1").setLeft((int)((0.6d * width)-views.get("label1").getWidth()));
        ((anywheresoftware.b4a.objects.TextViewWrapper)views.get("label1")).setTextSize((float)(35d * Double.parseDouble(fontScale)));
        // Reads imaunzoom's height, so it must follow the sizing of imaunzoom above. At width 480
        // that height is 153, so label2 is centred on 74.97 minus half its own height.
        views.get("label2").setTop((int)((views.get("imaunzoom").getHeight() * 0.49d)-(views.get("label2").getHeight() / 2)));
        views.get("label2").setLeft((int)((0.68d * width)-views.get("label2").getWidth()));
        ((anywheresoftware.b4a.objects.TextViewWrapper)views.get("label2")).setTextSize((float)(25d * Double.parseDouble(fontScale)));
        views.get("label4").setTop((int)((0.21d * width)-(views.get("label4").getHeight() / 2)));
        views.get("label4").setLeft((int)(0.3d * width));
        ((anywheresoftware.b4a.objects.TextViewWrapper)views.get("label4")).setTextSize((float)(14d * Double.parseDouble(fontScale)));
        views.get("label5").setTop((int)((0.21d * width)-(views.get("label5").getHeight() / 2)));
        views.get("label5").setLeft((int)((0.69d * width)-views.get("label5").getWidth()));
        ((anywheresoftware.b4a.objects.TextViewWrapper)views.get("label5")).setTextSize((float)(14d * Double.parseDouble(fontScale)));
        // Three buttons, each 0.3 wide, share one row at 0.35 of the width. They start at 0.03,
        // 0.35 and 0.67, leaving 0.02 gaps and ending at 0.97; their heights are left unchanged.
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

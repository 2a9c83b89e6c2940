/*
 * Builds the help entries for the settings list: eight items, each with an id from "1" to "8", a
 * localized title and a help text with icons drawn inline. loadItems creates the items in position
 * order, and register stores each one in both the static items list and the static itemsById map.
 * Positions 4 to 8 build their help text by appending text that ends in "*" and then laying an
 * ImageSpan over that last character, so the icon draws in place of the asterisk.
 */
package com.cysario.www.portableultrasoundimagingsystem.settings;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.cysario.www.util.BitmapUtils;
import com.cysario.www.util.LocaleUtils;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingItems {

    /**
     * An immutable entry. id is the key in itemsById, and helpText may carry ImageSpans. toString
     * returns only the title, so anything that prints the item shows just that.
     */
    public static class SettingItem {

        public final String id;
        public final String title;
        public final CharSequence helpText; // Use CharSequence for both string and images

        public SettingItem(String id, String title, CharSequence helpText) {
            this.id = id;
            this.title = title;
            this.helpText = helpText;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * Replaced by a new list on each loadItems call. Code that kept the old reference still sees
     * the old items.
     */
    public static List<SettingItem> items = new ArrayList<>();
    /**
     * Never replaced or cleared. A second loadItems reuses the ids "1" to "8", so each put
     * overwrites the entry from the first load with the new object.
     */
    public static Map<String, SettingItem> itemsById = new HashMap<>();

    /**
     * Must stay in step with the cases in createItem and buildHelpText. A position above 8 would
     * get a null title and an empty help text.
     */
    private static int itemCount = 8;

    /**
     * Items are built in order from 1 to itemCount, so an item's list index is its position minus
     * one. Titles and help texts are read from resources at call time, so they follow whatever
     * locale is current then.
     */
    public static List<SettingItem> loadItems()   //加载设置列表
    {
        items = new ArrayList<>();
        for (int i = 1; i <= itemCount; i++) {
            register(createItem(i));
        }
        return items;
    }

    /**
     * Adds the item to both collections. A repeated id would appear twice in items but only once,
     * as the newer object, in itemsById.
     */
    private static void register(SettingItem item) {
        items.add(item);
        itemsById.put(item.id, item);
    }

    /**
     * The id is the position written in decimal; position 3 gives "3".
     */
    private static SettingItem createItem(int position) {
        String title = null;
        // A position with no case leaves title null.
        switch (position) {
            case 1:
                title = MyApplication.getAppContext().getString(R.string.ItemListPatientSetting);
                break;
            case 2:
                title = MyApplication.getAppContext().getString(R.string.ItemListModeSetting);
                break;
            case 3:
                title = MyApplication.getAppContext().getString(R.string.ItemListScanSetting);
                break;
            case 4:
                title = MyApplication.getAppContext().getString(R.string.ItemListFreezeSetting);
                break;
            case 5:
                title = MyApplication.getAppContext().getString(R.string.ItemListMeshSetting);
                break;
            case 6:
                title = MyApplication.getAppContext().getString(R.string.ItemListMeasureSetting);
                break;
            case 7:
                title = MyApplication.getAppContext().getString(R.string.ItemListLabelSetting);
                break;
            case 8:
                title = MyApplication.getAppContext().getString(R.string.ItemListScreenshotSetting);
                break;

        }
        return new SettingItem(String.valueOf(position), title, buildHelpText(position));
    }

    /**
     * Returns a SpannableStringBuilder, so the spans set here travel with the CharSequence. The
     * values dpToPx gives for 20 and 40 serve as square icon bounds: marginLarge1 sizes the larger
     * icons in positions 1 and 4 to 8, and marginLarge the rows of small icons in positions 6 and
     * 7. A position outside 1 to 8 returns an empty builder.
     */
    private static CharSequence buildHelpText(int position) {
        Drawable icon;
        int marginLarge = BitmapUtils.dpToPx(20.0F);
        int marginLarge1 = BitmapUtils.dpToPx(40.0F);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (position == 1) {
            String text_string = MyApplication.getAppContext().getResources().getString(R.string.help_patient1);
            builder.append(text_string);
            String text_string1 = MyApplication.getAppContext().getResources().getString(R.string.help_patient2);
            builder.append(text_string1);
            icon = MyApplication.getAppContext().getResources().getDrawable(R.mipmap.ic_patient);
            // A Drawable's bounds start out empty, so without setBounds the ImageSpan would take
            // up no space.
            icon.setBounds(0, 0, marginLarge1, marginLarge1);
            ImageSpan span = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
            // No asterisk is appended here. The span covers the second-to-last character of the
            // two joined strings and leaves the last one visible. Example: lengths 10 and 6 put
            // the icon over index 14, with the span running from 14 to 15. The joined text needs
            // at least two characters. SPAN_INCLUSIVE_EXCLUSIVE keeps text appended later out of
            // the span.
            builder.setSpan(span, text_string.length() + text_string1.length() - 2, text_string.length() + text_string1.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(MyApplication.getAppContext().getResources().getString(R.string.help_patient3));
        } else if (position == 2) {
            String text_string = MyApplication.getAppContext().getResources().getString(R.string.help_patient4);
            builder.append(text_string);
            // Chooses the drawable by the language at build time; the text beside it still comes
            // from resources.
            if ("zh".equals(LocaleUtils.getLanguageCode()))
                icon = MyApplication.getAppContext().getResources().getDrawable(R.mipmap.exam);
            else
                icon = MyApplication.getAppContext().getResources().getDrawable(R.mipmap.exam_en);
            // Sized to the drawable's own width and height instead of one of the fixed square
            // sizes.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
            // The span covers the last character of help_patient4 itself, so that resource must
            // end with the character the icon is meant to hide. A 12-character string gives a span
            // from 11 to 12.
            builder.setSpan(span, text_string.length() - "*".length(), text_string.length() - 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(MyApplication.getAppContext().getResources().getString(R.string.help_patient5));
        } else if (position == 3) {
            // Text only, with no icon.
            builder.append(MyApplication.getAppContext().getResources().getString(R.string.help_patient6));
        } else if (position == 4) {
            String text_string = MyApplication.getAppContext().getResources().getString(R.string.help_patient7_1);
            String text_string1 = MyApplication.getAppContext().getResources().getString(R.string.help_patient7_2);
            // The asterisk appended here is the placeholder that the span below covers.
            builder.append(text_string + "*");
            icon = MyApplication.getAppContext().getResources().getDrawable(R.drawable.ic_freeze);
            icon.setBounds(0, 0, marginLarge1, marginLarge1);
            ImageSpan span = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
            // Offsets come from builder.length() after the append, so the span lands on that
            // asterisk no matter how much text came before. For this reason setSpan has to follow
            // the append.
            builder.setSpan(span, builder.length() - "*".length(), builder.length() - 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(text_string1);
            builder.append(MyApplication.getAppContext().getResources().getString(R.string.help_patient8));
        } else if (position == 5) {
            builder.append(MyApplication.getAppContext().getResources().getString(R.string.help_patient9));
            // The placeholder comes after both strings, so the settings icon follows
            // help_patient10_1.
            builder.append(MyApplication.getAppContext().getResources().getString(R.string.help_patient10_1) + "*");
            String text_string = MyApplication.getAppContext().getResources().getString(R.string.help_patient10_2);
            icon = MyApplication.getAppContext().getResources().getDrawable(R.drawable.ic_settings);
            icon.setBounds(0, 0, marginLarge1, marginLarge1);
            ImageSpan span = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
            builder.setSpan(span, builder.length() - "*".length(), builder.length() - 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(text_string);
            builder.append(MyApplication.getAppContext().getResources().getString(R.string.help_patient11));
        } else if (position == 6) {
            // Each icon is set on the asterisk just appended, and the label after it is appended
            // with a fresh asterisk for the next icon. The last label, text_string5, gets no
            // asterisk because no icon follows it.
            builder.append(MyApplication.getAppContext().getResources().getString(R.string.help_patient12) + "*");
            icon = MyApplication.getAppContext().getResources().getDrawable(R.drawable.ic_measures_pressed);
            icon.setBounds(0, 0, marginLarge1, marginLarge1);
            ImageSpan span = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
            builder.setSpan(span, builder.length() - "*".length(), builder.length() - 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The newline starts a second line, which holds the row of small icons.
            builder.append("\n" + MyApplication.getAppContext().getResources().getString(R.string.help_patient13) + "*");
            String text_string1 = MyApplication.getAppContext().getResources().getString(R.string.help_patient14_1);  //距离
            String text_string2 = MyApplication.getAppContext().getResources().getString(R.string.help_patient14_2);  //面积
            String text_string3 = MyApplication.getAppContext().getResources().getString(R.string.help_patient14_3);  //体积
            icon = MyApplication.getAppContext().getResources().getDrawable(R.drawable.distance_measure);
            // These icons use the smaller square size.
            icon.setBounds(0, 0, marginLarge, marginLarge);
            ImageSpan span1 = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
            builder.setSpan(span1, builder.length() - "*".length(), builder.length() - 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(text_string1 + "*");
            icon = MyApplication.getAppContext().getResources().getDrawable(R.drawable.area_measure);
            icon.setBounds(0, 0, marginLarge, marginLarge);
            ImageSpan span2 = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
            builder.setSpan(span2, builder.length() - "*".length(), builder.length() - 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(text_string2 + "*");
            icon = MyApplication.getAppContext().getResources().getDrawable(R.drawable.volume_measure);
            icon.setBounds(0, 0, marginLarge, marginLarge);
            ImageSpan span3 = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
            builder.setSpan(span3, builder.length() - "*".length(), builder.length() - 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(text_string3 + "*");
            String text_string4 = MyApplication.getAppContext().getResources().getString(R.string.help_patient15_1); //复原
            String text_string5 = MyApplication.getAppContext().getResources().getString(R.string.help_patient15_2);  //删除
            icon = MyApplication.getAppContext().getResources().getDrawable(R.drawable.undo);
            icon.setBounds(0, 0, marginLarge, marginLarge);
            ImageSpan span4 = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
            builder.setSpan(span4, builder.length() - "*".length(), builder.length() - 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(text_string4 + "*");
            icon = MyApplication.getAppContext().getResources().getDrawable(R.drawable.delete);
            icon.setBounds(0, 0, marginLarge, marginLarge);
            ImageSpan span5 = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
            builder.setSpan(span5, builder.length() - "*".length(), builder.length() - 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(text_string5);
            builder.append(MyApplication.getAppContext().getResources().getString(R.string.help_patient16));
        } else if (position == 7) {
            // Same layout as position 6 but with note drawables. It shares help_patient12,
            // help_patient13, help_patient15_1 and help_patient15_2 with that case.
            builder.append(MyApplication.getAppContext().getResources().getString(R.string.help_patient12) + "*");
            icon = MyApplication.getAppContext().getResources().getDrawable(R.drawable.ic_note_pressed);
            icon.setBounds(0, 0, marginLarge1, marginLarge1);
            ImageSpan span = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
            builder.setSpan(span, builder.length() - "*".length(), builder.length() - 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append("\n" + MyApplication.getAppContext().getResources().getString(R.string.help_patient13) + "*");
            String text_string1 = MyApplication.getAppContext().getResources().getString(R.string.help_patient17_1);
            String text_string2 = MyApplication.getAppContext().getResources().getString(R.string.help_patient17_2);
            String text_string3 = MyApplication.getAppContext().getResources().getString(R.string.help_patient17_3);
            icon = MyApplication.getAppContext().getResources().getDrawable(R.drawable.text_note);
            icon.setBounds(0, 0, marginLarge, marginLarge);
            ImageSpan span1 = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
            builder.setSpan(span1, builder.length() - "*".length(), builder.length() - 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(text_string1 + "*");
            icon = MyApplication.getAppContext().getResources().getDrawable(R.drawable.rectangle_note);
            icon.setBounds(0, 0, marginLarge, marginLarge);
            ImageSpan span2 = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
            builder.setSpan(span2, builder.length() - "*".length(), builder.length() - 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(text_string2 + "*");
            icon = MyApplication.getAppContext().getResources().getDrawable(R.drawable.ellipse_note);
            icon.setBounds(0, 0, marginLarge, marginLarge);
            ImageSpan span3 = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
            builder.setSpan(span3, builder.length() - "*".length(), builder.length() - 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(text_string3 + "*");
            String text_string4 = MyApplication.getAppContext().getResources().getString(R.string.help_patient18_1);
            String text_string5 = MyApplication.getAppContext().getResources().getString(R.string.help_patient18_2);
            icon = MyApplication.getAppContext().getResources().getDrawable(R.drawable.arrow_note);
            icon.setBounds(0, 0, marginLarge, marginLarge);
            ImageSpan span4 = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
            builder.setSpan(span4, builder.length() - "*".length(), builder.length() - 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(text_string4 + "*");
            icon = MyApplication.getAppContext().getResources().getDrawable(R.drawable.body_mark_note);
            icon.setBounds(0, 0, marginLarge, marginLarge);
            ImageSpan span5 = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
            builder.setSpan(span5, builder.length() - "*".length(), builder.length() - 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // text_string5 is followed by an asterisk here because the undo icon comes next.
            builder.append(text_string5 + "*");
            String text_string6 = MyApplication.getAppContext().getResources().getString(R.string.help_patient15_1);
            String text_string7 = MyApplication.getAppContext().getResources().getString(R.string.help_patient15_2);
            icon = MyApplication.getAppContext().getResources().getDrawable(R.drawable.undo);
            icon.setBounds(0, 0, marginLarge, marginLarge);
            ImageSpan span6 = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
            builder.setSpan(span6, builder.length() - "*".length(), builder.length() - 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(text_string6 + "*");
            icon = MyApplication.getAppContext().getResources().getDrawable(R.drawable.delete);
            icon.setBounds(0, 0, marginLarge, marginLarge);
            ImageSpan span7 = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
            builder.setSpan(span7, builder.length() - "*".length(), builder.length() - 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(text_string7);
            builder.append(MyApplication.getAppContext().getResources().getString(R.string.help_patient19));
        } else if (position == 8) {
            // The saving icon appears twice, each time from its own getDrawable call and with its
            // own span.
            builder.append(MyApplication.getAppContext().getResources().getString(R.string.help_patient20_1) + "*");
            icon = MyApplication.getAppContext().getResources().getDrawable(R.drawable.ic_saving);
            icon.setBounds(0, 0, marginLarge1, marginLarge1);
            ImageSpan span = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
            builder.setSpan(span, builder.length() - "*".length(), builder.length() - 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // help_patient20_2 has no asterisk, so it stays plain text between the two icons.
            builder.append(MyApplication.getAppContext().getResources().getString(R.string.help_patient20_2));
            icon = MyApplication.getAppContext().getResources().getDrawable(R.drawable.ic_saving);
            icon.setBounds(0, 0, marginLarge1, marginLarge1);
            // The span is created before its placeholder exists. The append on the next line must
            // come before setSpan so that builder.length() points at the new asterisk.
            ImageSpan span1 = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
            builder.append(MyApplication.getAppContext().getResources().getString(R.string.help_patient20_3) + "*");
            builder.setSpan(span1, builder.length() - "*".length(), builder.length() - 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(MyApplication.getAppContext().getResources().getString(R.string.help_patient20_4));
        }
        // Returned as a CharSequence; a caller that turns it into a String loses the icon spans.
        return builder;
    }

}

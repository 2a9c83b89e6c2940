/*
 * Builds or updates the result record for a measurement and publishes it through the
 * application-wide exam map. measureOb and measureMqe both look the record up by the selected
 * item's name and create it from the selection and labels when it is absent. They then fill in the
 * drawing indices, kind and child number, set the label texts, and finish with saveResult.
 * saveResult marks the record as the selected exam, puts it back in the map and asks the main
 * activity to save with the current time. Only measureOb goes through formatResult, which stores
 * the raw value and derives a day count through calculateDays and ExpiryFormatter.
 */
package com.cysario.www.util;

import android.support.annotation.NonNull;

import com.cysario.www.bean.MeasureLabels;
import com.cysario.www.measure.MeasureTable.MeasureTableItemList.MeasureTableItem;
import com.cysario.www.measure.OBMeasureGroup.OBSelectedItem;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.measure.MeasureRecord;
import com.cysario.www.enums.MeasureKind;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;

public class MeasureHelper {
    private static double savedValue = 0;
    private static double savedDays = 0;
    private double currentValue = 0;
    /**
     * The pattern has no fraction digits, so calculateDays stores days as a whole number;
     * DecimalFormat rounds half-even by default, so 57.6 becomes "58" and the -1.0 fallback
     * becomes "-1".
     */
    private DecimalFormat integerFormat = new DecimalFormat("#0");

    @NonNull
    public MeasureTableItem measureOb(MeasureRecord record, DecimalFormat df_oneF, MeasureLabels labels, String result, String unit) {

        // The current selection is global state; its name is the key under which the record is
        // looked up and later saved.
        OBSelectedItem selected = MyApplication.selectedItem;

        // The map is created lazily on first use; LinkedHashMap keeps records in the order they
        // were first measured.
        if (MyApplication.getExamMap() == null) {
            MyApplication.setExamMap(new LinkedHashMap<String, MeasureTableItem>());
        }

        // An existing record is reused, so names, path, unit and superscripts are set only on
        // first creation, while the fields below are overwritten on every measurement.
        MeasureTableItem item = MyApplication.getExamMap().get(selected.name);
        if (item == null) {
            item = new MeasureTableItem();

            item.AuthorName = selected.authorName;
            item.AuthorNameZH = selected.nameZH;
            item.AuthorNameEn = selected.measureNameEN;
            item.SelectedPath = selected.selectedPath;

            item.MyUnit = labels.getMeasureUnit().trim();
            item.Superscripts = labels.getMeasureSuperscript();
        }

        item.PathID = record.startIndex;
        item.ShowID = record.endIndex;
        item.MeasureKind = MeasureKind.Measure_OB;

        item.ChildNumber = MyApplication.getMeasureType();

        // The labels show the day label, not the raw result: the exam name is the category and
        // AuthorName is the formula key, e.g. "Dog" with "RSRJ" and result "3" gives " 38D";
        // result must parse as a number or Double.valueOf throws.
        labels.setResultText(formatResult(item, MyApplication.getExamName(1),
                item.AuthorName, result));
        labels.setAuthorName(item.AuthorName);

        // The selection's value is only updated when a formatter is supplied, and then comes from
        // the record's start value rather than from result.
        if (selected != null && df_oneF != null) {
            selected.value = df_oneF.format(record.startValue);
        }
        // Unit "0" prefixes the name in the device language (Chinese for "zh", English for any
        // other code); any other unit shows the result alone.
        if ("0".equals(unit)) {
            if ("zh".equals(LocaleUtils.getLanguageCode())) {
                labels.setDisplayText(item.AuthorNameZH + ": " + result);
            } else {
                labels.setDisplayText(item.AuthorNameEn + ": " + result);
            }
        } else {
            labels.setDisplayText( result );
        }

        labels.setNoteText("");

        // Saving comes last so the stored record already carries every field set above.
        saveResult(item, selected.name);
        return item;
    }

    @NonNull
    public String formatResult(MeasureTableItem item, String category, String animal, String str) {
        item.Value = str;

        calculateDays(item, category, animal, str);
        String expiry = ExpiryFormatter.formatDays(item);

        return expiry;
    }

    /**
     * 胎龄
     */
    public void calculateDays(MeasureTableItem item, String category, String animal, String str) {
        // A non-numeric string throws NumberFormatException and a null one NullPointerException,
        // so callers must pass a numeric result.
        Double value = Double.valueOf(str);

        // Stays -1 when the category, the key or the key's formula is not covered, which
        // ExpiryFormatter turns into an empty label.
        Double days = -1.0D;
        int c1 = -1, c2 = -1;
        // Switching on a String throws NullPointerException for a null category; an unknown one
        // leaves c1 at -1 and no formula runs.
        switch (category) {
            case "Equine":
                c1 = 0;
                break;
            case "Bovine":
                c1 = 1;
                break;
            case "Swine":
                c1 = 2;
                break;
            case "Sheep":
                c1 = 3;
                break;
            case "Dog":
                c1 = 4;
                break;
            case "Cat":
                c1 = 5;
                break;
            default:
                break;
        }
        // Each category maps its key strings to c2 and then picks that key's formula from value;
        // keys that get an index but no formula, such as "TBZj", leave days at -1.
        switch (c1) {
            case 0: {
                switch (animal) {
                    case "RSNJ-H":
                        c2 = 0;
                        break;
                    case "RSNJ-V":
                        c2 = 1;
                        break;
                    case "TBZj":
                        c2 = 2;
                        break;
                    case "TGZJ":
                        c2 = 3;
                        break;
                    case "YJZJ":
                        c2 = 4;
                        break;
                }
                switch (c2) {
                    case 0: {
                        // For value 2.0: (2.0 + 0.55) / 0.15 = 17.
                        days = (value + 0.55D) / 0.15D;
                    }
                    break;
                    case 1: {
                        days = (value + 0.10D) / 0.14D;
                    }
                    break;
                }
            }
            break;
            case 1: {
                switch (animal) {
                    case "TTJ":
                        c2 = 0;
                        break;
                    case "LHJ":
                        c2 = 1;
                        break;
                    case "QGHJ":
                        c2 = 2;
                        break;
                    case "ZGZJ":
                        c2 = 3;
                        break;
                }
                switch (c2) {
                    case 0: {
                        // Natural log: value 10 gives 27.5 + 16.73 × 2.3026 ≈ 66.0, stored as
                        // "66"; a value of 0 gives negative infinity.
                        days = 27.5D + 16.73D * Math.log(value);
                    }
                    break;
                    // Keys 1 and 2 share one formula; key 3 has none and keeps -1.
                    case 1: {
                        days = 39.7D + 37.21D * Math.log(value);
                    }
                    break;
                    case 2: {
                        days = 39.7D + 37.21D * Math.log(value);
                    }
                    break;
                }
            }
            break;
            // Keys are mapped here but no formula follows, so every Swine measurement keeps days
            // at -1.
            case 2: {
                switch (animal) {
                    case "XZCZ":
                        c2 = 0;
                        break;
                    case "WCZ":
                        c2 = 1;
                        break;
                }
            }
            break;
            case 3: {
                switch (animal) {
                    case "SDJ":
                        c2 = 0;
                        break;
                    case "DTJ":
                        c2 = 1;
                        break;
                }
                switch (c2) {
                    case 0: {
                        // For value 2: 21.4 + 37.0 = 58.4, stored as "58".
                        days = 21.4D + 18.50D * value;
                    }
                    break;
                    case 1: {
                        // Quadratic in value: for 50, 14.05 + 58 - 30 = 42.05, stored as "42".
                        days = 14.05D + 1.16D * value - 0.012D * value * value;
                    }
                    break;
                }
            }
            break;
            case 4: {
                switch (animal) {
                    case "RSRJ":
                        c2 = 0;
                        break;
                    case "DTJ":
                        c2 = 1;
                        break;
                    case "LHJ":
                        c2 = 2;
                        break;
                    case "TQHJ":
                        c2 = 3;
                        break;
                }
                switch (c2) {
                    case 0: {
                        // For value 3: 20 + 18 = 38.
                        days = 20D + 6D * value;
                    }
                    break;
                    case 1: {
                        days = 27D + 3D * value;
                    }
                    break;
                    case 2: {
                        days = 20D + 15D * value;
                    }
                    break;
                    case 3: {
                        days = 29D + 7D * value;
                    }
                    break;
                }
            }
            break;
            case 5: {
                switch (animal) {
                    case "TQHJ":
                        c2 = 0;
                        break;
                    case "LHJ":
                        c2 = 1;
                        break;
                }
                switch (c2) {
                    case 0: {
                        // For value 2: 21 + 22 = 43.
                        days = 21D + 11D * value;
                    }
                    break;
                    case 1: {
                        days = 3D + 25D * value;
                    }
                    break;
                }
            }
            break;
        }

        item.Days = integerFormat.format(days);
    }


    /**
     * The map key is the second argument, which both callers fill with the selected item's name;
     * the exam map must already exist and the main activity instance must be set, or this throws.
     */
    public void saveResult(final MeasureTableItem selected, final String selectedPath) {
        MyApplication.setSelectedExam(selected);
        MyApplication.getExamMap().put(selectedPath, selected);
        cysaRioImageShowMainActivity.getInstance.saveOBInof(System.currentTimeMillis());
    }

    /**
     * Follows the same steps as measureOb but marks the record as MQE, stores the raw result as
     * Value and computes no day count or result text.
     */
    @NonNull
    public MeasureTableItem measureMqe(MeasureRecord record, DecimalFormat df_oneF, MeasureLabels labels, String result, String unit) {
        OBSelectedItem selected = MyApplication.selectedItem;

        if (MyApplication.getExamMap() == null) {
            MyApplication.setExamMap(new LinkedHashMap<String, MeasureTableItem>());
        }

        MeasureTableItem item = MyApplication.getExamMap().get(selected.name);
        if (item == null) {
            item = new MeasureTableItem();

            item.AuthorName = selected.authorName;
            item.AuthorNameZH = selected.nameZH;
            item.AuthorNameEn = selected.measureNameEN;

            item.SelectedPath = selected.selectedPath;

            item.MyUnit = labels.getMeasureUnit().trim();
            item.Superscripts = labels.getMeasureSuperscript();
        }

        item.PathID = record.startIndex;
        item.ShowID = record.endIndex;
        item.MeasureKind = MeasureKind.Measure_MQE;
        item.ChildNumber = MyApplication.getMeasureType();

        item.Value = result;

        labels.setAuthorName(item.AuthorName);


        if (selected != null && df_oneF != null) {
            selected.value = df_oneF.format(record.startValue);
        }
        if ("0".equals(unit)) {
            if ("zh".equals(LocaleUtils.getLanguageCode())) {
                labels.setDisplayText(item.AuthorNameZH + ": " + result);
            } else {
                labels.setDisplayText(item.AuthorNameEn + ": " + result);
            }
        } else {
            labels.setDisplayText( result );
        }

        labels.setNoteText("");

        saveResult(item, selected.name);
        return item;
    }
}

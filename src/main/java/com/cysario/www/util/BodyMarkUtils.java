/*
 * Supplies the body-mark preset. It prefers JSON cached in SharedPrefs and otherwise parses the
 * bundled "Note/MarkPreset.xml", caching its JSON for later calls.
 */
package com.cysario.www.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cysario.www.imageengine.ItemMapParser;
import com.cysario.www.note.body.NoteBodyMark;

public class BodyMarkUtils {
    /**
     * Uses the cached mark when the stored string is non-empty and parses. If the string is empty
     * or parsing throws, it rebuilds from XML, so null comes back only when the XML parse fails
     * too.
     */
    public static NoteBodyMark getBodyMark() {
        try {
            String localBodyMarkString = SharedPrefs.getBodyMarkString();
            if (!TextUtils.isEmpty(localBodyMarkString)) {
                NoteBodyMark noteBodyMark = new Gson().fromJson(localBodyMarkString, NoteBodyMark.class);
                return noteBodyMark;
            }

            return loadDefaultBodyMark();  // 本地json字符串为空，重新加载生成

        } catch (Exception e) {
            e.printStackTrace();

            // 捕获文件损坏等异常， 重新加载xml生产Config 文件
            try {
                return loadDefaultBodyMark();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

        return null;

    }

    public static NoteBodyMark loadDefaultBodyMark() {

        NoteBodyMark noteBodyMark = null;
        try {
            // If parsing throws, nothing is stored, so the next call tries the XML again.
            noteBodyMark = ItemMapParser.parse("Note/MarkPreset.xml");
            Gson gson = new Gson();
            String json = gson.toJson(noteBodyMark);
            SharedPrefs.setBodyMarkString(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noteBodyMark;
    }
}

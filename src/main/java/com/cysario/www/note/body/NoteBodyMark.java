/*
 * Wraps a map from string keys to integer lists that holds a note's body-mark data.
 */
package com.cysario.www.note.body;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class NoteBodyMark {
    private HashMap<String,ArrayList<Integer>> bodyMarkInfo;

    @Override
    public String toString() {
        return "NoteBodyMark{" +
                "bodyMarkInof=" + bodyMarkInfo +
                '}';
    }

    public void setBodyMarkInfo(HashMap<String, ArrayList<Integer>> bodyMarkInfo) {
        this.bodyMarkInfo = bodyMarkInfo;
    }

    public HashMap<String, ArrayList<Integer>> getBodyMarkInfo() {
        return bodyMarkInfo;
    }

    /**
     * The constructor takes a LinkedHashMap, so the stored map keeps key insertion order; the
     * setter accepts any HashMap.
     */
    public NoteBodyMark(LinkedHashMap<String, ArrayList<Integer>> bodyMarkInof) {
        this.bodyMarkInfo = bodyMarkInof;
    }
}

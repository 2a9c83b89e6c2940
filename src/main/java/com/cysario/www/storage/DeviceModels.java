/*
 * Keeps a fixed table of probe models as four parallel arrays sharing one index. From these it
 * builds a SparseArray keyed by model id, created on first use and reused afterwards. Only the
 * entry with id 0xFF is flagged as OEM.
 */
package com.cysario.www.storage;

import android.util.SparseArray;

public class DeviceModels {
    /**
     * Entry i of each array describes the same model, so all four arrays must keep the same length
     * and order.
     */
    private static int[] modelIds = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 0xFF};
    private static String[] modelNames = {"Aurelon", "Bexmora", "Cyrandel", "Dovrin", "Elvaro", "Fenmark", "Galdric", "Holvane", "Ismerin", "Jorvel", "OEM"};
    private static String[] modelDisplayNames = {"Aurelon", "Bexmora", "Cyrandel", "Dovrin", "Elvaro", "Fenmark", "Galdric", "Holvane", "Ismerin", "Jorvel", "OEM"};
    private static Boolean[] modelOemFlags = {false, false, false, false, false, false, false, false, false, false, true};

    public static String[] getModelNames() {
        return modelNames;
    }

    public static String[] getModelDisplayNames() {
        return modelDisplayNames;
    }

    private static SparseArray<ProbeModel> probeModelCache;

    /**
     * For example, key 3 maps to the third entry and key 0xFF (255) maps to the last.
     */
    public static SparseArray<ProbeModel> getProbeModels() {
        if (probeModelCache == null) {
            probeModelCache = new SparseArray<>();
            for (int i = 0; i < modelIds.length; i++) {
                probeModelCache.put(modelIds[i], new ProbeModel(modelIds[i], modelNames[i], modelDisplayNames[i], modelOemFlags[i]));
            }
        }
        return probeModelCache;
    }

    public static class ProbeModel {
        private boolean oem;
        private int id;
        private String name;
        private String displayName;

        /**
         * Private, so instances are made only by getProbeModels.
         */
        private ProbeModel(int id, String name, String displayName, boolean isOem) {
            this.id = id;
            this.name = name;
            this.displayName = displayName;
            this.oem = isOem;
        }

        public boolean isOem() {
            return oem;
        }
    }

}

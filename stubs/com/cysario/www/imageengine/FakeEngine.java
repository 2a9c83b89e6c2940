package com.cysario.www.imageengine;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the state of the native image engine library (the JNI code behind ImageEngineNative,
 * AndroidUSB's callbacks and the Bitmap fillers of ImageShowView, ImageShowView_PW and MeasureView).
 * The shadows of those natives share this one object. It holds what the app hands in (probe, image and
 * PW parameters, freeze state) and draws a plain synthetic picture from it: a speckle pattern with two
 * bright lines and a dark cyst at fixed depths in mm, so depth moves and scales them, gain and TGC set the
 * brightness, DR the contrast; no physics.
 */
public final class FakeEngine {
    /** Probe ids the stand-in probe reports (product info chars 4-7) and the asset probe each one is. */
    public static final String[] PROBE_NAMES = {"UC5-2E", "UC7-3M", "UL10-5E", "UL8-4", "UL5-2", "UCL"};
    private static final float[] PITCH = {0.45f, 0.25f, 0.30f, 0.30f, 0.40f, 0.30f};
    private static final float[] RADIUS = {60f, 20f, 0f, 0f, 0f, 0f};
    private static final int[] FREQ_CLASS = {0, 1, 3, 2, 1, 3};
    private static final int[][] DEPTHS = {
            {40, 60, 80, 100, 120, 140, 160, 180, 200, 220, 240},
            {30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160},
            {20, 30, 40, 50, 60, 70, 80, 90, 100},
            {20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120},
            {30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160},
            {20, 30, 40, 50, 60, 70, 80, 90, 100}};
    private static final int[] PRF_DIV = {1, 2, 3, 4, 6, 8, 12, 16};
    private static final int CINE_SIZE = 128;
    static final float FRAME_RATE = 25f;

    /** A frame's parameters: enough to draw it again for cine replay. */
    static final class Frame {
        int number, probe, depthLevel, gain, dr, sri, corr, gray, pseudo;
        float[] tgc;
    }

    private static FakeEngine instance = new FakeEngine();

    public static synchronized FakeEngine get() {
        return instance;
    }

    /** Forgets everything (a new engine, no probe). */
    public static synchronized void reset() {
        instance = new FakeEngine();
    }

    int probe = 0;                 // index into PROBE_NAMES of the probe the parameters are for
    int connectedId = -1;          // probe id read from the connected probe, -1 when none
    boolean simulate, running;
    int depthLevel = 0, winW = 512, winH = 512, gain = 50, dr = 50, sri = 0, corr = 0, gray = 0, pseudo = 0;
    float[] tgc = new float[6];
    int frameNumber;
    final List<Frame> cine = new ArrayList<>();
    long bytesRead, messagesRead;
    // PW Doppler
    int pwGain = 0, pwDr = 40, pwBaseline = 0, pwWall = 0, pwSv = 1, pwPrf = 1, pwSweep = 6;
    float pwFreq = 5f;
    /** The last sampling gate the app sent: x1, y1, x2, y2, area (linear) or angle, line angle, d1-d4 (convex). */
    public float[] samplingGate;
    long pwColumns, pwShown;
    int pwWriteX;

    static int probeIndex(String key) {
        if (key == null) return -1;
        String[] parts = key.replace('\\', '/').split("/");
        for (String part : parts) {
            for (int i = 0; i < PROBE_NAMES.length; i++) {
                if (PROBE_NAMES[i].equals(part)) return i;
            }
        }
        for (String part : parts) {
            if (part.startsWith("UC")) return 0;
            if (part.startsWith("UL")) return 2;
        }
        return -1;
    }

    synchronized int probeInfo(float[] f, int[] n, String key) {
        int p = probeIndex(key);
        if (f == null || n == null || f.length < 2 || (p >= 0 && n.length < 4 + DEPTHS[p].length)) return -1;
        if (p < 0) return -2;
        f[0] = PITCH[p];
        f[1] = RADIUS[p];
        n[0] = 128;
        n[1] = FREQ_CLASS[p];
        n[2] = RADIUS[p] > 0 ? 1 : 0;
        n[3] = DEPTHS[p].length;
        for (int i = 0; i < DEPTHS[p].length; i++) n[4 + i] = DEPTHS[p][i];
        return 0;
    }

    synchronized void setProbeFromPath(String path) {
        int p = probeIndex(path);
        if (p >= 0) probe = p;
    }

    synchronized void probeConnected(int id) {
        connectedId = id;
        if (id >= 1 && id <= PROBE_NAMES.length) probe = id - 1;
        running = true;
    }

    synchronized void probeDisconnected() {
        connectedId = -1;
    }

    synchronized int setParams(int type, int depth, int w, int h, int g, int d, int s, int c, float[] t) {
        if (w > 0 && h > 0) {
            winW = w;
            winH = h;
        }
        if ((type & 4) != 0 && depth != -999) {
            if (depth < 0 || depth >= DEPTHS[probe].length) return -1;
            depthLevel = depth;
        }
        if ((type & 8) != 0 && g != -999) gain = g;
        if ((type & 16) != 0 && d != -999) dr = d;
        if ((type & 32) != 0 && s != -999) sri = s;
        if ((type & 64) != 0 && c != -999) corr = c;
        if (t != null && t.length >= 6) tgc = t.clone();
        return 0;
    }

    synchronized void setColorMap(int grayLevel, int pseudoIndex) {
        gray = grayLevel;
        pseudo = pseudoIndex;
    }

    synchronized void start() {
        running = true;
    }

    synchronized void freeze() {
        running = false;
    }

    synchronized void unfreeze() {
        running = true;
        cine.clear();
    }

    /** The next live frame (also kept in the cine ring), or null while frozen or with no probe / simulation. */
    synchronized Frame nextFrame() {
        if (!running || (connectedId < 0 && !simulate)) return null;
        Frame f = new Frame();
        f.number = ++frameNumber;
        f.probe = probe;
        f.depthLevel = Math.min(depthLevel, DEPTHS[probe].length - 1);
        f.gain = gain;
        f.dr = dr;
        f.sri = sri;
        f.corr = corr;
        f.gray = gray;
        f.pseudo = pseudo;
        f.tgc = tgc.clone();
        if (cine.size() == CINE_SIZE) cine.remove(0);
        cine.add(f);
        return f;
    }

    /** Cine frame idx (0 = oldest); out-of-range indexes (e.g. -1) are clamped; null when the ring is empty. */
    synchronized Frame cineFrame(int idx) {
        if (cine.isEmpty()) return null;
        return cine.get(Math.max(0, Math.min(idx, cine.size() - 1)));
    }

    synchronized int cineCount() {
        return cine.size();
    }

    static int depthMm(Frame f) {
        return DEPTHS[f.probe][f.depthLevel];
    }

    void fillInfo(FrameInfo fi, Frame f, int w, int h) {
        if (fi == null) return;
        Calendar now = Calendar.getInstance();
        fi.fFrameRate = FRAME_RATE;
        fi.fResolution = depthMm(f) / (float) h;
        fi.nFrameWidthPixels = w;
        fi.nFrameHeightPixels = h;
        fi.nImageWidthPixels = Math.min(w, (int) (PITCH[f.probe] * 127 * h / depthMm(f)));
        fi.nImageHeightPixels = h;
        fi.nHour = now.get(Calendar.HOUR_OF_DAY);
        fi.nMinute = now.get(Calendar.MINUTE);
        fi.nSecond = now.get(Calendar.SECOND);
        fi.nMilliseconds = now.get(Calendar.MILLISECOND);
        fi.nDepth = depthMm(f);
        fi.nFrameNumber = f.number;
    }

    /** Draws frame f as ARGB pixels, w x h, the probe's top centred at the top edge. */
    static void render(Frame f, int[] px, int w, int h) {
        int depth = depthMm(f);
        float ppm = h / (float) depth;                                // pixels per mm
        float pitch = PITCH[f.probe], radius = RADIUS[f.probe];
        float halfWidth = pitch * 127 / 2f;                           // linear: half aperture, mm
        float halfAngle = radius > 0 ? pitch * 128 / (2 * radius) : 0; // convex: half sector angle
        double gainFactor = Math.pow(10, (f.gain - 50) * 0.6 / 20);  // gain 0..100 -> -30..+30 dB
        double drDb = 30 + f.dr * 0.6;                                // DR 0..100 -> 30..90 dB
        double gamma = 1 + f.gray * 0.1;
        int seed = f.number / (1 + f.corr);                           // persistence: speckle changes more slowly
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float xm = (x - w / 2f) / ppm, ym = y / ppm;          // mm from the probe's top centre
                float r, lateral;
                if (radius > 0) {
                    float cy = ym + radius;
                    double ang = Math.atan2(xm, cy);
                    r = (float) Math.sqrt(xm * xm + cy * cy) - radius;
                    lateral = (float) (ang * radius);
                    if (Math.abs(ang) > halfAngle || r < 0) r = -1;
                } else {
                    r = ym;
                    lateral = xm;
                    if (Math.abs(xm) > halfWidth) r = -1;
                }
                int gray = 0;
                if (r >= 0 && r <= depth) {
                    double echo = echo(lateral, r, seed, f.sri);
                    int band = Math.min(5, (int) (r * 6 / depth));
                    echo *= gainFactor * Math.exp(-0.015 * r) * Math.pow(10, f.tgc[band] / 20);
                    double level = 1 + 20 * Math.log10(Math.max(echo, 1e-9)) / drDb;
                    level = Math.pow(Math.max(0, Math.min(1, level)), gamma);
                    gray = (int) (level * 255);
                }
                px[y * w + x] = color(gray, f.pseudo);
            }
        }
    }

    /** Echo amplitude 0..~1 at (lateral, depth) mm: speckle over tissue, two bright lines, a dark cyst. */
    private static double echo(float lateral, float r, int seed, int sri) {
        int cx = (int) Math.floor(lateral * 2), cr = (int) Math.floor(r * 4);
        double speckle = (hash(cx, cr, seed) & 0xffff) / 65535.0;
        speckle = speckle + (0.5 - speckle) * Math.min(sri, 8) / 10.0;  // SRI smooths the speckle
        double tissue = 0.15;
        if (Math.abs(r - 15) < 1 || Math.abs(r - 45) < 1.5) tissue = 0.9;
        double dx = lateral, dy = r - 30;
        if (dx * dx + dy * dy < 36) tissue = 0.005;
        return tissue * (0.3 + speckle);
    }

    private static int hash(int a, int b, int c) {
        int h = a * 73856093 ^ b * 19349663 ^ c * 83492791;
        h ^= h >>> 13;
        h *= 0x5bd1e995;
        return h ^ (h >>> 15);
    }

    private static int color(int gray, int pseudo) {
        if (pseudo <= 0) return 0xFF000000 | gray * 0x010101;
        int r = gray, g = gray * (8 - pseudo % 8) / 8, b = gray * (4 + pseudo % 4) / 8;
        return 0xFF000000 | r << 16 | g << 8 | b;
    }

    /** Fills a Bitmap with the next live frame; false while frozen or with no probe. */
    public static boolean fillLive(Bitmap bitmap) {
        return fill(bitmap, get().nextFrame());
    }

    /** Fills a Bitmap with cine frame index (clamped); false when the cine ring is empty. */
    public static boolean fillHistory(Bitmap bitmap, int index) {
        return fill(bitmap, get().cineFrame(index));
    }

    /** Fills a Bitmap with frame f at the Bitmap's size. */
    static boolean fill(Bitmap bitmap, Frame f) {
        if (f == null || bitmap == null || bitmap.isRecycled()) return false;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        render(f, px, w, h);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return true;
    }

    // ---- PW Doppler ----

    synchronized int setDoppler(int type, int w, int h, int g, int d, int baseline, int wall, int sv, int prf, int sweep, float freq) {
        if ((type & 4) != 0 && prf != -999) {
            if (prf < 1 || prf > 8) return -1;
            pwPrf = prf;
        }
        if ((type & 8) != 0 && g != -999) pwGain = g;
        if ((type & 16) != 0 && d != -999) pwDr = d;
        if ((type & 128) != 0 && baseline != -999) pwBaseline = baseline;
        if ((type & 256) != 0 && wall != -999) pwWall = wall;
        if ((type & 512) != 0 && sv != -999) pwSv = sv;
        if (sweep == 4 || sweep == 6 || sweep == 8) pwSweep = sweep;
        if (freq > 0) pwFreq = freq;
        return 0;
    }

    synchronized int pwShowInfo(PWInfo info, String key) {
        if (info == null || info.PRF == null || info.PRF.length < 8) return -1;
        int p = probeIndex(key);
        info.Frequency = p >= 0 && RADIUS[p] > 0 ? 2.5f : 5f;
        for (int i = 0; i < 8; i++) info.PRF[i] = 8000f / PRF_DIV[i];
        return 0;
    }

    public synchronized void startDoppler() {
        pwColumns = 0;
        pwShown = 0;
        pwWriteX = 0;
    }

    /** Peak velocity row offset (fraction of half height) of spectrum column c: a pulsatile trace scaled by PRF. */
    private double peak(long c) {
        double t = c / 100.0;                                   // 100 columns per second
        double s = Math.max(0, Math.sin(2 * Math.PI * t / 0.8));
        double shiftHz = 1500 * (0.2 + 0.8 * s * s * s);
        double nyquist = 8000.0 / PRF_DIV[pwPrf - 1] / 2;
        return Math.min(0.95, shiftHz / nyquist);
    }

    /** Zero-velocity row of a spectrum h rows high: a positive baseline moves it up, as ScaleMarks_Pw_View shows it. */
    private static int zeroRow(int h, int baseline) {
        return h / 2 - baseline * h / 8;
    }

    private void drawColumn(int[] col, int h, long c, int baseline) {
        int base = zeroRow(h, baseline);
        int top = (int) (base - peak(c) * h / 2);
        double bright = Math.pow(10, pwGain / 40.0) * (pwDr + 20) / 80.0;
        for (int y = 0; y < h; y++) {
            int g = 0;
            if (y == base) g = 160;
            else if (y > top && y < base - pwWall * h / 64) g = (int) Math.min(255, bright * (120 + (hash((int) c, y, 7) & 0x7f)));
            col[y] = 0xFF000000 | g * 0x010101;
        }
    }

    /** Adds the next columns to the live strip; info[1] = top echo line, info[2] = write column. */
    public synchronized boolean fillPW(Bitmap bmp, int[] info) {
        if (bmp == null || bmp.isRecycled() || !running) return false;
        int w = bmp.getWidth(), h = bmp.getHeight();
        int step = Math.max(1, Math.round(w / (pwSweep * FRAME_RATE)));
        int[] col = new int[h];
        for (int i = 0; i < step; i++) {
            drawColumn(col, h, pwColumns++, pwBaseline);
            bmp.setPixels(col, 0, 1, pwWriteX, 0, 1, h);
            pwWriteX = (pwWriteX + 1) % w;
        }
        int[] black = new int[h];
        java.util.Arrays.fill(black, 0xFF000000);
        for (int i = 0; i < 4; i++) bmp.setPixels(black, 0, 1, (pwWriteX + i) % w, 0, 1, h);
        if (info != null) {
            java.util.Arrays.fill(info, -999);
            if (info.length > 2) {
                info[1] = zeroRow(h, pwBaseline);
                info[2] = pwWriteX;
            }
        }
        pwShown = pwColumns;
        return true;
    }

    public synchronized void cleanPW() {
        pwWriteX = 0;
    }

    synchronized int pwCacheWidth() {
        return (int) Math.min(pwColumns, 2048);
    }

    synchronized int pwNotShown() {
        return (int) (pwColumns - pwShown);
    }

    int pwFreezeBaseline, pwCurBaseline;

    public synchronized int pwCache(int freezeBaseline, int curBaseline) {
        pwFreezeBaseline = freezeBaseline;
        pwCurBaseline = curBaseline;
        return pwCacheWidth();
    }

    /** Draws the cached spectrum, re-baselined by (current - freeze) levels; envelope[x] = peak row. */
    public synchronized boolean fillPWHistory(Bitmap bmp, int[] envelope) {
        if (bmp == null || bmp.isRecycled() || pwColumns == 0) return false;
        int w = bmp.getWidth(), h = bmp.getHeight();
        int baseline = pwBaseline + pwCurBaseline - pwFreezeBaseline;
        long first = Math.max(0, pwColumns - w);
        int[] col = new int[h];
        for (int x = 0; x < w && first + x < pwColumns; x++) {
            drawColumn(col, h, first + x, baseline);
            bmp.setPixels(col, 0, 1, x, 0, 1, h);
            if (envelope != null && x < envelope.length) {
                envelope[x] = (int) (zeroRow(h, baseline) - peak(first + x) * h / 2);
            }
        }
        return true;
    }
}

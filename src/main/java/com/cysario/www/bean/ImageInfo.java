/*
 * Describes one stored image: its file path, capture time, identifier, size, type, scan depth and
 * a list of RegionInfo entries, each giving a pixel rectangle with its physical spacing and units.
 * The one-argument constructor stamps a new record with the current clock and the current format
 * version. The four-argument constructor rebuilds a record from saved values and leaves every
 * other field at its default until the setters fill it. Every field is reached through plain
 * getters and setters that store and return values as given.
 */
package com.cysario.www.bean;

import java.io.Serializable;
import java.util.List;

public class ImageInfo implements Serializable {
    /**
     * Format version written into records made by the one-argument constructor; a record loaded
     * through the four-argument constructor or setVersion can hold a different number.
     */
    public static final int NowVersion = 1;
    private String path;
    /**
     * Milliseconds since the epoch, as returned by System.currentTimeMillis in the one-argument
     * constructor.
     */
    private long ContentTime;
    private String ContentDate;
    private String Modality;
    private String SOPInstanceUID;
    private int width;
    private int height;
    private ImageType imageType;
    private String Manufacturer;
    private int version;
    /**
     * Boxed so it can stay null when no number was assigned; unboxing a null result of getImgNum
     * into an int throws NullPointerException.
     */
    private Integer imgNum;
    private boolean isCheck;
    /**
     * Defaults to 0.0 until setDepth is called, since neither constructor sets it.
     */
    private double depth;

    public ImageInfo(String path) {
        this.path = path;
        ContentTime = System.currentTimeMillis();
        // This is a second clock read, so the identifier can be one millisecond later than
        // ContentTime (a read of 1000 may pair with "1001"), and two records created in the same
        // millisecond get the same identifier.
        SOPInstanceUID = System.currentTimeMillis()+"";
        version = NowVersion;
    }
    /**
     * Rebuilds a record from saved values; width, height, depth, type, region list and the rest
     * keep their Java defaults (0, 0.0, false, null) until set.
     */
    public ImageInfo(String path,long ContentTime,String SOPInstanceUID,int version) {
        this.path = path;
        this.ContentTime = ContentTime;
        this.SOPInstanceUID = SOPInstanceUID;
        this.version = version;
    }

    /**
     * Null until setImageInofItem is called; the getter returns this same list object, so changes
     * made through it show up in this record.
     */
    private List<RegionInfo> imageInofItem;
    /**
     * Package-private and never assigned in this class, so it stays null unless code in the same
     * package sets it.
     */
    OriginalImageInfo originalImageInfo;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public double getDepth() {
        return depth;
    }

    public void setDepth(double depth) {
        this.depth = depth;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getSOPInstanceUID() {
        return SOPInstanceUID;
    }

    public void setSOPInstanceUID(String SOPInstanceUID) {
        this.SOPInstanceUID = SOPInstanceUID;
    }

    public Integer getImgNum() {
        return imgNum;
    }

    public void setImgNum(Integer imgNum) {
        this.imgNum = imgNum;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getContentDate() {
        return ContentDate;
    }

    public void setContentDate(String contentDate) {
        ContentDate = contentDate;
    }

    public long getContentTime() {
        return ContentTime;
    }

    public void setContentTime(long contentTime) {
        ContentTime = contentTime;
    }

    public String getModality() {
        return Modality;
    }

    public void setModality(String modality) {
        Modality = modality;
    }



    public String getManufacturer() {
        return Manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        Manufacturer = manufacturer;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public void setImageType(ImageType imageType) {
        this.imageType = imageType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<RegionInfo> getImageInofItem() {
        return imageInofItem;
    }

    public void setImageInofItem(List<RegionInfo> imageInofItem) {
        this.imageInofItem = imageInofItem;
    }

    /**
     * One rectangular image region: pixel bounds as long, physical size per pixel as float, and
     * unit, data-type and format codes as int. Values are stored as given, with no check that a
     * minimum lies below its maximum.
     */
    public static class RegionInfo implements Serializable{
        //RegionFlags    RegionLocationMinX0    RegionLocationMaxX1    RegionLocationMinY0    RegionLocationMaxY1    PhysicalDeltaX    PhysicalDeltaY

        private String RegionFlags;
        private long RegionLocationMinX0;
        private long RegionLocationMaxX1;
        private long RegionLocationMinY0;
        private long RegionLocationMaxY1;
        private float PhysicalDeltaX;
        private float PhysicalDeltaY;

        private int PhysicalUnitsXDirection;
        private int PhysicalUnitsYDirection;
        /**
         * Reference pixel coordinates are kept as text, unlike the numeric bounds, and are
         * returned exactly as set.
         */
        private String ReferencePixelX0;
        private String ReferencePixelY0;



        private int RegionDataType;
        private int RegionSpatialFormat;

        public String getRegionFlags() {
            return RegionFlags;
        }

        public void setRegionFlags(String regionFlags) {
            RegionFlags = regionFlags;
        }

        public long getRegionLocationMinX0() {
            return RegionLocationMinX0;
        }

        public void setRegionLocationMinX0(long regionLocationMinX0) {
            RegionLocationMinX0 = regionLocationMinX0;
        }

        public long getRegionLocationMaxX1() {
            return RegionLocationMaxX1;
        }

        public void setRegionLocationMaxX1(long regionLocationMaxX1) {
            RegionLocationMaxX1 = regionLocationMaxX1;
        }

        public long getRegionLocationMinY0() {
            return RegionLocationMinY0;
        }

        public void setRegionLocationMinY0(long regionLocationMinY0) {
            RegionLocationMinY0 = regionLocationMinY0;
        }

        public long getRegionLocationMaxY1() {
            return RegionLocationMaxY1;
        }

        public void setRegionLocationMaxY1(long regionLocationMaxY1) {
            RegionLocationMaxY1 = regionLocationMaxY1;
        }

        public float getPhysicalDeltaX() {
            return PhysicalDeltaX;
        }

        public void setPhysicalDeltaX(float physicalDeltaX) {
            PhysicalDeltaX = physicalDeltaX;
        }

        public float getPhysicalDeltaY() {
            return PhysicalDeltaY;
        }

        public void setPhysicalDeltaY(float physicalDeltaY) {
            PhysicalDeltaY = physicalDeltaY;
        }

        public int getPhysicalUnitsXDirection() {
            return PhysicalUnitsXDirection;
        }

        public void setPhysicalUnitsXDirection(int physicalUnitsXDirection) {
            PhysicalUnitsXDirection = physicalUnitsXDirection;
        }

        public int getPhysicalUnitsYDirection() {
            return PhysicalUnitsYDirection;
        }

        public void setPhysicalUnitsYDirection(int physicalUnitsYDirection) {
            PhysicalUnitsYDirection = physicalUnitsYDirection;
        }

        public String getReferencePixelX0() {
            return ReferencePixelX0;
        }

        public void setReferencePixelX0(String referencePixelX0) {
            ReferencePixelX0 = referencePixelX0;
        }

        public String getReferencePixelY0() {
            return ReferencePixelY0;
        }

        public void setReferencePixelY0(String referencePixelY0) {
            ReferencePixelY0 = referencePixelY0;
        }

        public int getRegionDataType() {
            return RegionDataType;
        }

        public void setRegionDataType(int regionDataType) {
            RegionDataType = regionDataType;
        }

        public int getRegionSpatialFormat() {
            return RegionSpatialFormat;
        }

        public void setRegionSpatialFormat(int regionSpatialFormat) {
            RegionSpatialFormat = regionSpatialFormat;
        }
    }

    /**
     * Declared private, so only code inside ImageInfo can name its six constants; imageType starts
     * as null rather than NONE.
     */
    private enum ImageType {
        PW_B,
        PW_D,
        DoubleB_Left,
        DoubleB_Right,
        SingleB,
        NONE;
    }

}

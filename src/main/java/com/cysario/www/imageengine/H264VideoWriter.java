/*
 * Encodes Android bitmaps or jcodec pictures as H.264 and writes them as the single video track of
 * an MP4 file. The constructor opens the output channel, muxer, track and encoder, and each
 * encodeNativeFrame call converts, encodes and appends one frame. finish must be called once after
 * the last frame: it builds the sample entry from the last frame's SPS and PPS, writes the MP4
 * header and closes the file.
 */
package com.cysario.www.imageengine;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import android.graphics.Bitmap;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.common.NIOUtils;
import org.jcodec.common.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.Brand;
import org.jcodec.containers.mp4.MP4Packet;
import org.jcodec.containers.mp4.TrackType;
import org.jcodec.containers.mp4.muxer.FramesMP4MuxerTrack;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.BitmapUtil;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

public class H264VideoWriter {
    private int frameIndex;
    private int fps = 50;

    private SeekableByteChannel channel;
    private MP4Muxer muxer;
    private FramesMP4MuxerTrack videoTrack;

    private Picture picture;
    private ByteBuffer encodeBuffer;
    private H264Encoder encoder;
    private Transform transform;

    private ArrayList<ByteBuffer> spsList;
    private ArrayList<ByteBuffer> ppsList;

    public H264VideoWriter(File out, int fps) throws IOException {
        this.fps = fps;
        channel = NIOUtils.writableFileChannel(out);
        muxer = new MP4Muxer(channel, Brand.MP4);
        videoTrack = muxer.addTrack(TrackType.VIDEO, this.fps);
        // Reused output buffer sized at 1.5 bytes per pixel of a 3840x2160 frame, 12,441,600
        // bytes.
        encodeBuffer = ByteBuffer.allocate(2160 * 3840 * 3 / 2);
        encoder = new H264Encoder();
        transform = ColorUtil.getTransform(ColorSpace.RGB, encoder.getSupportedColorSpaces()[0]);
        spsList = new ArrayList<>();
        ppsList = new ArrayList<>();
    }

    public void encodeImage(Bitmap bitmap) throws IOException {
        encodeNativeFrame(BitmapUtil.fromBitmap(bitmap));
    }

    public void encodeNativeFrame(Picture pic) throws IOException {
        // The working picture takes its size from the first frame and is reused for every later
        // frame, so all frames must share that size.
        if (picture == null)
            picture = Picture.create(pic.getWidth(), pic.getHeight(), encoder.getSupportedColorSpaces()[0]);
        transform.transform(pic, picture);
        ((Buffer) encodeBuffer).clear();
        ByteBuffer result = encoder.encodeFrame(picture, encodeBuffer);
        // To write in MP4 we'll need SPS and PPS NAL units
        spsList.clear();
        ppsList.clear();
        H264Utils.wipePS(result, spsList, ppsList);
        H264Utils.encodeMOVPacket(result);
        // The frame number serves as timestamp with timescale fps and duration 1, so with fps 25
        // frame 50 sits at 2 seconds; each sample is flagged as a key frame.
        videoTrack.addFrame(new MP4Packet(result, frameIndex, fps, 1L, frameIndex, true, null, frameIndex, 0));
        frameIndex++;

    }

    public void finish() throws IOException {
        try {
        //写入SPS/PPS样本描述和MP4头
        videoTrack.addSampleEntry(H264Utils.createMOVSampleEntry(spsList, ppsList, 4));
        muxer.writeHeader();
        } finally {
        // Runs even if the header write throws, and the writer cannot be used afterwards.
        NIOUtils.closeQuietly(channel);
        }
    }
}

/*
 * Turns a directory of numbered still images into a video file through H264VideoWriter, one bitmap
 * per frame. saveVideo runs the required order of startRecording, writeFrames, then stopRecording.
 * stopRecording completes the file, deletes the temp directory, notifies the patient screens on
 * the UI thread, and asks the media scanner to index the file. Progress, the recording flag and
 * the last extracted picture are held in static fields, so they are shared by every instance and
 * readable without one.
 */
package com.cysario.www.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.H264VideoWriter;
import com.cysario.www.portableultrasoundimagingsystem.PatientsInfoActivity;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;

import java.io.File;
import java.io.IOException;

public class VideoRecorder {
	private final String tag = "VedioUtils";
	private H264VideoWriter encoder;

	/**
	 * Static so other classes can poll progress: writeFrames sets frameCount to the requested
	 * total and currentFrame to the index being loaded.
	 */
	private static int frameCount;
	private static int currentFrame;

	/**
	 * One flag for all instances; stopRecording does nothing unless it is true.
	 */
	private static boolean recording = false;
	public static boolean isRecording() {
		return recording;
	}

	public VideoRecorder() {
		encoder=null;
	}	
	public static int getFrameCount() {
		return frameCount;
	}

	public static int getCurrentFrame() {
		return currentFrame;
	}

	private static String lastResult;

	public static String getLastResult() {
		return lastResult;
	}

	/**
	 * Creates the mp4 file. After this call, writeFrames() adds the frames,
	 * then stopRecording() needs to be called, which will close and complete the mp4 file.
	 * @param filePane
	 */
	public void startRecording(String filePane){
		
		
		try {
			File file= new File(filePane);
			encoder=new H264VideoWriter(file, 15);
			recording = true;
		} catch (IOException e) {
			// A null writer makes a later writeFrames throw "encoder not started".
			encoder = null;
			Log.e(tag, "StartSaveMp4 执行异常 " + e.toString());
		}
		
	}
	/**
	 * NOT thread-safe. to be called in own async thread.
	 *  
	 * Encodes the numbered images of the directory into the mp4 file,
	 * skipping over missing numbers (i.e. non-existing filenames).
	 */
	public void writeFrames(String dir, int totalFrames) throws IOException {

		if (encoder == null) {
			throw new IOException("encoder not started");
		}
		frameCount = totalFrames;
		
		// Tries indices 0 to totalFrames-1. With totalFrames 3 it loads names for 0, 1 and 2, and
		// any that load as null are skipped. currentFrame therefore ends at 2, not 3.
		for ( int j=0; j < totalFrames; j++) {
			currentFrame=j;
			int jj=j;
			Bitmap bmp = BitmapUtils.loadBitmapFile(dir+FileUtils.createPicName(jj));
			if  ( bmp!=null) {
				encoder.encodeImage(bmp);
				Log.i(tag, "VedioUtils 合并视频progress :" + j);
			}
			
		}
		
	}
	
	public void stopRecording(String fileName) {
		if (recording) {
			try {
				// The writer must finish before the temp images are removed and the file is
				// announced.
				encoder.finish();
				
				long start = System.currentTimeMillis();
				Log.i(tag, "StopSaveMp4 删除视频资源 开始");
				deleteTempFiles();
				long end = System.currentTimeMillis();
				Log.i(tag, "StopSaveMp4 删除视频资源 结束 时间:" + (end - start));
				recording = false;

				final PatientsInfoActivity patientsInfoActivity = PatientsInfoActivity.instance;
				if(patientsInfoActivity !=null){
					patientsInfoActivity.onVideoSaved();
				}
				
				// The toast and list refresh touch views, so they run only when the main activity
				// exists to post to its UI thread.
				if(cysaRioImageShowMainActivity.getInstance!=null) {
					// called from a worker thread, so reply back to the UI thread
					cysaRioImageShowMainActivity.getInstance.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							 Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getResources().getString(R.string.saving_video_end), Toast.LENGTH_SHORT).show();
							 if(PatientsInfoActivity.instance!=null && PatientsInfoActivity.instance.adapter!=null) {
								 PatientsInfoActivity.instance.adapter.notifyDataSetChanged();
							 }
							
						}
					});

				}
				

				MyApplication
						.getAppContext()
						.sendBroadcast(
								new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
										Uri.parse("file://" + fileName)));

			} catch (Exception e) {
				Log.e(tag, "StopSaveMp4 执行异常 " + e.toString());

				recording = false;
			}
			
			// Runs after both the success and the exception path, so temp files are cleared even
			// when finishing fails.
			deleteTempFiles();

		}
	}
	
	
	/**
	 * A failed frame write is only logged; stopRecording still runs, so the writer is finished.
	 * lastResult is cleared first.
	 */
	public void saveVideo(String fileName,  String dir,  int frameCount){
		startRecording(fileName);
		try {
			writeFrames(dir+File.separator, frameCount);
		} catch (IOException e) {
			Log.e(tag, "toSaveVedio 执行异常 " + e.toString());
		}
		lastResult = "";
		stopRecording(fileName);
	}

	public String readResult(String holePath) {
		try {
			// Loads picture number 1 from the directory, saves a copy through
			// FileUtils.saveBitmap, and records the returned name in lastResult. Any exception
			// returns an empty string instead.
			Bitmap bitmap = BitmapUtils.loadBitmapFile(holePath + File.separator + FileUtils.createPicName(1));
			String pictureFullName = FileUtils.saveBitmap(bitmap);
			lastResult = pictureFullName;
			return pictureFullName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void deleteTempFiles() {
		FileUtils.deleteEmptyDir(new File(FileUtils.getTempDir()));
	}
}

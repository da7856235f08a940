/*
 * Records microphone audio to MP3 and plays local files or URLs, all through one shared
 * AudioRecorder2Mp3Util that each entry point creates lazily when it is still null. The bitRate
 * selector maps 2 to 24 and 3 to 48, with 1 or any other value giving 12, and it is kept in a
 * static field so a later call that builds the util uses the last choice. startRecording sets
 * paths and starts, and stopRecording returns the converted length. A download helper caches
 * remote files under a root folder.
 */
package com.ixnevio.audiomp3;

import android.app.Activity;
import android.content.Context;

import com.ixnevio.gamecenter.utl.FileOperationUtil;
import com.ixnevio.gamecenter.utl.UpdateAppUtl;

import java.io.File;

public class AudioRecorderMain {

	
	public static boolean startRecording(Context context,int bitRate,String rawFileName,String mp3FileName,String rootVedioPath) {
		
		boolean isSuccess = true;
		try {
			AudioRecorderMain.bitRate = bitRate;
			// The util is built only when null, so a later bitRate does not change an existing
			// one: a first call with 3 builds 48, and a later call with 1 still records at 48.
			if(util == null){
				switch (bitRate) {
				case 1:
					util = new AudioRecorder2Mp3Util(12, context); 
					break;
				case 2:
					util = new AudioRecorder2Mp3Util(24, context); 
					break;
				case 3:
					util = new AudioRecorder2Mp3Util(48, context); 
					break;

				default:
					util = new AudioRecorder2Mp3Util(12, context); 

					break;
				}
			}
			// Paths are joined by plain concatenation, so rootVedioPath needs a trailing
			// separator.
			mkdir(rootVedioPath); 
			util.setMp3Path(rootVedioPath + mp3FileName);
			util.setRawPath(rootVedioPath + rawFileName);
			
			// canClean turns true only after a start succeeds, so cleanFile(3) runs from the
			// second recording on.
			if (canClean) {
				util.cleanFile(3); 

			}
			util.startRecording(); 
			canClean = true;
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;

		}
		return isSuccess;

	}

	public static long stopRecording(Context context,long startTime) {

		try {
			if(util == null){
				switch (bitRate) {
				case 1:
					util = new AudioRecorder2Mp3Util(12, context); 
					break;
				case 2:
					util = new AudioRecorder2Mp3Util(24, context); 
					break;
				case 3:
					util = new AudioRecorder2Mp3Util(48, context); 
					break;

				default:
					util = new AudioRecorder2Mp3Util(12, context); 
					break;
				}
			}
			// Any exception here makes the method return 0 instead of a time.
			long vedioTime =	util.stopRecordingAndConvertFile(); 
			System.out.println("vedioTime = " + vedioTime);
			return vedioTime;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;

		}
	}

	
	public static void playRecording(Context context,String mp3FileName,String rootVedioPath) {
		
		try {
			if(util == null){
				switch (bitRate) {
				case 1:
					util = new AudioRecorder2Mp3Util(12, context); 
					break;
				case 2:
					util = new AudioRecorder2Mp3Util(24, context); 
					break;
				case 3:
					util = new AudioRecorder2Mp3Util(48, context); 
					break;

				default:
					util = new AudioRecorder2Mp3Util(12, context); 
					break;
				}
			}
			util.startPlayPath(rootVedioPath + mp3FileName); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static void playRecordingUrl(final Context context,final String mp3Url) {
		// The URL is played on a new background thread, so this method returns before playback
		// starts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if(util == null){
						switch (bitRate) {
						case 1:
							util = new AudioRecorder2Mp3Util(12, context); 
							break;
						case 2:
							util = new AudioRecorder2Mp3Util(24, context); 
							break;
						case 3:
							util = new AudioRecorder2Mp3Util(48, context); 
							break;

						default:
							util = new AudioRecorder2Mp3Util(12, context); 
							break;
						}
					}
					util.startPlayPath(mp3Url); 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static boolean playRecordingDownUrl(Context context,String mp3Url,String rootVedioPath) {
			boolean downSuccess = false;
			try {
				// The name keeps its leading slash, so "x/a.mp3" gives "/a.mp3"; a URL with no
				// slash makes substring(-1) throw, which returns false.
				String filfName = mp3Url.substring(mp3Url.lastIndexOf("/"));
				String mp3filePath = rootVedioPath + filfName; 
				// The first call after the class loads deletes the whole root folder, clearing
				// earlier downloads.
				if (isFirstPlay) {
					isFirstPlay = false;
					FileOperationUtil.deleteDirectory(rootVedioPath); 
				}
				File mp3file = new File(mp3filePath);
				// An existing file is reused without downloading; otherwise context must be an
				// Activity for the cast.
				if (!mp3file.exists()) {
					downSuccess = UpdateAppUtl.downfile((Activity) context,mp3Url,mp3filePath);
				}else {
					downSuccess = true;
				}
				System.out.println("下载音乐文件downSuccess = " + downSuccess);
			} catch (Exception e) {
				downSuccess = false;
			}

		return downSuccess;
		
	}

	private static void mkdir(String filePath) {
		File file = new File(filePath);
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
	}
	
	static AudioRecorder2Mp3Util util = null;
	/**
	 * ture : 清楚缓存文件
	 */
	private static boolean canClean = false; 
	
	/**
	 * Stays 1, so 12, until startRecording sets it.
	 */
	static int bitRate = 1;
	
	static boolean isFirstPlay = true; 
}

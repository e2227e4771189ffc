/*
 * Holds the playback state of one table sound. For a MediaPlayer sound it owns the player, opens
 * it in reset from the downloaded file, from the "sound/" asset or from a raw resource id, and
 * tracks the play, pause and loop flags and the pause position. For a SoundPool sound it only
 * stores the sample and stream ids and the same flags, and the manager drives the pool itself.
 * While PauseFlag is set, play is ignored until resume clears it. reset first calls release and
 * then reopens the player.
 */
package com.vellafen.digimon_crusader.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.vellafen.digimon_crusader.GameResourceHelper;

import java.io.File;
import java.io.IOException;

public class SoundObject {
	
    /**
     * Used only when MediaPlayerFlag is set; it is null for SoundPool objects and after release.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Set by play and cleared by stop and release; pause replaces it with whether the player was
     * really playing.
     */
    private boolean playFlag = false;
    private boolean loopFlag = false;
    private boolean PauseFlag = false;
    private boolean MediaPlayerFlag = false;
    private int resourceId = 0;
    /**
     * Position in milliseconds that resume seeks back to.
     */
    private int pausePosition = 0;
    private String name;
    private String resourceStr;
    /**
     * Both ids stay 0 until the manager sets them after a load and a play.
     */
    private int soundPoolId = 0;
    private int soundPoolStreamId = 0;

    /**
     * The fields are assigned before reset because reset reads MediaPlayerFlag, resourceId and
     * resourceStr. A MediaPlayer object comes back already prepared.
     */
    public SoundObject(Context context, int resourceId, boolean mediaplayer_flag, String resourceStr) {
        
        this.resourceId = resourceId;
        // Flag : MediaPlayerか否か
        MediaPlayerFlag = mediaplayer_flag;
        // Resourceの文字列 or mp3ファイル名
        this.resourceStr = resourceStr;
        
        pausePosition = 0;
        
        // SoundPool ID / Stream ID の初期化
        soundPoolId = 0;
        soundPoolStreamId = 0;
        
        reset(context);

    }
    
    /**
     * 
     * filePath で指定されたファイルが存在するか判定する。
     * 
     * @param filePath String (フルパスのファイル名)
     * @return true ファイルが存在する / false ファイルが存在しない
     * 
     */
	public boolean IsFileExist(String filePath) {
		
		 boolean ret = true;
 		
 		File f = new File(filePath);
 		
 		if(f.exists() == false) {
 			 ret = false;
 		 }
 		
 		return ret;
	}

    /**
     * Calling release first means a second reset frees the old player before opening a new one; a
     * SoundPool object only has its flags cleared.
     */
    public void reset(Context context) {

        release();

        if (IsMediaPlayer() == true) {
        	
        	// A resourceId of 0 means the sound is opened by file name rather than as a raw
        	// resource.
        	if(resourceId == 0){
                mediaPlayer = new MediaPlayer();
                boolean res = true;
                try{
					String resourcePath = GameResourceHelper.getResPath(resourceStr);
					if(IsFileExist(resourcePath) == true) {
						mediaPlayer.setDataSource(resourcePath);
						// prepare runs synchronously, so the player is ready to start as soon as
						// it returns.
						mediaPlayer.prepare();
					}else{
						res = false;
					}
		      	} catch (IllegalArgumentException ex) {
		      		ex.printStackTrace();
		      		res = false;
			     } catch (IllegalStateException ex) {
			    	 ex.printStackTrace();
			    	 res = false;
			     } catch (IOException e) {
			    	 res = false;
			     }
	
	            // ファイルから読めなかった場合は assets から読み込む
	            if(res == false){
	             try {
		              // Back to idle, since a file that failed to prepare left its data source set.
		              mediaPlayer.reset();
		              AssetFileDescriptor afd = context.getAssets().openFd("sound/" + resourceStr);
		              mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		              afd.close();
		              mediaPlayer.prepare();

	             } catch (IllegalArgumentException ex) {
	            	 ex.printStackTrace();
	             } catch (IllegalStateException ex) {
	            	 ex.printStackTrace();
	             } catch (IOException e) {
	            	 e.printStackTrace();
	             }
	            }
                name = resourceStr;
                
        	} else {
	        	
	        	// create returns a player that is already prepared; the resource name is used as
	        	// the label in log messages.
	        	mediaPlayer = MediaPlayer.create(context, resourceId);
	        	name = context.getResources().getResourceName(resourceId);
	        	
        	}
            
        }

    }


    synchronized public void SetSoundPoolId(int soundPoolId) {
        this.soundPoolId = soundPoolId;
    }

    synchronized public int GetSoundPoolId() {
        return this.soundPoolId;
    }

    synchronized public void SetSoundPoolStreamId(int soundPoolStreamId) {
        this.soundPoolStreamId = soundPoolStreamId;
    }

    synchronized public int GetSoundPoolStreamId() {
        return this.soundPoolStreamId;
    }


    /**
     * 
     * サウンド再生
     * 
     * @param loopFlag boolean (ループ再生するか)
     * @param vol float (ボリューム)
     * 
     */
    synchronized public void play(boolean loopFlag, float vol) {
    	
    	
    	// A paused sound is not restarted by play; only resume continues it.
    	if(PauseFlag == false) {
			    try {
			
			        if (IsMediaPlayer() == true) {
			
			            mediaPlayer.setLooping(loopFlag);
			            mediaPlayer.setVolume(vol,vol);
			            mediaPlayer.start();
			            
			            pausePosition = mediaPlayer.getCurrentPosition();
			            playFlag = true;
			            this.loopFlag = loopFlag;
			            PauseFlag = false;
			        
			        } else {
			
			            // SoundPool playback happens in the manager, so here only the flags are
			            // recorded.
			            playFlag = true;
			            this.loopFlag = loopFlag;
			            PauseFlag = false;
			        }
			    } catch (Exception ex) {
			        System.err.println("sound play: " + name + " " + ex.toString());
			    }
	    }
    }

    /**
     * 
     * サウンド停止
     * 
     */
    synchronized public void stop() {

        // The player is paused and rewound rather than stopped, so it stays prepared and can start
        // again without another prepare.
        if (playFlag) {
            try {
                playFlag = false;
                PauseFlag = false;
                if (IsMediaPlayer() == true) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    } else {
                        // NOP
                    }
                    mediaPlayer.seekTo(0);
                } else {
                    // SoundPool のサウンド停止処理
                    // NOP
                }
            } catch (Exception ex) {
                System.err.println("sound stop: " + name + " " + ex.toString());
            }
        } else {
            // NOP
        }

    }

    /**
     * 
     * サウンドの再生タイプのMediaPlayer 対応/ SoundPool 対応を判定する
     * 
     * @return true MediaPlayer 再生/false SoundPool 再生
     * 
     */
    synchronized public boolean IsMediaPlayer() {
        return MediaPlayerFlag;
    }

    /**
     * 
     * このサウンドが再生状態か否か判定する
     * 
     * @return true このサウンドは再生中状態 / false サウンド再生していないか再生状態フラグがOFF（呼ばれていない）
     *  
     * 
     */
    synchronized public boolean test() {
        
    	boolean result = false;

        // false before any play, after stop or release, and always for SoundPool objects.
        if (playFlag == false) {
            result = false;
        }
        else {
            try {
                if (IsMediaPlayer() == true) {
                    result = mediaPlayer.isPlaying();
                } else {
                    // 現状 SoundPool では再生していれば true, 再生していなければ false という 
                	// 部分ができていないので testに関しては MediaPlayer以外は false 
                    result = false;
                }
            } catch (Exception ex) {
                System.err.println("sound test: " + name + " " + ex.toString());
            }
        }
        return result;
    }

    synchronized public String getName() {
    	return name;
    }

    /**
     * 
     * サウンド一時停止
     * 
     */
    synchronized public void pause() {

        // This only acts once on a playing sound; a second pause before resume changes nothing.
        if (playFlag) {
            if (PauseFlag == false) {
                try {
                    if (IsMediaPlayer() == true) {
                        playFlag = mediaPlayer.isPlaying();
                        if (playFlag) {
                            pausePosition = mediaPlayer.getCurrentPosition();
                            mediaPlayer.pause();
                        }
                    } else {
                        // NOP
                    }
                    // Set for SoundPool sounds too, so play is blocked until resume clears it; a
                    // sound that already ended is not paused, so a later play starts it again.
                    PauseFlag = playFlag;
                } catch (Exception ex) {
                    System.err.println("sound pause: " + name + " " + ex.toString());
                }
            }
        }

    }

    /**
     * 
     * 一時停止中のサウンドを再開させる
     * 
     */
    synchronized public void resume() {

        // The player seeks back to the saved position and gets its looping setting back before
        // starting.
        if (playFlag){
            if (PauseFlag == true) {
                try {
                    if (IsMediaPlayer() == true) {
                        mediaPlayer.seekTo(pausePosition);
                        mediaPlayer.setLooping(loopFlag);
                        mediaPlayer.start();
                    } else {
                        // NOP
                    }
                    PauseFlag = false;
                } catch (Exception ex) {
                    System.err.println("sound resume: " + name + " " + ex.toString());
                }
            }
        }

    }

    /**
     * 
     * サウンドを完全にリリースさせる
     * 
     */
    synchronized public void release() {

        // The flags are cleared even for SoundPool objects, so test and resume treat the sound as
        // idle afterwards.
        try {
            if (IsMediaPlayer() == true) {
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.stop();
                    } catch (IllegalStateException ex) {
                        // A player that never prepared cannot stop; it is released all the same.
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                } else {
                    // NOP
                }
            } else {
                // SoundPool の場合 NOP
            }
            playFlag = false;
            PauseFlag = false;
        } catch (Exception ex) {
            System.err.println("sound release: " + name + " " + ex.toString());
        }

    }

    /**
     * 
     * サウンドの ボリューム設定をする
     * 
     * @param volume float (MAX は 1.0)
     * 
     */
    synchronized public void setVolume(float volume) {

        // For SoundPool objects the manager sets the stream volume on the pool itself, so nothing
        // happens here.
        try {
            if (IsMediaPlayer() == true) {
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(volume,volume);
                } else {
                    // NOP
                }
            } else {
                // SoundPool の場合 NOP
            }
        } catch (Exception ex) {
            System.err.println("sound setVolume: " + name + " " + ex.toString());
        }

    }

}

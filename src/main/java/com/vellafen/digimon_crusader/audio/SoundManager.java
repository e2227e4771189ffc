/*
 * Plays, pauses, stops and frees the sounds listed in the static SoundTable.soundTable, addressed
 * by their index in that array. Each record is routed by its code: CODE_MP_BGM and CODE_MP_SE
 * sounds each get their own MediaPlayer inside a SoundObject, and all other codes share one
 * SoundPool whose sample and stream ids are kept on the SoundObject. soundObjectTable maps a table
 * index to its SoundObject: SoundPoolSeOneLoad creates SoundPool entries, play creates MediaPlayer
 * entries on first use, and release and allRelease remove them. reset must supply the Context
 * before anything is loaded, and SoundPool sounds must be loaded before play can sound them.
 * allPause sets a flag that makes play ignore every call until allResume clears it.
 */
package com.vellafen.digimon_crusader.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.vellafen.digimon_crusader.GameResourceHelper;
import com.vellafen.digimon_crusader.audio.SoundTable.SoundRecord;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SoundManager {

    /**
     * Keyed by soundTable index; an index with no entry makes stop, pause, resume and the volume
     * setters do nothing for it.
     */
    private volatile HashMap<Integer, SoundObject> soundObjectTable = new HashMap<Integer, SoundObject>();
    /**
     * Set only by reset; resource and asset loading both go through it, so reset must run before
     * any load.
     */
    private Context context = null;
    public static final String TAG = "SoundManager";
    /**
     * Created by the first SoundPool load and released and nulled by allRelease; the next load
     * after that creates a new pool.
     */
    private SoundPool mSoundPool = null;
    /**
     * Holds only the result of the latest load; each sound's own sample id is copied into its
     * SoundObject.
     */
    private int soundPoolId;
    /**
     * Set by allPause and cleared by allResume; while it is set, play returns without doing
     * anything.
     */
    private boolean AllPauseFlag = false;
    
    
    /**
     * 
     * SoundTable.soundTable を MediaPlayer でのサウンド再生にするのか設定する
     * 
     * @param soundIndex int ( SoundTable.soundTable の Index)
     * @return true このサウンドは MediaPlayer でサウンド再生する / false このサウンドは SoundPool でサウンド再生する
     * 
     */
    synchronized public boolean IsMediaPlayer(int soundIndex) {
    	
    	// True only for the two MediaPlayer codes; an empty slot counts as SoundPool. The index is
    	// not range-checked here, so callers check it against the table length first.
    	boolean result = false;
    	boolean MediaPlayerFlag = false;
    	
    	SoundRecord record = SoundTable.soundTable[soundIndex];

        if (record == null) {
            result = false;
        } else {
                int code = record.code;
                if (code == SoundTable.CODE_MP_BGM || code == SoundTable.CODE_MP_SE) {
                    MediaPlayerFlag = true;
                } else {
                    MediaPlayerFlag = false;
                }
                result = MediaPlayerFlag;
        }
        return result;
    }

    /**
     * 
     * filePath で指定されたファイルが存在するか判定する。
     * 
     * @param filePath String (フルパスのファイル名)
     * @return true ファイルが存在する / false ファイルが存在しない
     * 
     */
	synchronized public boolean IsFileExist(String filePath) {
		
		 // Lets the loaders prefer a file on disk and fall back to the bundled asset when the file
		 // is missing.
		 boolean ret = true;
 		
 		File f = new File(filePath);
 		
 		if(f.exists() == false) {
 			 ret = false;
 		 }
 		
 		return ret;
	}

	/**
     * 
     * SoundPool でサウンド再生する為に必要な初期処理
     * 
     * @param  snum int （soundTable の インデックス）
     * @return boolean
     * 
     */
    synchronized public boolean SoundPoolSeOneLoad(int snum) {
        // Returns false when the index is past the table, the slot is empty, the record uses
        // MediaPlayer, the file name is empty, the load fails, or the index already has an entry.
        // In that last case the existing sample id is reused and nothing is loaded.
        boolean res = false;
        int resourceId = 0;
        String resourceStr = "";
        SoundObject soundObject = null;
        
        // Get Table Max Size
        int soundCount = SoundTable.soundTable.length;
        if ( snum < soundCount )  {
            
        	SoundRecord record = SoundTable.soundTable[snum];
            if (record == null) {
                return res;
            }
            if (IsMediaPlayer(snum) == true) {
                return res;
            }
            
		     // 初めて Load する場合のみ mSoundPool をインスタンス化する
		     if (mSoundPool == null) {
		    	 // The stream limit comes from SOUND_INDEX_MAX at creation time. A later change to
		    	 // SOUND_INDEX_MAX only applies to a pool created after allRelease.
		    	 mSoundPool = new SoundPool(SoundTable.SOUND_INDEX_MAX, AudioManager.STREAM_MUSIC, 0);
		     }
            

            // Check Used SoundPool
            Integer key = Integer.valueOf(snum);
            soundObject = soundObjectTable.get(key);
            if (soundObject == null) {
            	
                // A resourceId of 0 means the sound is loaded by file name, first from the
                // resolved download path and then from assets under "sound/".
                resourceId = record.resourceId;
                if (resourceId == 0) {

                	resourceStr = record.resourceStr;
                    if (resourceStr.length() == 0) {
                        return res;
                    }

                    res = true;
                    try {
						// Cleared first so that a missing file leaves 0 here and the asset
						// fallback below runs.
						soundPoolId = 0;
						String resourcePath = GameResourceHelper.getResPath(resourceStr);
						if(IsFileExist(resourcePath) == true) {
							soundPoolId = mSoundPool.load(resourcePath, 1);
						}
						// load returns 0 for a path it cannot use, so a file that exists but fails
						// to load also falls back to the asset.
						if (soundPoolId == 0) {
							AssetFileDescriptor afd = context.getAssets().openFd(
									"sound/" + resourceStr);
							soundPoolId = mSoundPool.load(afd, 1);
							// The descriptor is closed as soon as load has returned.
							afd.close();
							if (soundPoolId == 0) {
								res = false;
							}
						}
						// An entry is created only for a nonzero sample id, so a failed load
						// leaves the index free and a later call tries again.
						if (soundPoolId != 0) {
							soundObject = new SoundObject(context, resourceId,
									false, resourceStr);
							soundObjectTable.put(key, soundObject);
							soundObject.SetSoundPoolId(soundPoolId);
						}							

                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                        res = false;
                    } catch (IllegalStateException ex) {
                        ex.printStackTrace();
                        res = false;
					} catch (IOException e) {
						e.printStackTrace();
                        res = false;
					}

                } else {

                    res = true;
                    try {
                        // A nonzero resourceId is loaded as a raw resource through the Context; a
                        // positive sample id means the load was accepted.
                        soundPoolId = mSoundPool.load(context, resourceId, 1);
                        if (soundPoolId > 0) {
                            soundObject = new SoundObject(context, resourceId,
                                    false, record.resourceStr);
                            soundObjectTable.put(key, soundObject);
                            soundObject.SetSoundPoolId(soundPoolId);
                        } else {
                            res = false;
                        }

                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                        res = false;
                    } catch (IllegalStateException ex) {
                        ex.printStackTrace();
                        res = false;
                    }
                }
            } else {

                // すでになんらかの形で読み込まれている場合、そのサウンドIDは使い回す。

            }
            
        }

        // false also comes back for an index that already had an entry, not only for failures.
        return res;
    }
    /**
     * 
     * @param context Context (Activity 等)
     * 
     * 
     */
    synchronized public void reset(Context context) {
        // The new Context is stored first so that later loads use it; allReset then reopens every
        // MediaPlayer entry against it.
        this.context = context;
        allReset(context);
    }

    /**
     * 
     * サウンド再生
     * 
     * @param soundIndex int (再生したい soundTable のインデックス)
     * 
     */
    synchronized public void play(int soundIndex) {

    	// The call is dropped, not queued, so a sound requested during allPause is not started by
    	// allResume.
    	if(AllPauseFlag == false) {
	        // Get TableMax Size
	        int soundCount = SoundTable.soundTable.length;
	        if ( soundIndex < soundCount ) {
	            SoundRecord record = SoundTable.soundTable[soundIndex];
	            if (record != null) {
	                
	                // This is the record's stored volume, which the volume setters update and
	                // which starts at 1.0.
	                float vol = SoundTable.soundTable[soundIndex].volume;
	                
	                Integer key = Integer.valueOf(soundIndex);
	                SoundObject soundObject = soundObjectTable.get(key);
	                
	                int resourceId = record.resourceId;
	                
	                // MediaPlayer sounds get an entry on their first play; SoundPool sounds only
	                // play if they were loaded beforehand.
	                if (IsMediaPlayer(soundIndex) == true) {
	
	                    // Select MediaPlayer Process
	                    if (record.code == SoundTable.CODE_MP_BGM) {
	                        
	                    	// BGM だけが再生される様にする
	
	                        for (int i = 0;i < SoundTable.SOUND_INDEX_MAX;i++) {
	                            
	                        	// Every other MediaPlayer BGM in 0..SOUND_INDEX_MAX-1 is released
	                        	// and its entry removed, so only this BGM keeps playing; SoundPool
	                        	// BGM is left alone.
	                        	if (i != soundIndex) {
	                                
	                        		SoundRecord otherRecord = SoundTable.soundTable[i];
	                        		if(otherRecord != null){
		                                if (otherRecord.code == SoundTable.CODE_MP_BGM) {
		                                    
		                                	if (IsMediaPlayer(i) == true) {
		                                        release(i);
		                                    }
		
		                                }
	                        		}
	                            }
	
	                        }
	                    }
	
	                    // After stop or release has removed the entry, this creates a new player,
	                    // which opens and prepares the file again.
	                    if (soundObject == null) {
	                        soundObject = new SoundObject(context, resourceId, true, record.resourceStr);
	                        soundObjectTable.put(key, soundObject);
	                    }
	                    
	                    
	                    // Any nonzero flag means looping; for example flag 1 gives looped
	                    // playback, and 0 plays once.
	                    boolean loopFlag;
	                    if(record.flag == 0){
	                    	loopFlag = false;
	                    }else{
	                    	loopFlag = true;
	                    }
	                    // If this object is paused, SoundObject.play ignores the call, and the
	                    // sound stays paused.
	                    soundObject.play(loopFlag, vol);
	                    
	                    
	                } else {
	
	                    // SoundPool Process
	                    if (soundObject != null) {
	                    
	                    	boolean loopFlag;
		                    if(record.flag == 0){
		                    	loopFlag = false;
		                    }else{
		                    	loopFlag = true;
		                    }
		                    // For SoundPool sounds this only updates the object's flags; the sound
		                    // itself comes from mSoundPool.play below.
		                    soundObject.play(loopFlag, vol);
	                    	
		                    // SoundPool takes -1 as loop forever and 0 as play once.
		                    int loop;
		                    if(record.flag == 0){
		                    	loop = 0;
		                    }else{
		                    	loop = -1;
		                    }
		                    // Priority 1 at normal rate. Only the newest stream id is kept, so
		                    // later stop, pause, resume and volume calls reach only that stream,
		                    // and earlier streams of the same sample keep playing.
		                    int StreamId = mSoundPool.play(soundObject.GetSoundPoolId(), vol, vol, 1, loop, 1);
		                    soundObject.SetSoundPoolStreamId(StreamId);
	                    } else {
	                        // NOP
	                    }
	                }
	
	            }
	        }
    	}

    }

    /**
     * 
     * サウンド停止
     * 
     * @param soundIndex int (停止したい soundTable のインデックス)
     * 
     */
    synchronized public void stop(int soundIndex) {

        // A MediaPlayer sound is stopped and then released, so its entry is removed. A SoundPool
        // sound keeps its entry and loaded sample, and only its latest stream is stopped.
        int soundCount = SoundTable.soundTable.length;
        if ( soundIndex < soundCount ) {
            SoundRecord record = SoundTable.soundTable[soundIndex];
            if (record != null) {
                Integer key = Integer.valueOf(soundIndex);
                SoundObject soundObject = soundObjectTable.get(key);
                int resourceId = record.resourceId;
                if (IsMediaPlayer(soundIndex) == true) {
                    if (soundObject != null) {
                        soundObject.stop();
                        release(soundIndex);
                    }
                } else {
                    if (soundObject != null) {
                        soundObject.stop();
                        if (mSoundPool != null) {
                        	mSoundPool.stop(soundObject.GetSoundPoolStreamId());
                        } else {
                            // NOP
                        }
                    } else {
                        // NOP
                    }
                }
            }
        }

    }

    /**
     * 
     * 指定された soundIndex が再生状態か否か判定する
     * 
     * @param soundIndex int (再生中か判定したい soundTable のインデックス)
     * @return true soundIndex のサウンドは再生中状態 / false サウンド再生していないか再生状態フラグがOFF（呼ばれていない）
     *  
     * 
     */
    synchronized public boolean test(int soundIndex) {
        
    	// Only MediaPlayer entries can report true; a missing entry or any SoundPool sound gives
    	// false.
    	boolean result = false;

        int soundCount = SoundTable.soundTable.length;
        if ( soundIndex < soundCount ) {
            SoundRecord record = SoundTable.soundTable[soundIndex];
            if (record == null) {
                result = false;
            } else {

                Integer key = Integer.valueOf(soundIndex);
                SoundObject soundObject = soundObjectTable.get(key);
                int resourceId = record.resourceId;
                if (IsMediaPlayer(soundIndex) == true) {
                    if (soundObject != null) {
                        result = soundObject.test();
                    } else {
                        // NOP
                    }
                } else {
                    // 現状 SoundPool では再生していれば true, 再生していなければ false という 
                	// 部分ができていないので testに関しては MediaPlayer以外は false 
                    result = false;
                }

            }
        }
        return result;
    }

    /**
     * Frees the players of MediaPlayer SE entries that are not playing. A paused one also tests
     * false because its player is not playing, so the sweep releases it too; looping or
     * still-playing effects are kept.
     */
    synchronized public void AllMediaPlayerSeTest() {

        int soundIndex;
        int soundCount = SoundTable.soundTable.length;

        // The loop is bounded by both SOUND_INDEX_MAX and the array length, whichever is smaller.
        for (soundIndex = 0;soundIndex < SoundTable.SOUND_INDEX_MAX;soundIndex++) {
            if (soundIndex < soundCount) {

                SoundRecord record = SoundTable.soundTable[soundIndex];

                if (record != null) {
                    if (record.code == SoundTable.CODE_MP_SE) {
                        Integer key = Integer.valueOf(soundIndex);
                        SoundObject soundObject = soundObjectTable.get(key);
                        if (soundObject != null) {
                            if (IsMediaPlayer(soundIndex) == true) {
                                if (soundObject.test() == false) {
                                    release(soundIndex);
                                }
                            } else {
                                // NOP
                            }
                        }
                    }
                }
            } else {
                // NOP
            }
        }
    }

    /**
     * 
     * サウンド一時停止
     * 
     * @param soundIndex int (一時停止したい soundTable のインデックス)
     * 
     * 
     */
    synchronized public void pause(int soundIndex) {

        // A MediaPlayer sound is paused at its current position. A SoundPool sound has its latest
        // stream paused and its object marked paused, which blocks play until resume.
        int soundCount = SoundTable.soundTable.length;
        if ( soundIndex < soundCount ) {
            SoundRecord record = SoundTable.soundTable[soundIndex];
            if (record != null) {
                Integer key = Integer.valueOf(soundIndex);
                SoundObject soundObject = soundObjectTable.get(key);
                int resourceId = record.resourceId;
                if (IsMediaPlayer(soundIndex) == true) {
                    if (soundObject != null) {
                        soundObject.pause();
                    }
                } else {
                    if (soundObject != null) {
                        soundObject.pause();
                        if (mSoundPool != null) {
                        	mSoundPool.pause(soundObject.GetSoundPoolStreamId());
                        } else {
                            // NOP
                        }
                    } else {
                        // NOP
                    }
                }
            }
        }

    }

    /**
     * 
     * 一時停止中のサウンドを再開させる
     * 
     * @param soundIndex int (再開させたい再生状態のサウンド soundTable インデックス)
     * 
     * 
     */
    synchronized public void resume(int soundIndex) {

        // The latest SoundPool stream is resumed through the pool even when the object was not
        // paused.
        int soundCount = SoundTable.soundTable.length;
        if (soundIndex < soundCount) {
            SoundRecord record = SoundTable.soundTable[soundIndex];
            if ( record != null) {
            	
                Integer key = Integer.valueOf(soundIndex);
                SoundObject soundObject = soundObjectTable.get(key);
                int resourceId = record.resourceId;
                if (IsMediaPlayer(soundIndex) == true) {
                	if (soundObject != null) {
                        soundObject.resume();
                	}
                } else {
                    if (soundObject != null) {
                        soundObject.resume();
                        if (mSoundPool != null) {
                        	mSoundPool.resume(soundObject.GetSoundPoolStreamId());
                        } else {
                            // NOP
                        }
                    } else {
                        // NOP
                    }
                }
            }
        }

    }

    /**
     * 
     * サウンドを完全にリリースさせる
     * 
     * @param soundIndex int (リリースさせたい再生状態のサウンド soundTable インデックス)
     * 
     */
    synchronized public void release(int soundIndex) {

        // Frees the MediaPlayer and drops the entry. A SoundPool sample stays loaded in the pool,
        // but without the entry the next load of this index loads the sample again.
        int soundCount = SoundTable.soundTable.length;
        if ( soundIndex < soundCount ) {
            SoundRecord record = SoundTable.soundTable[soundIndex];
            Integer key = Integer.valueOf(soundIndex);
            SoundObject soundObject = soundObjectTable.get(key);
            if (soundObject != null) {
                soundObject.release();
                soundObjectTable.remove(key);
            }
        }

    }

    /**
     * 
     * HashMap に登録されている全てのサウンド停止
     * 
     */
    synchronized public void allPause() {
    	
    	// The flag is set first, so play is ignored from here until allResume. Every index is then
    	// paused, including ones with no entry, which are skipped.
    	AllPauseFlag = true;
    	
        if (SoundTable.soundTable != null) {
            int soundIndex;
            int soundCount = SoundTable.soundTable.length;
            for (soundIndex = 0;soundIndex < soundCount;soundIndex++) {
                pause(soundIndex);
            }
        }

    }
    
    /**
     * 
     * HashMap に登録されている allPause 状態を解除し、登録されている全てのサウンド再開する
     * 
     */
    synchronized public void allResume() {
    	
    	// Only entries whose SoundObject was actually paused start again; play calls made during
    	// the pause are not replayed.
    	AllPauseFlag = false;
    	
        if (SoundTable.soundTable != null) {
            int soundIndex;
            int soundCount = SoundTable.soundTable.length;
            for (soundIndex = 0;soundIndex < soundCount;soundIndex++) {
                resume(soundIndex);
            }
        }

    }

    /**
     * 
     * HashMap に登録されている全てのサウンド停止
     * 
     */
    synchronized public void allStop() {

        // MediaPlayer entries end up released and removed, while SoundPool entries stay loaded
        // with their streams stopped.
        if (SoundTable.soundTable != null) {
            int soundIndex;
            int soundCount = SoundTable.soundTable.length;
            for (soundIndex = 0;soundIndex < soundCount;soundIndex++) {
                stop(soundIndex);
            }
        }

    }

    /**
     * 
     * HashMap に登録された SoundObject をリセットする
     * 
     */
    synchronized public void allReset(Context context) {

        // Entries stay in the map. SoundObject.reset frees each player and, for MediaPlayer
        // entries, opens a fresh prepared one, so anything that was playing stops; SoundPool
        // entries only have their flags cleared.
        Iterator<HashMap.Entry<Integer, SoundObject>> ite = soundObjectTable.entrySet().iterator();
        Map.Entry<Integer, SoundObject> me;
        SoundObject soundObject;
        while (ite.hasNext()) {
            me = ite.next();
            soundObject = me.getValue();
            if (soundObject != null) {
                soundObject.reset(context);
            }
        }

    }

    /**
     * 
     * HashMap に登録されている全てのサウンドリリース
     * 
     */
    synchronized public void allRelease(Context context) {

        // Frees every player, then the pool with all its samples, then empties the map. Every
        // SoundPool sound must then be loaded again, and that load creates a new pool.
        Iterator<HashMap.Entry<Integer, SoundObject>> ite = soundObjectTable.entrySet().iterator();
        Map.Entry<Integer, SoundObject> me;
        SoundObject soundObject;
        while (ite.hasNext()) {
            me = ite.next();
            soundObject = me.getValue();
            if (soundObject != null) {
                soundObject.release();
            }
        }
        
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        
        soundObjectTable.clear();

    }

    /**
     * 
     * 全てのサウンドにユーザーが指定するボリューム(MAX:1.0) を設定する
     * 
     * @param volume float (全てのサウンドにユーザーが指定するボリューム(MAX:1.0) を設定する)
     * 
     */
    synchronized public void SetVolume(float volume) {

        // The volume is written into each record so that later plays use it, and is applied
        // straight away to live MediaPlayers and to each SoundPool sound's latest stream.
        try {

            int soundIndex;
            int soundCount = SoundTable.soundTable.length;
            for (soundIndex = 0;soundIndex < soundCount;soundIndex++) {

                SoundRecord record = SoundTable.soundTable[soundIndex];
                if (record == null) {
                    // Empty slots are skipped, so entries after a gap take the volume too.
                    continue;
                }

                SoundTable.soundTable[soundIndex].volume = volume;

                Integer key = Integer.valueOf(soundIndex);
                SoundObject soundObject = soundObjectTable.get(key);

                if (IsMediaPlayer(soundIndex) == true) {
                    if (soundObject != null) {
                        soundObject.setVolume(volume);
                    } else {
                        // NOP
                    }
                } else {
                    if (soundObject != null) {
                        if (mSoundPool != null) {
                        	// This reaches only the stream id stored last; streams started later
                        	// take the record volume through play.
                        	mSoundPool.setVolume(soundObject.GetSoundPoolStreamId(), volume, volume);
                        } else {
                            // NOP
                        }
                    } else {
                        // NOP
                    }
                }

            }

        } catch (Exception ex) {
            // The first exception is logged and ends the loop, so the indices after it keep their
            // old volume.
            System.err.println("sound setVolume: " + ex.toString());
        }

    }

    /**
     * 
     * 指定されたインデックスが BGM か否か判定する
     * 
     * @param soundIndex int (Bgm か判定したい soundTable のインデックス)
     * @return true BGM / false　BGM以外
     *  
     * 
     */
    synchronized public boolean IsBgm(int soundIndex) {
    	
    	// Either BGM code counts, so a SoundPool BGM is grouped with MediaPlayer BGM for the
    	// volume setters.
    	boolean bgmf;

    	bgmf = false;

	     // No range check; an empty slot is not BGM, so SetBgmVolume and SetSeVolume go on past it.
	     SoundTable.SoundRecord record = SoundTable.soundTable[soundIndex];
	     if (record != null && (record.code == SoundTable.CODE_MP_BGM || record.code == SoundTable.CODE_SP_BGM)) {
	         bgmf = true;
	     } else {
	         bgmf = false;
	     }

        return bgmf;
    }
    
    /**
     * 
     * BGM の音量をユーザーが指定する
     * 
     * @param volume float 
     *  
     */
    synchronized public void SetBgmVolume(float volume) {

        // Only BGM records are changed; each new volume is stored in the record as well as applied
        // to a live sound.
        try {

            int soundIndex;
            int soundCount = SoundTable.soundTable.length;
            for (soundIndex = 0;soundIndex < soundCount;soundIndex++) {
            	
                if (IsBgm(soundIndex) != true) {
                	continue;
                }
                
                SoundRecord record = SoundTable.soundTable[soundIndex];
                if (record == null) {
                    return;
                }

                SoundTable.soundTable[soundIndex].volume = volume;

                Integer key = Integer.valueOf(soundIndex);
                SoundObject soundObject = soundObjectTable.get(key);

                if (IsMediaPlayer(soundIndex) == true) {
                    if (soundObject != null) {
                        soundObject.setVolume(volume);
                    } else {
                        // NOP
                    }
                } else {
                    if (soundObject != null) {
                        if (mSoundPool != null) {
                        	mSoundPool.setVolume(soundObject.GetSoundPoolStreamId(), volume, volume);
                        } else {
                            // NOP
                        }
                    } else {
                        // NOP
                    }
                }

            }

        } catch (Exception ex) {
            System.err.println("sound setBgmVolume: " + ex.toString());
        }

    }

    /**
     * 
     * SE の音量をユーザーが指定する
     * 
     * @param volume float 
     *  
     */
    synchronized public void SetSeVolume(float volume) {
        
        // Everything that is not BGM gets this volume, meaning both SE codes and any other code
        // value.
        try {

            int soundIndex;
            int soundCount = SoundTable.soundTable.length;
            for (soundIndex = 0;soundIndex < soundCount;soundIndex++) {

            	
                 if (IsBgm(soundIndex) == true) {
                    continue;
                }
            	
            	
                SoundRecord record = SoundTable.soundTable[soundIndex];
                if (record == null) {
                    continue;
                }

                SoundTable.soundTable[soundIndex].volume = volume;

                Integer key = Integer.valueOf(soundIndex);
                SoundObject soundObject = soundObjectTable.get(key);

                if (IsMediaPlayer(soundIndex) == true) {
                    if (soundObject != null) {
                        soundObject.setVolume(volume);
                    } else {
                        // NOP
                    }
                } else {
                    if (soundObject != null) {
                        if (mSoundPool != null) {
                        	mSoundPool.setVolume(soundObject.GetSoundPoolStreamId(), volume, volume);
                        } else {
                            // NOP
                        }
                    } else {
                        // NOP
                    }
                }

            }

        } catch (Exception ex) {
            System.err.println("sound setSeVolume: " + ex.toString());
        }

    }
    /**
     * 
     * ポップアップ等で必要なサウンドリストをダウンロードするための場所を確保する
     * 
     * @param  soundid_dl　　　　int （ダウンロード用の配列のスタートID）
     * @param  soundid_dl_max 　 int （ダウンロードする配列の個数）
     * 
     */
 	synchronized public void SetSoundListParaDL(int soundid_dl,int soundid_dl_max) {
 		
 		 // Every loaded sound is freed first, because the index range and the pool size are about
 		 // to change. For example, a start of 20 and a count of 10 give SOUND_INDEX_MAX 30, with
 		 // download slots 20..29; the table is created with 30 slots or grown to 30 and is never
 		 // shrunk.
 		 allRelease(context);
 		    		 
 		 SoundTable.SOUNDID_DL = soundid_dl;
 		 SoundTable.SOUNDID_DL_MAX = soundid_dl_max;
		 SoundTable.SOUND_INDEX_MAX = SoundTable.SOUNDID_DL + SoundTable.SOUNDID_DL_MAX;
		 if (SoundTable.soundTable == null) { 
		     SoundTable.soundTable = new SoundTable.SoundRecord[SoundTable.SOUND_INDEX_MAX];
		 } else if (SoundTable.soundTable.length < SoundTable.SOUND_INDEX_MAX) {
		     // An existing table keeps its records and grows to the new SOUND_INDEX_MAX, so no
		     // index below it is past its end.
		     SoundTable.soundTable = Arrays.copyOf(SoundTable.soundTable, SoundTable.SOUND_INDEX_MAX);
		 }

 	}

 	/**
 	 * 
 	 * ポップアップ等の新しく追加される SE などサウンドを SoundTable.soundTable テーブルに追加する
 	 * 
 	 * @param  resourceName　　       String : ダウンロードしたファイル名
 	 * @param  soundIndex 　　       int    : SoundTable.soundTable 配列のインデックス
 	 * @param  code  　  　　        int    : SoundTable.CODE_MP_BGM → MediaPlayer BGM 再生する
 	 *                                      : SoundTable.CODE_MP_SE  → MediaPlayer SE 再生する
 	 *                                      : SoundTable.CODE_SP_BGM → SoundPool BGM 再生する
 	 *                                      : SoundTable.CODE_SP_SE  → SoundPool SE 再生する
 	 * @param  loop 　　             int　: 1 ループ再生フラグ有効
 	 * 
 	 */
 	synchronized public void SetSoundListRecordDL(String resourceName,int soundIndex,int code, int loop) {

        // The name must be non-empty, the index must be below SOUND_INDEX_MAX, and
        // SetSoundListParaDL must already have created the table.
        if (resourceName == null) {
            return;
        }
        if ((resourceName.length() < 1)) {
            return;
        }
        if (soundIndex >= SoundTable.SOUND_INDEX_MAX) {
            return;
        }
        if (SoundTable.soundTable == null) {
            return;
        }
        
        Log.i("iLog", "Sound File Name: " + resourceName);
        

        if (SoundTable.soundTable[soundIndex] == null) {
            // An empty slot gets a record with resourceId 0, so it is loaded by file name at
            // volume 1.0.
            SoundTable.soundTable[soundIndex] = new SoundTable.SoundRecord(0, 0, 0, "");
        }
        SoundRecord record = SoundTable.soundTable[soundIndex];
        if (record == null) {
        	return;
        }
        
        // Name, code and loop flag are overwritten even for MediaPlayer codes; those records are
        // opened later by play, so nothing more happens here for them.
        record.resourceStr = resourceName;
        
        
        record.code = code;
        record.flag = loop;
        
        // Only SoundPool codes go on to be loaded now.
        if (code != SoundTable.CODE_SP_BGM) {
            if (code != SoundTable.CODE_SP_SE) {
                return;
            }
        }
        
 		Integer key = Integer.valueOf(soundIndex);
        SoundObject soundObject = soundObjectTable.get(key);
        // An index with no entry is loaded fresh. Below SOUNDID_DL, an existing entry makes
        // SoundPoolSeOneLoad return false, so the old sample stays and the method returns. In the
        // download range, the old stream is stopped, its sample unloaded and its entry released
        // before the new file is loaded.
        if ((soundObject == null) || (soundIndex < SoundTable.SOUNDID_DL)) {
            boolean res = SoundPoolSeOneLoad(soundIndex);
            if (res == false) {
                return;
            }
        } else {
            stop(soundIndex);
            mSoundPool.unload(soundObject.GetSoundPoolId());
            release(soundIndex);
            boolean res = SoundPoolSeOneLoad(soundIndex);
            if (res == false) {
                return;
            }
        }
        
        // Only download-range sounds wait for their sample to become ready.
        if (soundIndex < SoundTable.SOUNDID_DL) {
            return;
        }
        
        // 無音で再生できるまで待つ
        soundObject = soundObjectTable.get(key);
        // SoundPool loads in the background and play returns 0 until the sample is ready; this
        // polls every 10 ms with a silent play for at most 3 seconds, so a sample that never loads
        // does not block the caller, and an interrupt ends the wait.
        for (int wait = 0; wait < 300; wait++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                break;
            }
            // Played at volume 0 with loop 0, so the probe cannot be heard and ends by itself; its
            // stream id is not kept.
            int stream = mSoundPool.play(soundObject.GetSoundPoolId(), 0, 0, 1, 0, 1);
            if (stream != 0) {
                break;
            }
        }
 	}
    
}

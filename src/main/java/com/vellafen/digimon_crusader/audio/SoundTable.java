package com.vellafen.digimon_crusader.audio;

public class SoundTable {

	// --------------------------------------------------
	// Sound Table CODE
	// --------------------------------------------------
	public static final int CODE_MP_BGM = 0; // MediaPlayer BGM
	
	public static final int CODE_MP_SE = 1; // MediaPlayer SE
	
	public static final int CODE_SP_BGM = 2; // SoundPool BGM
	
	public static final int CODE_SP_SE = 3; // SoundPool SE
	// --------------------------------------------------

	
	// --------------------------------------------------
	// Sound Table Object
	// --------------------------------------------------
	public static class SoundRecord {
		public int code; // TYPE
		public int flag; // 0 以外ならループ再生
		public int resourceId; // 0 の場合は resourceStr のファイルを読み込む
		public String resourceStr; // resourceId が 0 の場合に使用するファイル名
		public float volume; // 設定されたボリューム
		public SoundRecord(int code, int flag, int resourceId, String resourceStr){
			this.code = code;
			this.flag = flag;
			this.resourceId = resourceId;
			this.resourceStr = resourceStr;
			// 初期ボリューム設定MAXボリュームは1.0
             this.volume = 1.0f;
		}
	}

	// --------------------------------------------------
	// Table Instance
	// --------------------------------------------------
	public static SoundRecord[] soundTable = null;

	// --------------------------------------------------
	// << << << << << << << << ダウンロードしたサウンド設定 > > > > > > > > >
	// 	                 SOUND_INDEX_MAX = SOUNDID_DL + SOUNDID_DL_MAX;
	// --------------------------------------------------

	// ダウンロードしたサウンドを SoundTable.soundTable にセットする開始インデックス
	public static int SOUNDID_DL = 0;
	// SOUNDID_DL からセットするダウンロードサウンドの個数
	public static int SOUNDID_DL_MAX = 0;
	// 全てのサウンドの合計数
	public static int SOUND_INDEX_MAX = 0;
	
}

/*
 * Connects the game's native layer to its HTTP server by sending each request and turning the
 * reply back into native callbacks. CallAPI takes a JSON parameter string and records its msg_id
 * and apiID in the static fields m_msg_id and m_api_id. It AES-encrypts the string when
 * is_encryption is set and posts the send to jinActivity's main-thread handler. When the reply is
 * in the shared direct buffer bb, processResponse reads result_code and session_id from it and
 * uses m_api_id to pick a handler. Handlers store the result JSONObject in baseAPIStruct and then
 * call a native Set*Result method; failures become a UtilAPIResultCode whose ordinal goes to
 * SetLoginFailwithMessage. A second CallAPI before a reply is handled overwrites the shared
 * fields, so requests must not overlap.
 */
package com.vellafen.digimon_crusader.util;

import android.app.Activity;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.vellafen.digimon_crusader.baseAPIStruct;
import com.vellafen.digimon_crusader.baseRunnable;
import com.vellafen.digimon_crusader.jinActivity;
import com.vellafen.digimon_crusader.jinNatives;
import com.vellafen.digimon_crusader.pay.SdkManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly all state is static, so every caller shares one request context and one response buffer;
 * the constructor only records the Activity, and callers later cast it to jinActivity.
 */
public class UtilProcessAPI {
	
	/**
	 * CallAPI turns the numeric "apiID" parameter into a constant with values()[n], so the
	 * declaration order is the protocol: "0" selects LOGIN, "2" selects LOGINBONUS, and so on.
	 * Inserting or reordering constants changes which handler a request number reaches, and a
	 * number at or past the last constant throws ArrayIndexOutOfBoundsException. The ordinal is
	 * also passed to SendNetResponse.
	 */
	public enum UtilAPIEnums{
		LOGIN,
		LOGININFOCHECK,
		LOGINBONUS,
		GIFTLIST,
		GIFTGET,
		GIFTGETALL,
		FRIENDLIST,
		FRIENDDELETE,
		FRIENDSEARCH,
		FRIENDAPPLY,
		FRIENDAPPROVELIST,
		FRIENDAPPROVE,
		CARDDECKEDIT,
		CARDSELL,
		CARDBOOKLIST,
		CARDUNION,
		CARDEVOLUTIONUNION,
		CARDLIST,
		CARD_EXCEED_LIMIT,
		CARD_EXCEED_LIMIT_PREVIEW,
		INFOOFFICIALLIST,
		INFOEVENTLIST,
		INFOCAMPAIGN,
		INFOSYSTEMEDIT,
		INFOHELPLIST,
		GASHALIST,
		GASHABUY,
		RESETBOXGASHA,
		SHOPLIST,
		SHOPBUY,
		SHOPMULTIBUY,
		CHARGELIST,
		SHOPCHARGE,
		REGISTNAME,
		TUTORIALCOMPLETE,
		REGISTTUTORIALSTEP,
		ITEMUSE,
		ITEMSELL,
		QUESTPROGRESS,
		QUESTSTART,
		QUESTEND,
		QUESTCONTINUE,
		QUESTCONTINUELIQUIDATION,
		QUESTINSTANTRECOVERY,
		QUESTGIVEUP,
		GETMASTERDIFF,
		MOVESTANDBY,//ログイン画面へ戻る
		FRIENDSEARCH2,
		SHOPCHECK,
		PRECHECKSHOPCHECK,
		RELOGIN,
		GETAPPENDFILES,
		RANKINGLIST,
		SELECTSAVEDATA,
		RAREBOSSEVENT_PROGRESS,
		RAREBOSSEVENT_START,
		RAREBOSSEVENT_END,
		RAREBOSSEVENT_GIVEUP,
		BNID_MOVESTANDBY,
		BNID_MEMBERDESCRIBE,
		BNID_MEMBERRESIGNE,
		BATTLEMATCHLIST,
		BATTLEMATCHRESET,
		BATTLESTART,
		BATTLESAVE,
		BATTLEEND,
		BATTLEGIVEUP,
		SHOPCHARGEREMAIN,
		SHOPCOIN,
		/**
		 * Set by SendServerRequest rather than taken from a parameter; processResponse hands
		 * replies for this id to jinActivity raw, without reading a result code.
		 */
		COMMON_API,
		MAX	
	}
	
	/**
	 * Only the ordinal of these values crosses to native code, through SetLoginFailwithMessage and
	 * the Set*Result calls that take a status. Reordering or inserting constants therefore changes
	 * the numbers native code receives. eAPI_LoginResult_S000 is first (ordinal 0) and is the
	 * success value throughout, whatever the API.
	 */
	public enum UtilAPIResultCode{
		eAPI_LoginResult_S000,
		eAPI_LoginResult_N501,
		eAPI_LoginResult_N502,
		
		// 名前登録
		eAPI_RegistNameResult_S000,
		eAPI_RegistNameResult_E001,
		eAPI_RegistNameResult_E002,
		eAPI_RegistNameResult_E003,
		eAPI_RegistNameResult_E004,
		
		// 友達
		eAPI_FriendResult_N500,
		eAPI_FriendResult_N501,
		eAPI_FriendResult_N502,
		eAPI_FriendResult_N524,
		eAPI_FriendResult_N525,
		eAPI_FriendResult_Exxx,
		
		// ショップリスト
		eAPI_ShopListResult_E008,
		
		// ショップ購入
		eAPI_ShopMultiBuyResult_E003,
		eAPI_ShopMultiBuyResult_E005,
		eAPI_ShopMultiBuyResult_E007,
		eAPI_ShopMultiBuyResult_E009,
		eAPI_ShopBuyResult_E001,
		eAPI_ShopBuyResult_E003,
		eAPI_ShopBuyResult_E004,
		eAPI_ShopBuyResult_E005,
		eAPI_ShopBuyResult_E007,
		eAPI_ShopBuyResult_E100,
		eAPI_ShopBuyResult_E013,
		eAPI_ShopBuyResult_N999,
				
		// ガチャ購入
		eAPI_GasyaBuyResult_E001,
		eAPI_GasyaBuyResult_E002,
		eAPI_GasyaBuyResult_E003,
		eAPI_GasyaBuyResult_E011,
		eAPI_GasyaBuyResult_E012,
		eAPI_GasyaBuyResult_E013,
		eAPI_GasyaBuyResult_E016,
		eAPI_GasyaBuyResult_E020,
		
		// エボリューション合成
		eAPI_CardEvolUnionResult_E001,
		eAPI_CardEvolUnionResult_E002,
		eAPI_CardEvolUnionResult_E003,
		eAPI_CardEvolUnionResult_E004,
		eAPI_CardEvolUnionResult_E005,
		eAPI_CardEvolUnionResult_E006,
		eAPI_CardEvolUnionResult_E007,
		eAPI_CardEvolUnionResult_E008,
		eAPI_CardEvolUnionResult_E009,
		eAPI_CardEvolUnionResult_E011,
		eAPI_CardEvolUnionResult_E012,
		eAPI_CardEvolUnionResult_E013,
		eAPI_CardEvolUnionResult_E014,
		
		//カード限界突破
		eAPI_CardExceedLimitResult_E401,
		eAPI_CardExceedLimitResult_E402,
		eAPI_CardExceedLimitResult_E403,
		eAPI_CardExceedLimitResult_E404,
		eAPI_CardExceedLimitResult_E405,
		eAPI_CardExceedLimitResult_E406,
		
		// アイテム売却
		eAPI_ItemSellResult_E001,
		eAPI_ItemSellResult_E002,
		
		// アイテム使用
		eAPI_ItemUseResult_E001,
		eAPI_ItemUseResult_E002,
		eAPI_ItemUseResult_E202,
		eAPI_ItemUseResult_E501,
		eAPI_ItemUseResult_E506,
		eAPI_ItemUseResult_E013,
		
		//クエスト関連
		eAPI_QuestStartResult_E001, //クエスト開始不可
		eAPI_QuestStartResult_E006, //スタミナ不足
		eAPI_QuestStartResult_E011, //ゲストモードでスタミナ10以上必要
		eAPI_QuestStartResult_E012, //フローティングスピリット数が足りない
		eAPI_QuestStartResult_E402, //パーティに1枚もカードがいません
		eAPI_QuestStartResult_E330, //ボスカードが装備されていない
		eAPI_QuestStartResult_E308, //ストーリー領域チートチェック
		
		eAPI_QuestResult_E001,//クエスト終了不可
		eAPI_QuestResult_E002,//ステージ突破数が不正であることのエラー
		eAPI_QuestResult_E003,//経過時間が短か過ぎる
		eAPI_QuestResult_E004,
		eAPI_QuestResult_E007,//クエスト終了不可(スタミナ不足
		eAPI_QuestResult_E150,
		
		eAPI_QuestResult_E201,//期限が切れている.
		eAPI_QuestResult_E202,//体力編成に問題あり.
		eAPI_QuestResult_E203,//技編成に問題あり.
		eAPI_QuestResult_E204,//パッシブスキル編成に問題あり.
		eAPI_QuestResult_E205,//指令編成に問題あり.
		eAPI_QuestResult_E206,//編成数が足りない.
		eAPI_QuestResult_E207,//重複カードをチェック
		
		eAPI_QuestResult_E309,//周回チートチェック
		eAPI_QuestResult_E310,//討伐領域チートチェック
		eAPI_QuestResult_E311,//ショップ購入チートチェック
		eAPI_QuestResult_E312,//カード合成チートチェック
		eAPI_QuestResult_E313,//クエスト中に別クエスト開始
		eAPI_QuestResult_E314,//自分の討伐を助っ人に登録できない
		
		eAPI_QuestResult_E401,//助っ人が取得できない.
		eAPI_QuestResult_E402,
		
		// 周回参戦
		eAPI_ContinueResult_E110, //勲章が足りない
		eAPI_ContinueResult_E111, //周回参戦回数上限に達しています
		eAPI_ContinueResult_E112, //周回継続できません
		eAPI_ContinueResult_E105,   //周回参戦に必要なスタミナが不足しています
		eAPI_ContinueResult_E113,   //周回継続できません
		
		// お知らせ
		eAPI_CampaignResult_E001,
		eAPI_CampaignResult_E100,
		eAPI_CampaignResult_E101,
		eAPI_CampaignResult_E102,
		eAPI_CampaignResult_E103,
		eAPI_CampaignResult_E104,
		eAPI_CampaignResult_E110,
		eAPI_CampaignResult_E111,
		eAPI_CampaignResult_E120,
		eAPI_CampaignResult_E130,
		eAPI_CampaignResult_E200,
		eAPI_CampaignResult_E202,
		eAPI_CampaignResult_E203,
		eAPI_CampaignResult_E210,
		eAPI_CampaignResult_E211,
		eAPI_CampaignResult_E230,
		
		//共通エラー
		eAPI_CommonResult_E100,
		eAPI_CommonResult_E200,
		eAPI_CommonResult_E201,
		eAPI_CommonResult_E202,
		eAPI_CommonResult_E203,
		eAPI_CommonResult_E300,
		eAPI_CommonResult_E900,
		eAPI_CommonResult_E910,
		eAPI_CommonResult_E911,
		eAPI_CommonResult_N001, //メンテナンス
		eAPI_CommonResult_Canceled,
		
		eAPI_LoginResult_E504, //データ同期エラー
		eAPI_CommonResult_E105, 	// スタミナ不足
		/**
		 * Reported by processGetAppendFiles when the append-files request does not succeed.
		 */
		eAPI_ConnectionError_Reboot,
		eAPI_ConnectionError, // サーバ通信エラー
		eAPI_MoveStandByResultE505,
		eAPI_MoveStandByResultE504,
		eAPI_RankingListResult_E600,
		
		// プレゼント
		eAPI_GiftGetResult_W020,
		eAPI_GiftGetResult_N520,
		
		// BNID
		eAPI_BnidMoveStandby_E110,
		eAPI_BnidMoveStandby_E111,
		eAPI_BnidMoveStandby_E112,
		eAPI_BnidMoveStandByResultE505,
		
		// チュートリアルステップ登録
		eAPI_RegistTutorialStep_E100, // ゲームマスターに登録されていないステップです
				
		// バトル
		eAPI_BattleCommon_E002,
		eAPI_BattleCommon_E007,
		eAPI_BattleCommon_E150,
		eAPI_BattleCommon_E501,
		eAPI_BattleCommon_E502,
		
		eAPI_BattleStart_S001,
		
		eAPI_PurchaseItemAlreadyOwned,
		
		eAPI_Result_MAX
	}
	
	/**
	 * Written by CallAPI and SendServerRequest, and read by processResponse and the worker thread
	 * it starts to choose a handler. It must still hold the matching request's id when the reply
	 * arrives.
	 */
	static UtilAPIEnums m_api_id;
	/**
	 * Shared by every instance and every static method; each use casts it to jinActivity, so it
	 * must be that type and must be set before any API runs.
	 */
	static Activity m_activity;
	/**
	 * Message id of the request in flight. CallAPI and SendServerRequest set it, and every native
	 * result call echoes it back.
	 */
	static int m_msg_id;
	/**
	 * Within this class, only EndCallAPI reads it.
	 */
	static UtilHttpPost task = null;
	
	/**
	 * When true, CallAPI sends the parameters through cryptString in encrypt mode instead of
	 * sending the plain JSON text.
	 */
	static boolean is_encryption = true;
	/**
	 * Result code of the reply being processed. processResponse resets it to S000 for each non-raw
	 * reply, the error mapping overwrites it, and processRegistName and the worker thread also
	 * assign it. Its ordinal is what the final failure report sends.
	 */
	static UtilAPIResultCode message_what = UtilAPIResultCode.eAPI_LoginResult_S000;
	public final static String TAG = "iLog";
	
	/**
	 * Once true, initAllocateDirectBuffer no longer allocates, so later buffer swaps come only
	 * from GetMasterDiffAPI and processMasterTableDiff.
	 */
	private static boolean initAlloc = false;
	private String m_url_base;
	
	public static final String CLIENT_APP_VERSION = "1.682";
	

	public UtilProcessAPI(Activity activity){
		m_activity = activity;
	}
	
	/**
	 * Reports whether the master table at a list index has finished downloading;
	 * setMasterTableResultUpdate uses it to choose which rows to forward.
	 */
	public native static boolean GetDLCompletedTableFlgFromIndex(int index);
	public static native void SetMasterTableResultListData(int index);
	//マスターテーブルリスト UPDATE時に使用
	public static native void SetMasterTableDiffResult(int nMsgID);
	/**
	 * Sent once, before the per-row SetMasterTableResultListData calls, so native code knows how
	 * many rows follow.
	 */
	public static native void SetMasterTableResultListCount(int count);
	public static native void SetMasterDiffResult(int nMsgID);
	
	public static native void SetLoginResult(int nMsgID);
	/**
	 * General failure channel: comNo receives a UtilAPIResultCode ordinal, errCode is 0 in every
	 * call in this class, and stMessage carries the server code string or the placeholders F999 or
	 * N999.
	 */
	public static native void SetLoginFailwithMessage(int nMsgID,int comNo,int errCode,String stMessage);
	public static native void SetLoginResultSub(int nMsgID, int index);
	public static native void SetReLoginResult(int nMsgID);
	public static native void SetMaintenanceMessage();
	
	public static native String GetServerURL();
	public static native String GetSessionID();
	public static native String GetUserKey();
	public static native void SetSessionID(String stSessionID);
	public static native void SetUserKey(String stUserKey);
	
	public static native void SendSignal(String pszString, byte[] pnData, int nSize );
	/**
	 * Passes the raw response buffer and its limit with the API ordinal; used for SHOPCOIN and for
	 * any API that has no handler of its own.
	 */
	public static native void SendNetResponse(int nMsgType, int nMsgID, Object oNetBuffer, int nLength);
	
	/**
	 * Returns an Object that callers cast to ByteBuffer; releaseDirectBuffer gives it back before
	 * a replacement is allocated.
	 */
	public static native Object allocateDirectBuffer(int size);
	public static native void releaseDirectBuffer(Object buffer);
	
	public static native void OnReceiveFromServer(int nNetCommandID, Object oNetBuffer, int nLength);
	
	public static native void SetRegistTutorialStepResult(int msg_id , int status);
	public static native void SetRegistTutorialStep(int msg_id, int result_code);
	public static native void SetRegistNameResult(int msg_id, int status);
	public static native void SetTutorialComplete(int msg_id, int result_code);
	public static native void SetLoginBonusResult(int msg_id, int status);
	
	public static native void SetAppendFilesComplete(int msg_id, boolean complete_flag, int err_reason);
	
	public static native void SetQuestProgressResult(int msg_id);
	public static native void SetQuestStartResult(int msg_id);
	public static native void SetQuestEndResult(int msg_id);
	public static native void SetQuestGiveUpResult(int msg_id);
	public static native void SetQuestInstantRecoveryResult(int msg_id, int nStatus);
	public static native void SetQuestContinueResult(int msg_id, int nStatus);
	public static native void SetQuestContinueLiquidationResult(int msg_id, int nStatus, int coins, int itemCount);
	
	public static native void SetMoveStandByResult(int msg_id, int nStatus);
	public static native void SetBnidMoveStandByResult(int msg_id, int nStatus);
	
	public static native int InAppPurchase(String product_key, int msg_id, int msg_type, boolean is_error);
	
	public static native void SetCardDeckEditResult(int msgId, int status);
	public static native void SetCardSellResult(int msgId, int status);
	public static native void SetCardBookListResult(int msgId);
	public static native void SetCardUnionResult(int msgId, int status);
	public static native void SetCardEvolutionUnionResult(int msgId, int status);
	public static native void SetCardListResult(int msgId, int status);
	public static native void SetCardExceedLimitUnionResult(int msgId, int status);
	public static native void SetCardExceedLimitUnionPreviewResult(int msgId, int status);
	
	public static native void SetBnidMemberDescribeResult(int msgId, int status);
	
	public static native void SetBnidMemberResignResult(int msgId, int status);
	
	public static native void SetFriendListResult(int msgId);
	public static native void SetFriendSearchResult(int msgId);
	public static native void SetFriendSearch2Result(int msgId);
	public static native void SetFriendDeleteResult(int msgId);
	public static native void SetFriendApplyResult(int msgId);
	public static native void SetFriendApproveResult(int msgId);
	public static native void SetFriendApproveListResult(int msgId);
	
	public static native void SetCampaignResult(int msgId);
	
	public static native void SetShopBuyResult(int msgId);
	public static native void SetShopListResult(int msgId);
	public static native void SetShopMultiBuyResult(int msgId);
	public static native void SetShopCheckResult(int msgId, int isPurchase, int checkType);
	public static native void SetShopChargeResult(int msgId, int coin);
	
	public static native void SetGashaBuyResult(int msgId);
	public static native void SetGashaListResult(int msgId);
	public static native void SetResetBoxGashaResult(int msgId);
	
	public static native void SetGiftListResult(int msgId);
	public static native void SetGiftGetResult(int msgId);
	
	public static native void SetItemSellResult(int msgId);
	public static native void SetItemUseResult(int msgId);
	
	public static native void SetRankingListResult(int msgId);
	
	public static native void SetRareBossEventProgressResult(int msgId);
	public static native void SetRareBossEventStartResult(int msgId);
	public static native void SetRareBossEventEndResult(int msgId);
	public static native void SetRareBossEventGiveUpResult(int msgId);
	
	public static native void SetBattleMatchListResult(int msgId);
	public static native void SetBattleMatchResetResult(int msgId);
	public static native void SetBattleStartResult(int msgId, int status);
	public static native void SetBattleSaveResult(int msgId);
	public static native void SetBattleEndResult(int msgId);
	public static native void SetBattleGiveUpResult(int msgId);
	
	public static void initAllocateDirectBuffer(){ 
		// Runs only until the first successful call; after that, initAlloc stays true and this
		// returns without touching bb. A buffer left over from GetMasterDiffAPI is released before
		// the 1MB one replaces it.
		if(!initAlloc){ 
			if (bb != null){
				releaseDirectBuffer(bb);
			}
			// Native allocation of 1024*1024 = 1,048,576 bytes; the cast fails if the native side
			// returns anything but a ByteBuffer.
			bb = (ByteBuffer)allocateDirectBuffer(1024 * 1024); //1MB
		}
		
		initAlloc = true;
	}

	/**
	 * Holds the raw reply. processResponse uses bb.limit() as the body length, so whatever fills
	 * the buffer must set the limit. Every handled reply ends with bb.clear() so the buffer can
	 * take the next one.
	 */
	static ByteBuffer bb = null;
	/**
	 * Stream view over bb that the parsers read from. processResponse creates a new one for each
	 * reply and closes it and sets it to null afterwards, so the lookup methods below throw
	 * NullPointerException outside that window.
	 */
	static ByteBufferWrapedInputStream bbwis = null;
	static JsonFactory s_factory = new JsonFactory();
	/**
	 * Shared cursor used by skipToken and the getNJSON*Value readers. skipToken(String) creates
	 * it, and the other methods continue from wherever the previous call left it.
	 */
	static JsonParser s_parser = null;
	/**
	 * Finds the first field with this name, at any depth, and returns its string value. Field
	 * names nested inside objects are matched too, so the first occurrence in document order wins.
	 * Returns null when the field is missing, when its value is not a JSON string (nextTextValue
	 * gives null for numbers), or when parsing fails. Example: for
	 * {"result_code":"S000","session_id":"ab"} and "session_id", the loop skips result_code and
	 * its value, then matches and returns "ab".
	 */
	public static String getNJSONStringStream(String name) throws NullPointerException{
		String tagName = null;
		String tagStr = null;
		
		// Creates a new factory on every call, separate from the shared s_factory and s_parser, so
		// these lookups do not disturb the step-by-step cursor.
		JsonFactory factory = new JsonFactory();
		try {				
			//パースの毎に初期化
			bbwis.reset();
			JsonParser parser = factory.createParser(bbwis);
			// Consumes the root START_OBJECT so the loop starts at the first field.
			parser.nextToken();
			

			while(true){
				JsonToken token = parser.nextToken();
				if(token == JsonToken.FIELD_NAME){
					tagName = parser.getCurrentName();
					if(name.equals(tagName)){
						tagStr = parser.nextTextValue();
						break;
					}
				}else if(token == null){
					break;
				}
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return tagStr;
	}
	
	/**
	 * Rebuilds the value of the first field with this name as JSON text, so org.json can parse it
	 * afterwards. It copies tokens one by one and counts open objects and arrays, stopping when
	 * both counts return to zero. Returns "" when the field is missing, which makes new
	 * JSONObject("") or new JSONArray("") throw JSONException in callers. Only Jackson exceptions
	 * are caught here, so a null bbwis throws NullPointerException, and callers catch that
	 * separately.
	 */
	public static String getNJSONNodeToStringStream(String name) throws NullPointerException{
		String tagName = null;
		String tagStrArray = "";
		
		JsonFactory factory = new JsonFactory();
		StringBuilder str = new StringBuilder();
		
		try {				
			//パースの毎に初期化
			bbwis.reset();
			JsonParser parser = factory.createParser(bbwis);
			parser.nextToken();
			
			while(true){
				JsonToken token = parser.nextToken();
				// Starts as the matched FIELD_NAME token, so the first token of the value never
				// gets a leading comma.
				JsonToken pretoken = token;
				if(token == JsonToken.FIELD_NAME){
					tagName = parser.getCurrentName();
					if(name.equals(tagName)){
						// Example for {"a":1,"b":[2,3]}: "{" raises objects to 1; "a": and 1
						// follow; b gets a comma because 1 was a value; "[" raises arrays to 1; 2,
						// then ",3" because 2 was a value; "]" and "}" bring both counts to 0, and
						// the output is {"a":1,"b":[2,3]}.
						int objectEncloseCount = 0;
						int arrayEncloseCount = 0;
						// 値の括弧が閉じ終わるまでトークンを文字列へ戻す
						while(true){
							// Holds only the current token's text; str accumulates the whole
							// value.
							tagStrArray = "";
							token = parser.nextToken();
							// A value or a closed object/array before this token: a comma goes before
							// the next field name, and before the next value in an array
							boolean afterValue = pretoken.isScalarValue() || pretoken == JsonToken.END_OBJECT || pretoken == JsonToken.END_ARRAY;
							if(token == JsonToken.START_OBJECT){
								++objectEncloseCount;
								if(afterValue){
									//配列の中で値の後ならカンマ
									tagStrArray += ",";
								}
								tagStrArray += "{";
							}else if(token == JsonToken.END_OBJECT){
								--objectEncloseCount;
								tagStrArray += "}";
							}else if(token == JsonToken.START_ARRAY){
								++arrayEncloseCount;
								if(afterValue){
									//配列の中で値の後ならカンマ
									tagStrArray += ",";
								}
								tagStrArray += "[";
							}else if(token == JsonToken.END_ARRAY){
								--arrayEncloseCount;
								tagStrArray += "]";
							}else if(token == JsonToken.FIELD_NAME){
								if(afterValue){
									//直前が値か閉じ括弧ならカンマ
									tagStrArray += ",";
								}
								// Writes the field name in quotes, followed by a colon; the value
								// arrives as the next token in a later pass.
								tagStrArray += "\"" + parser.getCurrentName() + "\":";
							}else if(token != null && token.isScalarValue()){
								if(afterValue){
									//配列の中で値の後ならカンマ
									tagStrArray += ",";
								}
								// strings quoted as JSON does; numbers, booleans and null as their text
								tagStrArray += token == JsonToken.VALUE_STRING ? JSONObject.quote(parser.getText()) : parser.getText();
							}
							pretoken = token;
							str.append(tagStrArray);
							// A scalar value leaves both counts at 0, so the loop ends after one
							// token. Example: a field holding 42 yields "42", and one holding "x"
							// yields "\"x\"".
							if(objectEncloseCount == 0 && arrayEncloseCount == 0){
								break;
							}
						} //while
						// Stops at the first matching field; later fields with the same name are
						// ignored.
						break;
					}
				}else if(token == null){
					break;
				}
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return str.toString();
	}
	
	/**
	 * Positions the shared s_parser on the first field with this name, searching at any depth.
	 * Returns 1 when found and 0 when not found or on a parse error. The search starts from a
	 * reset stream, and a new s_parser replaces any earlier cursor, so it should come before the
	 * skipToken() and getNJSON*Value calls that read the following tokens.
	 */
	public static int skipToken(String name) {
		String tagName = null;

		try {
			bbwis.reset();
			s_parser = s_factory.createParser(bbwis);
			s_parser.nextToken();

			while (true) {
				JsonToken token = s_parser.nextToken();
				if (token == JsonToken.FIELD_NAME) {
					tagName = s_parser.getCurrentName();
					if (name.equals(tagName)) {
						// Leaves the cursor on the FIELD_NAME token itself, so the next nextToken
						// or nextTextValue reads that field's value.
						return 1;
					}
				} else if (token == null) {
					break;
				}
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Advances the shared cursor one token and returns a numeric kind: 1 START_ARRAY, 2 END_ARRAY,
	 * 3 START_OBJECT, 4 END_OBJECT, 5 FIELD_NAME, 6 string, 7 integer, 99 JSON null, -1 on a parse
	 * or IO error. Anything else returns 0, including end of input, floats and booleans. s_parser
	 * must already be set by skipToken(String); otherwise this throws NullPointerException.
	 */
	public static int skipToken() {
		JsonToken token;
		int ret = 0;
		try {
			token = s_parser.nextToken();

			if (token == JsonToken.START_ARRAY) {
				ret = 1;
			} else if (token == JsonToken.END_ARRAY) {
				ret = 2;
			} else if (token == JsonToken.START_OBJECT) {
				ret = 3;
			} else if (token == JsonToken.END_OBJECT) {
				ret = 4;
			} else if (token == JsonToken.FIELD_NAME) {
				ret = 5;
			} else if (token == JsonToken.VALUE_STRING) {
				ret = 6;
			} else if (token == JsonToken.VALUE_NUMBER_INT) {
				ret = 7;
			} else if (token == JsonToken.VALUE_NULL) {
				ret = 99;
			}
		} catch (JsonParseException e) {
			ret = -1;
			e.printStackTrace();
		} catch (IOException e) {
			ret = -1;
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Reads the next token as a string value, then advances one further token. For consecutive
	 * fields such as {"a":"x","b":"y"}: after skipToken("a"), the first call returns "x" and stops
	 * on FIELD_NAME b, and a second call returns "y". A value that is not a string returns null
	 * but still consumes both tokens.
	 */
	public static String getNJSONTextValue() {
		String tagStr = null;
		try {
			tagStr = s_parser.nextTextValue();
			s_parser.nextToken();
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return tagStr;
	}
	
	/**
	 * Same two-token step as getNJSONTextValue, but for integers; a value that is not an integer
	 * yields the default 0 passed to nextIntValue, which cannot be told apart from a real 0.
	 */
	public static int getNJSONIntValue() {
		int tagInt = 0;
		try {
			tagInt = s_parser.nextIntValue(0);
			Log.d("iLog", "json int =" + tagInt);
			s_parser.nextToken();
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return tagInt;
	}
	
	/**
	 * Reads a string value and converts it to an int, for numbers sent as strings such as "12". A
	 * missing, non-string or non-numeric value throws NumberFormatException from Integer.parseInt,
	 * which is not caught here.
	 */
	public static int getNJSONTextToIntValue() {
		String tagStr = null;
		try {
			tagStr = s_parser.nextTextValue();
			s_parser.nextToken();
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return Integer.parseInt(tagStr);
	}
	
	public static void SetShopChargePrice(String str_price){
	}
	
	/**
	 * Handles a reply already stored in bb for the request recorded in m_api_id and m_msg_id.
	 * Returns true when the reply was handed on: raw, to a worker thread, or to a handler that
	 * accepted it. When it returns false, it has already reported the failure through
	 * SetLoginFailwithMessage. A successful reply other than SHOPCHARGE is processed on a new
	 * thread after this returns, so a true result does not mean native code has received the data
	 * yet.
	 */
	public static boolean processResponse(String response) {
		boolean bResult = false;

			// 汎用通信関数
			if(m_api_id == UtilAPIEnums.COMMON_API){
				// Generic requests skip all parsing: the whole body and its limit go to the
				// activity, and this branch never clears bb.
				jinActivity.OnReceiveFromServer(m_msg_id ,bb, bb.limit());
				bResult = true;
			}
			else{ //各種API通信用
				// Starts each reply at the success value so that a code left over from the
				// previous reply cannot leak into this one.
				message_what = UtilAPIResultCode.eAPI_LoginResult_S000;
				
				// Wraps the current bb; both lookups below scan it from the start.
				bbwis = new ByteBufferWrapedInputStream(bb);

				String result_code = UtilProcessAPI.getNJSONStringStream("result_code");
				final String session_id = UtilProcessAPI.getNJSONStringStream("session_id");
				
				UtilMvLog.d(TAG,"result_code = " + result_code);
				UtilMvLog.d(TAG,"session_id  = " + session_id);
				UtilMvLog.d(TAG,"api_id = " + m_api_id);
	
				boolean bSuccessNegotiation = true;
				
				// Success needs both fields, so an S000 reply without session_id is still handled
				// as a failure, and CheckErrorMessage maps it to eAPI_ConnectionError.
				if( result_code == null || session_id == null) bSuccessNegotiation = false;
			    if( bSuccessNegotiation && result_code.equals("S000"))//「S000」の場合
			    {
			        	// Purchase credit is handled synchronously on the calling thread, unlike
			        	// every other successful reply.
			        	if ( m_api_id == UtilAPIEnums.SHOPCHARGE ) {
			        		JSONObject _item = null;
							try {
								String _item_str;
								_item_str = getNJSONNodeToStringStream("result");
								_item = new JSONObject(_item_str);
								UtilMvLog.d(TAG, "result : " + _item.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							} catch(NullPointerException e){
								// A missing wrapper is reported directly as a connection error
								// with the raw code, and the method returns at once, skipping the
								// cleanup below.
								message_what = UtilAPIResultCode.eAPI_ConnectionError;
								UtilProcessAPI.SetLoginFailwithMessage(m_msg_id,message_what.ordinal(),0,  result_code != null ? result_code : "F999");
								return false;
							}
			        		UtilMvLog.d("iLog","Process Purchase Response start");
			        		processShopCharge(_item, UtilAPIResultCode.eAPI_LoginResult_S000);
			        		// Closes and drops the stream, then clears bb so the next reply starts
			        		// at position 0. System.gc only asks the runtime to collect.
			        		if(bbwis != null){
								try {
									bbwis.close();
								} catch (Exception e) {}
			        			bbwis = null;
			        		}
			        		bb.clear();
			        		System.gc();
							return true;
			        	}else{
			        		final String code = result_code;
			        		// When it runs, the thread reads the static m_api_id, m_msg_id, bb and
			        		// bbwis, not copies taken here. Those fields must therefore stay
			        		// unchanged until it finishes. Only the result code and session_id are
			        		// captured as final locals.
			        		new Thread(new Runnable(){
								@Override
								public void run(){
					        		JSONArray master_table = null;
					        		JSONObject item = null;
					        		
									try {
										String _item_str;
										// A missing list yields "", which makes the JSONArray
										// constructor throw, so master_table stays null and the
										// table steps below are skipped.
										_item_str = getNJSONNodeToStringStream("master_update_date");
										if(_item_str != null) master_table = new JSONArray(_item_str);
									} catch (JSONException e) {
										e.printStackTrace();
									}catch(NullPointerException e){
										message_what = UtilAPIResultCode.eAPI_ConnectionError;
										((jinActivity)m_activity).waitDialogClose();
										UtilProcessAPI.SetLoginFailwithMessage(m_msg_id,message_what.ordinal(),0,  code != null ? code : "F999");
										return;
									}
					        		
					        		// Only these three APIs forward a non-empty master update
					        		// list, and they do it before their own handler runs, so
					        		// native code has the table rows before it receives the
					        		// result.
					        		if ( ( m_api_id == UtilAPIEnums.LOGIN ) || ( m_api_id == UtilAPIEnums.FRIENDAPPROVELIST ) || (  m_api_id == UtilAPIEnums.SHOPCHECK ) ) {
										if ( master_table != null ) {
										    if ( master_table.length() != 0 ) {
										    	setMasterTableResultList(master_table);
										    }
					                    }
					                }
									
									try {
										// These two APIs need no result object, so item stays null
										// for them; their handlers either ignore it or take no
										// item.
										if(m_api_id != UtilAPIEnums.GETMASTERDIFF && m_api_id != UtilAPIEnums.BNID_MOVESTANDBY){
											item = new JSONObject(getNJSONNodeToStringStream("result"));
											UtilMvLog.d(TAG, "result : " + item.toString());
										}
									} catch (JSONException e) {
										e.printStackTrace();
									} catch(NullPointerException e){
										message_what = UtilAPIResultCode.eAPI_ConnectionError;
										((jinActivity)m_activity).waitDialogClose();
										UtilProcessAPI.SetLoginFailwithMessage(m_msg_id,message_what.ordinal(),0, code != null ? code : "F999");
										return;
									}
									
									UtilMvLog.d(TAG,"process start");
									
									switch(m_api_id){
									case LOGIN://ここでログインが成功した場合のみ次の処理を行う。
										try {
											// Order matters for login: the account is set, the
											// tutorial step is checked, the server time is
											// corrected and the session id is stored, all before
											// processLoginAPI sends the user data to native code.
											String user_key = item.getString("user_key");
											if(user_key != null){
												UtilMvLog.d(TAG,"user key =" + user_key);
												SdkManager.getChannel().setAccount(user_key);
											}
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
										
										try {
											String tutorial_step = item.getString("tutorial_step");
											checkTutorialStep(tutorial_step);
										} catch (JSONException e2) {
											e2.printStackTrace();
										}

										correctionTime(item);
										SetSessionID(session_id);
										//ユーザーデータをC++層へ送る
										if(!processLoginAPI(item)) message_what = UtilAPIResultCode.eAPI_CommonResult_E200;
										((jinActivity)m_activity).waitDialogClose();
										break;
										
									case LOGINBONUS:
											processLoginBonus(item, UtilAPIResultCode.eAPI_LoginResult_S000);
											break;
									case GIFTLIST:
										processGiftList(item, message_what);
										break;
									case GIFTGET:
									case GIFTGETALL:
										processGiftGet(item,UtilAPIResultCode.eAPI_LoginResult_S000);
										break;
										
									case FRIENDLIST:
										processFriendList(item);
										break;
										
									case FRIENDDELETE:
										processFriendDelete(item);
										break;
									case FRIENDSEARCH:
										processFriendSearch(item, UtilAPIResultCode.eAPI_LoginResult_S000);
										break;
									case FRIENDAPPLY:
										processFriendApply(item);
										break;
									case FRIENDAPPROVELIST:
										processFriendApproveList(item);
										break;
									case FRIENDAPPROVE:
										processFriendApprove(item);
										break;
									case CARDDECKEDIT:
										processCardDeckEdit(item);
										break;
									case CARDSELL:
										// Passes 1 as the success status; the failure path calls
										// the same handler with 0.
										processCardSell(item, 1);
										break;
									case CARDBOOKLIST:
										processCardBookList(item);
										break;
									case CARDUNION:
										processCardUnion(item, 1);
										break;
									case CARDEVOLUTIONUNION:
										processCardEvolutionUnion(item, 1);
										break;
									case CARDLIST:
										processCardList(item, 1);
										break;
									case CARD_EXCEED_LIMIT:
										processCardExceedLimitUnion(item, 1);
										break;
									case CARD_EXCEED_LIMIT_PREVIEW:
										processCardExceedLimitUnionPreview(item, 1);
										break;
									case INFOCAMPAIGN:
										processCampaign(item, UtilAPIResultCode.eAPI_LoginResult_S000);
										break;
									case GASHALIST:
										processGashaList(item);
										break;
									case GASHABUY:
										processGashaBuy(item);
										break;
									case RESETBOXGASHA:
										processResetBoxGasha(item);
										break;
									case SHOPLIST:
										processShopList(item);
										break;
									case SHOPBUY:
										processShopBuy(item);
										break;
									case SHOPMULTIBUY:
										processShopMultiBuy(item);
										break;
									case SHOPCHARGE:
										processShopCharge(item, UtilAPIResultCode.eAPI_LoginResult_S000);
										break;
									case REGISTNAME:
										processRegistName(item, code);
										break;
									case TUTORIALCOMPLETE:
										processTutorialComplete(item, UtilAPIResultCode.eAPI_LoginResult_S000);
										break;
									case REGISTTUTORIALSTEP:
									{
										((jinActivity)m_activity).waitDialogClose();
										processRegistTutorialStep(item , UtilAPIResultCode.eAPI_LoginResult_S000);
									}
										break;
									case ITEMUSE:
										processItemUse(item, UtilAPIResultCode.eAPI_LoginResult_S000);
										break;
									case ITEMSELL:
										processItemSell(item, UtilAPIResultCode.eAPI_LoginResult_S000);
										break;
									case QUESTPROGRESS:
										processQuestProgress(item);
										break;
									case QUESTSTART:
										processQuestStart(item);
										break;
									case QUESTEND:
										processQuestEnd(item);
										break;
									case QUESTCONTINUE:
										processQuestContinue(item, UtilAPIResultCode.eAPI_LoginResult_S000);
										break;
									case QUESTCONTINUELIQUIDATION:
										processQuestContinueLiquidation(item, UtilAPIResultCode.eAPI_LoginResult_S000);
										break;
									case QUESTINSTANTRECOVERY:
										processQuestInstantRecovery(item, UtilAPIResultCode.eAPI_LoginResult_S000);
										break;
									case QUESTGIVEUP:
										processQuestGiveUp(item);
										break;
									// Table rows are forwarded only after processMasterTableDiff
									// reports success. That method has already replaced bb with a
									// new 1MB buffer, but master_table was parsed earlier and is
									// unaffected by the swap.
									case GETMASTERDIFF:
									{
										UtilMvLog.d("GETMASTERDIFF","Update a Table!");
										boolean bresult = processMasterTableDiff(item, UtilAPIResultCode.eAPI_LoginResult_S000);
										if ( master_table != null ) {
										    if ( master_table.length() != 0 ) {
										    	if(bresult) setMasterTableResultUpdate(master_table);
									        }
					                    }
									}
										break;
									case MOVESTANDBY:
										// Stores the new session id before the native side hears
										// of the result, so any request it sends next carries that
										// id.
										SetSessionID(session_id);
										processMoveStandBy(UtilAPIResultCode.eAPI_LoginResult_S000);
										break;
									case FRIENDSEARCH2:
										processFriendSearch2(item);
										break;
									case SHOPCHECK:
										processShopCheck(item, 1);
										break;
									case PRECHECKSHOPCHECK:
										processPreCheckShopCheck(item, 1);
										break;
									case RELOGIN:
										((jinActivity)m_activity).waitDialogClose();
										SetSessionID(session_id);
										if(!processReLoginAPI(item)) message_what = UtilAPIResultCode.eAPI_CommonResult_E200;
										break;
									case GETAPPENDFILES:
										processGetAppendFiles(item, UtilAPIResultCode.eAPI_LoginResult_S000);
										break;
									case SELECTSAVEDATA:
										// Nothing is sent to native code for this API.
										break;
									case RANKINGLIST:
										processRankingList(item, UtilAPIResultCode.eAPI_LoginResult_S000);
										break;
									case RAREBOSSEVENT_PROGRESS:
										UtilMvLog.d(TAG, "devTest RAREBOSSEVENT_PROGRENSS");
										processRareBossEventProgress(item, UtilAPIResultCode.eAPI_LoginResult_S000);
										break;
									case RAREBOSSEVENT_START:
										UtilMvLog.d(TAG, "devTest RAREBOSSEVENT_START");
										processRareBossEventStart(item, UtilAPIResultCode.eAPI_LoginResult_S000);
										break;
									case RAREBOSSEVENT_END:
										UtilMvLog.d(TAG, "devTest RAREBOSSEVENT_END");
										processRareBossEventEnd(item, UtilAPIResultCode.eAPI_LoginResult_S000);
										break;
									case RAREBOSSEVENT_GIVEUP:
										UtilMvLog.d(TAG, "devTest RAREBOSSEVENT_GIVEUP");
										processRareBossEventGiveUp(item, UtilAPIResultCode.eAPI_LoginResult_S000);
										break;
										
									case BNID_MOVESTANDBY:
										SetSessionID(session_id);
										processBnidMoveStandBy(UtilAPIResultCode.eAPI_LoginResult_S000);
										break;
									case BNID_MEMBERRESIGNE:
										SetSessionID(session_id);
										processBnidMemberResign(UtilAPIResultCode.eAPI_LoginResult_S000);
										break;
											
									case BNID_MEMBERDESCRIBE:
										SetSessionID(session_id);
										processBnidMemberDescribe(item, UtilAPIResultCode.eAPI_LoginResult_S000);
										break;
										
									case BATTLEMATCHLIST:
										processBattleMatchList(item);
										break;
									case BATTLEMATCHRESET:
										processBattleMatchReset(item);
										break;
									case BATTLESTART:
										// The success ordinal is 0, because eAPI_LoginResult_S000
										// is the first constant; the failure path passes the
										// mapped code's ordinal instead.
										processBattleStart(item, UtilAPIResultCode.eAPI_LoginResult_S000.ordinal());
										break;
									case BATTLESAVE:
										processBattleSave(item);
										break;
									case BATTLEEND:
										processBattleEnd(item);
										break;
									case BATTLEGIVEUP:
										Log.i("iLog", "start BATTLEGIVEUP!");
										processBattleGiveUp(item);
										break;
									case SHOPCOIN:
										// Sends the raw reply, as the default case does.
										SendNetResponse(m_api_id.ordinal(),m_msg_id,bb, bb.limit());
										break;
									case COMMON_API:
										processServerReceive(item);
										break;
									// APIs with no case here, such as INFOOFFICIALLIST,
									// INFOHELPLIST, CHARGELIST or SHOPCHARGEREMAIN, receive the
									// raw buffer instead of a parsed object.
									default:
										SendNetResponse(m_api_id.ordinal(), m_msg_id, bb, bb.limit());
										break;
									}
									// Same cleanup as the synchronous branch, done at the end of
									// the worker thread so the buffer is not cleared while
									// handlers still read it.
									if(bbwis != null){
										try {
											bbwis.close();
										} catch (Exception e) {}
					        			bbwis = null;
					        		}
									bb.clear();
					        		System.gc();
								}
								
							}).start();
							
							// Set as soon as the thread starts, so the final failure report is
							// skipped even if a handler later finds a problem.
							bResult = true;
			        	}
		        	}else{//メンテナンスを除き、それ以外の場合は失敗
		        		((jinActivity)m_activity).waitDialogClose();
		        		// Gives the generic mapping, which the per-API cases below may replace
		        		// with a more specific code.
		        		message_what = UtilProcessAPI.CheckErrorMessage(result_code, session_id);
		        		if(result_code == null) result_code = "F999";// no result code: the one the failure below sends, which no case names
		        		JSONObject item = null;
		        		
						try {
							// A missing or empty result leaves item null; handlers called below
							// with a null item still run, so each must cope with it.
							item = new JSONObject(getNJSONNodeToStringStream("result"));
							UtilMvLog.d(TAG, "result : " + item.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						} catch(NullPointerException e){
						}
		        		
		        		// A maintenance reply sends the result object to native code and shows the
		        		// maintenance message. bResult stays false, so the general failure report
		        		// at the end is also sent.
		        		if(checkMaintenance(item, message_what)) //この中でエラー処理時にC++へ送るもの
		        		{
		        			bResult = false;
		        		}
		        		else
		        		{
		        			// The cases below refine message_what from the raw code. A case that
		        			// only sets the code leaves bResult false, so the final
		        			// SetLoginFailwithMessage carries the refined ordinal. A case whose
		        			// handler returns true suppresses that report.
		        			switch(m_api_id){
		        			case LOGIN://この中でエラー処理時にC++へ送るもの SetLoginFailwithMessage以外
		        					// N501 stores the session and user key and reports ordinal 1
		        					// (eAPI_LoginResult_N501). Because bResult is false, that
		        					// value reaches native code through SetLoginFailwithMessage.
		        					if(result_code.equals("N501")){
		        						SetSessionID(session_id);
		        						String user_key = null;
										try {
											user_key = item.getString("user_key");
											SdkManager.getChannel().setAccount(user_key);
										} catch (JSONException e) {
											e.printStackTrace();
										}
		        						UtilMvLog.d(TAG,"user key =" + user_key);
		        						SetUserKey(user_key);
		        						message_what = UtilAPIResultCode.eAPI_LoginResult_N501;
		        					}else if(result_code.equals("N502")){
		        						// N502 sends two save slots to native code through
		        						// processLoginResultSub, then reports ordinal 2.
		        						SetSessionID(session_id);
		        						processLoginResultSub(item);
		        						message_what = UtilAPIResultCode.eAPI_LoginResult_N502;
		        					}else if(result_code.equals("E504")){
		        						message_what = UtilAPIResultCode.eAPI_LoginResult_E504;
		        					}
		        					break;
		        					
		        			case FRIENDSEARCH:
		        				if(result_code.equals("N502")){
		        					message_what = UtilAPIResultCode.eAPI_FriendResult_N502;
		        				}
					            break;
			                    
		        			// Any code not listed here becomes eAPI_FriendResult_Exxx, so these
		        			// two APIs never keep the generic mapping.
		        			case FRIENDAPPLY:
		        			case FRIENDAPPROVE:
		        				if(result_code.equals("N500")){
		        					message_what = UtilAPIResultCode.eAPI_FriendResult_N500;
		        				}else if(result_code.equals("N501")){
		        					message_what = UtilAPIResultCode.eAPI_FriendResult_N501;
		        				}else if(result_code.equals("N502")){
		        					message_what = UtilAPIResultCode.eAPI_FriendResult_N502;
		        				}else if(result_code.equals("N524")){
		        					message_what = UtilAPIResultCode.eAPI_FriendResult_N524;
		        				}else if(result_code.equals("N525")){
		        					message_what = UtilAPIResultCode.eAPI_FriendResult_N525;
		        				}else{
		        					message_what = UtilAPIResultCode.eAPI_FriendResult_Exxx;
		        				}
	
		        				break;
		                    
		        			case CARDDECKEDIT:
		        				// This handler always returns true, so the failure is signalled
		        				// only by the status 0 it sends, and no general failure report
		        				// follows.
		        				bResult = processCardDeckEditAll(item);
		        				break;
		        			case CARDSELL:
		        				// Native code receives status 0, and the false return then adds
		        				// the general failure report.
		        				bResult = processCardSell(item, 0);
		        				break;
		        			case CARDUNION:
		        				// -1 makes processCardUnion skip its native result call; any
		        				// status other than 1 makes it return false.
		        				int union_status = 0;
		        				if(result_code.equals("N001")){
		        					union_status = -1;
		        				}
		        				bResult = processCardUnion(item, union_status);
		        				break;
		        			case CARDEVOLUTIONUNION:
		        				int evolution_status = 0;
		        				if(result_code.equals("N001")){
		        					evolution_status = -1;
		        				}
		        				bResult = processCardEvolutionUnion(item, evolution_status);
		        				break;
		        			case CARD_EXCEED_LIMIT:
		        				if(result_code.equals("E401")){
		        					message_what = UtilAPIResultCode.eAPI_CardExceedLimitResult_E401;
		        				}else if(result_code.equals("E402")){
		        					message_what = UtilAPIResultCode.eAPI_CardExceedLimitResult_E402;
		        				}else if(result_code.equals("E403")){
		        					message_what = UtilAPIResultCode.eAPI_CardExceedLimitResult_E403;
		        				}else if(result_code.equals("E404")){
		        					message_what = UtilAPIResultCode.eAPI_CardExceedLimitResult_E404;
		        				}else if(result_code.equals("E405")){
		        					message_what = UtilAPIResultCode.eAPI_CardExceedLimitResult_E405;
		        				}else if(result_code.equals("E406")){
		        					message_what = UtilAPIResultCode.eAPI_CardExceedLimitResult_E406;
		        				}
		        				// Native code gets status 0, and then the general failure report
		        				// carries the exceed-limit code chosen above.
		        				bResult = processCardExceedLimitUnion(item, 0);
		        				break;
		        			case CARD_EXCEED_LIMIT_PREVIEW:
		        				bResult = processCardExceedLimitUnionPreview(item, 0);
		        				break;
		        			case INFOCAMPAIGN:
		        				if(result_code.equals("E001")){
		        					message_what = UtilAPIResultCode.eAPI_CampaignResult_E001;
		        				}else if(result_code.equals("E100")){
		        					message_what = UtilAPIResultCode.eAPI_CampaignResult_E100;
		        				}else if(result_code.equals("E101")){
		        					message_what = UtilAPIResultCode.eAPI_CampaignResult_E101;
		        				}else if(result_code.equals("E102")){
		        					message_what = UtilAPIResultCode.eAPI_CampaignResult_E102;
		        				}else if(result_code.equals("E103")){
		        					message_what = UtilAPIResultCode.eAPI_CampaignResult_E103;
		        				}else if(result_code.equals("E104")){
		        					message_what = UtilAPIResultCode.eAPI_CampaignResult_E104;
		        				}else if(result_code.equals("E110")){
		        					message_what = UtilAPIResultCode.eAPI_CampaignResult_E110;
		        				}else if(result_code.equals("E111")){
		        					message_what = UtilAPIResultCode.eAPI_CampaignResult_E111;
		        				}else if(result_code.equals("E120")){
		        					message_what = UtilAPIResultCode.eAPI_CampaignResult_E120;
		        				}else if(result_code.equals("E130")){
		        					message_what = UtilAPIResultCode.eAPI_CampaignResult_E130;
		        				}else if(result_code.equals("E200")){
		        					message_what = UtilAPIResultCode.eAPI_CampaignResult_E200;
		        				}else if(result_code.equals("E202")){
		        					message_what = UtilAPIResultCode.eAPI_CampaignResult_E202;
		        				}else if(result_code.equals("E203")){
		        					message_what = UtilAPIResultCode.eAPI_CampaignResult_E203;
		        				}else if(result_code.equals("E210")){
		        					message_what = UtilAPIResultCode.eAPI_CampaignResult_E210;
		        				}else if(result_code.equals("E211")){
		        					message_what = UtilAPIResultCode.eAPI_CampaignResult_E211;
		        				}else if(result_code.equals("E230")){
		        					message_what = UtilAPIResultCode.eAPI_CampaignResult_E230;
		        				}
		        				// processCampaign returns true whatever code it receives, so
		        				// campaign errors are not followed by the general failure report.
		        				bResult = processCampaign(item, message_what);
		        				break;
		        			case GIFTLIST:
		        				// For any code but S000, processGiftList calls no native method
		        				// and returns false, so only the general failure report is sent.
		        				bResult = processGiftList(item, message_what);
		        				break;
		        			case GASHABUY:
		                        // Only sets the code; bResult stays false, so the general failure
		                        // report delivers it.
		                        if(result_code.equals("E001")){
		                        	message_what = UtilAPIResultCode.eAPI_GasyaBuyResult_E001;
		                        }else if(result_code.equals("E002")){
		                        	message_what = UtilAPIResultCode.eAPI_GasyaBuyResult_E002;
		                        }else if(result_code.equals("E003")){
		                        	message_what = UtilAPIResultCode.eAPI_GasyaBuyResult_E003;
		                        }else if(result_code.equals("E011")){
		                        	message_what = UtilAPIResultCode.eAPI_GasyaBuyResult_E011;
		                        }else if(result_code.equals("E012")){
		                        	message_what = UtilAPIResultCode.eAPI_GasyaBuyResult_E012;
		                        }else if(result_code.equals("E013")){
		                        	message_what = UtilAPIResultCode.eAPI_GasyaBuyResult_E013;
		                        }else if(result_code.equals("E016")){
		                        	message_what = UtilAPIResultCode.eAPI_GasyaBuyResult_E016;
		                        }else if(result_code.equals("E020")){
		                        	message_what = UtilAPIResultCode.eAPI_GasyaBuyResult_E020;
		                        }
		                        break;
		                    case SHOPLIST:
		                        if(result_code.equals("E008")){
		                        	message_what = UtilAPIResultCode.eAPI_ShopListResult_E008;
		                        }
		                        break;
		                    case SHOPCHARGE:
		                    	// E001, E002 and E006 all become eAPI_ShopBuyResult_E001, which
		                    	// makes processShopCharge consume the purchase. It still returns
		                    	// false, so the failure is reported as well.
		                    	if(result_code.equals("E001")){
		                    		message_what = UtilAPIResultCode.eAPI_ShopBuyResult_E001;
		                        }else if(result_code.equals("E002")){
		                        	message_what = UtilAPIResultCode.eAPI_ShopBuyResult_E001;
		                        }else if(result_code.equals("E006")){
		                        	message_what = UtilAPIResultCode.eAPI_ShopBuyResult_E001;
		                        }
		                        bResult = processShopCharge(item, message_what);
		                        break;
		                    case SHOPBUY:
		                                // Unlike most cases, any unlisted code is replaced by
		                                // eAPI_ShopBuyResult_E100 instead of keeping the generic
		                                // mapping.
		                                if(result_code.equals("E003")){
		                                	message_what = UtilAPIResultCode.eAPI_ShopBuyResult_E003;
		                                }
		                                else if(result_code.equals("E004")){
		                                	message_what = UtilAPIResultCode.eAPI_ShopBuyResult_E004;
		                                }
		                                else if(result_code.equals("E005")){
		                                	message_what = UtilAPIResultCode.eAPI_ShopBuyResult_E005;
		                                }
		                                else if(result_code.equals("E007")){
		                                	message_what = UtilAPIResultCode.eAPI_ShopBuyResult_E007;
		                                }
		                                else if(result_code.equals("E013")){
		                                	message_what = UtilAPIResultCode.eAPI_ShopBuyResult_E013;
		                                }else {
		                                	message_what = UtilAPIResultCode.eAPI_ShopBuyResult_E100;
		                                }
		                            break;
		                            
		                    case SHOPMULTIBUY:
		                    if(result_code.equals("E003")){
		                    	message_what = UtilAPIResultCode.eAPI_ShopMultiBuyResult_E003;
		                    }
		                    else if(result_code.equals("E005")){
		                    	message_what = UtilAPIResultCode.eAPI_ShopMultiBuyResult_E005;
		                    }
		                    else if(result_code.equals("E007")){
		                    	message_what = UtilAPIResultCode.eAPI_ShopMultiBuyResult_E007;
		                    }
		                    else if(result_code.equals("E009")){
		                    	message_what = UtilAPIResultCode.eAPI_ShopMultiBuyResult_E009;
		                    }
		                    break;
		                    
		                    case REGISTNAME:
		      	            	// processRegistName maps the raw code itself, sets message_what
		      	            	// and sends the status to native code before the general report.
		      	            	bResult = processRegistName(item, result_code);
		                        break;
		                    
		                    case REGISTTUTORIALSTEP:
			                    	if(result_code.equals("E100")){
			                    		message_what = UtilAPIResultCode.eAPI_RegistTutorialStep_E100;
			                    	}
		                    	// E100 becomes a specific code; any other code is still passed to
		                    	// the handler, which returns false for anything but S000.
		                    	bResult = processRegistTutorialStep(item, message_what);
		                    	break;
		                    
		                    case ITEMUSE:
		                    	if(result_code.equals("E001")){
		                    		message_what = UtilAPIResultCode.eAPI_ItemUseResult_E001;
		                    	}
		                    	else if(result_code.equals("E002")){
		                    		message_what = UtilAPIResultCode.eAPI_ItemUseResult_E002;
		                    	}
		                    	else if(result_code.equals("E202")){
		                    		message_what = UtilAPIResultCode.eAPI_ItemUseResult_E202;
		                    	}
		                    	else if(result_code.equals("E501")){
		                    		message_what = UtilAPIResultCode.eAPI_ItemUseResult_E501;
		                    	}
		                    	else if(result_code.equals("E506")){
		                    		message_what = UtilAPIResultCode.eAPI_ItemUseResult_E506;
		                    	}
		                    	else if(result_code.equals("E013")){
		                    		message_what = UtilAPIResultCode.eAPI_ItemUseResult_E013;
		                    	}
		                    	// For any non-success code, processItemUse makes no native call,
		                    	// so native code learns of the failure only through the general
		                    	// report.
		                    	bResult = processItemUse(item, message_what);
		                    break;
		                    
		                    case ITEMSELL:
		                    	if(result_code.equals("E001")){
		                    		message_what = UtilAPIResultCode.eAPI_ItemSellResult_E001;
		                    	}
		                    	else if(result_code.equals("E002")){
		                    		message_what = UtilAPIResultCode.eAPI_ItemSellResult_E002;
		                    	}
		                    	bResult = processItemSell(item, message_what);
		                    break;
		                    	
		                    case QUESTSTART:
		                    case RAREBOSSEVENT_START:
		                    {
			                    	if(result_code.equals("E001")){
			                    		message_what = UtilAPIResultCode.eAPI_QuestStartResult_E001;
			                    	}
			                    	else if(result_code.equals("E006")){
			                    		message_what = UtilAPIResultCode.eAPI_QuestStartResult_E006;
			                    	}
			                    	else if(result_code.equals("E011")){
			                    		message_what = UtilAPIResultCode.eAPI_QuestStartResult_E011;
			                    	}
									else if(result_code.equals("E012")){
			                    		message_what = UtilAPIResultCode.eAPI_QuestStartResult_E012;
									}
			                    	else if(result_code.equals("E308")){
			                    		message_what = UtilAPIResultCode.eAPI_QuestStartResult_E308;
			                    	}
			                    	else if(result_code.equals("E402")){
			                    		message_what = UtilAPIResultCode.eAPI_QuestStartResult_E402;
			                    	}
			                    	else if(result_code.equals("E330")){
			                    		message_what = UtilAPIResultCode.eAPI_QuestStartResult_E330;
			                    	}
									// Both start APIs report every failure through the general
									// path, never through their own result callbacks.
									bResult = false;
		                    }
		                    	break;
		                    	
		                    case QUESTEND:
		                    case RAREBOSSEVENT_END:		
			                    	// The per-code mapping is skipped when the generic mapping
			                    	// already gave eAPI_CommonResult_E203. Server codes E301 to
			                    	// E307 map to the E201 to E207 constants, 100 lower; for
			                    	// example, E304 becomes eAPI_QuestResult_E204.
			                    	if(message_what != UtilAPIResultCode.eAPI_CommonResult_E203){
			                    		if(result_code.equals("E001")){
			                    			message_what = UtilAPIResultCode.eAPI_QuestResult_E001;
			                    		}
			                    		else if(result_code.equals("E002")){
			                    			message_what = UtilAPIResultCode.eAPI_QuestResult_E002;
			                    		}
			                    		else if(result_code.equals("E003")){
			                    			message_what = UtilAPIResultCode.eAPI_QuestResult_E003;
			                    		}
			                    		else if(result_code.equals("E004")){
			                    			message_what = UtilAPIResultCode.eAPI_QuestResult_E004;
			                    		}
			                    		else if(result_code.equals("E007")){
			                    			message_what = UtilAPIResultCode.eAPI_QuestResult_E007;
			                    		}
			                    		else if(result_code.equals("E150")){
			                    			message_what = UtilAPIResultCode.eAPI_QuestResult_E150;
			                    		}
			                    		else if(result_code.equals("E301")){
			                    			message_what = UtilAPIResultCode.eAPI_QuestResult_E201;
			                    		}
			                    		else if(result_code.equals("E302")){
			                    			message_what = UtilAPIResultCode.eAPI_QuestResult_E202;
			                    		}
			                    		else if(result_code.equals("E303")){
			                    			message_what = UtilAPIResultCode.eAPI_QuestResult_E203;
			                    		}
			                    		else if(result_code.equals("E304")){
			                    			message_what = UtilAPIResultCode.eAPI_QuestResult_E204;
			                    		}
			                    		else if(result_code.equals("E305")){
			                    			message_what = UtilAPIResultCode.eAPI_QuestResult_E205;
			                    		}
			                    		else if(result_code.equals("E306")){
			                    			message_what = UtilAPIResultCode.eAPI_QuestResult_E206;
			                    		}
			                    		else if(result_code.equals("E307")){
			                    			message_what = UtilAPIResultCode.eAPI_QuestResult_E207;
			                    		}
			                    		else if(result_code.equals("E309")){
			                    			message_what = UtilAPIResultCode.eAPI_QuestResult_E309;
			                    		}
			                    		else if(result_code.equals("E310")){
			                    			message_what = UtilAPIResultCode.eAPI_QuestResult_E310;
			                    		}
			                    		else if(result_code.equals("E311")){
			                    			message_what = UtilAPIResultCode.eAPI_QuestResult_E311;
			                    		}
			                    		else if(result_code.equals("E312")){
			                    			message_what = UtilAPIResultCode.eAPI_QuestResult_E312;
			                    		}
			                    		else if(result_code.equals("E313")){
			                    			message_what = UtilAPIResultCode.eAPI_QuestResult_E313;
			                    		}
			                    		else if(result_code.equals("E314")){
			                    			message_what = UtilAPIResultCode.eAPI_QuestResult_E314;
			                    		}
			                    		else if(result_code.equals("E401")){
			                    			message_what = UtilAPIResultCode.eAPI_QuestResult_E401;
			                    		}
			                    		else if(result_code.equals("E402")){
			                    			message_what = UtilAPIResultCode.eAPI_QuestResult_E402;
			                    		}
			                    	}
		                    	break;
		                    	
		                    case QUESTCONTINUE:
			                    	if(result_code.equals("E105")){
			                    		message_what = UtilAPIResultCode.eAPI_CommonResult_E105;
			                    	}
			                    	else if(result_code.equals("E110")){
			                    		message_what = UtilAPIResultCode.eAPI_ContinueResult_E110;
			                    	}
			                    	else if(result_code.equals("E111")){
			                    		message_what = UtilAPIResultCode.eAPI_ContinueResult_E111;
			                    	}
			                    	else if(result_code.equals("E112")){
			                    		message_what = UtilAPIResultCode.eAPI_ContinueResult_E112;
			                    	}
			                    	else if(result_code.equals("E113")){
			                    		message_what = UtilAPIResultCode.eAPI_ContinueResult_E113;
			                    	}
			                    	
			                    	// processQuestContinue returns true for E105, so a stamina
			                    	// shortage reaches native code through SetQuestContinueResult
			                    	// and no general failure report is sent.
			                    	bResult = processQuestContinue(item, message_what);
		                    	break;
		                    case QUESTCONTINUELIQUIDATION:
		                    	if(result_code.equals("E105")){
		                    		message_what = UtilAPIResultCode.eAPI_CommonResult_E105;
		                    	}
		                    	// With E105, coins and item_count are still read; a missing coins
		                    	// field makes the handler return false.
		                    	bResult = processQuestContinueLiquidation(item, message_what);
		                    break;
		                    case QUESTINSTANTRECOVERY:
		                    	if(result_code.equals("E001")){
		                    		// The three codes share one value, as they do for SHOPCHARGE.
		                    		// processQuestInstantRecovery always returns true, so native
		                    		// code gets the code only through its own callback.
		                    		message_what = UtilAPIResultCode.eAPI_ShopBuyResult_E001;
		                        }else if(result_code.equals("E002")){
		                        	message_what = UtilAPIResultCode.eAPI_ShopBuyResult_E001;
		                        }else if(result_code.equals("E006")){
		                        	message_what = UtilAPIResultCode.eAPI_ShopBuyResult_E001;
		                        }
		                    	bResult = processQuestInstantRecovery(item, message_what);
		                        break;
		                    case LOGINBONUS:
		                    	// Six listed codes become eAPI_CommonResult_E202 and every other
		                    	// code becomes eAPI_FriendResult_Exxx. processLoginBonus always
		                    	// returns true and sends a success flag of 0.
		                    	if(result_code.equals("E510"))
		                    	{
		                    		message_what = UtilAPIResultCode.eAPI_CommonResult_E202;
		                    	}else if(result_code.equals("E511"))
		                    	{
		                    		message_what = UtilAPIResultCode.eAPI_CommonResult_E202;
		                    	}
		                    	else if(result_code.equals("E512"))
		                    	{
		                    		message_what = UtilAPIResultCode.eAPI_CommonResult_E202;
		                    	}
		                    	else if(result_code.equals("E555"))
		                    	{
		                    		message_what = UtilAPIResultCode.eAPI_CommonResult_E202;
		                    	}
		                    	else if(result_code.equals("N503"))
		                    	{
		                    		message_what = UtilAPIResultCode.eAPI_CommonResult_E202;
		                    	}
		                    	else if(result_code.equals("N504"))
		                    	{
		                    		message_what = UtilAPIResultCode.eAPI_CommonResult_E202;
		                    	}
		                    	else
		                    	{
		                    		message_what = UtilAPIResultCode.eAPI_FriendResult_Exxx;
		                    	}
		                    	bResult = processLoginBonus(item, message_what);
		                    	break;
							case GIFTGET:
							case GIFTGETALL:	
								if(result_code.equals("N520")){
                            		message_what = UtilAPIResultCode.eAPI_GiftGetResult_N520;
                            	}
								else if(result_code.equals("W020")){
									message_what = UtilAPIResultCode.eAPI_GiftGetResult_W020;
								}
								bResult = processGiftGet(item, message_what);
								break;
							case MOVESTANDBY:
								// The session id is stored even on failure, as it is on success.
								SetSessionID(session_id);
								if(result_code.equals("E505")){
									message_what = UtilAPIResultCode.eAPI_MoveStandByResultE505;
								}
								else if(result_code.equals("E504")){
									message_what = UtilAPIResultCode.eAPI_MoveStandByResultE504;
								}
								break;
								
							case GETAPPENDFILES:
								// processGetAppendFiles returns true and reports
								// eAPI_ConnectionError_Reboot through SetAppendFilesComplete
								// instead of the general path.
								bResult = processGetAppendFiles(item, message_what);
								break;
								
							case RANKINGLIST:
								if(result_code.equals("E600")){
									message_what = UtilAPIResultCode.eAPI_RankingListResult_E600;
								}
								break;
								
							case BNID_MOVESTANDBY:
								SetSessionID(session_id);
								if(result_code.equals("E505")){
									message_what = UtilAPIResultCode.eAPI_BnidMoveStandByResultE505;
								}
								else if(result_code.equals("E110")){
									message_what = UtilAPIResultCode.eAPI_BnidMoveStandby_E110;
								}
								else if(result_code.equals("E111")){
									message_what = UtilAPIResultCode.eAPI_BnidMoveStandby_E111;
								}
								else if(result_code.equals("E112")){
									message_what = UtilAPIResultCode.eAPI_BnidMoveStandby_E112;
								}
								break;
								
							case BATTLEMATCHLIST:
								if(result_code.equals("E002")){
									message_what = UtilAPIResultCode.eAPI_BattleCommon_E002;
								}
								else if(result_code.equals("E308")){
									message_what = UtilAPIResultCode.eAPI_QuestStartResult_E308;
								}
								else if(result_code.equals("E012")){
									message_what = UtilAPIResultCode.eAPI_QuestStartResult_E012;
								}
								break;
							
							case BATTLEMATCHRESET:
								if(result_code.equals("E002")){
									message_what = UtilAPIResultCode.eAPI_BattleCommon_E002;
								}
								else if(result_code.equals("E308")){
									message_what = UtilAPIResultCode.eAPI_QuestStartResult_E308;
								}
								else if(result_code.equals("E501")){
									message_what = UtilAPIResultCode.eAPI_BattleCommon_E501;
								}
								break;
								
							case BATTLESTART:
								// S001 comes here because only S000 counts as success. Its
								// ordinal, like the error codes below, goes to processBattleStart,
								// which returns true, so no general failure report follows.
								if(result_code.equals("S001")){
									message_what = UtilAPIResultCode.eAPI_BattleStart_S001;
								}
								else if(result_code.equals("E002")){
									message_what = UtilAPIResultCode.eAPI_BattleCommon_E002;
								}
								else if(result_code.equals("E308")){
									message_what = UtilAPIResultCode.eAPI_QuestStartResult_E308;
								}
								else if(result_code.equals("E330")){
									message_what = UtilAPIResultCode.eAPI_QuestStartResult_E330;
								}
								else if(result_code.equals("E012")){
									message_what = UtilAPIResultCode.eAPI_QuestStartResult_E012;
								}
								else if(result_code.equals("E501")){
									message_what = UtilAPIResultCode.eAPI_BattleCommon_E501;
								}
								bResult = processBattleStart(item, message_what.ordinal());
								break;
							
						   case BATTLESAVE:
							    if(result_code.equals("E002")){
							    	message_what = UtilAPIResultCode.eAPI_BattleCommon_E002;
							    }
							    else if(result_code.equals("E007")){
							    	message_what = UtilAPIResultCode.eAPI_QuestResult_E007;
							    }
							    else if(result_code.equals("E150")){
							    	message_what = UtilAPIResultCode.eAPI_BattleCommon_E150;
							    }
							    else if(result_code.equals("E313")){
							    	message_what = UtilAPIResultCode.eAPI_QuestResult_E313;
							    }
								break;
							
						   case BATTLEEND:
							    if(result_code.equals("E002")){
							    	message_what = UtilAPIResultCode.eAPI_BattleCommon_E002;
							    }
							    else if(result_code.equals("E150")){
							    	message_what = UtilAPIResultCode.eAPI_BattleCommon_E150;
							    }
							    else if(result_code.equals("E502")){
							    	message_what = UtilAPIResultCode.eAPI_BattleCommon_E502;
							    }
								break;
							
						   case BATTLEGIVEUP:
							    if(result_code.equals("E002")){
							    	message_what = UtilAPIResultCode.eAPI_BattleCommon_E002;
							    }
							    else if(result_code.equals("E007")){
							    	message_what = UtilAPIResultCode.eAPI_QuestResult_E007;
							    }
							    else if(result_code.equals("E150")){
							    	message_what = UtilAPIResultCode.eAPI_BattleCommon_E150;
							    }
								break;
							default:
								break;
		        			}
		        		}
		        		
		        		// Releases the stream and clears bb on the calling thread, because the
		        		// failure path starts no worker.
		        		if(bbwis != null){
							try {
								bbwis.close();
							} catch (Exception e) {}
		        			bbwis = null;
		        		}
						bb.clear();
		        		System.gc();
					}

				// The single general failure report. It sends the current message_what ordinal and
				// the raw code, or F999 when no code was read.
				if(!bResult){
					SetLoginFailwithMessage(m_msg_id,message_what.ordinal(),0,result_code != null ? result_code : "F999");
				}
	        	}
		return bResult;
	}
	
	/**
	 * Maps the common server codes to result values. A null code or session id gives
	 * eAPI_ConnectionError; an unlisted code such as E504 falls back to eAPI_CommonResult_E100, so
	 * callers refine it per API.
	 */
	public static UtilAPIResultCode CheckErrorMessage(String result, String session_id){
		UtilMvLog.d(TAG,"CheckErrorMessage =" + result);
		UtilAPIResultCode tmpMessage_what = UtilAPIResultCode.eAPI_CommonResult_E100;

		if( result == null || session_id == null)
		{
			tmpMessage_what = UtilAPIResultCode.eAPI_ConnectionError;
			return tmpMessage_what;
		}
		
		if(result.equals("E100")){
			tmpMessage_what = UtilAPIResultCode.eAPI_CommonResult_E100;
		}
		else if(result.equals("E200")){
			tmpMessage_what = UtilAPIResultCode.eAPI_CommonResult_E200;
		}
		else if(result.equals("E201")){
			tmpMessage_what = UtilAPIResultCode.eAPI_CommonResult_E201;
		}
		else if(result.equals("E202")){
			tmpMessage_what = UtilAPIResultCode.eAPI_CommonResult_E202;
		}
		else if(result.equals("E203")){
			tmpMessage_what = UtilAPIResultCode.eAPI_CommonResult_E203;
		}
		else if(result.equals("E300")){
			tmpMessage_what = UtilAPIResultCode.eAPI_CommonResult_E300;
		}
		else if(result.equals("E900")){
			tmpMessage_what = UtilAPIResultCode.eAPI_CommonResult_E900;
		}
		else if(result.equals("E910")){
			tmpMessage_what = UtilAPIResultCode.eAPI_CommonResult_E910;
		}
		else if(result.equals("E911")){
			tmpMessage_what = UtilAPIResultCode.eAPI_CommonResult_E911;
		}
		else if(result.equals("N001")){
			tmpMessage_what = UtilAPIResultCode.eAPI_CommonResult_N001;
		}

		return tmpMessage_what;
	}
	
	/**
	 * mode 0 encrypts the UTF-8 bytes with AES/ECB/PKCS5Padding and returns Base64 text; any other
	 * mode Base64-decodes and decrypts. Each listed crypto exception is printed and gives null,
	 * for example a key that is not 16, 24 or 32 bytes long. Android Base64.DEFAULT wraps the
	 * output into lines and adds a trailing newline.
	 */
	public static String cryptString(String str, int mode) {
		String ret_str = null;
		try {
			// Builds the key from the bytes of the configured key string on every call; no cipher
			// or key is cached.
			SecretKeySpec newKey = new SecretKeySpec(GameEnv.AES_KEYCODE.getBytes("UTF-8"), "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			
			if(mode == 0){
				cipher.init(Cipher.ENCRYPT_MODE, newKey);
				
				ret_str = android.util.Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), android.util.Base64.DEFAULT);
			}else{
				cipher.init(Cipher.DECRYPT_MODE, newKey);
				
				byte[] decstr = android.util.Base64.decode(str, android.util.Base64.DEFAULT);
				
				// Decodes the decrypted bytes with the platform default charset, not the explicit
				// UTF-8 used for encryption.
				ret_str = new String(cipher.doFinal(decstr));
			}
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		return ret_str;
	}

	/**
	 * Byte-array form of the encrypt branch of cryptString, with the same key, cipher and Base64
	 * mode; returns null on a crypto error.
	 */
	public static byte[] encodeRequest(byte[] param) {
		byte[] ret_byte = null;
		try {
			SecretKeySpec newKey = new SecretKeySpec(GameEnv.AES_KEYCODE.getBytes("UTF-8"), "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			
			cipher.init(Cipher.ENCRYPT_MODE, newKey);
			
			ret_byte = android.util.Base64.encode(cipher.doFinal(param), android.util.Base64.DEFAULT);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		return ret_byte;
	}

	/**
	 * Reverses encodeRequest: Base64-decodes, then decrypts. It returns the raw plaintext bytes,
	 * or null on a crypto error.
	 */
	public static byte[] decodeResponse(byte[] param) {
		byte[] ret_byte = null;
		try {
			SecretKeySpec newKey = new SecretKeySpec(GameEnv.AES_KEYCODE.getBytes("UTF-8"), "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			
			cipher.init(Cipher.DECRYPT_MODE, newKey);
			
			byte[] decstr = android.util.Base64.decode(param, android.util.Base64.DEFAULT);
			
			ret_byte = cipher.doFinal(decstr);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		return ret_byte;
	}
	
	// サーバ時刻をネイティブ側へ渡す
	private static void correctionTime(final JSONObject item) {
		try {
			// getLong throws when "time" is missing or not numeric; the exception is printed and
			// no time is sent to jinNatives.
			long time = item.getLong("time");
			jinNatives.CorrectionTime(time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean checkMaintenance(JSONObject item, UtilAPIResultCode tmpMessage_what){
    	// Only eAPI_CommonResult_N001 counts as maintenance; for it, the result object is stored
    	// before the message call, so native code can read it.
    	if (tmpMessage_what == UtilAPIResultCode.eAPI_CommonResult_N001){
            baseAPIStruct.setJSONObject(item);
            SetMaintenanceMessage();
            return true;
    	}
    	else
    	{
    		return false;
    	}
	}
	
	/**
	 * Sends the count first, then each row in order, storing the row in baseAPIStruct just before
	 * each SetMasterTableResultListData call. A row without "table_name" makes getString throw,
	 * which stops the loop; native code has then received the full count but fewer rows. The
	 * return value is the list length even in that case.
	 */
	static int  setMasterTableResultList(JSONArray master_table){
		
		int nLength = 0;
		int nCount = 0;
		
		try{    			
			JSONObject elm = null;
			nLength = master_table.length();
			
			SetMasterTableResultListCount(nLength);
			
			for ( int nIndex = 0 ; nIndex < nLength ; ++nIndex ){
	        	elm = master_table.getJSONObject(nIndex);
	        	// The value is discarded; the call only requires each row to have a table_name
	        	// field before it is forwarded.
	        	elm.getString("table_name");
				baseAPIStruct.setJSONObject(elm);
				SetMasterTableResultListData( nCount );
				nCount++;
			}
    	}catch(Exception ex){
    		UtilMvLog.d("setMasterTableResultList","  master update table list error at " + nCount);
    	}		
		return nLength;
	}

	/**
	 * Forwards only the rows whose native download flag is set, and keeps their original indexes.
	 * Example: with flags true, false, true, rows 0 and 2 are sent and nCount ends at 2.
	 * SetMasterTableDiffResult is always called last, even after an exception has stopped the
	 * loop.
	 */
	static int  setMasterTableResultUpdate(JSONArray master_table){
		int nLength = 0;
		int nCount = 0;
		try{		
			JSONObject elm = null;
			nLength = master_table.length();
			
			UtilMvLog.d("MasterDiff","Table count: " + nLength);
			for ( int nIndex = 0 ; nIndex < nLength ; ++nIndex ){
				boolean downloaded = GetDLCompletedTableFlgFromIndex(nIndex);
				if(downloaded){
		        	elm = master_table.getJSONObject(nIndex);
		        	
					baseAPIStruct.setJSONObject(elm);
					SetMasterTableResultListData(nIndex);
					nCount++;
				}
				UtilMvLog.d("MasterDiff",nIndex + "  flag=" + downloaded);
			}
    	}catch(Exception ex){
    		((jinActivity)m_activity).waitDialogClose();
    		UtilMvLog.d("setMasterTableResultList","  master update table list error at " + nCount);
    	}
		SetMasterTableDiffResult(m_msg_id);
		return nLength;
	}

	//************************************************************
	// CALL API
	//************************************************************
	public static void GetAppendFilesAPI(String param) {
		UtilMvLog.d("GetAppendFilesAPI", "callGetAppendFilesAPI");
		
		UtilProcessAPI.CallAPI("GetAppendFilesAPI" , param);
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processGetAppendFiles(JSONObject eItem,UtilAPIResultCode messageResult) {
		UtilMvLog.d("GetAppendFilesAPI", "processGetAppendFiles");
		boolean b_result = true;
		boolean errorOccur = false;
		// On success the download status is reset to 0 and the whole result object goes to the
		// activity as text. max_dl defaults to 1 when the field is absent.
		if(messageResult == UtilAPIResultCode.eAPI_LoginResult_S000){
			((jinActivity)UtilProcessAPI.m_activity).setIsAppendFilesDownloadStatus(0);
			int max_dl = 1;
			try{
				max_dl = eItem.getInt("max_dl");
			}catch(JSONException e){
			}
			((jinActivity)UtilProcessAPI.m_activity).OnGetAppendFiles(UtilProcessAPI.m_msg_id, eItem.toString(), max_dl);
		}
		else{
			// Any failure is reported as a reboot-level connection error with complete_flag false;
			// the method still returns true.
			messageResult = UtilAPIResultCode.eAPI_ConnectionError_Reboot;
			SetAppendFilesComplete(m_msg_id, errorOccur, messageResult.ordinal());
		}
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void LoginAPI( String param) {
		UtilMvLog.d("LoginAPI", "callLoginAPI");
		((jinActivity)UtilProcessAPI.m_activity).waitDialogShow();
		// Channel information is added to the parameters before CallAPI reads msg_id, apiID and
		// url from them.
		String new_param = SdkManager.addChannelInfo(param);
		UtilProcessAPI.CallAPI("LoginAPI" , new_param);
		SdkManager.setSharedPreferences();
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processLoginAPI(JSONObject eItem){
		UtilMvLog.d("LoginAPI", "processLoginAPI");
		boolean b_result = false;
		try{
			//ユーザーデータをC++層へ送る
			baseAPIStruct.setJSONObject(eItem);
			
			// The native login result is raised on another thread, so this returns true before
			// native code has handled the stored user data.
			new Thread(new Runnable() { @Override public void run(){ SetLoginResult(UtilProcessAPI.m_msg_id); }}).start();
			
			b_result = true;
            
		}catch(Exception e){
			
		}
		
		return b_result;
	}
	
	//************************************************************
	// PROCESS API LOGINResult_SUB
	//************************************************************
	public static boolean processLoginResultSub(JSONObject eItem){
		// Returns false in every case; the only caller in this class ignores the result. When
		// save_data1 is missing nothing is sent, and when only save_data2 is missing, slot 0 is
		// sent alone.
		boolean b_result = false;
		try {
			JSONObject save_data_1 = eItem.getJSONObject("save_data1");
			
			baseAPIStruct.setJSONObject(save_data_1);
			
			SetLoginResultSub(UtilProcessAPI.m_msg_id,0);
			
			JSONObject save_data_2 = eItem.getJSONObject("save_data2");
			
			baseAPIStruct.setJSONObject(save_data_2);
			
			UtilProcessAPI.SetLoginResultSub(UtilProcessAPI.m_msg_id,1);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return b_result;
	}
	
	//************************************************************
	// PROCESS API 
	//************************************************************
	public static boolean processReLoginAPI(JSONObject eItem){
		UtilMvLog.d("LoginAPI", "processReLoginAPI");
		boolean b_result = true;
			//ユーザーデータをC++層へ送る
			baseAPIStruct.setJSONObject(eItem);
		// Unlike processLoginAPI, the native call is made directly on the current thread.
		UtilProcessAPI.SetReLoginResult(UtilProcessAPI.m_msg_id);
		
		return b_result;
	}
		
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void LoginBonusAPI( String param) {
		UtilMvLog.d("LoginBonusAPI", "callLoginBonusAPI");
		UtilProcessAPI.CallAPI("LoginBonusAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processLoginBonus(JSONObject eItem,UtilAPIResultCode e_ResultCode){
		UtilMvLog.d("LoginBonusAPI", "processLoginBonus");
		boolean b_result = true;
		
		int success_flag = 0;
		
		// The native side receives 1 only for S000 and 0 otherwise. The method returns true either
		// way, so the failure path sends no general report for login bonuses.
		if(e_ResultCode == UtilAPIResultCode.eAPI_LoginResult_S000){
			success_flag = 1;
		}
		
		baseAPIStruct.setJSONObject(eItem);
		
		UtilProcessAPI.SetLoginBonusResult(UtilProcessAPI.m_msg_id, success_flag);
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void RegistNameAPI( String param) {
		UtilMvLog.d("RegistNameAPI", "callRegistNameAPI");
		UtilProcessAPI.CallAPI("RegistNameAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processRegistName(JSONObject eItem,String result_code){
		UtilMvLog.d("RegistNameAPI", "processRegistName");
		boolean b_result = false;
		
		UtilMvLog.d("RegistNameAPI", "status = " + result_code);
		
		int m_status = 0;
		
		// Each branch sends the ordinal of the matching name-result constant and also stores it in
		// message_what; values()[ordinal] gives back the same constant. Example: "E003" sends the
		// eAPI_RegistNameResult_E003 ordinal. An unlisted code sends 0, the S000 ordinal, and
		// leaves message_what unchanged.
		if(result_code.equals("S000")){
			m_status = UtilAPIResultCode.eAPI_RegistNameResult_S000.ordinal();	
			UtilProcessAPI.message_what = UtilAPIResultCode.values()[m_status];
			b_result = true;
		}
		else if(result_code.equals("E001")){
			m_status = UtilAPIResultCode.eAPI_RegistNameResult_E001.ordinal();
			UtilProcessAPI.message_what = UtilAPIResultCode.values()[m_status];
		}
		else if(result_code.equals("E002")){
			m_status = UtilAPIResultCode.eAPI_RegistNameResult_E002.ordinal();
			UtilProcessAPI.message_what = UtilAPIResultCode.values()[m_status];
		}
		else if(result_code.equals("E003")){
			m_status = UtilAPIResultCode.eAPI_RegistNameResult_E003.ordinal();
			UtilProcessAPI.message_what = UtilAPIResultCode.values()[m_status];
		}
		else if(result_code.equals("E004")){
			m_status = UtilAPIResultCode.eAPI_RegistNameResult_E004.ordinal();
			UtilProcessAPI.message_what = UtilAPIResultCode.values()[m_status];
		}
		
		UtilProcessAPI.SetRegistNameResult(UtilProcessAPI.m_msg_id, m_status);
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void QuestProgressAPI( String param) {
		UtilMvLog.d("QuestProgressAPI", "callQuestProgressAPI");
		// Like the other *API senders, this only logs and calls CallAPI; the reply is routed by
		// the apiID inside param, not by the name given here.
		UtilProcessAPI.CallAPI("QuestProgressAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processQuestProgress(JSONObject eItem){
		UtilMvLog.d("QuestProgressAPI", "processQuestProgress");
		boolean b_result = true;
			
			baseAPIStruct.setJSONObject(eItem);
			
			UtilProcessAPI.SetQuestProgressResult(UtilProcessAPI.m_msg_id);
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void QuestStartAPI( String param) {
		UtilMvLog.d("QuestStartAPI", "callQuestStartAPI");
		UtilProcessAPI.CallAPI("QuestStartAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processQuestStart(JSONObject eItem){
		UtilMvLog.d("QuestStartAPI", "processQuestStart");
		boolean b_result = true;
			
			baseAPIStruct.setJSONObject(eItem);
			
			UtilProcessAPI.SetQuestStartResult(UtilProcessAPI.m_msg_id);
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void QuestEndAPI( String param) {
		UtilMvLog.d("QuestEndAPI", "callQuestEndAPI");
		UtilProcessAPI.CallAPI("QuestEndAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processQuestEnd(JSONObject eItem){
		UtilMvLog.d("QuestEndAPI", "processQuestEnd");
		boolean b_result = true;
			
			baseAPIStruct.setJSONObject(eItem);
			
			UtilProcessAPI.SetQuestEndResult(UtilProcessAPI.m_msg_id);
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void TutorialCompleteAPI( String param) {
		UtilMvLog.d("TutorialCompleteAPI", "callTutorialCompleteAPI");
		UtilProcessAPI.CallAPI("TutorialCompleteAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processTutorialComplete(JSONObject eItem,UtilAPIResultCode result_code){
		UtilMvLog.d("TutorialCompleteAPI", "processTutorialComplete");
		boolean b_result = true;
			
			// The result code is passed as its ordinal, so the success path sends 0.
			UtilProcessAPI.SetTutorialComplete(UtilProcessAPI.m_msg_id, result_code.ordinal());
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void RegistTutorialStepAPI( String param) {
		UtilMvLog.d("RegistTutorialStep", "callRegistTutorialStepAPI");
		UtilProcessAPI.CallAPI("RegistTutorialStepAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processRegistTutorialStep(JSONObject eItem,UtilAPIResultCode result_code){
		UtilMvLog.d("RegistTutorialAPI", "processRegistTutorialStep");
		boolean b_result = false;
		// Only S000 counts as success, but the native call is made for every code, so native code
		// always receives the ordinal.
		if(result_code == UtilAPIResultCode.eAPI_LoginResult_S000){
				b_result = true;
			}
		
		UtilProcessAPI.SetRegistTutorialStepResult(UtilProcessAPI.m_msg_id, result_code.ordinal());
		
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void QuestContinueAPI( String param) {
		UtilMvLog.d("QuestContinueAPI", "callQuestContinueAPI");
		UtilProcessAPI.CallAPI("QuestContinueAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processQuestContinue(JSONObject eItem,UtilAPIResultCode messageResult){
		UtilMvLog.d("QuestContinueAPI", "processQuestContinue");
		boolean b_result = false;
		// E105 counts as accepted along with S000, so a stamina shortage is delivered through the
		// continue callback rather than as a general failure.
		if(messageResult == UtilAPIResultCode.eAPI_CommonResult_E105 
				|| messageResult == UtilAPIResultCode.eAPI_LoginResult_S000){
			b_result = true;
		}
		baseAPIStruct.setJSONObject(eItem);
		UtilProcessAPI.SetQuestContinueResult(UtilProcessAPI.m_msg_id, messageResult.ordinal());
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void QuestContinueLiquidationAPI( String param) {
		UtilMvLog.d("QuestContinueLiquidationAPI", "callQuestContinueLiquidationAPI");
		UtilProcessAPI.CallAPI("QuestContinueLiquidationAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processQuestContinueLiquidation(JSONObject eItem,UtilAPIResultCode messageResult){
		UtilMvLog.d("QuestContinueLiquidationAPI", "processQuestContinueLiquidation");
		boolean b_result = false;
		
		int coins = 0;
		int item_count = 0;
		
		try{
			// The amounts are read only for S000 or E105; for other codes, native code receives
			// coins 0 and item_count 0.
			if(messageResult == UtilAPIResultCode.eAPI_CommonResult_E105 
					|| messageResult == UtilAPIResultCode.eAPI_LoginResult_S000){
				coins = eItem.getInt("coins");
				// isNull is true both for a missing field and for JSON null, so in either case
				// item_count stays 0, whereas a missing coins field throws.
				if(!eItem.isNull("item_count")){
					item_count = eItem.getInt("item_count");
				}
				b_result = true;
			}
			baseAPIStruct.setJSONObject(eItem);
			UtilProcessAPI.SetQuestContinueLiquidationResult(UtilProcessAPI.m_msg_id, messageResult.ordinal(), coins, item_count);
		}catch(JSONException e){
			e.printStackTrace();
			b_result = false;
		}
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void QuestGiveUpAPI( String param) {
		UtilMvLog.d("QuestGiveUpAPI", "callQuestGiveUpAPI");
		UtilProcessAPI.CallAPI("QuestGiveUpAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processQuestGiveUp(JSONObject eItem){
		UtilMvLog.d("QuestGiveUpAPI", "processQuestGiveUp");
		boolean b_result = true;
			
			baseAPIStruct.setJSONObject(eItem);
			
			UtilProcessAPI.SetQuestGiveUpResult(UtilProcessAPI.m_msg_id);
			
		return b_result;
	}
	
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void QuestInstantRecoveryAPI( String param) {
		UtilMvLog.d("QuestInstantRecoveryAPI", "callQuestInstantRecoveryAPI");
		UtilProcessAPI.CallAPI("QuestInstantRecoveryAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processQuestInstantRecovery(JSONObject eItem,UtilAPIResultCode messageResult){
		UtilMvLog.d("QuestInstantRecoveryAPI", "processQuestInstantRecovery");
		boolean b_result = true;
			
		// Stores the object and forwards the code for every result, success or not, and always
		// returns true.
		baseAPIStruct.setJSONObject(eItem);
		
		UtilProcessAPI.SetQuestInstantRecoveryResult(UtilProcessAPI.m_msg_id, messageResult.ordinal());
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void FriendListAPI( String param) {
		UtilMvLog.d("FriendListAPI", "callFriendListAPI");
		UtilProcessAPI.CallAPI("FriendListAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processFriendList(JSONObject eItem){
		UtilMvLog.d("FriendListAPI", "processFriendList");
		boolean b_result = true;
			
			// Pattern shared by the simple handlers below: store the object for native code, then
			// raise its result callback with the current msg id, and return true.
			baseAPIStruct.setJSONObject(eItem);
			
			UtilProcessAPI.SetFriendListResult(UtilProcessAPI.m_msg_id);
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void FriendSearchAPI( String param) {
		UtilMvLog.d("FriendSearchAPI", "callFriendSearchAPI");
		UtilProcessAPI.CallAPI("FriendSearchAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processFriendSearch(JSONObject eItem,UtilAPIResultCode messageResult){
		UtilMvLog.d("FriendListAPI", "processFriendSearch");
		boolean b_result = true;
			
			baseAPIStruct.setJSONObject(eItem);
			
			UtilProcessAPI.SetFriendSearchResult(UtilProcessAPI.m_msg_id);
			
		return b_result;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processFriendSearch2(JSONObject eItem){
		UtilMvLog.d("FriendListAPI", "processFriendSearch2");
		boolean b_result = true;
			baseAPIStruct.setJSONObject(eItem);
			
			UtilProcessAPI.SetFriendSearch2Result(UtilProcessAPI.m_msg_id);
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void FriendDeleteAPI( String param) {
		UtilMvLog.d("FriendDeleteAPI", "callFriendDeleteAPI");
		UtilProcessAPI.CallAPI("FriendDeleteAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processFriendDelete(JSONObject eItem){
		UtilMvLog.d("FriendDeleteAPI", "processFriendDelete");
		boolean b_result = true;
			
			baseAPIStruct.setJSONObject(eItem);
			
			UtilProcessAPI.SetFriendDeleteResult(UtilProcessAPI.m_msg_id);
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void FriendApplyAPI( String param) {
		UtilMvLog.d("FriendApplyAPI", "callFriendFriendApplyAPI");
		UtilProcessAPI.CallAPI("FriendApplyAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processFriendApply(JSONObject eItem){
		UtilMvLog.d("FriendApplyAPI", "processFriendApply");
		boolean b_result = true;
			
			baseAPIStruct.setJSONObject(eItem);
			
			UtilProcessAPI.SetFriendApplyResult(UtilProcessAPI.m_msg_id);
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void FriendApproveAPI( String param) {
		UtilMvLog.d("FriendApproveAPI", "callFriendApproveAPI");
		UtilProcessAPI.CallAPI("FriendApproveAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processFriendApprove(JSONObject eItem){
		UtilMvLog.d("FriendApproveAPI", "processFriendApprove");
		boolean b_result = true;
			
			baseAPIStruct.setJSONObject(eItem);

			UtilProcessAPI.SetFriendApproveResult(UtilProcessAPI.m_msg_id);
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void FriendApproveListAPI( String param) {
		UtilMvLog.d("FriendApproveListAPI", "callFriendApproveListAPI");
		UtilProcessAPI.CallAPI("FriendApproveListAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processFriendApproveList(JSONObject eItem){
		UtilMvLog.d("FriendApproveListAPI", "processFriendApproveList");
		boolean b_result = true;
			
			baseAPIStruct.setJSONObject(eItem);
			
			UtilProcessAPI.SetFriendApproveListResult(UtilProcessAPI.m_msg_id);
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void ShopBuyAPI( String param) {
		UtilMvLog.d("ShopBuyAPI", "callShopBuyAPI");
		UtilProcessAPI.CallAPI("ShopBuyAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processShopBuy(JSONObject eItem){
		UtilMvLog.d("ShopBuyAPI", "processShopBuy");
		boolean b_result = true;
			baseAPIStruct.setJSONObject(eItem);

			UtilProcessAPI.SetShopBuyResult(UtilProcessAPI.m_msg_id);
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void ShopListAPI( String param) {
		UtilMvLog.d("ShopListAPI", "callShopListAPI");
		UtilProcessAPI.CallAPI("ShopListAPI" , param);
		return;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void ShopCoinAPI( String param) {
		UtilProcessAPI.CallAPI("ShopCoinAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processShopList(JSONObject eItem){
		UtilMvLog.d("ShopListAPI", "processShopList");
		boolean b_result = true;
			
			baseAPIStruct.setJSONObject(eItem);
			
			UtilProcessAPI.SetShopListResult(UtilProcessAPI.m_msg_id);
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void ShopMultiBuyAPI( String param) {
		UtilMvLog.d("ShopMultiBuyAPI", "callShopMultiBuyAPI");
		UtilProcessAPI.CallAPI("ShopMultiBuyAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processShopMultiBuy(JSONObject eItem){
		UtilMvLog.d("ShopMultiBuyAPI", "processShopMultiBuy");
		boolean b_result = true;
			
			baseAPIStruct.setJSONObject(eItem);
			
			UtilProcessAPI.SetShopMultiBuyResult(UtilProcessAPI.m_msg_id);
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void ShopCheckAPI( String param) {
		UtilMvLog.d("ShopCheckAPI", "callShopCheckAPI");
		UtilProcessAPI.CallAPI("ShopCheckAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processShopCheck(JSONObject eItem,int movesuccess){
		UtilMvLog.d("ShopCheckAPI", "processShopCheck");
		boolean b_result = false;
		
		// Only a status of 1 reads is_purchase and notifies native code with check type 1; any
		// other status does nothing and returns false. A missing is_purchase field also returns
		// false.
		if(movesuccess == 1){
	        try{
	        	int is_purchase = eItem.getInt("is_purchase");
	        	b_result = true;
	        	UtilProcessAPI.SetShopCheckResult(UtilProcessAPI.m_msg_id, is_purchase, 1);
			}catch(JSONException e){
				e.printStackTrace();
				b_result = false;
			}
		}
			
		return b_result;
	}
	
	/**
	 * Holds a placeholder until PreCheckShopCheckAPI stores the requested product key;
	 * processPreCheckShopCheck reads it when it starts billing.
	 */
	static String product_key = "android.test.purchased";
	//************************************************************
	// CALL API
	//************************************************************
	public static void PreCheckShopCheckAPI( String param) {
		UtilJsonParam json = new UtilJsonParam(param);
		// The product key is stored before sending, so the later billing step uses the key from
		// this request.
		product_key = json.objectForKey(json.getRoot(), "product_key");
		UtilProcessAPI.CallAPI("PreCheckShopCheckAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processPreCheckShopCheck(JSONObject eItem,int movesuccess){
		UtilMvLog.d("PreCheckShopCheckAPI", "processPreCheckShopCheckAPI");
		boolean b_result = false;
		
		// Sends is_purchase with check type 0. A non-zero value starts store billing for
		// product_key. A store result of ConnectionError or E911 is reported as a connection error
		// with F999 and returns false. When is_purchase is 0, N999 is reported, yet the method
		// still returns true.
		if(movesuccess == 1){
	        try{
	        	int is_purchase = eItem.getInt("is_purchase");
	        	b_result = true;
	        	UtilProcessAPI.SetShopCheckResult(UtilProcessAPI.m_msg_id, is_purchase, 0);
	        	if(is_purchase != 0){
	        		UtilMvLog.d("PreCheckShopCheckAPI", "processPreCheckShopCheckAPI product_key = " + product_key);
	                int storeResult = ((jinActivity)UtilProcessAPI.m_activity).OnInAppBilling(UtilProcessAPI.m_msg_id,UtilProcessAPI.m_api_id, product_key);
	                if(storeResult == UtilAPIResultCode.eAPI_ConnectionError.ordinal()){
	                	String result_code = "F999";
	            		SetLoginFailwithMessage(m_msg_id,UtilProcessAPI.UtilAPIResultCode.eAPI_ConnectionError.ordinal(),0, result_code );
	            		b_result = false;
	                }
	                else if(storeResult == UtilAPIResultCode.eAPI_CommonResult_E911.ordinal()){
	                	String result_code = "F999";
	            		SetLoginFailwithMessage(m_msg_id,UtilProcessAPI.UtilAPIResultCode.eAPI_ConnectionError.ordinal(),0, result_code );
	            		b_result = false;
	                }
	        	}
	        	else{
	        		String result_code = "N999";
	        		SetLoginFailwithMessage(m_msg_id,UtilProcessAPI.UtilAPIResultCode.eAPI_ShopBuyResult_N999.ordinal(),0, result_code );
	        	}
			}catch(JSONException e){
				e.printStackTrace();
				b_result = false;
			}
		}
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void ShopChargeAPI( String param) {
		// Inserts purchase_info just before the last closing brace. Example: {"msg_id":"3"}
		// becomes {"msg_id":"3","purchase_info":P}, where P is the purchase data inserted as raw
		// JSON. A param without "}" makes substring throw StringIndexOutOfBoundsException.
		String new_param = param.substring(0, param.lastIndexOf("}"));
		String purchase_data = ",\"purchase_info\":" + jinActivity.getPurchaseData() + "}";
		
		UtilProcessAPI.CallAPI("ShopChargeAPI" , new_param+purchase_data);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processShopCharge(JSONObject eItem,UtilAPIResultCode messageResult){
		UtilMvLog.d("ShopChargeAPI", "processshopcharge");
		boolean b_result = false;
		try{
			// On S000 the coin total goes to native code before the purchase is consumed. On
			// eAPI_ShopBuyResult_E001 it is consumed without a native result and the method
			// returns false. Any other code does neither.
			if(messageResult == UtilAPIResultCode.eAPI_LoginResult_S000){
				// A missing coin field throws JSONException, so nothing is sent or consumed and
				// the method returns false.
				int coin = eItem.getInt("coin");
				UtilProcessAPI.SetShopChargeResult(UtilProcessAPI.m_msg_id, coin);

				b_result = true;
				((jinActivity)UtilProcessAPI.m_activity).onConsume();
			}
			else if(messageResult == UtilAPIResultCode.eAPI_ShopBuyResult_E001)
			{
				((jinActivity)UtilProcessAPI.m_activity).onConsume();
			}
				
		}catch(JSONException e){
			e.printStackTrace();
			b_result = false;
		}
			
		return b_result;
	}
	
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void GasyaBuyAPI( String param) {
		UtilMvLog.d("GasyaBuyAPI", "callGasyaBuyAPI");
		UtilProcessAPI.CallAPI("GasyaBuyAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processGashaBuy(JSONObject eItem){
		UtilMvLog.d("GasyaListAPI", "processGasyaList");
		boolean b_result = true;
			
			baseAPIStruct.setJSONObject(eItem);
			
			UtilProcessAPI.SetGashaBuyResult(UtilProcessAPI.m_msg_id);
		
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void GashaListAPI( String param) {
		UtilMvLog.d("GashaListAPI", "callGashaListAPI");
		UtilProcessAPI.CallAPI("GashaListAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processGashaList(JSONObject eItem){
		UtilMvLog.d("GasyaListAPI", "processGashaList");
		boolean b_result = true;
			
			baseAPIStruct.setJSONObject(eItem);
			
			UtilProcessAPI.SetGashaListResult(UtilProcessAPI.m_msg_id);
		
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void ResetBoxGashaAPI( String param) {
		UtilMvLog.d("ResetBoxGashaAPI", "callResetBoxGashaAPI");
		UtilProcessAPI.CallAPI("ResetBoxGashaAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processResetBoxGasha(JSONObject eItem){
		UtilMvLog.d("ResetBoxGashaAPI", "processResetBoxGasha");
		boolean b_result = true;
			
			baseAPIStruct.setJSONObject(eItem);
			
			UtilProcessAPI.SetResetBoxGashaResult(UtilProcessAPI.m_msg_id);
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void CardDeckEditAPI( String param) {
		UtilMvLog.d("CardDeckEditAPI", "callCardDeckEditAPI");
		UtilProcessAPI.CallAPI("CardDeckEditAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processCardDeckEdit(JSONObject eItem){
		UtilMvLog.d("CardDeckEditAPI", "processCardDeckEdit");
		boolean b_result = true;
			
			baseAPIStruct.setJSONObject(eItem);
			
			// Status 1 marks success; processCardDeckEditAll sends the same callback with 0 on the
			// failure path.
			UtilProcessAPI.SetCardDeckEditResult(UtilProcessAPI.m_msg_id,1);
			
		return b_result;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processCardDeckEditAll(JSONObject eItem){
		UtilMvLog.d("CardDeckEditAPI", "processCardDeckEdit");
		boolean b_result = true;
		
		baseAPIStruct.setJSONObject(eItem);
		
		UtilProcessAPI.SetCardDeckEditResult(UtilProcessAPI.m_msg_id,0);
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void CardSellAPI( String param) {
		UtilMvLog.d("CardSellAPI", "callCardSellAPI");
		UtilProcessAPI.CallAPI("CardSellAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processCardSell(JSONObject eItem, int movesuccess){
		UtilMvLog.d("CardSellAPI", "processprocessCardSell");
		boolean b_result = true;
			
			baseAPIStruct.setJSONObject(eItem);
			
			// The status is forwarded as given, and 0 also makes the return value false, which
			// adds the general failure report.
			UtilProcessAPI.SetCardSellResult(UtilProcessAPI.m_msg_id, movesuccess);
			if(movesuccess == 0)
			{
				b_result = false;
			}
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void CardBookListAPI( String param) {
		UtilMvLog.d("CardBookListAPI", "callCardBookListAPI");
		UtilProcessAPI.CallAPI("CardBookListAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processCardBookList(JSONObject eItem){
		UtilMvLog.d("processCardBookListAPI", "processprocessCardBookList");
		boolean b_result = true;
			
			baseAPIStruct.setJSONObject(eItem);
			
			UtilProcessAPI.SetCardBookListResult(UtilProcessAPI.m_msg_id);
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void CardUnionAPI( String param) {
		UtilMvLog.d("CardUnionAPI", "callCardUnionAPI");
		UtilProcessAPI.CallAPI("CardUnionAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processCardUnion(JSONObject eItem, int movesuccess){
		UtilMvLog.d("CardUnionAPI", "processprocessCardUnion");
		boolean b_result = true;
		
			baseAPIStruct.setJSONObject(eItem);

			// -1 suppresses the native callback; any status other than 1 returns false, so 0 gets
			// both the callback and the general report.
			if(movesuccess != -1)
			{
				UtilProcessAPI.SetCardUnionResult(UtilProcessAPI.m_msg_id, movesuccess);
			}
			if(movesuccess != 1)
			{
				b_result = false;
			}
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void CardEvolutionUnionAPI( String param) {
		UtilMvLog.d("CardEvolutionUnionAPI", "callCardEvolutionUnionAPI");
		UtilProcessAPI.CallAPI("CardEvolutionUnionAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processCardEvolutionUnion(JSONObject eItem, int movesuccess){
		UtilMvLog.d("CardEvolutionUnionAPI", "processCardEvolutionUnion");
		boolean b_result = true;
			
		baseAPIStruct.setJSONObject(eItem);
		// Same status rules as processCardUnion: -1 skips the callback and only 1 returns true.
		if(movesuccess != -1)
		{
			UtilProcessAPI.SetCardEvolutionUnionResult(UtilProcessAPI.m_msg_id, movesuccess);
		}
		if(movesuccess != 1)
		{
			b_result = false;
		}
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void CardListAPI( String param){
		UtilMvLog.d("CardListAPI", "callCardListAPI");
		UtilProcessAPI.CallAPI("CardListAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processCardList(JSONObject eItem, int movesuccess){
		UtilMvLog.d("CardListAPI", "processCardList");
		boolean b_result = true;
			
			baseAPIStruct.setJSONObject(eItem);
			
			UtilProcessAPI.SetCardListResult(UtilProcessAPI.m_msg_id, movesuccess);
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void CampaignAPI( String param) {
		UtilMvLog.d("CampaignAPI", "callCampaignAPI");
		UtilProcessAPI.CallAPI("CampaignAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processCampaign(JSONObject eItem,UtilAPIResultCode result){
		UtilMvLog.d("CampaignAPI", "processCampaign");
		boolean b_result = true;
			
			baseAPIStruct.setJSONObject(eItem);
			
			UtilProcessAPI.SetCampaignResult(UtilProcessAPI.m_msg_id);
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void GiftListAPI( String param) {
		UtilMvLog.d("GiftListAPI", "callGiftListAPI");
		UtilProcessAPI.CallAPI("GiftListAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processGiftList(JSONObject eItem,UtilAPIResultCode e_ResultCode){
		UtilMvLog.d("GiftListAPI", "processGiftList");
		boolean b_result = false;
			// Native code is notified only on S000; otherwise the item is not stored and false is
			// returned.
			if(e_ResultCode == UtilAPIResultCode.eAPI_LoginResult_S000){
				
					baseAPIStruct.setJSONObject(eItem);
					
					UtilProcessAPI.SetGiftListResult(UtilProcessAPI.m_msg_id);
					b_result = true;
				}
		
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void GiftGetAPI( String param) {
		UtilMvLog.d("GiftGetAPI", "callGiftGetAPI");
		UtilProcessAPI.CallAPI("GiftGetAPI" , param);
		return;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void GiftGetAllAPI( String param) {
		UtilMvLog.d("GiftGetAllAPI", "callGiftGetAllAPI");
		UtilProcessAPI.CallAPI("GiftGetAllAPI" , param);
		return;
		
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processGiftGet(JSONObject eItem,UtilAPIResultCode e_ResultCode){
		UtilMvLog.d("GiftGetAPI", "processGiftGet");
		boolean b_result = false;
		
		if(e_ResultCode == UtilAPIResultCode.eAPI_LoginResult_S000){
		    	baseAPIStruct.setJSONObject(eItem);
		    	
		    	UtilProcessAPI.SetGiftGetResult(UtilProcessAPI.m_msg_id);
		    	
		    	b_result = true;
		    }
		    
		    return b_result;
	}
	
	
	
	//************************************************************
	// CALL API 
	//************************************************************
	public static void GetMasterDiffAPI(String param) {
		Log.i("iLog", "callGetMasterDiffAPI: " + param);
		
		// Replaces the shared buffer with 7*1024*1024 = 7,340,032 bytes for the larger diff reply.
		// This relies on initAlloc already being true. On the very first request, CallAPI's
		// initAllocateDirectBuffer would release this buffer and allocate 1MB in its place.
		releaseDirectBuffer(bb);
		bb = null;
		System.gc();
		bb = (ByteBuffer)allocateDirectBuffer(7 * 1024 * 1024); //7MB
		
		UtilProcessAPI.CallAPI("GetMasterDiffAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API 
	//************************************************************
	public static boolean processMasterTableDiff(JSONObject eItem,UtilAPIResultCode e_ResultCode){
		UtilMvLog.d("GetMasterDiffAPI", "processMasterTableDiff");
		
		boolean b_result = false;
		
			// Only on success is the 7MB buffer released and a 1MB one allocated; a failed diff
			// leaves the large buffer in place.
			if(e_ResultCode == UtilAPIResultCode.eAPI_LoginResult_S000){

				UtilProcessAPI.SetMasterDiffResult(UtilProcessAPI.m_msg_id);
				b_result = true;
				
				releaseDirectBuffer(bb);
				bb = null;
				System.gc();
				bb = (ByteBuffer)allocateDirectBuffer(1024 * 1024);
			}
		
		return b_result;
	}
	
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void ItemSellAPI( String param) {
		UtilMvLog.d("ItemSellAPI", "callItemSellAPI");
		UtilProcessAPI.CallAPI("ItemSellAPI" , param);
		return;
	}
	
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processItemSell(JSONObject eItem,UtilAPIResultCode result_code){
		UtilMvLog.d("ItemSellAPI", "processItemSell");
		boolean b_result = false;
		if(result_code == UtilAPIResultCode.eAPI_LoginResult_S000){
				baseAPIStruct.setJSONObject(eItem);
				UtilProcessAPI.SetItemSellResult(UtilProcessAPI.m_msg_id);
				b_result = true;
			}
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void ItemUseAPI( String param) {
		UtilMvLog.d("ItemUseAPI", "callItemUseAPI");
		UtilProcessAPI.CallAPI("ItemUseAPI" , param);
		return;
	}
	
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processItemUse(JSONObject eItem,UtilAPIResultCode result_code){
		UtilMvLog.d("ItemUseAPI", "processItemUse");
		boolean b_result = false;
		if(result_code == UtilAPIResultCode.eAPI_LoginResult_S000){
			baseAPIStruct.setJSONObject(eItem);
			UtilProcessAPI.SetItemUseResult(UtilProcessAPI.m_msg_id);
			b_result = true;
		}
		return b_result;
	}
	
	

	//************************************************************
	// CALL API
	//************************************************************
	public static void MoveStandByAPI( String param) {
		UtilMvLog.d("MoveStandByAPI", "callMoveStandByAPI");
		UtilProcessAPI.CallAPI("MoveStandByAPI" , param);
		return;
	}
	
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processMoveStandBy(UtilAPIResultCode result_code){
		UtilMvLog.d("MoveStandByAPI", "processMoveStandBy");
		boolean b_result = false;
		if(result_code == UtilAPIResultCode.eAPI_LoginResult_S000){
			UtilProcessAPI.SetMoveStandByResult(UtilProcessAPI.m_msg_id,UtilAPIResultCode.eAPI_LoginResult_S000.ordinal());
			b_result = true;
		}
		return b_result;
		
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void BnidMoveStandByAPI( String param) {
		UtilMvLog.d("BnidMoveStandByAPI", "callBnidMoveStandByAPI");
		// Sends under the same name as MoveStandByAPI; processResponse picks the BNID handler from
		// the apiID in param.
		UtilProcessAPI.CallAPI("MoveStandByAPI" , param);
		return;
	}
	
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processBnidMoveStandBy(UtilAPIResultCode result_code){
		UtilMvLog.d("BnidMoveStandByAPI", "processBnidMoveStandBy");
		boolean b_result = false;
		if(result_code == UtilAPIResultCode.eAPI_LoginResult_S000){
			UtilProcessAPI.SetBnidMoveStandByResult(UtilProcessAPI.m_msg_id,UtilAPIResultCode.eAPI_LoginResult_S000.ordinal());
			b_result = true;
		}
		return b_result;
		
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void BnidMemberDescribeAPI( String param) {
		UtilMvLog.d("BnidMemberDescribeAPI", "callBnidMemberDescribeAPI ");
		UtilProcessAPI.CallAPI("BnidMemberDescribeAPI" , param);
		return;
	}
	
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processBnidMemberDescribe(JSONObject eItem,UtilAPIResultCode result_code){
		UtilMvLog.d("BnidMemberDescribeAPI", "processBnidMemberDescribe");
		boolean b_result = false;
		// Stores the object before checking the code, but the native callback is made only on
		// S000.
		baseAPIStruct.setJSONObject(eItem);
		if(result_code == UtilAPIResultCode.eAPI_LoginResult_S000){
			UtilProcessAPI.SetBnidMemberDescribeResult(UtilProcessAPI.m_msg_id,UtilAPIResultCode.eAPI_LoginResult_S000.ordinal());
			b_result = true;
		}
		return b_result;
		
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void BnidMemberResignAPI( String param) {
		UtilMvLog.d("BnidMemberResignAPI", "callBnidMemberResignAPI");
		UtilProcessAPI.CallAPI("BnidMemberResignAPI" , param);
		return;
	}
	
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processBnidMemberResign(UtilAPIResultCode result_code){
		UtilMvLog.d("BnidMemberResignAPI", "processBnidMemberRegisn");
		boolean b_result = false;
		if(result_code == UtilAPIResultCode.eAPI_LoginResult_S000){
			UtilProcessAPI.SetBnidMemberResignResult(UtilProcessAPI.m_msg_id,UtilAPIResultCode.eAPI_LoginResult_S000.ordinal());
			b_result = true;
		}
		return b_result;
		
	}
	
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void RankingListAPI( String param) {
		UtilMvLog.d("RankingListAPI", "callRankingListAPI");
		UtilProcessAPI.CallAPI("RankingListAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processRankingList(JSONObject eItem,UtilAPIResultCode e_ResultCode){
		UtilMvLog.d("RankingListAPI", "processRankingList");
		boolean b_result = false;
				if(e_ResultCode == UtilAPIResultCode.eAPI_LoginResult_S000){
					
					baseAPIStruct.setJSONObject(eItem);
					
					UtilProcessAPI.SetRankingListResult(UtilProcessAPI.m_msg_id);
					b_result = true;
				}
		
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void RareBossProgressAPI( String param) {
		UtilMvLog.d("RareBossProgressAPI", "callRankingListAPI");
		UtilProcessAPI.CallAPI("RareBossProgressAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processRareBossEventProgress(JSONObject eItem,UtilAPIResultCode e_ResultCode){
		UtilMvLog.d("RankingListAPI", "processRareBossEventProgress");
		boolean b_result = false;
			if(e_ResultCode == UtilAPIResultCode.eAPI_LoginResult_S000){
						baseAPIStruct.setJSONObject(eItem);
						UtilProcessAPI.SetRareBossEventProgressResult(UtilProcessAPI.m_msg_id);
						b_result = true;
					}
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void RareBossEventStartAPI( String param) {
		UtilMvLog.d("RareBossEventStartAPI", "callRareBossEventStartAPI");
		UtilProcessAPI.CallAPI("RareBossEventStartAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processRareBossEventStart(JSONObject eItem,UtilAPIResultCode result_code){
		UtilMvLog.d("GiftGetAPI", "processRareBossEventStart");
		boolean b_result = false;
		
		if(result_code == UtilAPIResultCode.eAPI_LoginResult_S000){
				baseAPIStruct.setJSONObject(eItem);
				
				UtilProcessAPI.SetRareBossEventStartResult(UtilProcessAPI.m_msg_id);
				
				b_result = true;
			}
				
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void RareBossEventEndAPI( String param) {
		UtilMvLog.d("RareBossEventEndAPI", "callRareBossEventEndAPI");
		UtilProcessAPI.CallAPI("RareBossEventEndAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processRareBossEventEnd(JSONObject eItem,UtilAPIResultCode result_code){
		UtilMvLog.d("GiftGetAPI", "processRareBossEventEnd");
		boolean b_result = false;
		
		if(result_code == UtilAPIResultCode.eAPI_LoginResult_S000){
				baseAPIStruct.setJSONObject(eItem);
				
				UtilProcessAPI.SetRareBossEventEndResult(UtilProcessAPI.m_msg_id);
				
					b_result = true;
		}
		
				return b_result;	
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void RareBossEventGiveUpAPI( String param) {
		UtilMvLog.d("RareBossEventGiveUpAPI", "callRareBossEventGiveUpAPI");
		UtilProcessAPI.CallAPI("RareBossEventGiveUpAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processRareBossEventGiveUp(JSONObject eItem,UtilAPIResultCode result_code){
		UtilMvLog.d("GiftGetAPI", "processGiftGet");
		boolean b_result = false;
		
		if(result_code == UtilAPIResultCode.eAPI_LoginResult_S000){
		    	baseAPIStruct.setJSONObject(eItem);
		    	
		    	UtilProcessAPI.SetRareBossEventGiveUpResult(UtilProcessAPI.m_msg_id);
					
	    	b_result = true;
		}  	
		
				return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void CardExceedLimitUnionAPI(String params) {
		UtilMvLog.d("RareBossEventGiveUpAPI", "callRareBossEventGiveUpAPI");
		UtilProcessAPI.CallAPI("CardExceedLimitUnionAPI" , params);
		return;
	}
		    
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processCardExceedLimitUnion(JSONObject eItem, int working){
		UtilMvLog.d("cardAPI", "CardExceedLimitUnion");
		boolean b_result = false;


					baseAPIStruct.setJSONObject(eItem);

					UtilProcessAPI.SetCardExceedLimitUnionResult(UtilProcessAPI.m_msg_id, working);
					
					// The status is always forwarded; only 1 returns true, so 0 from the failure
					// path adds the general report.
					if(working == 1){
						b_result = true;
					}
		return b_result;
	}
	
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processCardExceedLimitUnionPreview(JSONObject eItem, int working){
		UtilMvLog.d("cardAPI", "processCardExceedLimitPreviewUnion");
		boolean b_result = false;


					baseAPIStruct.setJSONObject(eItem);

					UtilProcessAPI.SetCardExceedLimitUnionPreviewResult(UtilProcessAPI.m_msg_id, working);

					if(working == 1){
						b_result = true;
					}
		return b_result;
	}
	
	
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void BattleMatchListAPI( String param) {
		UtilMvLog.d("BattleMatchListAPI", "callBattleMatchListAPI");
		UtilProcessAPI.CallAPI("BattleMatchListAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processBattleMatchList(JSONObject eItem){
		UtilMvLog.d("BattleMatchListAPI", "processBattleMatchList");
		boolean b_result = true;
			
			baseAPIStruct.setJSONObject(eItem);
			
			UtilProcessAPI.SetBattleMatchListResult(UtilProcessAPI.m_msg_id);
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void BattleMatchResetAPI( String param) {
		UtilMvLog.d("BattleMatchResetAPI", "callBattleMatchResetAPI");
		UtilProcessAPI.CallAPI("BattleMatchResetAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processBattleMatchReset(JSONObject eItem){
		UtilMvLog.d("BattleMatchResetAPI", "processBattleMatchReset");
		boolean b_result = true;
			
			baseAPIStruct.setJSONObject(eItem);
			
			UtilProcessAPI.SetBattleMatchResetResult(UtilProcessAPI.m_msg_id);
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void BattleStartAPI( String param) {
		UtilMvLog.d("BattleStartAPI", "callBattleStartAPI");
		UtilProcessAPI.CallAPI("BattleStartAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processBattleStart(JSONObject eItem,int resultCode){
		UtilMvLog.d("BattleStartAPI", "processBattleStart");
		boolean b_result = true;
			
			baseAPIStruct.setJSONObject(eItem);
			
			// Forwards the status ordinal as given and always returns true, so battle-start
			// failures reach native code only through this callback.
			UtilProcessAPI.SetBattleStartResult(UtilProcessAPI.m_msg_id, resultCode);
		
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void BattleSaveAPI( String param) {
		UtilMvLog.d("BattleSaveAPI", "callBattleSaveAPI");
		UtilProcessAPI.CallAPI("BattleSaveAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processBattleSave(JSONObject eItem){
		UtilMvLog.d("BattleSaveAPI", "processBattleSave");
		boolean b_result = true;
			
			baseAPIStruct.setJSONObject(eItem);
			
			UtilProcessAPI.SetBattleSaveResult(UtilProcessAPI.m_msg_id);
			
		return b_result;
	}

	//************************************************************
	// CALL API
	//************************************************************
	public static void BattleEndAPI( String param) {
		UtilMvLog.d("BattleEndAPI", "callBattleEndAPI");
		UtilProcessAPI.CallAPI("BattleEndAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processBattleEnd(JSONObject eItem){
		UtilMvLog.d("BattleEndAPI", "processBattleEnd");
		boolean b_result = true;
			baseAPIStruct.setJSONObject(eItem);
			
			UtilProcessAPI.SetBattleEndResult(UtilProcessAPI.m_msg_id);
			
		return b_result;
	}
	
	//************************************************************
	// CALL API
	//************************************************************
	public static void BattleGiveUpAPI( String param) {
		UtilMvLog.d("BattleGiveUpAPI", "callBattleGiveUpAPI");
		UtilProcessAPI.CallAPI("BattleGiveUpAPI" , param);
		return;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processBattleGiveUp(JSONObject eItem){
		UtilMvLog.d("BattleGiveUpAPI", "processBattleGiveUp");
		boolean b_result = true;
			baseAPIStruct.setJSONObject(eItem);
			
			UtilProcessAPI.SetBattleGiveUpResult(UtilProcessAPI.m_msg_id);
			
		return b_result;
	}
	
	//************************************************************
	// PROCESS API
	//************************************************************
	public static boolean processServerReceive(JSONObject eItem){
		UtilMvLog.d("BattleGiveUpAPI", "processBattleGiveUp");
		// Stores nothing and calls no native method; it only logs and returns true.
		boolean b_result = true;
			
		return b_result;
	}
	
	//************************************************************
	// チュートリアル進行状況チェック処理
	//************************************************************
	static private void checkTutorialStep(String tutorial_step){
		try{
			// Closes the wait dialog when the step is below 4: "3" closes it and "4" does not. A
			// non-numeric step or a null activity is ignored.
			if (tutorial_step != null && Integer.parseInt(tutorial_step) < 4 && m_activity != null){ 
        		((jinActivity)m_activity).waitDialogClose();
        	}
		}catch(Exception exp){
			
		}
	}
	
	/**
	 * 汎用通信処理
	 */
	public static void SendServerRequest(final int msg_id,final String url,final String param) {
		
    	//ここで受信用バッファの初期化
		initAllocateDirectBuffer();
		
        // Records the message id and marks the request as COMMON_API, so processResponse passes
        // the reply through raw. The parameters are sent as given, without encryption.
        m_msg_id    = msg_id;
        m_api_id	= UtilAPIEnums.COMMON_API;
        
        final String api_name = "SendServerRequest";
        
        baseRunnable r = new ParamRequestTask(api_name, param, url){
			@Override
			public void run() {
				((jinActivity)UtilProcessAPI.m_activity).sendServerRequest(api_name, url, param);
				super.run();
			}
        };
        jinActivity.mHandler.post(r);
	}
	
	/**
	 * 各APIのパラメータを暗号化してメインスレッドから送信する
	 */
	public static void CallAPI( final String api_name , String param){
		//ここで受信用バッファの初期化
		initAllocateDirectBuffer();
		
		// The helper parses param once; msg_id, apiID and url are read from its root below.
		UtilJsonParam json_obj = new UtilJsonParam(param);
		
		final String data;
		
		// If encryption fails, cryptString returns null and null is sent as the data.
		if(is_encryption) data = cryptString(param, 0);
		else data = json_obj.toString();
		
		Log.d("iLog", "post参数 = " + param );
		
		// msg_id and apiID must be decimal strings in the parameters, or parseInt throws
		// NumberFormatException. Example: apiID "2" selects LOGINBONUS, and a number at or past
		// the enum size throws before any request is posted.
		m_msg_id    = Integer.parseInt(json_obj.objectForKey(json_obj.getRoot(), "msg_id"));
        m_api_id	= UtilAPIEnums.values()[Integer.parseInt(json_obj.objectForKey(json_obj.getRoot(), "apiID"))];
        
		// The target URL travels inside the parameters, and with encryption on it is encrypted
		// along with them in data.
		final String url = json_obj.objectForKey(json_obj.getRoot(), "url");
        
        baseRunnable r = new PostRequestTask(api_name, url, data){
        					@Override public void run(){ 
        						((jinActivity)UtilProcessAPI.m_activity).sendServerRequestSub(api_name, url, data); 
        						super.run();
        					} 
        				};
        				
        // The send is queued on the main-thread handler, so CallAPI returns before any network
        // work begins.
        jinActivity.mHandler.post(r);
	}
	
	/**
	 * API中に値を差し込む 
	*/
	public static String addParameter(String str_param, String str_add_param, String str_param_plus){
		// Inserts a string field before the last closing brace. Example: addParameter("{\"a\":1}",
		// "b", "x") returns {"a":1,"b":"x"}. The value is always quoted and is not escaped, and
		// str_param must contain "}".
		String std_param = str_param.substring(0, str_param.lastIndexOf("}"));

		return std_param + ",\"" + str_add_param + "\":\"" + str_param_plus + "\"}";
		
	}
	
	/**
	 * すでにPOST通信が動いている場合はキャンセルする
	 */
	public void EndCallAPI() {
		// Does nothing when no task is stored. Otherwise it first passes a null result through
		// onPostExecute and then cancels with false.
		if (task != null) {
			task.onPostExecute(null);
			task.cancel(false);
		}
	}
	
}

/*
 * Stand-in for the game engine's natives of UtilProcessAPI (the native engine is not ours and not rebuilt):
 * each call is recorded in Engine and answers a plain value.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.vellafen.digimon_crusader.util.UtilProcessAPI")
public class ShadowUtilProcessAPI {
	@Implementation
	protected static boolean GetDLCompletedTableFlgFromIndex(int index) {
		Engine.record("GetDLCompletedTableFlgFromIndex", index);
		return false;
	}

	@Implementation
	protected static void SetMasterTableResultListData(int index) {
		Engine.record("SetMasterTableResultListData", index);
	}

	@Implementation
	protected static void SetMasterTableDiffResult(int nMsgID) {
		Engine.record("SetMasterTableDiffResult", nMsgID);
	}

	@Implementation
	protected static void SetMasterTableResultListCount(int count) {
		Engine.record("SetMasterTableResultListCount", count);
	}

	@Implementation
	protected static void SetMasterDiffResult(int nMsgID) {
		Engine.record("SetMasterDiffResult", nMsgID);
	}

	@Implementation
	protected static void SetLoginResult(int nMsgID) {
		Engine.record("SetLoginResult", nMsgID);
	}

	@Implementation
	protected static void SetLoginFailwithMessage(int nMsgID,int comNo,int errCode,String stMessage) {
		Engine.record("SetLoginFailwithMessage", nMsgID, comNo, errCode, stMessage);
	}

	@Implementation
	protected static void SetLoginResultSub(int nMsgID, int index) {
		Engine.record("SetLoginResultSub", nMsgID, index);
	}

	@Implementation
	protected static void SetReLoginResult(int nMsgID) {
		Engine.record("SetReLoginResult", nMsgID);
	}

	@Implementation
	protected static void SetMaintenanceMessage() {
		Engine.record("SetMaintenanceMessage");
	}

	@Implementation
	protected static String GetServerURL() {
		Engine.record("GetServerURL");
		return Engine.serverUrl();
	}

	@Implementation
	protected static String GetSessionID() {
		Engine.record("GetSessionID");
		return Engine.sessionId;
	}

	@Implementation
	protected static String GetUserKey() {
		Engine.record("GetUserKey");
		return Engine.userKey;
	}

	@Implementation
	protected static void SetSessionID(String stSessionID) {
		Engine.record("SetSessionID", stSessionID);
		Engine.sessionId = stSessionID;
	}

	@Implementation
	protected static void SetUserKey(String stUserKey) {
		Engine.record("SetUserKey", stUserKey);
		Engine.userKey = stUserKey;
	}

	@Implementation
	protected static void SendSignal(String pszString, byte[] pnData, int nSize) {
		Engine.record("SendSignal", pszString, pnData, nSize);
	}

	@Implementation
	protected static void SendNetResponse(int nMsgType, int nMsgID, Object oNetBuffer, int nLength) {
		Engine.record("SendNetResponse", nMsgType, nMsgID, oNetBuffer, nLength);
	}

	@Implementation
	protected static Object allocateDirectBuffer(int size) {
		Engine.record("allocateDirectBuffer", size);
		return java.nio.ByteBuffer.allocateDirect(size);
	}

	@Implementation
	protected static void releaseDirectBuffer(Object buffer) {
		Engine.record("releaseDirectBuffer", buffer);
	}

	@Implementation
	protected static void OnReceiveFromServer(int nNetCommandID, Object oNetBuffer, int nLength) {
		Engine.record("OnReceiveFromServer", nNetCommandID, oNetBuffer, nLength);
	}

	@Implementation
	protected static void SetRegistTutorialStepResult(int msg_id , int status) {
		Engine.record("SetRegistTutorialStepResult", msg_id, status);
	}

	@Implementation
	protected static void SetRegistTutorialStep(int msg_id, int result_code) {
		Engine.record("SetRegistTutorialStep", msg_id, result_code);
	}

	@Implementation
	protected static void SetRegistNameResult(int msg_id, int status) {
		Engine.record("SetRegistNameResult", msg_id, status);
	}

	@Implementation
	protected static void SetTutorialComplete(int msg_id, int result_code) {
		Engine.record("SetTutorialComplete", msg_id, result_code);
	}

	@Implementation
	protected static void SetLoginBonusResult(int msg_id, int status) {
		Engine.record("SetLoginBonusResult", msg_id, status);
	}

	@Implementation
	protected static void SetAppendFilesComplete(int msg_id, boolean complete_flag, int err_reason) {
		Engine.record("SetAppendFilesComplete", msg_id, complete_flag, err_reason);
	}

	@Implementation
	protected static void SetQuestProgressResult(int msg_id) {
		Engine.record("SetQuestProgressResult", msg_id);
	}

	@Implementation
	protected static void SetQuestStartResult(int msg_id) {
		Engine.record("SetQuestStartResult", msg_id);
	}

	@Implementation
	protected static void SetQuestEndResult(int msg_id) {
		Engine.record("SetQuestEndResult", msg_id);
	}

	@Implementation
	protected static void SetQuestGiveUpResult(int msg_id) {
		Engine.record("SetQuestGiveUpResult", msg_id);
	}

	@Implementation
	protected static void SetQuestInstantRecoveryResult(int msg_id, int nStatus) {
		Engine.record("SetQuestInstantRecoveryResult", msg_id, nStatus);
	}

	@Implementation
	protected static void SetQuestContinueResult(int msg_id, int nStatus) {
		Engine.record("SetQuestContinueResult", msg_id, nStatus);
	}

	@Implementation
	protected static void SetQuestContinueLiquidationResult(int msg_id, int nStatus, int coins, int itemCount) {
		Engine.record("SetQuestContinueLiquidationResult", msg_id, nStatus, coins, itemCount);
	}

	@Implementation
	protected static void SetMoveStandByResult(int msg_id, int nStatus) {
		Engine.record("SetMoveStandByResult", msg_id, nStatus);
	}

	@Implementation
	protected static void SetBnidMoveStandByResult(int msg_id, int nStatus) {
		Engine.record("SetBnidMoveStandByResult", msg_id, nStatus);
	}

	@Implementation
	protected static int InAppPurchase(String product_key, int msg_id, int msg_type, boolean is_error) {
		Engine.record("InAppPurchase", product_key, msg_id, msg_type, is_error);
		return 0;
	}

	@Implementation
	protected static void SetCardDeckEditResult(int msgId, int status) {
		Engine.record("SetCardDeckEditResult", msgId, status);
	}

	@Implementation
	protected static void SetCardSellResult(int msgId, int status) {
		Engine.record("SetCardSellResult", msgId, status);
	}

	@Implementation
	protected static void SetCardBookListResult(int msgId) {
		Engine.record("SetCardBookListResult", msgId);
	}

	@Implementation
	protected static void SetCardUnionResult(int msgId, int status) {
		Engine.record("SetCardUnionResult", msgId, status);
	}

	@Implementation
	protected static void SetCardEvolutionUnionResult(int msgId, int status) {
		Engine.record("SetCardEvolutionUnionResult", msgId, status);
	}

	@Implementation
	protected static void SetCardListResult(int msgId, int status) {
		Engine.record("SetCardListResult", msgId, status);
	}

	@Implementation
	protected static void SetCardExceedLimitUnionResult(int msgId, int status) {
		Engine.record("SetCardExceedLimitUnionResult", msgId, status);
	}

	@Implementation
	protected static void SetCardExceedLimitUnionPreviewResult(int msgId, int status) {
		Engine.record("SetCardExceedLimitUnionPreviewResult", msgId, status);
	}

	@Implementation
	protected static void SetBnidMemberDescribeResult(int msgId, int status) {
		Engine.record("SetBnidMemberDescribeResult", msgId, status);
	}

	@Implementation
	protected static void SetBnidMemberResignResult(int msgId, int status) {
		Engine.record("SetBnidMemberResignResult", msgId, status);
	}

	@Implementation
	protected static void SetFriendListResult(int msgId) {
		Engine.record("SetFriendListResult", msgId);
	}

	@Implementation
	protected static void SetFriendSearchResult(int msgId) {
		Engine.record("SetFriendSearchResult", msgId);
	}

	@Implementation
	protected static void SetFriendSearch2Result(int msgId) {
		Engine.record("SetFriendSearch2Result", msgId);
	}

	@Implementation
	protected static void SetFriendDeleteResult(int msgId) {
		Engine.record("SetFriendDeleteResult", msgId);
	}

	@Implementation
	protected static void SetFriendApplyResult(int msgId) {
		Engine.record("SetFriendApplyResult", msgId);
	}

	@Implementation
	protected static void SetFriendApproveResult(int msgId) {
		Engine.record("SetFriendApproveResult", msgId);
	}

	@Implementation
	protected static void SetFriendApproveListResult(int msgId) {
		Engine.record("SetFriendApproveListResult", msgId);
	}

	@Implementation
	protected static void SetCampaignResult(int msgId) {
		Engine.record("SetCampaignResult", msgId);
	}

	@Implementation
	protected static void SetShopBuyResult(int msgId) {
		Engine.record("SetShopBuyResult", msgId);
	}

	@Implementation
	protected static void SetShopListResult(int msgId) {
		Engine.record("SetShopListResult", msgId);
	}

	@Implementation
	protected static void SetShopMultiBuyResult(int msgId) {
		Engine.record("SetShopMultiBuyResult", msgId);
	}

	@Implementation
	protected static void SetShopCheckResult(int msgId, int isPurchase, int checkType) {
		Engine.record("SetShopCheckResult", msgId, isPurchase, checkType);
	}

	@Implementation
	protected static void SetShopChargeResult(int msgId, int coin) {
		Engine.record("SetShopChargeResult", msgId, coin);
	}

	@Implementation
	protected static void SetGashaBuyResult(int msgId) {
		Engine.record("SetGashaBuyResult", msgId);
	}

	@Implementation
	protected static void SetGashaListResult(int msgId) {
		Engine.record("SetGashaListResult", msgId);
	}

	@Implementation
	protected static void SetResetBoxGashaResult(int msgId) {
		Engine.record("SetResetBoxGashaResult", msgId);
	}

	@Implementation
	protected static void SetGiftListResult(int msgId) {
		Engine.record("SetGiftListResult", msgId);
	}

	@Implementation
	protected static void SetGiftGetResult(int msgId) {
		Engine.record("SetGiftGetResult", msgId);
	}

	@Implementation
	protected static void SetItemSellResult(int msgId) {
		Engine.record("SetItemSellResult", msgId);
	}

	@Implementation
	protected static void SetItemUseResult(int msgId) {
		Engine.record("SetItemUseResult", msgId);
	}

	@Implementation
	protected static void SetRankingListResult(int msgId) {
		Engine.record("SetRankingListResult", msgId);
	}

	@Implementation
	protected static void SetRareBossEventProgressResult(int msgId) {
		Engine.record("SetRareBossEventProgressResult", msgId);
	}

	@Implementation
	protected static void SetRareBossEventStartResult(int msgId) {
		Engine.record("SetRareBossEventStartResult", msgId);
	}

	@Implementation
	protected static void SetRareBossEventEndResult(int msgId) {
		Engine.record("SetRareBossEventEndResult", msgId);
	}

	@Implementation
	protected static void SetRareBossEventGiveUpResult(int msgId) {
		Engine.record("SetRareBossEventGiveUpResult", msgId);
	}

	@Implementation
	protected static void SetBattleMatchListResult(int msgId) {
		Engine.record("SetBattleMatchListResult", msgId);
	}

	@Implementation
	protected static void SetBattleMatchResetResult(int msgId) {
		Engine.record("SetBattleMatchResetResult", msgId);
	}

	@Implementation
	protected static void SetBattleStartResult(int msgId, int status) {
		Engine.record("SetBattleStartResult", msgId, status);
	}

	@Implementation
	protected static void SetBattleSaveResult(int msgId) {
		Engine.record("SetBattleSaveResult", msgId);
	}

	@Implementation
	protected static void SetBattleEndResult(int msgId) {
		Engine.record("SetBattleEndResult", msgId);
	}

	@Implementation
	protected static void SetBattleGiveUpResult(int msgId) {
		Engine.record("SetBattleGiveUpResult", msgId);
	}
}

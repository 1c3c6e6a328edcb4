package com.drateto.securities.tpparser;

import android.content.Context;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import app.calnodex.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MultiAccountParser extends TpParser{
	/**
	 * Set by parseAccountLine when a tag-6 field is non-empty, and used by parse to choose the
	 * save path or the restore path. Nothing here resets it, so once true it stays true for later
	 * parses by the same instance.
	 */
	private boolean hasExtraAccount=false;
	/**
	 * Maps each group id to the UserInfo that collects that group's accounts. It is recreated by
	 * each parse before addAccountDetail fills it.
	 */
	HashMap<String, UserInfo> accountGroups;
	/**
	 * Holds saved accounts keyed by type followed by account; for example, type F and account 123
	 * give key F123. It is only created and filled on the path without extra accounts.
	 */
	HashMap<String,UserDetailInfo> savedAccounts;

	// 讀取save的帳號資訊
	private void loadSavedAccounts(Context context){
		// Requires savedAccounts to exist already, as parse ensures. The stored value is a
		// semicolon-separated list of entries, each with seven comma fields in the order
		// saveAccounts writes them.
		PreferenceStore store=new PreferenceStore(context);
		store.open();
		// The key suffix comes from user 0 of UserGroup, so a different first login reads a
		// different saved list.
		String firstbid =	UserGroup.getInstance().getUser(0).getAccountId();
		String saveInfo=store.getString("MultiAccount_ESUN"+firstbid, "");
		String accountInfo[]=saveInfo.split(";");
		UserInfo u=new UserInfo();
		for(int i=0;i<accountInfo.length;i++){
			// 沒有儲存資料時會得到空字串
			if(accountInfo[i].length()==0) continue;
			String userInfo[] = accountInfo[i].split(",");
			UserDetailInfo detail = new UserDetailInfo();
			detail.setBid(userInfo[0]);
			detail.setAccount(userInfo[1]);
			detail.setType(userInfo[2]);
			// Only Y counts as true; any other text becomes false.
			detail.setFromAhis(userInfo[3].equals("Y"));
			detail.setExDateExceed(userInfo[4].equals("Y"));
			detail.setGroupId(userInfo[5]);
			detail.setSubCA(userInfo[6]); //subCA
			// A later entry with the same type and account replaces an earlier one.
			savedAccounts.put(detail.getType()+detail.getAccount(), detail);
		}
	}

	// 將所有帳號資訊儲存
	private void saveAccounts(Context context){
		PreferenceStore store=new PreferenceStore(context);
		store.open();
		// Builds entries such as bid,account,F,Y,N,group,Y; each ends with a semicolon, matching
		// the split in loadSavedAccounts.
		String saveInfo="";
		String firstbid=UserGroup.getInstance().getUser(0).getAccountId();
		for (UserDetailInfo ui:UserGroup.getInstance().getAllDetails()){

			if(ui.getGroupId().equals(firstbid)) continue; // 如果有用第一組重複查詢就跳過

			String accountLine=ui.getBid()+",";
			accountLine+=ui.getAccount()+",";	// 帳號
			accountLine+=ui.getType()+","; //type
			accountLine+=(ui.isFromAhis()?"Y":"N")+","; //isfromahis
			accountLine+=(ui.isExDateExceed() ?"Y":"N")+","; // exDateExceed
			accountLine+=ui.getGroupId()+ ","; //groupID
			accountLine+=(ui.isSubCA()?"Y":"N"); // subCA
			accountLine+=";";
			saveInfo+=accountLine;
		}
		// Replaces the whole saved list for this first account id. If every detail belongs to the
		// first group, an empty string is stored.
		store.putString("MultiAccount_ESUN"+firstbid, saveInfo);
	}

	@Override
	public boolean parse(Context context, TPTelegramData data, String msg) {
		UserInfo u = new UserInfo();
		String lines[] = msg.split("\r\n");
		for (int i=0;i<lines.length;i++){
			Logger.log(lines[i]);
			UserInfo  usertmp=new UserInfo();
			if (i==0){
				String strlines[] = lines[i].split("[|]>");
				ACCInfo.getInstance().ServerCHKCODE = strlines[1].substring(1);
			}else{
				// Every parsed detail is collected in u, which serves only as input to the
				// grouping steps below.
				u.addUDI(parseAccountLine(usertmp,lines[i]));
			}
		}

		// Reset on each call, so groups from an earlier reply never enter this merge.
		accountGroups=new HashMap<String, UserInfo>();
		// On the restore path the details in u are not added themselves. They only decide which
		// saved accounts survive and which get flagged as date-exceeded.
		if(hasExtraAccount){
			addNewAccounts(u);
			saveAccounts(context);
		}else{
			savedAccounts=new HashMap<String, UserDetailInfo>();
			loadSavedAccounts(context);
			removeStaleAccounts(u);
		}

		data.parse_funcID = data.funcID;

		return true;
	}

	/**
	 * Files one detail in accountGroups under its group id. For an existing group, the detail is
	 * added unless the same account number is already in that group's list for its type bucket.
	 * Otherwise a new UserInfo is created: its login account and bid come from this detail, and
	 * its phone, IP and CA type come from user 0.
	 */
	protected void addAccountDetail(UserDetailInfo tmpUDI){
		UserInfo singleUserInfo=new UserInfo();
		// firstbid,同一群組帳號中的登入帳號
		String gid =  tmpUDI.getGroupId();
		UserGroup ugroup=UserGroup.getInstance();
		UserInfo first=ugroup.getUser(0);
		// if this account is in the HashMap
		if(accountGroups.containsKey(gid)){
			int type=getAccountType(tmpUDI); // type

			boolean isAdded=false;
			// Add to the TP group list or check if this user detail info is in the list
			for(UserDetailInfo uIFinList : accountGroups.get(gid).getRawGroup(type)){
				if(uIFinList.getAccount().equals(tmpUDI.getAccount())){
					isAdded=true;
					break;
				}
			}
			if(!isAdded){
				accountGroups.get(gid).addUDI(tmpUDI);
			}
		}else{
			// 加入當前資料
			singleUserInfo.addUDI(tmpUDI);
			// 群組ID
			singleUserInfo.setID(gid);
			// 身分證號碼
			singleUserInfo.setPersonalID(gid);
			// 登入帳號
			singleUserInfo.setLoginAC(tmpUDI.getAccount());
			// 登入 bid
			singleUserInfo.setLoginBID(tmpUDI.getBid());
			// 登入的手機號碼
			singleUserInfo.setMp(first.getMp());
			singleUserInfo.setIP(first.getIP());
			singleUserInfo.setCaType(first.getCaType());
			// 加入下一組
			accountGroups.put(gid, singleUserInfo);

		}
	}


	/**
	 * Sets subCA to Y on every new detail. Details not flagged as date-exceeded are added first
	 * and flagged ones after, so a new group takes its login account and bid from a non-exceeded
	 * detail whenever the group has one. The groups are then merged into UserGroup.
	 */
	protected void addNewAccounts(UserInfo u){
		List<UserDetailInfo> tryLaterNewAccoutns=new ArrayList<UserDetailInfo>();
		for(UserDetailInfo detail : u.getAllUDIs()){
			detail.setSubCA("Y");
			if(detail.isExDateExceed()){
				tryLaterNewAccoutns.add(detail);
			}else{
				addAccountDetail(detail);
			}
		}
		// 過期和未簽
		for(UserDetailInfo detail: tryLaterNewAccoutns){
			addAccountDetail(detail);
		}

		mergeAccountGroups();
	}

	/**
	 * Keeps only saved accounts whose type plus account key matches a detail in u. When the
	 * matching detail is date-exceeded, the saved copy is also flagged exceeded and subCA Y. The
	 * survivors are marked online, grouped and merged.
	 */
	protected void removeStaleAccounts(UserInfo u){
		Iterator<String> keys=savedAccounts.keySet().iterator();
		while(keys.hasNext()){
			String bid=keys.next();
			if(bid=="") {
            keys.remove();
            continue;
         }

			UserDetailInfo du=savedAccounts.get(bid);
			boolean stillInTPList=false;

			for(UserDetailInfo tmpUD : u.getAllUDIs()) {
            if((tmpUD.getType()+tmpUD.getAccount()).equals(bid)) {
               if (tmpUD.isExDateExceed()) {
                  du.setExDateExceed(true);
                  du.setSubCA("Y");
               }
               stillInTPList = true;
               break;
            }
         }

			if(!stillInTPList){
				keys.remove();
			}
		}

		// Runs after pruning, so only matched saved accounts reach accountGroups.
		for(String bid:savedAccounts.keySet()){
			UserDetailInfo userD=savedAccounts.get(bid);
			userD.setOnline(true);
			addAccountDetail(userD);
		}

		mergeAccountGroups();
	}

	/**
	 * Reads tagged fields: 1 bid, 2 account, 3 type, 4 from-ahis flag, 5 date-exceeded flag, 6
	 * group id. For example, 1A|>2123|>3F|>4N|>5Y|>6X gives bid A, account 123, type F, exceeded,
	 * group X, and sets hasExtraAccount. Empty or untagged fields are skipped, and missing tags
	 * leave the detail's defaults.
	 */
	protected UserDetailInfo parseAccountLine(UserInfo u,String accountInfo){
		String items[] = accountInfo.split("[|]>");
		UserDetailInfo tmpUDI = new UserDetailInfo();
		StringBuffer sBuf = new StringBuffer();
		tmpUDI.setOnline(true);
		for(int i = 0;i<items.length;i++){
			if(items[i].length()<=0) continue;
			if(sBuf.length()>0) sBuf.delete(0, sBuf.length());
			sBuf.append(items[i]);
			String strTemp = sBuf.toString();
			if(strTemp.startsWith("1")){
				tmpUDI.setBid(strTemp.substring(1, strTemp.length()).trim());
			}else if(strTemp.startsWith("2")){
				tmpUDI.setAccount(strTemp.substring(1, strTemp.length()).trim());
			}else if(strTemp.startsWith("3")){
				tmpUDI.setType(strTemp.substring(1, strTemp.length()).trim());
			}else if(strTemp.startsWith("4")){
				tmpUDI.setFromAhis(strTemp.substring(1, strTemp.length()).trim().equals("Y")?true:false);
			}else if(strTemp.startsWith("5")){
				tmpUDI.setExDateExceed(strTemp.substring(1, strTemp.length()).trim().equals("Y")?true:false);
			}else if(strTemp.startsWith("6")){
				// The group id is stored untrimmed, and any non-empty value switches parse to the
				// save path.
				String extraCA=strTemp.substring(1, strTemp.length());
				tmpUDI.setGroupId(extraCA);
				if(!extraCA.isEmpty()){
					hasExtraAccount=true;
				}
			}
		}

		return tmpUDI;
	}

	// 合併所有帳號
	protected void mergeAccountGroups(){
		// Empty group ids are skipped. If findUser returns user 0 itself, the whole group is added
		// to UserGroup as its own user. Otherwise each detail joins the found user unless its
		// account is already in the same type bucket; in that case a date-exceeded newcomer flags
		// the existing copy as exceeded and subCA Y.
		for(String firstBID: accountGroups.keySet()){
			if("".equals(firstBID)) continue;
			UserInfo tmpUI=accountGroups.get(firstBID);
			UserGroup uGroup=UserGroup.getInstance();
			tmpUI.setLogin(true);
			UserInfo accountUGroup=uGroup.findUser(firstBID, tmpUI.getDecodedLoginBID(),tmpUI.getDecodedLoginAC());
			if(accountUGroup==uGroup.getUser(0)){
				uGroup.addUser(tmpUI, false);
			}else{
				for(UserDetailInfo newuDetail:tmpUI.getAllUDIs()){
					boolean isDuplicated=false;
					int atype=getAccountType(newuDetail);
					for(UserDetailInfo uDetail : accountUGroup.getRawGroup(atype)){
						if(newuDetail.getAccount().equals(uDetail.getAccount())){
							isDuplicated=true;
							if(newuDetail.isExDateExceed()){
								uDetail.setExDateExceed(true);
								uDetail.setSubCA("Y");
							}
						}
					}
					if(!isDuplicated){
						accountUGroup.addUDI(newuDetail);
					}
				}
			}
		}
	}

	// 其實就是分群組
	protected int getAccountType(UserDetailInfo detail){
		// Maps type letters to bucket indexes: F 1, G 2, E 3, I 4, anything else 0. The index
		// selects the getRawGroup list used for duplicate checks.
		String h1 = detail.getType();
		switch(h1){
			case "F":
				return 1;
			case "G":
				return 2;
			case "E":
				return 3;
			case "I":
				return 4;
			default:
				return 0;
		}
	}
}

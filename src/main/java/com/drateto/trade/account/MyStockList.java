/*
 * Lets the user pick a logged-in account, or a user ID, and asks the trading server for that
 * entry's holdings list, then relays each outcome to an ITradeNotification as Android Message
 * objects. getStockAccount reads the mode from TPParameters.getTrade3099(), builds candidate
 * MyStockParams with buildStockParams, and either queries the only candidate directly or shows a
 * list dialog so the user can choose one. queryStockBackList sends the request through PushSender;
 * its callback stores the returned text in stocks and updates UserGroup's current account. Every
 * notification goes through runOnUiThread, so listeners are called on the main looper thread.
 */
package com.drateto.trade.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.TelegramBuilder;
import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.tpparser.TPTelegramData;
import app.calnodex.Logger;
import com.drateto.securities.utility.TPParameters;
import com.drateto.telegram.PushSender;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.trade.ITradeMyStockList;
import com.drateto.variable.object.trade.ITradeNotification;
import com.drateto.variable.object.trade.MyStockParams;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.draw.DialogBuilder;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;
import java.util.List;

public class MyStockList implements ITradeMyStockList {
	
	// 回庫存有兩種方式, 有對帳號回庫存, 有對 ID 回庫存, 是否有參予這個區分, 是看 TPParameters.getTrade3099() 是否 > 0 來決定的
	public static enum Mode {
		NotAvailable(0),
		UseAccount(1),
		UseID(2);

		private final int value;
		
		private Mode(int value) {
			this.value = value;
		}
		
		/**
		 * Any value other than 1 or 2, including 0 or a negative number, maps to NotAvailable, and
		 * buildStockParams then returns an empty list.
		 */
		public static Mode fromValue(int value) {
			Mode mode = NotAvailable;
			
			if (value == 1) {
				mode = UseAccount;
			} else if (value == 2) {
				mode = UseID;
			}
			
			return mode;
		}
		
		public int getValue() {
			return this.value;
		}
		
	}
	
	
	
	protected ACCInfo accInfo;
	protected Context context;
	protected MessageDialog dialog;
	
	/**
	 * Together with mainThread, lets runOnUiThread decide whether to run a notification inline or
	 * post it to the main looper.
	 */
	private Handler handler;
	private Thread mainThread;
	/**
	 * Holds the last successful query result; it is set only while a notification listener exists,
	 * and clearStocks resets it to null.
	 */
	private String stocks;
	private ITradeNotification notification;
	/**
	 * The entry most recently passed to queryStockBackList, whether or not its reply has arrived.
	 */
	private MyStockParams lastQueryParams;
	
	public MyStockList(Context context, ITradeNotification notification) {
		this.context = context;
		this.accInfo = ACCInfo.getInstance();
		this.notification = notification;
		
        this.handler = new Handler(Looper.getMainLooper());
		this.mainThread = Looper.getMainLooper().getThread();
	}
	
	/**
	 * Builds one entry per visible account of each logged-in user for UseAccount, or one per
	 * listed user for UseID; NotAvailable matches no case and yields an empty list.
	 */
	private List<MyStockParams> buildStockParams(Mode mode) {
		UserGroup mg = UserGroup.getInstance();
		TPParameters param = TPParameters.getInstance();		
		List<MyStockParams> result = new ArrayList<MyStockParams>();
		List<UserInfo> userList = mg.getUserList();
		
		switch(mode) {
		case UseAccount:
			for (int i = 0 ; i < userList.size(); i++ ) {
				UserInfo info = userList.get(i);
				
				// Users who are not logged in contribute no accounts in account mode.
				if (info.isLogin() == true)	{
					List<UserDetailInfo> acclist = info.getAllUDIs();
					
					for (int j = 0; j < acclist.size(); j++ ) {
						UserDetailInfo accinfo = acclist.get(j);

						if (!accinfo.isHidden()) {
							MyStockParams stockParams = new MyStockParams(info.getKey());
							stockParams.accountType = accinfo.getType();
							stockParams.id = info.getID();
							stockParams.branchId = accinfo.getBid();
							stockParams.account = accinfo.getAccount();
							stockParams.password = info.getMp();
							
							StringBuffer descript = new StringBuffer();
							
							// With no back-list type filter every type gets a label; otherwise
							// only listed types do, and the rest are still added, keeping whatever
							// contentDescript MyStockParams sets on its own.
							if (	(param.getBackListTypes() == null) || 
									((param.getBackListTypes() != null) && (param.getBackListTypes().contains(stockParams.accountType))) ) {
	
								if (stockParams.accountType.equals("S")) descript.append(ACCInfo.getMessage("STOCK_NAME"));
								else if (stockParams.accountType.equals("F")) descript.append(ACCInfo.getMessage("FO_NAME"));
								else if (stockParams.accountType.equals("G")) descript.append(ACCInfo.getMessage("GO_NAME"));
								else if (stockParams.accountType.equals("E")) descript.append(ACCInfo.getMessage("EO_NAME"));
	
								descript.append("  ").append(accinfo.getDisplayName(info.getNameTest()));
								stockParams.contentDescript = descript.toString();
							}
							result.add(stockParams);
						}
					}
				}
				
			}
			
			break;
			
		case UseID:
			// ID mode adds every user without checking login, using type "NO" and empty branch and
			// account, so the reply callback later skips account selection.
			for (int i = 0 ; i < userList.size(); i++ ) {
				UserInfo info = userList.get(i);
				MyStockParams stockParams = new MyStockParams(info.getKey());
				stockParams.accountType = "NO";
				stockParams.id = info.getID();
				stockParams.branchId = "";
				stockParams.account = "";
				stockParams.password = info.getMp();
				stockParams.contentDescript = info.getID();
				
				result.add(stockParams);
				
			}
			
			break;
		}
		
		return result;
	}

	/**
	 * Reports an error or info text as what = 2; nothing is sent when no listener is set.
	 */
	private void notifyMessage(final String meg) {
		if (this.notification != null) {
			runOnUiThread(new Runnable() {
				
				public void run() {
	            	Message message = Message.obtain();
	            	message.what = 2;
	            	message.obj = meg;
					notification.notification(message);
				}
			});
		}
	}

	public void clearStocks() {
		this.stocks = null;
	}

	public MyStockParams getLastQueryStockParams() {
		return lastQueryParams;
	}

	public void getStockAccount() {
		Logger.log("MyStockList::getStockAccount()");
		
		int model = TPParameters.getInstance().getTrade3099();
		int size = UserGroup.getInstance().getActiveUsers().size();
		
		// Checked before building the list so a group with no active users ends with the same
		// message as an empty list.
		if (size == 0) {
			notifyMessage(ACCInfo.getMessage("NO_BACK_LIST_ACCOUNT"));
		} else {
			List<MyStockParams> list = buildStockParams(Mode.fromValue(model));
			
			if (list.isEmpty()) {
				notifyMessage(ACCInfo.getMessage("NO_BACK_LIST_ACCOUNT"));
			} else {
				// For a mode of 3 the list is empty and the branch above already reported it, so
				// only 1 and 2 reach these branches; a single entry skips the dialog.
				if (model == Mode.UseAccount.getValue()) {
					if (list.size() > 1) {
						showBackListDialog(list);
					} else {
						queryStockBackList(list.get(0));
					}
				} else if (model == Mode.UseID.getValue()) {
					if (list.size() > 1) {
						showBackListDialog(list);
					} else {
						queryStockBackList(list.get(0));
					}
				}
			}
		}
	}

	public String getStocks() {
		return stocks;
	}

	/**
	 * Runs the task directly on the main thread, or posts it there from any other thread, so
	 * notification code never runs on a worker thread.
	 */
	void runOnUiThread(Runnable runnable) {
        if (Thread.currentThread() != mainThread) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

	/**
	 * 顯示帳號清單, 讓使用者選擇要查詢庫存的帳號.
	 */
	protected void showBackListDialog(final List<MyStockParams> params) {
		String[] list = MyStockParams.getContentDescriptArray(params);
		dialog = DialogBuilder.createListDialog(this.context, list, ACCInfo.getMessage("BACK_LIST_TITLE"), true, 
				new DialogInterface.OnClickListener() {
					
					// The dialog's own button closes it and tells the listener with what = 5 that
					// no entry was chosen.
					public void onClick(DialogInterface dialog, int which) {
						Dialog current = MyStockList.this.dialog;
						if (current != null && current.isShowing()) {
							MyStockList.this.dialog.dismiss();
						}
						
		            	if (notification != null) {
		                	Message message = Message.obtain();
		                	message.what = 5;
		        			notification.notification(message);
		            	}							
					}
				}, new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The query starts before the dialog is dismissed; the chosen position
						// indexes the same list the labels came from.
						queryStockBackList(params.get(position));
						dialog.dismiss();
					}
				});
				
		// Cancelling with back or an outside touch reports what = 5 as well, so the listener sees
		// one signal for every way of closing without a choice.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
           	@Override
           	public void onCancel(DialogInterface dialog) {
	           	if (notification != null) {
	            	Message message = Message.obtain();
	            	message.what = 5;
	    			notification.notification(message);
	           	}
           	}
        });
		
		dialog.show();
	}

	/**
	 * True for modes 1 and 2 and for any larger value, even though fromValue maps larger values to
	 * NotAvailable.
	 */
	public boolean isTrade3099() {
		TPParameters parameters = TPParameters.getInstance();
		int trade3099 = parameters.getTrade3099();
		return trade3099 > 0;
	}

	public void queryStockBackList(final MyStockParams params) {
		// Stored before sending so getLastQueryStockParams returns the latest query.
		this.lastQueryParams = params;
		
		final String data = TelegramBuilder.buildStockListQuery(params.id, params.password, params.accountType, 
				params.branchId, params.account, params.key, CommonInfo.getSN(), 
				accInfo.getTPProdID(), PhoneInfo.imei, CommonUtility.getMargin());
        
        // Without account mapping the request always goes to group "TP".
        boolean isAccMapping = NetworkManager.peekInstance().isAccountMapping();
        
        String group = "TP";
        // The route key is the telegram's key plus the account type in brackets, for example key K
        // and type S give "K[S]", which is then resolved to a mapped host.
        if(isAccMapping) {
        	group = NetworkManager.peekInstance().getTelegramKey(data);
            group += "[" + params.accountType + "]";
            group = NetworkManager.peekInstance().resolveMappedHost(group);
            
            // An unresolved mapping falls back to the default group rather than sending to an
            // empty name.
            if(TextUtils.isEmpty(group))
            	group = "TP";
        }

        PushSender.getInstance().send(group, (byte) 0x03, accInfo.getTPProdID(),
				data, new TelegramCallback() {
					
					public void callback(Response result) {
						// Only status 0 with error code 0 counts as success; any other reply sends
						// its message text as what = 2.
						if (result.status == 0 && result.errorCode == 0) {
							TPTelegramData data = TelegramDataParser.parse(context, result);
							
							// A reply check code is compared only when the app already holds one;
							// a mismatch clears the stored code, reports an error, and drops the
							// reply.
							if (TextUtils.isEmpty(data.checkCode) == false) {
								if( !TextUtils.isEmpty(accInfo.ServerCHKCODE) && !data.checkCode.equals(accInfo.ServerCHKCODE) ){
									accInfo.ServerCHKCODE = "";
									notifyMessage(ACCInfo.getMessage("CHECKCODE_ERROR_MSG"));
									return;
								}
							}
							
							if (notification != null) {
								// A missing second stocks element becomes an empty string, so
								// listeners receive "" rather than null.
								stocks = data.stocks[1] != null ? data.stocks[1] : "";
								
								runOnUiThread(new Runnable() {
									
									public void run() {
				                    	Message message = Message.obtain();
				                    	message.what = 1;
				                    	message.obj = stocks;
				    					notification.notification(message);
				    					
				    					// Maps the letter type to UserGroup's numeric type: S 0, F
				    					// 1, G 2, E 3, I 6; any other type, such as "NO" from ID
				    					// mode, leaves -1 and skips account selection.
				    					int accountType = -1;
				    					
										if (params.accountType.equals("S")) accountType = 0;
										else if (params.accountType.equals("F")) accountType = 1;
										else if (params.accountType.equals("G")) accountType = 2;
										else if (params.accountType.equals("E")) accountType = 3;
										else if (params.accountType.equals("I")) accountType = 6;
										
				    					if (accountType != -1) {
				    						UserGroup ug = UserGroup.getInstance();
				    						UserInfo ui = ug.getCurrentUser();
				    						
					    					ug.selectAccount(accountType, params.branchId, params.account);
					    					
					    					UserDetailInfo udi = null;
					    					List<UserDetailInfo> accinfo = ui.getUDIsByType(accountType);
											if ((accinfo != null) && (accinfo.size() > 0)) {
												// The loop does not stop at a match, so the last
												// account with the same branch and number wins.
												for (int i = 0 ; i < accinfo.size(); i++) {
													UserDetailInfo obj = accinfo.get(i);

													if ((obj.getBid().equals(params.branchId)) && 
															(obj.getAccount().equals(params.account))) {
														udi = obj;
													}
												}
											}
											
											if (udi != null) {
												ui.setCurrentUDI(accountType, udi);
												ui.updateCurrentUDI(udi);
											}    						
				    					}
									}
								});
							}							
						} else {
							notifyMessage(result.message);
						}
					} // callback
					
					public void callbackTimeout() {
		
						notifyMessage(ACCInfo.getMessage("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
					}
				});

    	// Reports the outgoing request text as what = 3 right after the send call is made.
    	if (notification != null) {
    		runOnUiThread(new Runnable() {
    			
        		public void run() {
	    			Message message = Message.obtain();
	    			message.what = 3;
	    			message.obj = data;	        			
	    			notification.notification(message);
        		}
        	});
    	}
	}
}

/*
 * Parses a futures inventory telegram whose lines are separated by CRLF. The first line is an
 * account summary and each later line is one contract; every line is a run of "|>"-separated
 * fields whose first character is the tag. parseSummary reads tags 0 to 8 into an AccountSummary
 * and copies tag N into the shared ACCInfo check code. parseContract fills a Contract from letter
 * tags and also records each field's raw value by tag. Price strings pass through cleanValue and
 * then stripTrailingZeros, so an empty value becomes "0", and parse hangs the contracts off
 * data.wt0002Result.
 */
package com.drateto.securities.tpparser;

import android.content.Context;
import android.text.TextUtils;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.utility.DialogUtil;
import app.calnodex.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查詢期貨資產庫存
 *
 */
public class WT0002 extends TpParser
{
    @Override
    protected boolean parse(Context c, TPTelegramData data, String body)
    {
        // CRLF separates records; a body without one is treated as a lone summary line.
        String[] lines = body.split("\r\n");

        if (lines != null && lines.length > 0)
        {
        	// The summary is built first because the contract loop appends to its contracts list.
        	data.wt0002Result = parseSummary(lines[0]);

            for (int i = 1; i < lines.length; i ++)
            {
            	// parseContract returns an empty Contract for a blank line, so such lines are
            	// appended as well.
            	Contract contract = parseContract(lines[i]);
            	if (contract != null) {
            		data.wt0002Result.contracts.add(contract);
            	}            	
            }
        }
               
        data.parse_funcID = data.funcID;
        
        return true;
    }
    
    /**
     * 格式化欄位值，空值回傳空字串
     * */
	private String cleanValue(String value)
	{
		// Null or empty input returns "" without calling DialogUtil.formatValue.
		if (TextUtils.isEmpty(value)) {
			return "";
		}
		return DialogUtil.formatValue(value);
	}

	/**
	 * Expects a non-empty string, since it reads the last character; every caller passes a
	 * formatted non-empty value or "0".
	 */
	private String stripTrailingZeros(String result)
	{
		// 1.數字都是 0 要顯示一個0
		String regEx = "^[0]+(\\.[0]+)?$";
		// All-zero strings such as "000" or "00.000" collapse to "0".
		if (result.matches(regEx)) {
			return "0";
		}
		// 2. 尾數不為零 只去除結尾小數點
		if (result.charAt(result.length() - 1) != '0') {
			// When the last character is not 0, only a trailing dot is removed, e.g. "12." becomes
			// "12" and "12.5" is returned as is.
			if (result.charAt(result.length() - 1) == '.')
				result = result.substring(0, result.length() - 1);
			return result;
		}
		// 3. 去除尾數0 及結尾小數點 e.g. 001.110 => 001.11 , 0001.000 => 0001
		if (result.indexOf('.') < 0)
			return result;
		// Reached only when the string ends in 0 and contains a dot. Each pass drops one 0 and
		// stops at the first other character, so "10.00" becomes "10." and then "10", while zeros
		// before the dot survive. Without a dot, "1200" was already returned unchanged.
		do {
			result = result.substring(0, result.length() - 1);
		} while (result.charAt(result.length() - 1) == '0');
		if (result.charAt(result.length() - 1) == '.')
			result = result.substring(0, result.length() - 1);
		return result;
	}

    /**
     * 解析商品
     */
	public Contract parseContract(String s)
	{
		// Returned even for empty input, so callers never receive null.
		Contract contract = new Contract();

		if (TextUtils.isEmpty(s)) {
			return contract;
		}

		String[]parts = s.split("[|]>");
		
		if (parts != null)
		{
			for (String part : parts)
			{
				if (!TextUtils.isEmpty(part))
				{									
					// Trimmed before the tag test, and a whitespace-only field is skipped without
					// reaching tagValues.
					part = part.trim();
					if (part.isEmpty()) {
						continue;
					}
                    // Tags are single case-sensitive characters, and the value is everything after
                    // the first character.
                    if (part.startsWith("A"))
                    {
						contract.symbol = part.substring(1);
                    }
                    else if (part.startsWith("B"))
                    {
						contract.name = part.substring(1);
                    }
					else if (part.startsWith("C"))
					{
						String side = part.substring(1);
						contract.side = side;
						Contract.TYPE type;
						
						if (!TextUtils.isEmpty(side)) {
							if (contract.side.equals("B"))
							{
								type = Contract.TYPE.BID;
							}
							else
							{
								type = Contract.TYPE.ASK;
							}
						}
						else
						{
							type = Contract.TYPE.NA;
						}
					}
                    else if (part.startsWith("D"))
                    {
                    	String volume = part.substring(1);
						// An empty value leaves the field at 0, and a non-numeric one prints a
						// stack trace and sets 0. Tags E, F and G follow the same rule.
						if (!TextUtils.isEmpty(volume))
						{
							try
							{
								contract.delegateVol = Integer.parseInt(volume);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								contract.delegateVol = 0;
							}
						}
                    }
                    else if (part.startsWith("E"))
                    {
						String volume = part.substring(1);
						if (!TextUtils.isEmpty(volume))
						{
							try
							{
								contract.deleteVol = Integer.parseInt(volume);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								contract.deleteVol = 0;
							}
						}
                    }
                    else if (part.startsWith("F"))
                    {
						String volume = part.substring(1);
						if (!TextUtils.isEmpty(volume))
						{
							try
							{
								contract.alteringVol = Integer.parseInt(volume);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								contract.alteringVol = 0;
							}
						}
                    }
					else if (part.startsWith("G"))
					{
						String volume = part.substring(1);
						if (!TextUtils.isEmpty(volume))
						{
							try
							{
								contract.dealVol = Integer.parseInt(volume);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								contract.dealVol = 0;
							}
						}
					}

                    else if (part.startsWith("H"))
                    {
                        String value = part.substring(1);
                        // The value is formatted first, then its trailing zeros are cut; an empty
                        // result falls back to "0", which stripTrailingZeros returns unchanged.
                        // Tags I, L and M follow the same steps.
                        value = cleanValue(value);
                        if (!TextUtils.isEmpty(value)) {
                            value = stripTrailingZeros(value);
                            contract.dealPrice = value;

                        }else{
                            value = stripTrailingZeros("0");
                            contract.dealPrice = value;
                        }
                    }
                    else if (part.startsWith("I"))
                    {
                        String value = part.substring(1);
                        value = cleanValue(value);

                        if (!TextUtils.isEmpty(value)) {
                            value = stripTrailingZeros(value);
                            contract.purchasePrice = value;
                        }else{
                            value = stripTrailingZeros("0");
                            contract.purchasePrice = value;
                        }

                    }
                    else if (part.startsWith("J"))
                    {
                        // The date is formatted only; no zero stripping applies.
                        contract.date = cleanValue(part.substring(1));
                    }
                    else if (part.startsWith("K"))
                    {
						// Tag K has no named field; its raw value reaches only tagValues below.
						cleanValue(part.substring(1));

                    }
                    else if (part.startsWith("L"))
                    {
						String value = part.substring(1);
						value = cleanValue(value);
						if (!TextUtils.isEmpty(value)) {
							value = stripTrailingZeros(value);
							contract.orderPrice = value;

						}else{
							value = stripTrailingZeros("0");
							contract.orderPrice = value;
						}
                    }
                    else if (part.startsWith("M"))
                    {
						String value = part.substring(1);
						value = cleanValue(value);
						if (!TextUtils.isEmpty(value)) {
							value = stripTrailingZeros(value);
							contract.delegateOnlyVol = value;

						}else{
							value = stripTrailingZeros("0");
							contract.delegateOnlyVol = value;
						}
                    }
                    else
                    {
                    	// Unknown tags are logged but still stored in tagValues.
                    	Logger.log("WT0002 == tag [" + part + "] not define!!");
                    }
					
					// Keyed by the tag character, with the trimmed raw value taken before any
					// formatting; a repeated tag overwrites the earlier one.
					contract.tagValues.put(part.substring(0,1), part.substring(1));
				}
			}
		}
		
		return contract;
	}
	
	/**
	 * 解析帳務總覽結果
	 * */
    public AccountSummary parseSummary(String body)
    {
		// Fields whose tag is absent keep their defaults: 0 for the counts, "0" for most strings,
		// and null for stockMarketValue.
		AccountSummary summary = new AccountSummary();

		if (TextUtils.isEmpty(body)) {
			return summary;
		}

		String[] parts = body.split("[|]>");
		
		if (parts != null && parts.length > 0)
		{
			for (String part : parts)
			{
				if (!TextUtils.isEmpty(part))
				{									
					// The whole field is trimmed before tag dispatch, so trailing spaces on a
					// value are removed too.
					part = part.trim();
                    
					if (part.startsWith("0"))
					{
						try
						{
							// A non-numeric count falls back to 0 after the stack trace is
							// printed.
							summary.count = Integer.parseInt(part.substring(1));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							summary.count = 0;
						}
					}
					else if (part.startsWith("1"))
					{
						try
						{
							summary.total = Integer.parseInt(part.substring(1));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							summary.total = 0;
						}
					}
					else if (part.startsWith("2"))
					{
						// Tags 2 to 8 keep the text as sent, or "0" when the tag carries no value.
						if (!TextUtils.isEmpty(part.substring(1))) {
							summary.stockMarketValue = part.substring(1);
						}else{
							summary.stockMarketValue = "0";
						}

					}
					else if (part.startsWith("3"))
					{
						if (!TextUtils.isEmpty(part.substring(1))) {
							summary.realtimeCCStock = part.substring(1);
						}else{
							summary.realtimeCCStock = "0";
						}

					}
					else if (part.startsWith("4"))
					{
						if (!TextUtils.isEmpty(part.substring(1))) {
							summary.realtimeMarginLoanBalance = part.substring(1);
						}else{
							summary.realtimeMarginLoanBalance = "0";
						}

					}
					else if (part.startsWith("5"))
					{
						if (!TextUtils.isEmpty(part.substring(1))) {
							summary.realtimeStockLoanBalance = part.substring(1);

						}else{
							summary.realtimeStockLoanBalance = "0";
						}
					}
					else if (part.startsWith("6"))
					{
						if (!TextUtils.isEmpty(part.substring(1))) {
							summary.dealPrice = part.substring(1);
						}else{
							summary.dealPrice = "0";
						}
					}
					else if (part.startsWith("7"))
					{
						if (!TextUtils.isEmpty(part.substring(1))) {
							summary.openIncomes = part.substring(1);

						}else{
							summary.openIncomes = "0";
						}
					}
					else if (part.startsWith("8"))
					{
						if (!TextUtils.isEmpty(part.substring(1))) {
							summary.openInterest = part.substring(1);

						}else{
							summary.openInterest = "0";
						}
					}
					else if (part.startsWith("9"))
					{
						if (!TextUtils.isEmpty(part.substring(1))) {
							part.substring(1);
						}
					}
					else if (part.startsWith("A"))
					{
						if (!TextUtils.isEmpty(part.substring(1))) {
							part.substring(1);
						}
					}
					else if (part.startsWith("N"))
	            	{
						// Only the summary line updates the shared check code; contract lines
						// treat an N tag as undefined.
						ACCInfo.getInstance().ServerCHKCODE = part.substring(1).trim();
	            	}
	                else
	                {
	                	Logger.log("WT0002 == tag [" + part + "] not define!!");
	                }					
				}
			}
		}

		return summary;
    }
    
    /**
     * 商品內容物件，對應查詢該商品的各欄位
     *
     */
    public static class Contract
    {
        public static enum TYPE
        {
            BID,    // 買進
            ASK,    // 賣出
            NA      // 無            
        }

        public String symbol;           // 代碼
        public String name;             // 名稱
        /**
         * Raw side text from tag C.
         */
        public String side;             // B,S,N
        public int delegateVol;			// 下單口數
        public int deleteVol;			// 刪單口數
        public int alteringVol;			// 改單口數
        public int dealVol;				// 成交口數
        public String dealPrice;			// 成交均價
        public String purchasePrice;		// 買進均價
        public String date;				// 日期
        public String orderPrice;
        public String delegateOnlyVol;	// 委託中口數
        public String transactionType;

        /**
         * Every non-empty tag seen on the line, unknown ones included, mapped to its raw value.
         */
        public Map<String, String> tagValues = new HashMap<String, String>();
             
        @Override
        public String toString()
        {

            // Output order is fixed; fields whose tag was absent print as null or 0.
            StringBuffer sb = new StringBuffer();
            sb.append("[").append(symbol).append("][").append(name).append("]")
				.append("[BS=").append(side).append("]")
				.append("[DelegateVol=").append(delegateVol).append("]")
				.append("[DeleteVol=").append(deleteVol).append("]")
				.append("[AlteringVol=").append(alteringVol).append("]")
				.append("[DealVol=").append(dealVol).append("]")
				.append("[DealPrice=").append(dealPrice).append("]")
				.append("[PurchasePrice=").append(purchasePrice).append("]")
				.append("[Date=").append(date).append("]")
				.append("[OrderPrice=").append(orderPrice).append("]")
				.append("[DelegateOnlyVol=").append(delegateOnlyVol).append("]")
				.append("[transactionType=").append(transactionType).append("]");

            return sb.toString();
        }
    }
    
    /**
     * 帳戶資訊，每筆帳號解析後的物件
     *
     */
    public static class AccountSummary
    {
        /**
         * count and total come from summary tags 0 and 1.
         */
        public int count = 0;
        public int total = 0;
        public String stockMarketValue;
        /**
         * Filled by parse with one Contract per line after the summary.
         */
        public List<Contract> contracts = new ArrayList<Contract>();
        /**
         * String defaults of "0" match what parseSummary stores for an empty tag value.
         */
        public String openInterest = "0";
		public String realtimeCCStock = "0";
		public String realtimeMarginLoanBalance = "0";	// 即時融資餘額
		public String realtimeStockLoanBalance = "0";   // 即時融券餘額
		public String openIncomes = "0";
		public String dealPrice = "0";
		public String averagePrice = "0";

        @Override
        public String toString()
        {        
            StringBuffer buffer = new StringBuffer();
            buffer.append("count=").append(count).append(";")
            	.append("total=").append(total).append(";")
            	.append("stockMarketValue=").append(stockMarketValue).append(";")
            	.append("realtimeCCStock=").append(realtimeCCStock).append(";")
            	.append("realtimeBalanceOfMarginLoan=").append(realtimeMarginLoanBalance).append(";")
            	.append("realtimeBalanceOfStockLoan=").append(realtimeStockLoanBalance).append(";")
            	.append("dealPrice=").append(dealPrice).append(";")
            	.append("averagePrice=").append(averagePrice).append(";")
            	.append("openIncomes=").append(openIncomes).append(";")
            	.append("openInterest=").append(openInterest).append(";");

            // Only the number of contracts is printed, not their details.
            buffer.append("contracts size=").append(contracts.size());

            return buffer.toString();
        }
    }
}

package app.calnodex;

public interface ErrorCodeListener {
	/**
	 * @param code 錯誤代碼
	 */
	void onCode(int code);
}

/*
 * Holds one authentication outcome. A subscriber number ending in "*" forces success to false,
 * whichever setter runs first.
 */
package app.auth.model;

public class AuthResult {

    private boolean success = false;//hami pass 是否驗證通過
    /**
     * Starts empty, so calling setSuccess before setSubNo is never blocked.
     */
    private String subNo = "";
    public void setSuccess(boolean success) {
        if (subNo.endsWith("*")) {
            this.success = false;
        } else {
            this.success = success;
        }
    }

    public String getSubNo() {
        return subNo;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSubNo(String subNo) {
        this.subNo = subNo;
        if (subNo.endsWith("*")) {
            setSuccess(false);
        }
    }

    public void setMessage(String message) {

    }
}

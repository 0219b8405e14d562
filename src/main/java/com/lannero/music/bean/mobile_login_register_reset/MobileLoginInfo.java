package com.lannero.music.bean.mobile_login_register_reset;

/**
 * The server's answer to a phone login: 0 with the account number, 1 for a wrong password, -1 for an unknown number.
 */
public class MobileLoginInfo {

    /**
     * Starts at 0, which is also the success code, until it is set.
     */
    private int result;

    private String accountNo;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }
}

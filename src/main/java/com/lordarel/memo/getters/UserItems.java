/*
 * Holds one user record as four strings, set once in the constructor and read through getters.
 */
package com.lordarel.memo.getters;

public class UserItems {

    String mUserId;
    String mOrgId;
    String mUserName;
    String mUserEmail;

    /**
     * Callers supply mOrgId separately; EmployeeListHelper passes the organisation id it
     * requested, not a field of the user JSON.
     */
    public UserItems(String mUserId, String mOrgId, String mUserName, String mUserEmail) {
        this.mUserId = mUserId;
        this.mOrgId = mOrgId;
        this.mUserName = mUserName;
        this.mUserEmail = mUserEmail;
    }

    public String getmUserId() {
        return mUserId;
    }

    public String getmUserName() {
        return mUserName;
    }

    public String getmUserEmail() {
        return mUserEmail;
    }

    public String getmOrgId() {
        return mOrgId;
    }
}

package com.lordarel.memo.validation;

import android.util.Patterns;

/**
 * Field checks of the account screens. isEmailValid and isPasswordValid answer true when the input
 * is NOT acceptable, as their callers read them; isNameValid answers true when the text is acceptable.
 */
public class AppValidation {

    public static boolean isEmailValid(String email) {
        return email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isPasswordValid(String password) {
        return password == null || password.isEmpty();
    }

    public static boolean isNameValid(String name) {
        return name != null && !name.trim().isEmpty();
    }
}

package com.evrodor.android.tzapi.model.response;

/**
 * Codes are neither contiguous nor in ascending order here (79 follows 84); match them by value,
 * never by position.
 */
public class StatusCodes {
    /**
     * Zero alone marks success; every other constant in this class is a failure case.
     */
    public static final int STATUS_OK = 0;

    // User not logged in
    public static final int STATUS_NOT_LOGGED_IN = 9;

    // Operation not available
    public static final int STATUS_OPERATION_NOT_AVAILABLE = 50;

    // Specified email is already registered
    public static final int STATUS_USER_EMAIL_ALREDY_REGISTERED = 66;

    // Specified email was not found
    public static final int STATUS_AUTH_ERROR_EMAIL_NOT_FOUND = 67;

    // Wrong email or password
    public static final int STATUS_AUTH_ERROR_WRONG_EMAIL_PASSWORD = 68;

    // Unknown error
    public static final int STATUS_AUTH_ERROR_UNKNOWN = 69;

    // Confirmation code not found
    public static final int STATUS_CONFIRM_CODE_NOT_FOUND = 84;

    // Incorrect phone format
    // Была ошибка в формате номера.
    public static final int STATUS_INCORRECT_PHONE_FORMAT = 79;

    // Код не прошел проверку
    public static final int STATUS_INCORRECT_CONFIRMATION_CODE = 92;

    // Запрос кода слишком часто.
    public static final int STATUS_CODE_REQUEST_TOO_OFTEN = 94;

    // Запрос кода слишком рано.
    public static final int STATUS_CODE_REQUEST_TOO_SOON = 95;
}

/*
 * Checked exception that carries an integer API error code along with its message. Lombok
 * generates the code's getter and setter, toString, and an equals that also compares the
 * superclass.
 */
package com.evrodor.android.tzapi.exception;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString
public class ApiCodeException extends Exception {
    /**
     * Code kept by the two constructors that take no code.
     */
    public static final int API_ERROR_UNKNOWN = -1;

    @Getter
    @Setter
    private int errorCode = API_ERROR_UNKNOWN;

    public ApiCodeException() {
        super();
    }

    public ApiCodeException(String message) {
        super(message);
    }

    public ApiCodeException(int errorCode, String message) {
        super(message);
        setErrorCode(errorCode);
    }
}

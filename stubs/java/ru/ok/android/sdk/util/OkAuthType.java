/*
 * Stand-in for the Odnoklassniki SDK's OkAuthType (outside code no registry serves).
 */
package ru.ok.android.sdk.util;

public enum OkAuthType {
    ANY
}

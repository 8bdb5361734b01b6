/*
 * Stand-in for the VK SDK's VKCallback (outside code no registry serves).
 */
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<RESULT> {

    void onResult(RESULT res);

    void onError(VKError error);
}

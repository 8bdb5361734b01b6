/*
 * Stand-in for the VK SDK's VKAccessToken (outside code no registry serves): the token text.
 */
package com.vk.sdk;

public class VKAccessToken {

    public String accessToken;

    public VKAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}

/*
 * Reply of registerFakeUser: the base status and error list, plus user_info, which stays null when
 * absent.
 */
package by.soldalio.evrodor.api.v3.pojo;

import by.soldalio.evrodor.api.v3.pojo.user.UserInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfoApiResponse extends BaseApiResponse{

    @SerializedName("user_info")
    @Expose
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

}

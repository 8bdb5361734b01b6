/*
 * Holds a playback link read from JSON with its playback model and analytics value, and derives
 * parts of the link and an access token from it. The path getters split the URL path on "/" and
 * pick a fixed position, returning null when the path is too short. The token is excluded from
 * JSON, so it exists only after generateToken succeeds on this instance; it is a 16-hex-character
 * random prefix followed by a hex SHA-256 digest of the key, url, that prefix, a referer string
 * and a platform constant.
 */
package com.evrodor.android.tzapi.model.data;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Класс описания свойств фильма в зависимости от тарифного плана и ссылки на самомыу фильм Класс предназначен для
 * получения данных в виде Json.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MovieUrl {

    /**
     * Символы для генерации случайной строки
     */
    private static final String random32Elements = "0123456789abcdef";
    /**
     * Источник случайных чисел для генерации случайной строки
     */
    private static final SecureRandom secureRandom = new SecureRandom();
    /**
     * Тарифный план
     */
    @JsonProperty("model")
    PlaybackModel playbackModel;
    /**
     * Токен аналитики
     */
    @JsonProperty("p")
    String analyticsToken;
    /**
     * Ссылка на фильм
     */
    @JsonProperty("url")
    String url;
    /**
     * Токен. Используется при доступе к фильму
     */
    @JsonIgnore
    String token;

    /**
     * Наименование тарифного плана
     *
     */
    public enum PlaybackModel {
        AVOD, SVOD;

        private static Map<String, PlaybackModel> namesMap = new HashMap<String, PlaybackModel>(3);

        static {
            namesMap.put("avod", AVOD);
            namesMap.put("svod", SVOD);
        }

        @JsonCreator
        public static PlaybackModel forValue(String value) {
            // Matching is exact, so any value other than lowercase "avod" or "svod", such as
            // "AVOD", deserializes to null.
            return namesMap.get(value);
        }

        @JsonValue
        public String toValue() {
            // Reverse lookup through the map, so serialization writes the same lowercase names
            // that forValue accepts.
            for (Entry<String, PlaybackModel> entry : namesMap.entrySet()) {
                if (entry.getValue() == this)
                    return entry.getKey();
            }

            return null;
        }
    }


    public String getUrlHost() {
        return URI.create(url).getHost();
    }

    public String getUrlOwner() {
        String owner = null;
        try {
            // The leading slash yields an empty first element: "/a/b/c/d" splits into ["", "a",
            // "b", "c", "d"], so index 2 is the second segment "b".
            owner = URI.create(url).getPath().split("/")[2];
        } catch (IndexOutOfBoundsException ignored0) {
        }
        return owner;
    }

    public String getUrlCacheControlKey() {
        String key = null;
        try {
            // With the same split, index 3 is the third path segment, "c" in "/a/b/c/d".
            key = URI.create(url).getPath().split("/")[3];
        } catch (IndexOutOfBoundsException ignored0) {
        }
        return key;
    }

    public String getUrlUUID() {
        String uuid = null;
        try {
            // Index 4 is the fourth path segment, "d" in "/a/b/c/d".
            uuid = URI.create(url).getPath().split("/")[4];
        } catch (IndexOutOfBoundsException ignored0) {
        }
        return uuid;
    }

    /**
     * Токен: случайная строка и SHA-256 от ключа, ссылки, случайной строки, реферера и секрета платформы
     */
    public boolean generateToken(String privateAuthToken) {

        String random32 = generateRandom32String();
        String ref = "null";
        String platSecret = "PLATFORM_SECRET_PLACEHOLDER";

        boolean result = false;
        try {
            // The result is 80 characters: the 16-character prefix plus 64 hex digits. If hashing
            // throws, token keeps its previous value and false is returned.
            token = random32 + generateSHA256Hash(privateAuthToken + url + random32 + ref + platSecret);
            result = true;
        } catch (Exception ignored) {

        }
        return result;
    }

    private String generateRandom32String() {
        StringBuilder sb = new StringBuilder();
        int countChar = 16;
        for (int i = 0; i < countChar; i++) {
            // Each character is drawn uniformly from the 16 hex digits.
            int item = secureRandom.nextInt(random32Elements.length());
            sb.append((random32Elements.charAt(item)));
        }
        return sb.toString();
    }

    private String generateSHA256Hash(String input) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest mDigest = MessageDigest.getInstance("SHA-256");
        mDigest.reset();
        byte[] byteData = mDigest.digest(input.getBytes("UTF-8"));
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < byteData.length; i++) {
            // Adding 0x100 forces three hex digits so leading zeros survive: byte 0x0a gives 266,
            // "10a", then "0a". Every 32-byte digest therefore becomes 64 characters.
            sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

}

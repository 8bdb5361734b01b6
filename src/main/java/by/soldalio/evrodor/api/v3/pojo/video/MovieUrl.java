/*
 * Models a playback URL response that both Jackson and Gson can deserialize: an access model, a
 * "p" value and the stream URL, with Lombok generating the accessors, equals, hashCode, toString
 * and both constructors. Helper getters pull the host and fixed path segments out of url.
 * generateToken builds a token from a session key and url and stores it in a field that Jackson
 * skips. Call generateToken after url is set, because url is part of the hashed input.
 */
package by.soldalio.evrodor.api.v3.pojo.video;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Jackson ignores unknown JSON properties and leaves null fields out when it writes this object.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MovieUrl {

    // model can be : "avod" | "svod"
    @JsonProperty("model")
    @SerializedName("model")
    @Expose
    PlaybackModel playbackModel;

    @JsonProperty("p")
    @SerializedName("p")
    @Expose
    String analyticsToken;

    @JsonProperty("url")
    @SerializedName("url")
    @Expose
    String url;

    @JsonIgnore
    String token;

    public enum PlaybackModel {
        AVOD, SVOD;
        /**
         * Lookup table shared by both conversions. The keys are lowercase, so the JSON value must
         * match their case exactly.
         */
        private static Map<String, PlaybackModel> namesMap = new HashMap<String, PlaybackModel>(3);

        static {
            namesMap.put("avod", AVOD);
            namesMap.put("svod", SVOD);
        }

        @JsonCreator
        public static PlaybackModel forValue(String value) {
            // Returns null for any text not in the map, such as "AVOD" or "tvod", so playbackModel
            // can be null after parsing.
            return namesMap.get(value);
        }

        @JsonValue
        public String toValue() {
            // Finds the key by scanning the entries, because the map only goes from text to
            // constant; AVOD yields "avod".
            for (Map.Entry<String, PlaybackModel> entry : namesMap.entrySet()) {
                if (entry.getValue() == this)
                    return entry.getKey();
            }

            // Reached only for a constant that has no entry in namesMap.
            return null;
        }
    }

    public String getUrlHost() {
        // Returns null when url has no host part, for example a relative URL.
        return URI.create(url).getHost();
    }

    public String getUrlOwner() {
        String result = null;
        try {
            // The path starts with "/", so split gives an empty first element: for "/a/b/c/d",
            // index 2 is "b". A path with fewer segments leaves the result null.
            result = URI.create(url).getPath().split("/")[2];
        } catch (IndexOutOfBoundsException e) {}
        return result;
    }

    public String getUrlCacheControlKey() {
        String result = null;
        try {
            // Third path segment: "c" in "/a/b/c/d".
            result = URI.create(url).getPath().split("/")[3];
        } catch (IndexOutOfBoundsException e) {}
        return result;
    }

    public String getUrlUUID() {
        String result = null;
        try {
            // Fourth path segment, "d" in "/a/b/c/d". split drops trailing empty strings, so
            // "/a/b/c/" also yields null.
            result = URI.create(url).getPath().split("/")[4];
        } catch (IndexOutOfBoundsException e) {}
        return result;
    }

    /**
     * Alphabet for the random prefix: the sixteen lowercase hex digits.
     */
    private static final String random32Elements = "0123456789abcdef";
    private static final SecureRandom secureRandom = new SecureRandom();

    /**
     * Sets token to a 16-character random hex prefix followed by the 64-character SHA-256 hex
     * digest of sessionKey, url, that prefix, the literal "null" and a fixed constant, joined in
     * that order, giving 80 characters in all. It returns true on success. If hashing throws,
     * token keeps its previous value and the method returns false. A null sessionKey or url is
     * joined as the text "null".
     */
    public boolean generateToken(final String sessionKey) {
        boolean result = false;
        final String token_2 = generateRandom32String();
        String referer = "null";
        String magicConstant = "PLATFORM_SECRET_PLACEHOLDER";
        try {
            // The order of the joined parts matters, because changing it changes the digest. The
            // same random prefix appears both in the hashed input and at the front of the token.
            token = token_2 + generateSHA256Hash(sessionKey + url + token_2 + referer + magicConstant);
            result = true;
        } catch(Exception e) {}

        return result;
    }

    private String generateRandom32String() {
        StringBuilder sb = new StringBuilder();
        // Draws 16 characters, each picked evenly from the 16 hex digits by SecureRandom.
        for (int i = 0; i < 16; i++) {
            sb.append(random32Elements.charAt(secureRandom.nextInt(random32Elements.length())));
        }
        return sb.toString();
    }

    private String generateSHA256Hash(String sourceString) throws NoSuchAlgorithmException, UnsupportedEncodingException{
        MessageDigest mDigest = MessageDigest.getInstance("SHA-256");
        mDigest.reset();
        byte[] byteData = mDigest.digest(sourceString.getBytes("UTF-8"));

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < byteData.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair: 0x0a
            // becomes 266, then "10a", then "0a". The 32 digest bytes give 64 characters.
            sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
        }
        String result = sb.toString();
        return result;
    }
}

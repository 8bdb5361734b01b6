/*
 * Holds one comment read by Jackson from the API's JSON, plus its nested replies and some
 * client-side state. Jackson fills the annotated fields through the annotated setters. Keys with
 * no matching property go to additionalProperties through the any-setter, and the any-getter
 * writes them back out. Nested replies are Comments in childMessages, so a reply thread forms a
 * tree. Besides the JSON data, the class keeps nesting depth, a current id, a parent link, enabled
 * and children flags, and two height values. Nothing in the class derives these from the JSON;
 * callers set them through the setters or the public fields.
 */
package by.soldalio.evrodor.service.net.model.comments;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NON_NULL leaves out null properties when writing JSON, and the order list fixes the key order of
 * the mapped properties.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "orphan",
    "m_message__id",
    "m_message__posted",
    "m_message__rating",
    "m_message__parent_message_id",
    "m_message__body",
    "customer__uid",
    "customer__name",
    "customer__gender",
        "child_messages"
})
public class Comment {

    // Both nesting counters start at 0; only their setters change them.
    private Integer mNesting       = 0;
    private Integer mCurrentNesting= 0;
    // Null until setCurrentId is called.
    private Long    mCurrentId      = null;
    // Link back to the containing comment, set only through setParent; nothing here fills it from
    // childMessages.
    private Comment mParent;
    // New comments start enabled and with the children flag false.
    private boolean mEnabled = true;
    private boolean mChildren = false;

    // Both heights start at -1 and are public, so callers read and write them directly; no method
    // here changes them.
    public int mOrientationPortraitHeight = -1;
    public int mOrientationLandscapeHeight = -1;

    public Integer getNesting() {
        return mNesting;
    }

    public void setNesting(Integer nesting) {
        mNesting = nesting;
    }

    public Integer getCurrentNesting() {
        return mCurrentNesting;
    }

    public void setCurrentNesting(Integer mCurrentNesting) {
        this.mCurrentNesting = mCurrentNesting;
    }

    public Long getCurrentId() {
        return mCurrentId;
    }

    public void setCurrentId(Long mCurrentId) {
        this.mCurrentId = mCurrentId;
    }

    public void setParent(Comment mParent) {
        this.mParent = mParent;
    }

    public Comment getParent(){
        return mParent;
    }

    // Wrapper types stay null when a key is absent, and NON_NULL then leaves them out on output.
    @JsonProperty("orphan")
    private Boolean orphan;
    @JsonProperty("m_message__id")
    private Long mMessageId;
    @JsonProperty("m_message__posted")
    private String mMessagePosted;
    @JsonProperty("m_message__rating")
    private Long mMessageRating;
    // A String, while mMessageId is a Long, so matching a reply to its parent's id needs a
    // conversion.
    @JsonProperty("m_message__parent_message_id")
    private String mMessageParentMessageId;
    @JsonProperty("m_message__body")
    private String mMessageBody;
    @JsonProperty("customer__uid")
    private Long customerUid;
    @JsonProperty("customer__name")
    private String customerName;
    @JsonProperty("customer__gender")
    private String customerGender;
    // Starts as an empty list, so getChildMessages is non-null unless setChildMessages is given
    // null.
    @JsonProperty("child_messages")
    private List<Comment> childMessages = new ArrayList<Comment>();
    // Catches JSON keys with no declared property, so extra keys in the payload do not go
    // unmapped.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * 
     * @return
     *     The orphan
     */
    @JsonProperty("orphan")
    public Boolean getOrphan() {
        return orphan;
    }

    /**
     * 
     * @param orphan
     *     The orphan
     */
    @JsonProperty("orphan")
    public void setOrphan(Boolean orphan) {
        this.orphan = orphan;
    }

    /**
     * 
     * @return
     *     The mMessageId
     */
    @JsonProperty("m_message__id")
    public Long getMMessageId() {
        return mMessageId;
    }

    /**
     * 
     * @param mMessageId
     *     The m_message__id
     */
    @JsonProperty("m_message__id")
    public void setMMessageId(Long mMessageId) {
        this.mMessageId = mMessageId;
    }

    /**
     * 
     * @return
     *     The mMessagePosted
     */
    @JsonProperty("m_message__posted")
    public String getMMessagePosted() {
        return mMessagePosted;
    }

    /**
     * 
     * @param mMessagePosted
     *     The m_message__posted
     */
    @JsonProperty("m_message__posted")
    public void setMMessagePosted(String mMessagePosted) {
        this.mMessagePosted = mMessagePosted;
    }

    /**
     * 
     * @return
     *     The mMessageRating
     */
    @JsonProperty("m_message__rating")
    public Long getMMessageRating() {
        return mMessageRating;
    }

    /**
     * 
     * @param mMessageRating
     *     The m_message__rating
     */
    @JsonProperty("m_message__rating")
    public void setMMessageRating(Long mMessageRating) {
        this.mMessageRating = mMessageRating;
    }

    /**
     * 
     * @return
     *     The mMessageParentMessageId
     */
    @JsonProperty("m_message__parent_message_id")
    public String getMMessageParentMessageId() {
        return mMessageParentMessageId;
    }

    /**
     * 
     * @param mMessageParentMessageId
     *     The m_message__parent_message_id
     */
    @JsonProperty("m_message__parent_message_id")
    public void setMMessageParentMessageId(String mMessageParentMessageId) {
        this.mMessageParentMessageId = mMessageParentMessageId;
    }

    /**
     * 
     * @return
     *     The mMessageBody
     */
    @JsonProperty("m_message__body")
    public String getMMessageBody() {
        return mMessageBody;
    }

    /**
     * 
     * @param mMessageBody
     *     The m_message__body
     */
    @JsonProperty("m_message__body")
    public void setMMessageBody(String mMessageBody) {
        this.mMessageBody = mMessageBody;
    }

    /**
     * 
     * @return
     *     The customerUid
     */
    @JsonProperty("customer__uid")
    public Long getCustomerUid() {
        return customerUid;
    }

    /**
     * 
     * @param customerUid
     *     The customer__uid
     */
    @JsonProperty("customer__uid")
    public void setCustomerUid(Long customerUid) {
        this.customerUid = customerUid;
    }

    /**
     * 
     * @return
     *     The customerName
     */
    @JsonProperty("customer__name")
    public String getCustomerName() {
        return customerName;
    }

    /**
     * 
     * @param customerName
     *     The customer__name
     */
    @JsonProperty("customer__name")
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * 
     * @return
     *     The customerGender
     */
    @JsonProperty("customer__gender")
    public String getCustomerGender() {
        return customerGender;
    }

    /**
     * 
     * @param customerGender
     *     The customer__gender
     */
    @JsonProperty("customer__gender")
    public void setCustomerGender(String customerGender) {
        this.customerGender = customerGender;
    }

    /**
     * 
     * @return
     *     The childMessages
     */
    @JsonProperty("child_messages")
    public List<Comment> getChildMessages() {
        // Returns the live list, so changes by the caller change this comment's replies.
        return childMessages;
    }

    /**
     * 
     * @param childMessages
     *     The child_messages
     */
    @JsonProperty("child_messages")
    public void setChildMessages(List<Comment> childMessages) {
        // Stores the list it is given, so the caller and this comment share one list.
        this.childMessages = childMessages;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated key replaces the earlier value.
        this.additionalProperties.put(name, value);
    }

    public void setEnabled(boolean mEnabled) {
        this.mEnabled = mEnabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setChildren(boolean mChildren) {
        this.mChildren = mChildren;
    }

    public boolean isChildren() {
        return mChildren;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds a new Comment through the setters instead of Object.clone, so this body never
        // throws CloneNotSupportedException. Only the JSON-mapped fields are copied. Nesting,
        // current id, parent, flags, heights and additionalProperties keep their defaults, and
        // childMessages is the same list object, so replies added to the copy also appear in the
        // original.
        Comment c = new Comment();
        c.setOrphan(orphan);
        c.setMMessageId(mMessageId);
        c.setMMessagePosted(mMessagePosted);
        c.setMMessageRating(mMessageRating);
        c.setMMessageParentMessageId(mMessageParentMessageId);
        c.setMMessageBody(mMessageBody);
        c.setCustomerUid(customerUid);
        c.setCustomerName(customerName);
        c.setCustomerGender(customerGender);
        c.setChildMessages(childMessages);
        return c;
    }

}

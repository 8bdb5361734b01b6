/*
 * Holds one mark record that Jackson reads from JSON, and lets Android pass it between components
 * as a Parcel. Jackson binds the four underscore keys to fields and sends every other key to
 * setAdditionalProperty, and the any-getter writes those keys back out. writeToParcel and the
 * private Parcel constructor must keep the same order: one long, then three strings. Extra
 * properties are not parceled, so they are empty after a round trip.
 */
package by.soldalio.evrodor.service.net.model.video.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "mark__id", "mark__name", "mark__seo_alias", "mark_type__type" })
public class Info implements Parcelable {

	// Android calls createFromParcel to rebuild an Info from the data that writeToParcel wrote.
	public static final Creator CREATOR = new Creator() {
		@Override
		public Info createFromParcel(Parcel in) {
			return new Info(in);
		}

		@Override
		public Info[] newArray(int size) {
			return new Info[size];
		}
	};

	@JsonProperty("mark__id")
	private Long markId;
	@JsonProperty("mark__name")
	private String markName;
	@JsonProperty("mark__seo_alias")
	private String markSeoAlias;
	@JsonProperty("mark_type__type")
	private String markTypeType;
	@JsonIgnore
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public Info() {
	}

	// Reads the values in the exact order writeToParcel wrote them, so reordering either side
	// shifts every value.
	private Info(Parcel in) {
		this();
		markId = in.readLong();
		markName = readNotNullString(in);
		markSeoAlias = readNotNullString(in);
		markTypeType = readNotNullString(in);
	}

	// Turns a null string from the parcel into an empty one, so a null name comes back as ""
	// rather than null.
	private String readNotNullString(Parcel in) {
		String str = in.readString();
		if (str == null) {
			str = "";
		}
		return str;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Unboxes markId into a primitive long, so markId must be set before the object is
		// parceled.
		dest.writeLong(markId);
		dest.writeString(markName);
		dest.writeString(markSeoAlias);
		dest.writeString(markTypeType);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@JsonProperty("mark__id")
	public Long getMarkId() {
		return markId;
	}

	@JsonProperty("mark__id")
	public void setMarkId(Long markId) {
		this.markId = markId;
	}

	@JsonProperty("mark__name")
	public String getMarkName() {
		return markName;
	}

	@JsonProperty("mark__name")
	public void setMarkName(String markName) {
		this.markName = markName;
	}

	@JsonProperty("mark__seo_alias")
	public String getMarkSeoAlias() {
		return markSeoAlias;
	}

	@JsonProperty("mark__seo_alias")
	public void setMarkSeoAlias(String markSeoAlias) {
		this.markSeoAlias = markSeoAlias;
	}

	@JsonProperty("mark_type__type")
	public String getMarkTypeType() {
		return markTypeType;
	}

	@JsonProperty("mark_type__type")
	public void setMarkTypeType(String markTypeType) {
		this.markTypeType = markTypeType;
	}

	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	// Jackson calls this for each JSON key not bound above, and a repeated key overwrites the
	// earlier value.
	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}
}

/*
 * Plain Jackson model for the basic fields of a clip. Each double-underscore JSON key is bound to
 * a field and to that field's getter and setter through the same @JsonProperty name. The fields
 * are protected, so subclasses can read them directly. There is no any-setter, so unknown keys
 * follow the mapper's own configuration.
 */
package by.soldalio.evrodor.service.net.model.video.list;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MovieBaseInfo {
	
	@JsonProperty("clip__id")
	protected Long clipId;
	
	@JsonProperty("clip__parent_node_id")
	protected String clipParentNodeId;
	
	@JsonProperty("clip__name")
	protected String clipName;
	
	@JsonProperty("clip__duration")
	protected Long clipDuration;
	
	@JsonProperty("clip__rating")
	protected Long clipRating;

	
	@JsonProperty("clip__id")
	public Long getClipId() {
		return clipId;
	}

	@JsonProperty("clip__id")
	public void setClipId(Long clipId) {
		this.clipId = clipId;
	}

	@JsonProperty("clip__name")
	public String getClipName() {
		return clipName;
	}

	@JsonProperty("clip__name")
	public void setClipName(String clipName) {
		this.clipName = clipName;
	}

	@JsonProperty("clip__duration")
	public Long getClipDuration() {
		return clipDuration;
	}

	@JsonProperty("clip__duration")
	public void setClipDuration(Long clipDuration) {
		this.clipDuration = clipDuration;
	}

	@JsonProperty("clip__rating")
	public Long getClipRating() {
		return clipRating;
	}

	@JsonProperty("clip__rating")
	public void setClipRating(Long clipRating) {
		this.clipRating = clipRating;
	}

	@JsonProperty("clip__parent_node_id")
	public String getClipParentNodeId() {
		return clipParentNodeId;
	}

	@JsonProperty("clip__parent_node_id")
	public void setClipParentNodeId(String clipParentNodeId) {
		this.clipParentNodeId = clipParentNodeId;
	}
	
	/**
	 * Prints null fields as the word null and wraps string fields in single quotes, so empty names
	 * stay visible in logs.
	 */
	@Override
	public String toString() {
		return "MovieBaseInfo{" +
				"clipId=" + clipId +
				", clipParentNodeId='" + clipParentNodeId + '\'' +
				", clipName='" + clipName + '\'' +
				", clipDuration=" + clipDuration +
				", clipRating=" + clipRating +
				'}';
	}
}

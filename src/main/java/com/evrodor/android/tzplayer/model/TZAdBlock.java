/*
 * Holds the data model for one block of video ads, which Jackson reads from and writes to JSON.
 * Lombok's @Data generates the accessors, equals, hashCode and toString. A block holds a list of
 * ads, and each ad carries tracking and click-tracking URIs, media files and extension settings.
 * Each block and each ad also keeps parsed DOM documents beside its JSON fields, but @JsonIgnore
 * leaves these out of the JSON. Two static tables, filled once at class load, map every ad Type to
 * its placement settings: one table for Android and one for Smart TV.
 */
package com.evrodor.android.tzplayer.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.w3c.dom.Document;

/**
 * Unknown JSON keys are skipped rather than failing deserialization, so extra server fields do not
 * break parsing; the nested classes below follow the same rule.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({"type", "ads"})
public class TZAdBlock {
	// The same four enum values are the keys of both placement tables further down.
	@JsonProperty("type")
	private Type type;
	// Starts as an empty list, so if the JSON has no "ads" key, countValidAds loops zero times and
	// returns 0.
	@JsonProperty("ads")
	private List<Ad> ads = new ArrayList<>();
	@JsonProperty("errorURI")
	private String errorURI;

	// Parsed XML documents are kept only in memory and never serialized with the block.
	@JsonIgnore
	private List<Document> vastsXml = new ArrayList<>();

	// Counts ads whose valid flag is true; for three ads flagged true, false and true, it returns
	// 2.
	@JsonIgnore
	public int countValidAds() {
		int counter = 0;
		for (Ad ad : ads) {
			if (ad.isValid()) {
				counter++;
			}
		}
		return counter;
	}

	@Data
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonPropertyOrder({"isValid", "id", "sequence", "adSystems", "title", "duration"})
	public static class Ad {
		@JsonProperty("id")
		private String id;
		@JsonProperty("sequence")
		private String sequence;
		@JsonProperty("title")
		private String title;
		@JsonProperty("duration")
		private int duration = 0;
		@JsonProperty("adSystems")
		private List<String> adSystems = new ArrayList<>();
		@JsonProperty("errors")
		private List<String> errors = new ArrayList<>();
		@JsonProperty("impressions")
		private List<String> impressions = new ArrayList<>();
		@JsonProperty("trackingEvents")
		private List<Tracking> trackingEvents = new ArrayList<>();
		@JsonProperty("clickThroughUri")
		private String clickThroughUri;
		@JsonProperty("clickTrackingEvents")
		private List<ClickTracking> clickTrackingEvents = new ArrayList<>();
		@JsonProperty("mediaFiles")
		private List<MediaFile> mediaFiles = new ArrayList<>();
		@JsonProperty("extensions")
		private Extensions extensions = new Extensions();
		// Jackson reads this field from the JSON key "isValid", and Lombok generates isValid() for
		// it, which countValidAds calls.
		@JsonProperty("isValid")
		private boolean valid;


		// Per-ad DOM documents, also excluded from JSON.
		@JsonIgnore
		private List<Document> vastsXml = new ArrayList<>();

		// The match ignores case, so "START" selects entries whose event is "start". Matching URIs
		// keep their list order, and duplicates are kept. eventName must not be null, because
		// equalsIgnoreCase is called on it; an entry with a null event simply does not match.
		@JsonIgnore
		public List<String> getTrackingUrisForEvent(String eventName) {
			List<String> uris = new ArrayList<>();
			for (Tracking tracking : trackingEvents) {
				if (eventName.equalsIgnoreCase(tracking.event)) {
					uris.add(tracking.eventURI);
				}
			}
			return uris;
		}

		// Returns one URI per click-tracking entry, in list order, including any null URI.
		// @JsonIgnore stops this get-prefixed method from appearing as a JSON property.
		@JsonIgnore
		public List<String> getClickTrackingUris() {
			List<String> uris = new ArrayList<>();
			for (ClickTracking tracking : clickTrackingEvents) {
				uris.add(tracking.getTrackingURI());
			}
			return uris;
		}
	}

	// Pairs an event name with the URI to call for it; getTrackingUrisForEvent reads both fields
	// directly.
	@Data
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonPropertyOrder(alphabetic = true)
	public static class Tracking {
		@JsonProperty("event")
		private String event;
		@JsonProperty("eventURI")
		private String eventURI;
	}

	@Data
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonPropertyOrder(alphabetic = true)
	public static class ClickTracking {
		@JsonProperty("id")
		private String id;
		@JsonProperty("trackingURI")
		private String trackingURI;
	}

	// Every media attribute stays a string, width and height included, so no numeric parsing
	// happens here.
	@Data
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonPropertyOrder({"id", "width", "height", "uri"})
	public static class MediaFile {
		@JsonProperty("uri")
		private String uri;
		@JsonProperty("id")
		private String id;
		@JsonProperty("apiFramework")
		private String apiFramework;
		@JsonProperty("bitrate")
		private String bitrate;
		@JsonProperty("delivery")
		private String delivery;
		@JsonProperty("type")
		private String type;
		@JsonProperty("maintainAspectRatio")
		private String maintainAspectRatio;
		@JsonProperty("scalable")
		private String scalable;
		@JsonProperty("width")
		private String width;
		@JsonProperty("height")
		private String height;
	}

	@Data
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Extensions {
		/**
		 * Sentinel for "not skippable"; skipTime keeps this value unless the JSON supplies one.
		 */
		public static final int NO_SKIP_TIME = -1;
		@JsonProperty("skipTime")
		private int skipTime = NO_SKIP_TIME;
		@JsonProperty("linkText")
		private String linkText;
		@JsonProperty("addClick")
		private String addClick;
		/**
		 * The field annotation fixes the JSON key as "isClickable", whatever accessor names Lombok
		 * derives.
		 */
		@JsonProperty("isClickable")
		private boolean isClickable;
		@JsonProperty("isFinal")
		private boolean isFinal;
		@JsonProperty("onVastSkipAdUrls")
		private List<String> onVastSkipAdUrls = new ArrayList<>();
		@JsonProperty("onVastLoadUrls")
		private List<String> onVastLoadUrls = new ArrayList<>();

		/**
		 * Any value other than -1 counts as skippable, including 0.
		 */
		@JsonIgnore
		public boolean canBeSkipped() {
			return skipTime != NO_SKIP_TIME;
		}
	}

	// The generated constructor takes id, adsNumber, baseUrls and dlCode in field order, matching
	// the table entries below; all fields are left out of JSON.
	@AllArgsConstructor
	@Data
	public static class PlacementData {
		@JsonIgnore
		private String id;
		@JsonIgnore
		private int adsNumber;
		@JsonIgnore
		private List<String> baseUrls;
		@JsonIgnore
		private String dlCode;
	}

	public enum Type {
		PRE_ROLL, MID_ROLL, PAUSE_ROLL, POST_ROLL
	}

	// A public, mutable HashMap that the static block fills with one entry per Type.
	@JsonIgnore
	public final static Map<Type, PlacementData> PLACEMENTS = new HashMap<>();

	static {
		// Pre-roll pairs adsNumber 2 with eight base URLs, which the comment splits into two rows
		// of four.
		PLACEMENTS.put(Type.PRE_ROLL, new PlacementData("902", 2, Arrays.asList(
						"http://ads.adfox.ru/264344/getCode?p1=bzvyp&p2=fuva&pfc=brykz&pfb=firbz",
						"http://ads.adfox.ru/264344/getCode?p1=bzvyt&p2=fuva",
						"http://ads.adfox.ru/264344/getCode?p1=bzvyr&p2=fuva",
						"http://ads.adfox.ru/264344/getCode?p1=bzvys&p2=fuva",
						//second row
						"http://ads.adfox.ru/264344/getCode?p1=bzvyp&p2=fuva&pfc=brykz&pfb=firbz",
						"http://ads.adfox.ru/264344/getCode?p1=bzvyt&p2=fuva",
						"http://ads.adfox.ru/264344/getCode?p1=bzvyq&p2=fuva",
						"http://ads.adfox.ru/264344/getCode?p1=bzvys&p2=fuva"
				),
				"http://videoservice-intranet.example/android/"));
		// Mid-roll pairs adsNumber 1 with a single row of four URLs.
		PLACEMENTS.put(Type.MID_ROLL, new PlacementData("903", 1, Arrays.asList(
				"http://ads.adfox.ru/264344/getCode?p1=bzvya&p2=fuva&pfc=brykz&pfb=firbu",
				"http://ads.adfox.ru/264344/getCode?p1=bzvye&p2=fuva",
				"http://ads.adfox.ru/264344/getCode?p1=bzvyb&p2=fuva",
				"http://ads.adfox.ru/264344/getCode?p1=bzvyd&p2=fuva"
		), "http://videoservice.example/android/"));
		// Pause-roll sets adsNumber to 0, with a one-element URL list.
		PLACEMENTS.put(Type.PAUSE_ROLL, new PlacementData("6708", 0, Arrays.asList(
				""
		), "http://videoservice.example/android/"));
		// Post-roll has the same shape as pre-roll: adsNumber 2 and two rows of four URLs.
		PLACEMENTS.put(Type.POST_ROLL, new PlacementData("904", 2, Arrays.asList(
						"http://ads.adfox.ru/264344/getCode?p1=bzvyk&p2=fuva&pfc=brykz&pfb=firca",
						"http://ads.adfox.ru/264344/getCode?p1=bzvyo&p2=fuva",
						"http://ads.adfox.ru/264344/getCode?p1=bzvyl&p2=fuva",
						"http://ads.adfox.ru/264344/getCode?p1=bzvyn&p2=fuva",
						//second row
						"http://ads.adfox.ru/264344/getCode?p1=bzvyk&p2=fuva&pfc=brykz&pfb=firce",
						"http://ads.adfox.ru/264344/getCode?p1=bzvyo&p2=fuva",
						"http://ads.adfox.ru/264344/getCode?p1=bzvyl&p2=fuva",
						"http://ads.adfox.ru/264344/getCode?p1=bzvyn&p2=fuva"
				),
				"http://videoservice.example/android/"));
	}

	// Same layout as PLACEMENTS, with one entry per Type, but with Smart TV ids, URLs and dlCode
	// base.
	@JsonIgnore
	public final static Map<Type, PlacementData> SMARTTV_PLACEMENTS = new HashMap<>();

	static {
		// Smart TV pre-roll, with adsNumber 2 and two rows of four URLs.
		SMARTTV_PLACEMENTS.put(Type.PRE_ROLL, new PlacementData("910", 2, Arrays.asList(
						"http://ads.adfox.ru/264344/getCode?p1=bzwbe&p2=fuva&pfc=bryqb&pfb=firvp",
						"http://ads.adfox.ru/264344/getCode?p1=bzwbd&p2=fuva",
						"http://ads.adfox.ru/264344/getCode?p1=bzwbg&p2=fuva",
						"http://ads.adfox.ru/264344/getCode?p1=bzwbh&p2=fuva",
						//second row
						"http://ads.adfox.ru/264344/getCode?p1=bzwbe&p2=fuva&pfc=bryqb&pfb=firvq",
						"http://ads.adfox.ru/264344/getCode?p1=bzwbd&p2=fuva",
						"http://ads.adfox.ru/264344/getCode?p1=bzwbf&p2=fuva",
						"http://ads.adfox.ru/264344/getCode?p1=bzwbh&p2=fuva"
				),
				"http://videoservice.example/smarttv/"));
		// Smart TV mid-roll, with adsNumber 1 and four URLs.
		SMARTTV_PLACEMENTS.put(Type.MID_ROLL, new PlacementData("911", 1, Arrays.asList(
				"http://ads.adfox.ru/264344/getCode?p1=bzwao&p2=fuva&pfc=bryqb&pfb=firvs",
				"http://ads.adfox.ru/264344/getCode?p1=bzwan&p2=fuva",
				"http://ads.adfox.ru/264344/getCode?p1=bzwap&p2=fuva",
				"http://ads.adfox.ru/264344/getCode?p1=bzwar&p2=fuva"
		), "http://videoservice.example/smarttv/"));
		// The pause-roll id "6708" is the same in both tables, and adsNumber is 0 here as well.
		SMARTTV_PLACEMENTS.put(Type.PAUSE_ROLL, new PlacementData("6708", 0, Arrays.asList(
				""
		), "http://videoservice.example/smarttv/"));
		// Smart TV post-roll mirrors the pre-roll layout: two ads and eight URLs.
		SMARTTV_PLACEMENTS.put(Type.POST_ROLL, new PlacementData("912", 2, Arrays.asList(
						"http://ads.adfox.ru/264344/getCode?p1=bzway&p2=fuva&pfc=bryqb&pfb=firvt",
						"http://ads.adfox.ru/264344/getCode?p1=bzwax&p2=fuva",
						"http://ads.adfox.ru/264344/getCode?p1=bzwaz&p2=fuva",
						"http://ads.adfox.ru/264344/getCode?p1=bzwbb&p2=fuva",
						//second row
						"http://ads.adfox.ru/264344/getCode?p1=bzway&p2=fuva&pfc=bryqb&pfb=firvw",
						"http://ads.adfox.ru/264344/getCode?p1=bzwax&p2=fuva",
						"http://ads.adfox.ru/264344/getCode?p1=bzwaz&p2=fuva",
						"http://ads.adfox.ru/264344/getCode?p1=bzwbb&p2=fuva"
				),
				"http://videoservice.example/smarttv/"));
	}
}

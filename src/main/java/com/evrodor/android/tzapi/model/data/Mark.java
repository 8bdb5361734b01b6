package com.evrodor.android.tzapi.model.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Класс, описывающий тэг для фильмов и сериалов
 *
 */

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class Mark {

    /**
     * Жанр
     */
    public static final String TYPE_GENRE = "Genre";

    /**
     * Аудио
     */
    public static final String TYPE_AUDIO = "Audio";

    /**
     * Субтитры
     */
    public static final String TYPE_SUBTITLES = "Subtitles";

    /**
     * Год
     */
    public static final String TYPE_YEAR = "Year";

    /**
     * Страна
     */
    public static final String TYPE_COUNTRY = "Country";

    /**
     * Кол-во элементов, которые используют данный тэг
     */
    @JsonProperty("clip_cnt")
    int clipCount;

    /**
     * Уникальный идентификатор тэга.
     */
    @JsonProperty("mark__id")
    int id;

    /**
     * Идентификатор группы, которой принадлежит тэг.
     */
    @JsonProperty("mark__mark_group_id")
    String groupId;

    /**
     * Идентификатор типа тэга.
     */
    @JsonProperty("mark__mark_type_id")
    int typeId;

    /**
     * Название тэга.
     */
    @JsonProperty("mark__name")
    String name;

    /**
     * SEO-алиас тэга.
     */
    @JsonProperty("mark__seo_alias")
    String seoAlias;

    /**
     * Название группы, к которой принадлежит тэг.
     */
    @JsonProperty("mark_group__name")
    String groupName;

    /**
     * Название типа тэга.
     */
    @JsonProperty("mark_type__name")
    String type;
}

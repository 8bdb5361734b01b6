package com.evrodor.android.tzapi.model.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Класс описывает коллекцию фильмов, найденных в результате поиска Класс предназначен для использования с библиотекой
 * Jackson для получения данных в виде Json.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@AllArgsConstructor
@NoArgsConstructor
public class SearchGroup {

	/**
	 * Уникальный идентификатор группы
	 */
	@JsonProperty("id")
	private long id;

	/**
	 * Наименование группы
	 */
	@JsonProperty("name")
	private String name;

	/**
	 * Количество найденных фильмов
	 */
	@JsonProperty("count")
	private int count;

	/**
	 * Список найденных фильмов
	 */
	@JsonProperty("video_list")
	private List<Movie> movies = new ArrayList<Movie>();
}

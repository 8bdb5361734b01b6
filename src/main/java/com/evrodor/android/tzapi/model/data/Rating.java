package com.evrodor.android.tzapi.model.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Класс описывает рейтинг фильма, оценку которому поставил пользователь 
 * Класс предназначен для использования с библиотекой Jackson для получения данных в виде Json.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Rating {

	/**
	 * Значение рейтинга фильма
	 */
	@JsonProperty("myrate")
	private int userRating;
}

package com.evrodor.android.tzapi.model.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Класс описывает тарифный план, который приобрел пользователь Класс предназначен для использования с библиотекой
 * Jackson для получения данных в виде Json.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@AllArgsConstructor
@NoArgsConstructor
public class Product {

	/**
	 * Значение movieId, обозначающее отсутствие фильма
	 */
	private static final String EMPTY_MOVIE = "none";

	/**
	 * Уникальный идентификатор тарифного плана
	 */
	@JsonProperty("tariff__id")
	private Long id;

	/**
	 * Уникальный идентификатор ссылки на фильм
	 */
	@JsonProperty("clip__id")
	private String movieId;

	/**
	 * Дата истечения действия для тарифного плана
	 */
	@JsonProperty("expires")
	private Date expirationDate;

	/**
	 * Флаг скачивания фильма на устройство
	 * Если значение 1, значит скачивание доступно, 0 - недоступно
	 */
	@JsonProperty("tariff__download")
	private Integer download;

	@JsonProperty("tariff__vod_system")
	private String vodSystem;

	/**
	 * @return true, если movieId равен значению пустого фильма
	 */
	@JsonIgnore
	public boolean isMovieEmpty() {
		// Only the exact marker "none" counts as empty; a null movieId does not.
		return movieId != null && movieId.equals(EMPTY_MOVIE);
	}

	/**
	 * @return true, если задана положительная дата истечения
	 */
	@JsonIgnore
	public boolean isExpirable() {
		// A null date or an epoch time of zero or less means the plan has no expiry.
		return expirationDate != null && expirationDate.getTime() > 0;
	}

	/**
	 * @return true, если скачивание доступно
	 */
	@JsonIgnore
	public boolean isDownloadable() {
		// A null value or any value other than 1 means downloading is unavailable.
		return download != null && download.equals(1);
	}

	@JsonIgnore
	public String getVodSystem() {
		return vodSystem;
	}
}

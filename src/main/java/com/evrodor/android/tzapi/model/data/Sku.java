package com.evrodor.android.tzapi.model.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Класс описания параметров тарифного плана Класс предназначен для использования с библиотекой Jackson для получения
 * данных в виде Json.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@AllArgsConstructor
@NoArgsConstructor
public class Sku implements Serializable {

	/**
	 * Уникальный идентификатор тарифного плана
	 */
	@JsonProperty("")
	String id;

	/**
	 * Цена тарифного плана
	 */
	@JsonProperty("")
	double price;

	/**
	 * Валюта в которой указана цена тарифного плана
	 */
	@JsonProperty("")
	String currency;

	/**
	 * Цена тарифного плана в формате магазина
	 */
	@JsonProperty("")
	String storePrice;

}

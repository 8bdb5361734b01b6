package com.evrodor.android.tzapi.model.data;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Настройки сервера статистики
 * 
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@AllArgsConstructor
@NoArgsConstructor
public class Settings {

	/**
	 * Интервал рекламы
	 */
	@JsonProperty("adv-interval")
	Long advertiseInterval = 900L;

	/**
	 * Строка адресов серверов статистики через запятую
	 */
	@JsonProperty("stat-server-list")
	String statisticServerString = "";

	/**
	 * Интервал обновления статистики для тарифного плана SVOD
	 */
	@JsonProperty("stat-interval-svod")
	Long statisticSVODInterval = 60L;

	/**
	 * Интервал обновления статистики для тарифного плана AVOD
	 */
	@JsonProperty("stat-partner-delay")
	Long statisticAVODInterval = 60L;

	/**
	 * Интервал обновления статистики для воспроизводимого на устройстве фильма
	 */
	@JsonProperty("stat-progress-interval")
	Long statisticProgressInterval = 60L;

	/**
	 * @return список адресов серверов статистики
	 */
	@JsonIgnore
	public List<String> getStatisticServerList() {
		// An empty string gives an empty list, while trailing empty entries are kept, so "a,b,"
		// gives "a", "b", "". Entries are not trimmed, and the returned list has a fixed size.
		return Arrays.asList(TextUtils.split(statisticServerString, ","));
	}

}

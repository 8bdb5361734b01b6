package com.evrodor.android.tzapi.model.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One entry of catalog_list_filters (a filter type with its values). Nothing reads its fields, so
 * every key is ignored.
 */
@Data
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class Filter {
}

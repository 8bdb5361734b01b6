/*
 * Balance in one currency, read from JSON by Jackson with unknown keys ignored. Lombok supplies
 * the getters, setters, both constructors, equals, hashCode and toString.
 */
package com.evrodor.android.tzapi.model.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor
@Data
@JsonIgnoreProperties(ignoreUnknown=true)
public class Balance {
    @JsonProperty("currency_iso")
    private String currency;
    @JsonProperty("amount")
    private double amount;
    @JsonProperty("rate")
    private float rate;
}

/*
 * Binds the "products" array of a reply into Product items and skips any other keys.
 */
package com.evrodor.android.tzapi.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.data.Product;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown=true)
public class ProductsResult {

    /**
     * An empty list, not null, when "products" is missing from the reply.
     */
    @JsonProperty("products")
    List<Product> products = new ArrayList<>();

}

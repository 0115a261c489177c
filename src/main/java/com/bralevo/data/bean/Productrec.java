/*
 * Holds one item's fields as public strings.
 */
package com.bralevo.data.bean;

public class Productrec{
    public String id;
    public String name;
    public String dec;
    public String product_thumb;
    public String max_price;
    public String price;
    public String distance;
}
